/*
 * Opens the system chooser so the player can compose an email with a preset recipient and subject.
 * The static instance is available through getInstance only between onCreate and onDestroy; the
 * other lifecycle hooks do nothing.
 */
package com.dorronor.dorronor.helpers.feedback;

import android.content.Intent;
import android.os.Bundle;

import com.dorronor.dorronor.components.Component;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Feedback extends Component
{
    public static String    NAME = "Feedback";
    private static Feedback m_instance;

    //------------------------------------------------------------------------------------------------------------------------------------
    public static Feedback getInstance()
    {
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    public Feedback()
    {
        m_name = NAME;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle _savedInstanceState)
    {
        m_instance = this;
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

    }

    //------------------------------------------------------------------------------------------------------------------------------------
    public void openGmail(String[] _params)
    {
        // The intent goes through a chooser, so the user picks which installed app sends the
        // message.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        // _params must hold at least two entries: index 0 is the subject and index 1 the single
        // recipient. The recipient is wrapped in an array because EXTRA_EMAIL expects a String
        // array.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{_params[1]});
        i.putExtra(Intent.EXTRA_SUBJECT, _params[0]);
        // Starts the chooser from the Cocos2d-x activity rather than from m_context.
        Cocos2dxHelper.getActivity().startActivity(Intent.createChooser(i, "Send mail..."));
    }
}
