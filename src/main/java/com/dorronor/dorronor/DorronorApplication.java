/*
 * Application subclass built on the component manager that keeps a plain integer count of main
 * activity creations, which callers can read, set or increment; onCreate only defers to the
 * superclass.
 */
package com.dorronor.dorronor;

import com.dorronor.dorronor.components.ComponentManagerApplication;

public final class DorronorApplication extends ComponentManagerApplication
{
    public int m_mainActivityCreateCounter = 0;
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    public int getMainActivityCreateCounter() {
        return m_mainActivityCreateCounter;
    }

    public void setMainActivityCreateCounter(int m_mainActivityCreateCounter) {
        this.m_mainActivityCreateCounter = m_mainActivityCreateCounter;
    }

    public void incMainActivityCreateCounter() {
        this.m_mainActivityCreateCounter++;
    }
}
