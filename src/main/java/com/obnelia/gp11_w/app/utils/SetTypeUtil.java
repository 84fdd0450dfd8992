/*
 * Static helpers that turn device status codes into UI state and keep no state of their own.
 * setZoneType maps a numeric zone code to a localized label. setSwitches and setSmsStatus read a
 * string of '0'/'1' flags by position. Each flag sets the checked state of a Switch or the enabled
 * state of a TextView.
 */
package com.obnelia.gp11_w.app.utils;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;

public class SetTypeUtil {

    /**
     * The string must parse as an int or a NumberFormatException is thrown. Codes 0–7 map one
     * ahead to zone_type01–zone_type08, so "3" gives zone_type04; any other number returns null.
     */
    public static String setZoneType(String typeCode, Context ctx) {
        String type = null;
        switch (Integer.parseInt(typeCode)) {
            case 0:
                type = ctx.getString(R.string.zone_type01);
                break;
            case 1:
                type = ctx.getString(R.string.zone_type02);
                break;
            case 2:
                type = ctx.getString(R.string.zone_type03);
                break;
            case 3:
                type = ctx.getString(R.string.zone_type04);
                break;
            case 4:
                type = ctx.getString(R.string.zone_type05);
                break;
            case 5:
                type = ctx.getString(R.string.zone_type06);
                break;
            case 6:
                type = ctx.getString(R.string.zone_type07);
                break;
            case 7:
                type = ctx.getString(R.string.zone_type08);
                break;
        }
        return type;
    }

    /**
     * The flag at index i drives switch i+1, and only '1' turns a switch on, so "101" checks sw01
     * and sw03 and unchecks sw02. The result needs at least 3 characters, or 6 when isAlarm is
     * true, or charAt throws.
     */
    public static void setSwitches(String result, Switch sw01, Switch sw02, Switch sw03, Switch sw04, Switch sw05, Switch sw06, boolean isAlarm) {

        char c1 = result.charAt(0);
        char c2 = result.charAt(1);
        char c3 = result.charAt(2);

        if (c1 == '1') {
            sw01.setChecked(true);
        } else {
            sw01.setChecked(false);
        }
        if (c2 == '1') {
            sw02.setChecked(true);
        } else {
            sw02.setChecked(false);
        }
        if (c3 == '1') {
            sw03.setChecked(true);
        } else {
            sw03.setChecked(false);
        }

        // When isAlarm is false, sw04–sw06 are never touched and keep their current state.
        if (isAlarm) {

            char c4 = result.charAt(3);
            if (c4 == '1') {
                sw04.setChecked(true);
            } else {
                sw04.setChecked(false);
            }
            char c5 = result.charAt(4);
            if (c5 == '1') {
                sw05.setChecked(true);
            } else {
                sw05.setChecked(false);
            }
            char c6 = result.charAt(5);
            if (c6 == '1') {
                sw06.setChecked(true);
            } else {
                sw06.setChecked(false);
            }

        }

    }

    /**
     * Works the same way as setSwitches for three flags, but sets enabled instead of checked. For
     * example, "011" disables tv01 and enables tv02 and tv03; fewer than 3 characters throws.
     */
    public static void setSmsStatus(String result, TextView tv01, TextView tv02, TextView tv03) {

        char c1 = result.charAt(0);
        char c2 = result.charAt(1);
        char c3 = result.charAt(2);


        if (c1 == '1') {
            tv01.setEnabled(true);
        } else {
            tv01.setEnabled(false);
        }
        if (c2 == '1') {
            tv02.setEnabled(true);
        } else {
            tv02.setEnabled(false);
        }
        if (c3 == '1') {
            tv03.setEnabled(true);
        } else {
            tv03.setEnabled(false);
        }

    }

}
