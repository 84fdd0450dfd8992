/*
 * Android Service that connects the application's kit to a message handler for the whole time the
 * service exists. onCreate builds a DevelopHandler and registers it with the kit. onDestroy
 * unregisters it, but only while the kit still holds this same handler. Each incoming message
 * carries a Bundle with type, ident and data; the handler unpacks it and passes it to
 * developCallBack, which only logs it. The kit event callback is left empty.
 */
package com.obnelia.gp11_w.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixnezo.wukit.kits.WukitEventHandler;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.utils.StringUtil;

import java.util.Arrays;

public class MyPushService extends Service implements WukitEventHandler {

    private DevelopHandler mDevelopHandler = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The no-argument Handler constructor attaches to the Looper of the thread running
        // onCreate, so handleMessage runs on that thread.
        mDevelopHandler = new DevelopHandler();
        MyApplication.getKit().macbeeSetDevelopHandler(mDevelopHandler);
    }

    @Override
    public void onDestroy() {
        // Hands the kit's develop handler back only if it is still this service's.
        if (MyApplication.getKit().macbeeSameDevelopHandler(mDevelopHandler)) {
            MyApplication.getKit().macbeeSetDevelopHandler(null);
        }
        super.onDestroy();
    }

    @Override
    public void callback(int event, int obj_handle, int err_no) {
        // empty
    }

    @SuppressLint("HandlerLeak")
    private class DevelopHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle == null) return;
            // Missing keys read as 0 for type and ident and as null for data, so a bare message
            // still reaches developCallBack.
            int type = bundle.getInt("type");
            long ident = bundle.getLong("ident");
            byte[] data = bundle.getByteArray("data");
            developCallBack(type, ident, data);
        }
    }

    protected  void developCallBack(int type, long ident, byte[] data){
        Log.w("wifi_test","developCallBack in page. type = "+type+" ,ident="+ident+",data="+ Arrays.toString(data));
        StringBuilder sb = new StringBuilder();
        // Type 8 logs a label line and then the data twice, as hex and through setString; every
        // other type logs the data only as hex.
        if (type == 8) {//MacBee Cache
            sb.append("MacBee Cache, type:").append(type).append(", ident:").append(ident).append("\n");
            Log.i("wifi_test", "developCallBack:报警信息：" + sb.toString());

            Log.i("wifi_test", "收到的服务:报警信息：" + StringUtil.bytesToHex(data));

            Log.i("wifi_test", "收到的服务:报警信息：" + StringUtil.setString(data));

        }else {
            Log.i("wifi_test", "收到的服务数组:" + StringUtil.bytesToHex(data));
        }
    }
}
