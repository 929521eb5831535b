/*
 * Stand-in for the Facebook SDK's AccessToken (the sign-in service is not rebuilt here): the token
 * of a user whom the stand-in's LoginManager signed in. It also keeps the profile of everyone
 * signed in, which the stand-in's GraphRequest answers from.
 */
package com.facebook;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AccessToken
{
    private static final Map<String, JSONObject> sProfiles = new HashMap<>();
    private static AccessToken sCurrentAccessToken;

    private final String mUserId;

    /**
     * The SDK's constructor takes a token string and ids; this one takes a profile, kept by id for
     * GraphRequest.
     */
    public AccessToken(JSONObject profile)
    {
        mUserId = profile.optString("id");
        sProfiles.put(mUserId, profile);
    }

    public static AccessToken getCurrentAccessToken()
    {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken)
    {
        sCurrentAccessToken = accessToken;
    }

    public String getUserId()
    {
        return mUserId;
    }

    static JSONObject getProfile(String userId)
    {
        return sProfiles.get(userId);
    }
}
