/*
 * Checks each permission the app's manifest requests and asks the system only for those not yet
 * granted, then parks the caller's action until the answers return. Before parking, the action
 * records the asked permissions as pending. When the activity forwards its results to
 * notifyPermissionsChange, each result is offered to every parked action, and an action leaves the
 * list once it reports its outcome. Both entry points are synchronized on the single shared
 * instance, which owns the list.
 */
package com.obnelia.gp11_w.app.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for the permissions the manifest requests and hands the answers, which arrive through
 * notifyPermissionsChange, to the waiting actions.
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;
    private final List<PermissionsResultAction> actions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] requested = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A missing package or a manifest with no permissions becomes an empty array, so the loop
        // finds nothing missing and the action is granted at once.
        if (requested == null) {
            requested = new String[0];
        }
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        String[] ask = missing.toArray(new String[0]);
        // The action must know its pending set before any result arrives; otherwise onResult would
        // match nothing and the action would never be told or removed.
        action.addPermissions(ask);
        actions.add(action);
        ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE);
    }

    /** Called from onRequestPermissionsResult with its two arrays. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
            for (Iterator<PermissionsResultAction> it = actions.iterator(); it.hasNext(); ) {
                if (it.next().onResult(permissions[i], result)) {
                    it.remove();
                }
            }
        }
    }
}
