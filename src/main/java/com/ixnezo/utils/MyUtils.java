package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;
import java.util.UUID;

public class MyUtils {
	/**
	 * The phone's time zone as whole hours from UTC.
	 */
	public static int getZone() {
		return TimeZone.getDefault().getRawOffset()/3600000;
	}
	/**
	 * An id for this phone, made once and kept in the kit's preferences.
	 */
	public static String getUUID(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("wukit",Context.MODE_PRIVATE);
		String id = sp.getString("uuid",null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid",id).apply();
		}
		return id;
	}
}
