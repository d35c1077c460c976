package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** J1: with no saved login, the launcher's MainActivity opens LoginActivity. */
    @Test
    public void startWithoutSavedLoginOpensLogin() throws Exception {
        Activity main = AppDriver.launch();
        assertTrue(main instanceof MainActivity);
        AppDriver.waitFor(() -> true);
        Activity next = AppDriver.next(main);
        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(main.isFinishing());
    }
}
