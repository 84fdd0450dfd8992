/*
 * Holds constants and per-area state for a two-area heating device. Modes run 1..4 with 0 as
 * unknown, and power bytes are 1 for on and 0 for off. Temperatures are bounded 18..48, and the
 * power-off delay runs 0..10 hours, where 0 means no delay is set. Area index 0 is left and 1 is
 * right, with one BlanketSector per side.
 */
package com.ixnezo.clib;

//床笏控制逻辑
public class ChBlanket {
	public static final int MODE_KILL_MITES =	1;	//除螨
	public static final int MODE_DEHUMIDIFY =	2;	//除湿
	public static final int MODE_HOT =			3; 	//热垫
	public static final int MODE_SLEEP =		4;	//助眠
	public static final int MODE_UNKNOWN =      0; 	//未知
	
	public static final byte poweron = 1;   //开床笏
	public static final byte poweroff = 0; //关床笏
	
	public static final byte maxTemp=48;	//最大温度
	public static final byte minTemp=18;	//最小温度
	
	public static final byte maxPoweroffTime=10;	//10小时后关床笏
	public static final byte minPoweroffTime=0;	//用户未选择时间   不设置关床笏
	
	public static final byte areaBlanketLeft=0;	//左床笏
	public static final byte areaBlanketRight=1;	//右床笏
	
	public static final int MAX_CURVE_DATA_NUM = 48;
	
	public BlanketSector left_area_info;
	public BlanketSector right_area_info;
	
	private int dev_handle;	
}
