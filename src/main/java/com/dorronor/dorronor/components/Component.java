/*
 * Declares the lifecycle hooks each component must answer; m_name is set by the subclass
 * constructor, as DeviceInfo does, and getName() returns null if it is not.
 */
package com.dorronor.dorronor.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every component. ComponentManagerApplication sets m_context to the activity that
 * registered the component and passes that activity's lifecycle calls on to it.
 */
public abstract class Component
{
    protected String m_name;
    protected Context m_context;

    public String getName()
    {
        return m_name;
    }

    public abstract void onCreate(Bundle savedInstanceState);

    /**
     * Unlike the other hooks it has an empty default; being protected, it is still reachable from
     * ComponentManagerApplication in this package.
     */
    protected void onStart()
    {
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
