/*
 * Stand-in for the Facebook SDK's GraphResponse (the sign-in service is not rebuilt here): the
 * node that a request asked for, or no JSON object when the request failed.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse
{
    private final JSONObject mJSONObject;

    /**
     * Failure shows only as a null object; the SDK's response also reports it through getError().
     */
    GraphResponse(JSONObject jsonObject)
    {
        mJSONObject = jsonObject;
    }

    public JSONObject getJSONObject()
    {
        return mJSONObject;
    }
}
