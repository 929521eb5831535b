/*
 * Stand-in for the cocos2d-x engine's GL view: it draws nothing. queueEvent runs each event, in
 * the order queued, on one thread of its own that stands in for the engine's GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView(Context context)
    {
        super(context);
    }

    @Override
    public void queueEvent(Runnable runnable)
    {
        // Runs with no renderer set, while GLSurfaceView's own queueEvent needs setRenderer first.
        mGLThread.execute(runnable);
    }
}
