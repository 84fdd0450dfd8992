package com.obnelia.gp11_w.app.runtimepermissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Told once about a permission request: onGranted when every permission is granted, otherwise
 * onDenied with the first one refused.
 */
public abstract class PermissionsResultAction {
    private final Set<String> pending = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void addPermissions(String[] permissions) {
        Collections.addAll(pending, permissions);
    }

    /** Takes one result; returns true once the action has been told its outcome. */
    synchronized boolean onResult(String permission, Permissions result) {
        if (!pending.remove(permission)) {
            return false;
        }
        if (result != Permissions.GRANTED) {
            pending.clear();
            onDenied(permission);
            return true;
        }
        if (pending.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
