/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): it registers
 * itself with Cocos2dxHelper and owns the GL view that getGLSurfaceView() returns. It loads no
 * native library and runs no game.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView()
    {
        return mGLSurfaceView;
    }
}
