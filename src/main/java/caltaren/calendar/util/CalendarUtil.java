/*
 * Tells whether scheduling is switched on for a day of the week, using the per-day flags in the
 * system options held by ZabusControler.
 */
package caltaren.calendar.util;

import caltaren.zabus.view.ZabusControler;

public class CalendarUtil
{
	public static boolean dayIsEnabled(int pDayOfWeek)
	{
		// Days are numbered as in Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday; any other
		// number gives false.
		switch(pDayOfWeek)
		{
			case 1:
				return ZabusControler.getSysOptions().getScheduleInSun();
			case 2:
				return ZabusControler.getSysOptions().getScheduleInMon();
			case 3:
				return ZabusControler.getSysOptions().getScheduleInTue();
			case 4:
				return ZabusControler.getSysOptions().getScheduleInWed();
			case 5:
				return ZabusControler.getSysOptions().getScheduleInThu();
			case 6:
				return ZabusControler.getSysOptions().getScheduleInFri();
			case 7:
				return ZabusControler.getSysOptions().getScheduleInSat();
			default:
				return false;
		}
	}
}
