/*
 * Stand-in for the Facebook SDK's LoginManager (the sign-in service is not rebuilt here). It signs
 * nobody in by itself: a sign-in starts the activity ACTION_LOGIN for a result, and whoever answers
 * it (a test, here) gives RESULT_OK with the user's id, name and first name in the extras below,
 * or RESULT_CANCELED. The result reaches the registered callback through the CallbackManager.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager
{
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_NAME = "com.facebook.login.NAME";
    public static final String EXTRA_FIRST_NAME = "com.facebook.login.FIRST_NAME";
    private static final int LOGIN_REQUEST_CODE = 4201;

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance()
    {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
    {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut()
    {
        // Only clears the current token; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback)
    {
        String userId = (data != null) ? data.getStringExtra(EXTRA_USER_ID) : null;
        if (resultCode == Activity.RESULT_CANCELED)
        {
            callback.onCancel();
        }
        else if (resultCode != Activity.RESULT_OK || userId == null)
        {
            callback.onError(new FacebookException("sign-in failed"));
        }
        else
        {
            try
            {
                JSONObject profile = new JSONObject().put("id", userId).put("name", data.getStringExtra(EXTRA_NAME))
                        .put("first_name", data.getStringExtra(EXTRA_FIRST_NAME));
                AccessToken accessToken = new AccessToken(profile);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult());
            }
            catch (JSONException e)
            {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
        return true;
    }
}
