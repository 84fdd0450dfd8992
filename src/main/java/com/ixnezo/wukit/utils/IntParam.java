package com.ixnezo.wukit.utils;

/**
 * A mutable int, for results handed back through a parameter.
 */
public class IntParam {
	private int value;

	public static IntParam valueOf(int value) {
		IntParam p = new IntParam();
		p.value = value;
		return p;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
