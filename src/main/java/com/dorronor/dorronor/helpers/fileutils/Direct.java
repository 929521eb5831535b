/*
 * Lists the contents of the app's packaged assets. getSubDirsList returns the immediate subfolders
 * of an asset path, and listAssetFiles walks an asset tree depth-first, collecting leaf paths.
 * Both need m_context and give an empty or false result without it. The lifecycle hooks only
 * maintain the static instance returned by getInstance.
 */
package com.dorronor.dorronor.helpers.fileutils;

import android.content.Intent;
import android.os.Bundle;

import com.dorronor.dorronor.components.Component;

import java.io.IOException;
import java.util.ArrayList;

public class Direct extends Component
{
    private static Direct m_instance;

    //------------------------------------------------------------------------------------------------------------------------------------
    public static Direct getInstance()
    {
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    public Direct()
    {
        m_name = "Direct";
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
    public void onResume(){}

    @Override
    public void onPause(){}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    public String[] getSubDirsList(String _dirName)
    {
        if(m_context == null)
            return (new String[0]);

        ArrayList<String> subDirs = new ArrayList<>();

        try
        {
            String[] dirs = m_context.getAssets().list(_dirName);
            for(String dir : dirs)
            {
                // An entry counts as a folder only if listing it yields children, because the
                // asset manager lists nothing for a plain file; files and empty folders are both
                // skipped. For example, levels holding world1/map.json and icon.png gives
                // ["world1/"], with the trailing slash added.
                if(m_context.getAssets().list(_dirName + "/" + dir).length > 0)
                    subDirs.add(dir + "/");
            }

            return subDirs.toArray(new String[subDirs.size()]);
        }
        catch(IOException e)
        {
            // Any listing error discards partial results and returns an empty array.
            return new String[0];
        }
    }

    /**
     * Adds to result every asset path under _path that has no children, joining names with
     * slashes, such as fonts/main.ttf. Returns false on the first listing error and leaves in
     * result whatever was already added.
     */
    private boolean listAssetFiles(String _path, ArrayList<String> result)
    {
        if(m_context == null)
            return(false);

        String [] list;
        try
        {
            list = m_context.getAssets().list(_path);
            if (list.length > 0)
            {

                for (String file : list)
                {
                    if (!listAssetFiles(_path + "/" + file, result))
                        return(false);
                }
            }
            else
                result.add(_path);
        }
        catch (IOException e)
        {
            return(false);
        }
        return(true);
    }
}
