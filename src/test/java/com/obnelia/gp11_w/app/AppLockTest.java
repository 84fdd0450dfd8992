/*
 * Drives MainActivity and PassWordActivity through Robolectric to check the app password. The
 * flows covered are setting it from the lock icon with a confirm step, being asked for it after a
 * screen-off broadcast arrives while the app is stopped, turning it off, and being asked at launch
 * when it is already on. The state lives in the "config" shared preferences under isOpenPw and
 * password, which two tests write directly.
 */
package com.obnelia.gp11_w.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obnelia.gp11_w.app.activity.MainActivity;
import com.obnelia.gp11_w.app.activity.password.PassWordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app password from the lock icon, asked again after the screen went off and at a fresh start. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void lockAfterScreenOff() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        main.findViewById(R.id.iv_pw).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PassWordActivity.class.getName(), i.getComponent().getClassName());
        Activity set = Robolectric.buildActivity(PassWordActivity.class, i).setup().get();
        // Setting takes two matching entries. 1234 then 1235 shows the mismatch hint, and after
        // that 1234 twice finishes the activity.
        enter(set, "1234", R.id.tv_ok);
        enter(set, "1235", R.id.tv_ok);
        assertEquals(app.getString(R.string.pw_mismatch), ((TextView) set.findViewById(R.id.tv_hint)).getText().toString());
        enter(set, "1234", R.id.tv_ok);
        enter(set, "1234", R.id.tv_ok);
        assertTrue(set.isFinishing());

        // With the password now set, screen-off followed by resume starts PassWordActivity with
        // the unlock extra true.
        Intent unlock = lockAndResume(mc);
        assertEquals(PassWordActivity.class.getName(), unlock.getComponent().getClassName());
        assertTrue(unlock.getBooleanExtra("unlock", false));
        Activity ask = Robolectric.buildActivity(PassWordActivity.class, unlock).setup().get();
        // A wrong entry toasts and leaves the lock screen open; the right one finishes it.
        enter(ask, "9999", R.id.tv_ok);
        assertEquals(app.getString(R.string.pw_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        enter(ask, "1234", R.id.tv_ok);
        assertTrue(ask.isFinishing());
        // Once unlocked, a plain pause and resume without screen-off starts nothing.
        mc.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Turning the password off needs the current one; after that the screen going off asks nothing. */
    @Test
    public void passwordOff() {
        app.getSharedPreferences("config", 0).edit().putBoolean("isOpenPw", true).putString("password", "1234").commit();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        // Started without the unlock extra, its close button turns the password off, but only
        // after the current one is entered.
        Activity set = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        enter(set, "1111", R.id.tv_close);
        assertEquals(app.getString(R.string.pw_wrong), ShadowToast.getTextOfLatestToast());
        enter(set, "1234", R.id.tv_close);
        assertEquals(app.getString(R.string.pw_off), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // With the password off, screen-off followed by resume starts no activity.
        assertNull(lockAndResume(mc));
    }

    @Test
    @Config(application = LockedApp.class)
    public void freshStartAsks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PassWordActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("unlock", false));
    }

    /** The app as a later start finds it: the password was turned on in an earlier run. */
    public static class LockedApp extends MyApplication {
        @Override
        public void onCreate() {
            // Written before super.onCreate so the app's own start-up already finds the password
            // on.
            getSharedPreferences("config", 0).edit().putBoolean("isOpenPw", true).putString("password", "1234").commit();
            super.onCreate();
        }
    }

    private Intent lockAndResume(ActivityController<MainActivity> mc) {
        // Clears earlier starts so only an activity started by this resume is returned.
        shadowOf(mc.get()).clearNextStartedActivities();
        mc.pause().stop();
        // Sent while MainActivity is stopped; the looper is then idled so receivers run before the
        // restart.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        mc.restart().start().resume();
        return shadowOf(mc.get()).getNextStartedActivity();
    }

    /**
     * Types pw into et_pw and clicks the given button.
     */
    private static void enter(Activity a, String pw, int button) {
        ((TextView) a.findViewById(R.id.et_pw)).setText(pw);
        a.findViewById(button).performClick();
    }
}
