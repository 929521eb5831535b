/*
 * Holds one list shared by every activity of the process; addComponent writes the activity into
 * the component and appends it, and each onComponents method walks the list front to back.
 */
package com.dorronor.dorronor.components;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the components that the activity registers and passes each lifecycle call to each, in the
 * order they were added. Destroying them also forgets them, so a recreated activity starts anew.
 */
public class ComponentManagerApplication extends Application
{
    private final List<Component> m_components = new ArrayList<>();

    /**
     * There is no duplicate check: adding the same component twice makes it receive every call
     * twice. It must come before onComponentsCreate for the component to get onCreate.
     */
    public void addComponent(Activity activity, Component component)
    {
        component.m_context = activity;
        m_components.add(component);
    }

    public List<Component> getComponents()
    {
        // Returns the live list, so onComponentsDestroy empties what callers hold; LaunchTest
        // copies it first for that reason.
        return m_components;
    }

    public void onComponentsCreate(Bundle savedInstanceState)
    {
        for (Component component : m_components)
            component.onCreate(savedInstanceState);
    }

    public void onComponentsStart()
    {
        for (Component component : m_components)
            component.onStart();
    }

    public void onComponentsResume()
    {
        for (Component component : m_components)
            component.onResume();
    }

    public void onComponentsPause()
    {
        for (Component component : m_components)
            component.onPause();
    }

    public void onComponentsDestroy()
    {
        for (Component component : m_components)
            component.onDestroy();
        // Clearing after the loop rather than inside it keeps the for-each iterator from throwing
        // ConcurrentModificationException.
        m_components.clear();
    }

    public void onComponentsActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (Component component : m_components)
            component.onActivityResult(requestCode, resultCode, data);
    }
}
