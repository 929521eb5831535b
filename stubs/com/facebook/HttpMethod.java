/*
 * Stand-in for the Facebook SDK's HttpMethod (the sign-in service is not rebuilt here).
 */
package com.facebook;

public enum HttpMethod
{
    /**
     * Only GET; the SDK also defines POST and DELETE.
     */
    GET
}
