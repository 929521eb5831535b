/*
 * A checked exception, so every caller of Base64.decode must deal with bad input.
 */
package com.dorronor.dorronor.billing.util;

/**
 * Thrown by Base64.decode on input that is not valid Base64.
 */
public class Base64DecoderException extends Exception
{
    public Base64DecoderException(String message)
    {
        super(message);
    }
}
