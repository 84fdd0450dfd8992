// Stand-in for android.support.v7.app.NotificationCompat, dropped from appcompat-v7 27: hands on
// to support-compat's android.support.v4.app.NotificationCompat.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context c) {
            super(c);
        }
    }
}
