/*
 * Declares a public class with no members, so it holds no state.
 */
package com.ixnezo.clib;

public class AirplugTimer {
}
