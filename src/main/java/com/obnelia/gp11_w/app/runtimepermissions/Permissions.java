/*
 * Package-private enum naming three permission states: granted, denied, or not found.
 */
package com.obnelia.gp11_w.app.runtimepermissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND;
}
