/*
 * Thin wrapper over android.util.Base64 with NO_WRAP that turns the platform's
 * IllegalArgumentException into a checked Base64DecoderException.
 */
package com.dorronor.dorronor.billing.util;

/**
 * Standard Base64 with padding and no line breaks, handed on to the platform's android.util.Base64.
 */
public class Base64
{
    public static String encode(byte[] source)
    {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * Throws Base64DecoderException when source is not valid Base64.
     */
    public static byte[] decode(byte[] source) throws Base64DecoderException
    {
        try
        {
            return android.util.Base64.decode(source, android.util.Base64.NO_WRAP);
        }
        catch (IllegalArgumentException e)
        {
            // Only the message is carried over; the original exception is not attached as a cause.
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
