package com.ixnezo.wukit.kits.clibevent;

/**
 * An inclusive range of native event numbers, e.g. 0..99.
 */
public class ClibEventRange {
	private int min;
	private int max;

	public ClibEventRange(int min,int max) {
		this.min = min;
		this.max = max;
	}
	public boolean isInRange(int event) {
		return event >= min && event <= max;
	}
	public boolean isSameRange(int min,int max) {
		return this.min == min && this.max == max;
	}
}
