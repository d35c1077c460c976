package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * With no saved login, the launcher's MainActivity opens LoginActivity. The kill switch
     * turned on remotely comes in by the app's own fetch; the next start says the app is off.
     */
    @Test
    public void startWithoutSavedLoginOpensLogin() throws Exception {
        NotificationsTest.newProcessOnline();
        FirebaseRemoteConfig.setRemoteValue("turn_app_off", "true");
        Activity main = AppDriver.launch();
        assertTrue(main instanceof MainActivity);
        AppDriver.waitFor(() -> true);
        Activity next = AppDriver.next(main);
        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(main.isFinishing());
        AppDriver.waitFor(() -> FirebaseRemoteConfig.getInstance().getBoolean("turn_app_off"));
        Activity again = AppDriver.launch();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog()).contains(again.getString(R.string.app_turned_off_message)));
    }
}
