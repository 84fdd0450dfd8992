/*
 * Carries a heater's state as public fields and formats two of them as two-line display text.
 * getRemainTime renders remain_minute, and getPowerStr renders epower. The AHE_ event codes use
 * 1400..1499, outside the CLib ranges.
 */
package com.ixnezo.clib;

//AHE_开头的 即 Auto Heater Event
public class LcFurnaceInfo {
	public int handle;
	public boolean is_on;		/*电源是否打开*/
	public boolean is_heating;	/*是否在加热状态*/
	public boolean is_shake;	/**摇头使能*/
	public boolean is_eco;		/*节能模式使能*/
	public boolean is_topple_protect;	/*是否被翻倒保护*/
	public boolean is_furnace_high_protect;/*是否火焰过大保护*/
	public boolean is_furnace_error;/*点火失败*/
	public boolean is_temp_high_protect;/*超过安全温度*/
	public int epower;		/*累计能耗*/
	public int room_temp;	//环境温度
	public int thermode_1_temp;	//热电偶1温度
	public int thermode_2_temp;	//热电偶2温度
	public int set_hour;		//0-12, 定时功率开关机的时间
	public int timer_type;	/* 无定时器/定时关/定时开  0/1/2 */
	public int remain_minute;	//定时剩下时间，单位分钟
	public static final short AH_HEAT_MODE_LOW = 2;
	public static final short AH_HEAT_MODE_HIGH = 3;
	public int heat_mode;	
	public int set_temp; 
	
	public static final short AHE_BEGIN=1400;
	public static final short AHE_CTRL_OK=1401;
	public static final short AHE_CTRL_FAIL=1402;
	public static final short AHE_CTRL_TEMP_OK=1403;/**温度控制成功设置*/
	public static final short AHE_CTRL_TEMP_FAIL=1404;/**温度控制设置失败*/
	public static final short AHE_CTRL_TIMER_OK=1405;/**定时设置成功*/
	public static final short AHE_CTRL_TIMER_FAIL=1406;/**定时设置失败*/
	public static final short AHE_END=1499;
	/**
	 * Below 60 minutes it shows minutes, and negative values show "0\n MIN ". Above 720 it caps at
	 * "12H". Otherwise integer division truncates to tenths of an hour: 90 gives 15 and "1.5H",
	 * 125 gives 20 and "2.0H", and 720 gives "12.0H".
	 */
	public String getRemainTime()
	{
		String remainTime = "";
		if(remain_minute <0)
		{
			remainTime = "0\n MIN ";
		}
		else if(remain_minute < 60)
		{
			remainTime = remain_minute+"\n MIN";
		}
		else if(remain_minute > 12*60)
		{
			remainTime = 12 + "H";
		}
		else
		{
			// 保留一位小数的小时数
			int time = remain_minute*10/60;
			remainTime = time / 10.0F + "H";
		}
		return remainTime;
	}	
	/**
	 * Divides epower by 1000. Below 10 it keeps the float text, so 2500 gives "2.5\nkwh";
	 * otherwise it truncates, so 12345 gives "12\nkwh".
	 */
	public String getPowerStr()
	{
		String powerStr = "";
		float kwh = (float) (epower / 1000.0);
		if(kwh < 10.0)
			powerStr += kwh;
		else
			powerStr += (int)kwh;
		
		powerStr += "\nkwh";
		return powerStr;
	}
}
