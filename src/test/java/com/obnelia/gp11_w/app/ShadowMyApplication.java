package com.obnelia.gp11_w.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric ends every test with Application.onTerminate, which a device never calls; here it would
 * release the kit, whose engine ends the whole process (System.exit). Under the tests it does nothing.
 */
@Implements(MyApplication.class)
public class ShadowMyApplication extends ShadowApplication {
    @Implementation
    protected void onTerminate() {
    }
}
