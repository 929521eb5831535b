/*
 * Stand-in for the Facebook SDK's CallbackManager (the sign-in service is not rebuilt here): it
 * hands each activity result to the callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager
{
    public interface Callback
    {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory
    {
        public static CallbackManager create()
        {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Callback> mCallbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback)
    {
        mCallbacks.put(requestCode, callback);
    }

    /**
     * Returns false when no callback is registered for requestCode.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Callback callback = mCallbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
