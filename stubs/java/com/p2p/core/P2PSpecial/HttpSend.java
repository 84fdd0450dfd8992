// Stand-in for the camera SDK's cloud sign-in (p2p-core HttpSend): no network; an app that called
// P2PSpecial.init with an ID and a token gets "0", a user ID and two verify codes made from an MD5
// of its values, else error code "1". The answer arrives on the main looper.
package com.p2p.core.P2PSpecial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpSend {
    private static final HttpSend instance = new HttpSend();
    /** The last successful sign-in; P2PHandler.p2pConnect checks against it. */
    public static LoginResult signedIn;

    public static HttpSend getInstance() {
        return instance;
    }

    public void SpecialEmailLogin(String email, final SubscriberListener<LoginResult> listener)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        P2PSpecial app = P2PSpecial.getInstance();
        listener.onStart();
        final LoginResult result;
        if (TextUtils.isEmpty(app.appId) || TextUtils.isEmpty(app.appToken) || TextUtils.isEmpty(email)) {
            result = new LoginResult("1", null, null, null);
        } else {
            ByteBuffer b = ByteBuffer.wrap(MessageDigest.getInstance("MD5")
                    .digest((app.appId + app.appToken + app.version + email).getBytes("UTF-8")));
            result = new LoginResult("0", String.valueOf(b.getInt() & 0x7fffffff),
                    String.valueOf(b.getInt() & 0x7fffffff), String.valueOf(b.getInt() & 0x7fffffff));
            signedIn = result;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNext(result);
            }
        });
    }
}
