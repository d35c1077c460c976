package com.fennotro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README: `mvn -B -q test -Dtest=AppLauncher`): brings up the server
 * stand-in, launches MainActivity from the launcher intent and follows the screens it opens,
 * printing each one reached with its visible texts. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        System.out.println("server stand-in on 127.0.0.1:" + AppDriver.backend().port());
        Activity screen = AppDriver.launch();
        while (screen != null) {
            AppDriver.waitFor(() -> true);
            System.out.println("screen: " + screen.getClass().getName());
            System.out.println("texts:  " + AppDriver.texts(screen));
            screen = AppDriver.next(screen);
        }
    }
}
