/*
 * Declares a public class with no members, so it holds no state.
 */
package com.ixnezo.wukit.devdata;

public class BaseUdpDevInfo {
}
