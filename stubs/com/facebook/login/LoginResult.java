/*
 * Stand-in for the Facebook SDK's LoginResult (the sign-in service is not rebuilt here); the
 * signed-in user's token is AccessToken.getCurrentAccessToken().
 */
package com.facebook.login;

/**
 * Empty, unlike the SDK's LoginResult, which carries the access token and the granted and declined
 * permissions.
 */
public class LoginResult
{
}
