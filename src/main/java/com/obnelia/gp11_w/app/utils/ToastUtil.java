/*
 * Shows short toasts through one shared Toast instance. The first showToast call creates it from
 * the caller's context. Later calls only swap the text and show it again, so a new message
 * replaces the one on screen instead of queueing behind it. toastError turns a numeric result code
 * into one of thirteen error strings.
 */
package com.obnelia.gp11_w.app.utils;

import android.content.Context;
import android.widget.Toast;

import com.obnelia.gp11_w.app.R;

public class ToastUtil {
    /**
     * Created on the first call and reused by every later call, whatever context those calls pass.
     */
    private static Toast toast;
    public static void showToast(Context ctx, String text) {
        if (toast == null) {
            toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void toastError(Context ctx, int retIndex) {
        // Codes 1–13 map directly to error01–error13, so 5 shows error05. Code 0 and any value
        // outside that range show nothing.
        switch (retIndex) {
            case 0:
                break;
            case 1:
                showToast(ctx, ctx.getString(R.string.error01));
                break;
            case 2:
                showToast(ctx, ctx.getString(R.string.error02));
                break;
            case 3:
                showToast(ctx, ctx.getString(R.string.error03));
                break;
            case 4:
                showToast(ctx, ctx.getString(R.string.error04));
                break;
            case 5:
                showToast(ctx, ctx.getString(R.string.error05));
                break;
            case 6:
                showToast(ctx, ctx.getString(R.string.error06));
                break;
            case 7:
                showToast(ctx, ctx.getString(R.string.error07));
                break;
            case 8:
                showToast(ctx, ctx.getString(R.string.error08));
                break;
            case 9:
                showToast(ctx, ctx.getString(R.string.error09));
                break;
            case 10:
                showToast(ctx, ctx.getString(R.string.error10));
                break;
            case 11:
                showToast(ctx, ctx.getString(R.string.error11));
                break;
            case 12:
                showToast(ctx, ctx.getString(R.string.error12));
                break;
            case 13:
                showToast(ctx, ctx.getString(R.string.error13));
                break;
        }

    }
}
