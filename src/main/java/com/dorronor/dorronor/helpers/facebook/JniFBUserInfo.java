/*
 * Plain holder for the id, full name and first name passed to the native callbacks.
 */
package com.dorronor.dorronor.helpers.facebook;

public class JniFBUserInfo
{
    public String id;
    public String name;
    public String firstname;
}
