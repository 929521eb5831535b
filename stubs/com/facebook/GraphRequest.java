/*
 * Stand-in for the Facebook SDK's GraphRequest (the sign-in service is not rebuilt here): it
 * answers user nodes ("me" or an id) from the profiles of the users that the stand-in signed in,
 * with only the fields asked for, and fails for anything else. The callback runs on the main
 * thread after executeAsync() has returned.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest
{
    public interface Callback
    {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback
    {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;
    private Bundle mParameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
    {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback)
    {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters)
    {
        mParameters = parameters;
    }

    /**
     * Returns nothing, while the SDK's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync()
    {
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(execute()));
    }

    private GraphResponse execute()
    {
        String node = mGraphPath.startsWith("/") ? mGraphPath.substring(1) : mGraphPath;
        if (node.equals("me") && mAccessToken != null)
            node = mAccessToken.getUserId();
        JSONObject profile = AccessToken.getProfile(node);
        if (mAccessToken == null || profile == null)
            return new GraphResponse(null);

        // Only the fields parameter is read here; the HTTP method and any other parameters are
        // ignored, while the SDK sends them all.
        String fields = (mParameters != null) ? mParameters.getString("fields") : null;
        JSONObject answer = new JSONObject();
        try
        {
            for (String field : (fields != null ? fields : "id,name").split(","))
            {
                if (profile.has(field))
                    answer.put(field, profile.get(field));
            }
        }
        catch (JSONException e)
        {
            return new GraphResponse(null);
        }
        return new GraphResponse(answer);
    }
}
