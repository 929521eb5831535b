/*
 * Connects the Facebook SDK to the game's native layer: login, logout, profile lookups through the
 * Graph API, and link or photo share dialogs. onCreate must run before anything else, because it
 * publishes the shared instance and creates the callback manager that onActivityResult forwards
 * login results into. Every login and profile outcome, success or failure, is wrapped in a
 * Runnable and handed to safeQueueEvent. Native code therefore receives it on the Cocos2d-x GL
 * thread rather than on the thread the SDK called back on. The profile methods copy id, name and
 * first name into a JniFBUserInfo for that native call.
 */
package com.dorronor.dorronor.helpers.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.dorronor.dorronor.components.Component;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper extends Component
{
    /**
     * Copied into the inherited m_name by the constructor.
     */
    public static String            NAME = "FacebookHelper";

    /**
     * Set by onCreate and cleared by onDestroy, so getInstance returns null outside that window; a
     * later onCreate on another instance replaces it.
     */
    private static FacebookHelper   m_instance;

    /**
     * Created in onCreate and dereferenced in onActivityResult, so an activity result arriving
     * before onCreate would throw a NullPointerException.
     */
    private CallbackManager         m_callbackManager = null;

    //------------------------------------------------------------------------------------------------------------------------------------
    public static FacebookHelper getInstance()
    {
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    public FacebookHelper()
    {
        m_name = NAME;
    }

    /**
     * Posts the runnable onto the Cocos2d-x GL surface view's event queue so it runs on the
     * renderer thread. Returns false and drops the runnable when there is no current activity or
     * that activity has no GL surface view. The callers here ignore the return value, so a dropped
     * event means native code gets no callback for that outcome.
     */
    public boolean safeQueueEvent(Runnable _runnable)
    {
        if(Cocos2dxHelper.getActivity() != null)
        {
            // Assumes the current activity is a Cocos2dxActivity; any other activity type throws
            // ClassCastException at this cast.
            Cocos2dxActivity currentActivity = (Cocos2dxActivity) (Cocos2dxHelper.getActivity());
            Cocos2dxGLSurfaceView view = currentActivity.getGLSurfaceView();
            if(view != null)
            {
                view.queueEvent(_runnable);
                return true;
            }
        }
        return false;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle _savedInstanceState)
    {
        m_instance = this;

        m_callbackManager = CallbackManager.Factory.create();
        // One callback is registered on the LoginManager singleton. Success reports true, while
        // cancel and error both report false, so native code cannot tell a user cancel from an SDK
        // error.
        LoginManager.getInstance().registerCallback(m_callbackManager,
            new FacebookCallback<LoginResult>()
            {
                @Override
                public void onSuccess(LoginResult loginResult)
                {
                    FacebookHelper.this.safeQueueEvent(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nativeOnLoggedIn(true);
                            }
                        }
                    );
                }

                @Override
                public void onCancel()
                {
                    FacebookHelper.this.safeQueueEvent(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nativeOnLoggedIn(false);
                            }
                        }
                    );
                }

                @Override
                public void onError(FacebookException exception)
                {
                    FacebookHelper.this.safeQueueEvent(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nativeOnLoggedIn(false);
                            }
                        }
                    );
                }
            });
    }

    @Override
    public void onDestroy()
    {
        m_instance = null;
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The login screen reports back through the activity result. Passing it to the callback
        // manager is what triggers the callback registered in onCreate, so without this call login
        // would never report an outcome.
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void login()
    {
        // Asks only for the basic public profile, which covers the id, name and first_name fields
        // requested later.
        List<String> permissionNeeds = Arrays.asList(
                "public_profile"
        );
        // Returns immediately; the outcome arrives later through onActivityResult and the
        // registered callback, ending in nativeOnLoggedIn.
        LoginManager.getInstance().logInWithReadPermissions(Cocos2dxHelper.getActivity(), permissionNeeds);
    }

    public void logout()
    {
        // Clears the SDK's current access token, so isLogedIn returns false afterwards; no native
        // callback is sent for logout.
        LoginManager.getInstance().logOut();
    }

    public boolean isLogedIn()
    {
        // Logged-in status rests only on whether the SDK currently holds an access token.
        return (AccessToken.getCurrentAccessToken() != null);
    }

    public void requestCurrentUserInfo()
    {
        // Without a token no request is made, and failure is reported at once through the else
        // branch.
        if(this.isLogedIn())
        {
            // newMeRequest targets the token owner's own profile; the callback treats a null JSON
            // object as a failed request.
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback()
                    {
                        @Override
                        public void onCompleted(JSONObject user, GraphResponse response)
                        {
                            if (user != null)
                            {
                                try
                                {
                                    final JniFBUserInfo jniProfile = new JniFBUserInfo();
                                    // get throws JSONException when a key is absent, which sends
                                    // control to the catch block below; toString turns whatever
                                    // value is stored into text.
                                    jniProfile.id =        user.get("id").toString();
                                    jniProfile.name =      user.get("name").toString();
                                    jniProfile.firstname =   user.get("first_name").toString();

                                    // jniProfile is final so the anonymous Runnable can capture it
                                    // and pass it along after this callback has returned.
                                    safeQueueEvent(
                                            new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    nativeOnCurrentUserInfoRequested(true, jniProfile);
                                                }
                                            }
                                    );
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    safeQueueEvent(
                                            new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    nativeOnCurrentUserInfoRequested(false, null);
                                                }
                                            }
                                    );
                                }
                            }
                            else
                            {
                                safeQueueEvent(
                                        new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                nativeOnCurrentUserInfoRequested(false, null);
                                            }
                                        }
                                );
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Names the three fields parsed in the callback. The Graph API returns only the fields
            // it is asked for, so dropping first_name here would make the parse throw and report
            // failure.
            parameters.putString("fields", "id,name,first_name");
            request.setParameters(parameters);
            // Sends the request in the background and returns at once; the result reaches native
            // code only through the callback above.
            request.executeAsync();
        }
        else
        {
            safeQueueEvent(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            nativeOnCurrentUserInfoRequested(false, null);
                        }
                    }
            );
        }
    }

    /**
     * Looks up a user by Graph object id instead of the token owner, reporting through
     * nativeOnUserInfoRequested. The id is appended to the path as given, so _id must be a bare id
     * without a leading slash; for example 12345 gives the path /12345.
     */
    public void requestUserInfo(String _id)
    {
        if(this.isLogedIn())
        {
            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + _id,
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback()
                    {
                        @Override
                        public void onCompleted(GraphResponse response)
                        {
                            try
                            {
                                JSONObject user = response.getJSONObject();
                                if (user == null)
                                {
                                    // Failed requests carry no JSON body
                                    safeQueueEvent(
                                            new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    nativeOnUserInfoRequested(false, null);
                                                }
                                            }
                                    );
                                    // Returns early so the parsing below never runs on a null
                                    // object.
                                    return;
                                }

                                final JniFBUserInfo jniProfile = new JniFBUserInfo();
                                // getString throws JSONException for a missing key, which the
                                // catch below turns into a failure report.
                                jniProfile.id =             user.getString("id");
                                jniProfile.name =           user.getString("name");
                                jniProfile.firstname =      user.getString("first_name");

                                safeQueueEvent(
                                        new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                nativeOnUserInfoRequested(true, jniProfile);
                                            }
                                        }
                                );
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                                safeQueueEvent(
                                        new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                nativeOnUserInfoRequested(false, null);
                                            }
                                        }
                                );
                            }
                        }
                    }
            );

            Bundle parameters = new Bundle();
            // Same field list as in requestCurrentUserInfo, needed for the same parse.
            parameters.putString("fields", "id,name,first_name");
            request.setParameters(parameters);
            request.executeAsync();
        }
        else
        {
            safeQueueEvent(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            nativeOnUserInfoRequested(false, null);
                        }
                    }
            );
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Share
    //------------------------------------------------------------------------------------------------------------------------------------
    public void shareAppLink()
    {
        // Shares a fixed store listing link rather than anything passed in by the caller.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.idle.rpg.dorronor"))
                .build();

        // m_context must be an Activity for this cast to work. No share callback is registered, so
        // native code is never told whether a post was made.
        ShareDialog.show((Activity)m_context, linkContent);
    }

    public void shareImage(String _path)
    {
        // decodeFile reads the image at full size from a file system path and returns null if the
        // file cannot be read or decoded.
        Bitmap image = BitmapFactory.decodeFile(_path);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        SharePhotoContent content =new SharePhotoContent.Builder()
                .addPhoto(photo).build();

        // Presents the same share dialog as shareAppLink, with photo content instead of a link.
        ShareDialog.show((Activity)m_context, content);
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Native
    //------------------------------------------------------------------------------------------------------------------------------------
    public static native void nativeOnLoggedIn(boolean _success);
    /**
     * These entry points, together with nativeOnLoggedIn above, are implemented in native code and
     * are called only from Runnables queued through safeQueueEvent. The info argument is null
     * whenever success is false.
     */
    public static native void nativeOnCurrentUserInfoRequested(boolean _success, JniFBUserInfo _info);
    public static native void nativeOnUserInfoRequested(boolean _success, JniFBUserInfo _info);
}
