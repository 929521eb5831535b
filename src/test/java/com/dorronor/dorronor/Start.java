/*
 * A single test that runs the whole lifecycle once and prints what happened instead of asserting:
 * the creation counter, the application class, each registered component's name and class, and how
 * many components remain after destroy.
 */
package com.dorronor.dorronor;

import com.dorronor.dorronor.components.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start (mvn -q test -Pstart): Android's start, with Robolectric as the host.
 * MainActivity is created under DorronorApplication, started, resumed, paused and destroyed, and
 * the components that started are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The application outlives the activity, so it can still be queried after destroy below.
        DorronorApplication application = (DorronorApplication) controller.get().getApplication();
        System.out.println("MainActivity created (" + application.getMainActivityCreateCounter() + ") under "
                + application.getClass().getName() + ", started and resumed; components:");
        for (Component component : application.getComponents())
            System.out.println("  " + component.getName() + " (" + component.getClass().getName() + ")");
        controller.pause().stop().destroy();
        // Prints 0 when onComponentsDestroy has cleared the list.
        System.out.println("MainActivity paused and destroyed; components left: " + application.getComponents().size());
    }
}
