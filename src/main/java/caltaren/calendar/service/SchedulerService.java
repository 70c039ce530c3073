/*
 * Reads a user's working hours for one day of the week from the user's scheduler, and pads hour or
 * minute values to two digits for display. The four day getters share one pattern. A day number
 * from 1 to 7 picks the scheduler entry from Sunday to Saturday, matching Calendar.DAY_OF_WEEK. A
 * null anywhere in the chain, or a day outside that range, yields 0.
 */
package caltaren.calendar.service;

import caltaren.calendar.dto.CalendarUser;

public class SchedulerService
{
	// Pads time to two digits, eg. 02
	public static String convertTime(int time)
	{
		// Values under 10 get a leading zero, so 7 gives "07"; 10 and above are returned as they
		// are, so 45 gives "45".
		if(time < 10)
		{
			return "0" + time;
		}
		else
		{
			return time + "";
		}

	}
	// /////////################################ GETTERS FOR USER SCHEDULER ##########################################
	public static int getUserStartHour(CalendarUser user, int actualDay)
	{
		// A null user, scheduler or day entry throws NullPointerException, which is turned into 0,
		// the same value returned for a day outside 1 to 7, so callers cannot tell these cases
		// apart.
		try
		{
			switch(actualDay)
			{
				case 1:
					return user.getScheduler().getSunday().getBeginHour();
				case 2:
					return user.getScheduler().getMonday().getBeginHour();
				case 3:
					return user.getScheduler().getTuesday().getBeginHour();
				case 4:
					return user.getScheduler().getWednesday().getBeginHour();
				case 5:
					return user.getScheduler().getThursday().getBeginHour();
				case 6:
					return user.getScheduler().getFriday().getBeginHour();
				case 7:
					return user.getScheduler().getSaturday().getBeginHour();
			}
		}
		catch(NullPointerException e)
		{
			return 0;
		}
		return 0;
	}

	/**
	 * Same day mapping and fallback to 0 as getUserStartHour, but reads the end hour.
	 */
	public static int getUserEndHour(CalendarUser user, int actualDay)
	{
		try
		{
			switch(actualDay)
			{
				case 1:
					return user.getScheduler().getSunday().getEndHour();
				case 2:
					return user.getScheduler().getMonday().getEndHour();
				case 3:
					return user.getScheduler().getTuesday().getEndHour();
				case 4:
					return user.getScheduler().getWednesday().getEndHour();
				case 5:
					return user.getScheduler().getThursday().getEndHour();
				case 6:
					return user.getScheduler().getFriday().getEndHour();
				case 7:
					return user.getScheduler().getSaturday().getEndHour();
			}
		}
		catch(NullPointerException e)
		{
			return 0;
		}
		return 0;
	}

	public static int getUserStartMinute(CalendarUser user, int actualDay)
	{
		try
		{
			switch(actualDay)
			{
				case 1:
					return user.getScheduler().getSunday().getBeginMinute();
				case 2:
					return user.getScheduler().getMonday().getBeginMinute();
				case 3:
					return user.getScheduler().getTuesday().getBeginMinute();
				case 4:
					return user.getScheduler().getWednesday().getBeginMinute();
				case 5:
					return user.getScheduler().getThursday().getBeginMinute();
				case 6:
					return user.getScheduler().getFriday().getBeginMinute();
				case 7:
					return user.getScheduler().getSaturday().getBeginMinute();
			}
		}
		catch(NullPointerException e)
		{
			return 0;
		}
		return 0;
	}

	public static int getUserEndMinute(CalendarUser user, int actualDay)
	{
		try
		{
			switch(actualDay)
			{
				case 1:
					return user.getScheduler().getSunday().getEndMinute();
				case 2:
					return user.getScheduler().getMonday().getEndMinute();
				case 3:
					return user.getScheduler().getTuesday().getEndMinute();
				case 4:
					return user.getScheduler().getWednesday().getEndMinute();
				case 5:
					return user.getScheduler().getThursday().getEndMinute();
				case 6:
					return user.getScheduler().getFriday().getEndMinute();
				case 7:
					return user.getScheduler().getSaturday().getEndMinute();
			}
		}
		catch(NullPointerException e)
		{
			return 0;
		}
		return 0;
	}

	/**
	 * Gives the length of one slot as break plus visit, e.g. 5 + 25 gives 30; unlike the day
	 * getters, a null user or scheduler is not caught and the exception reaches the caller.
	 */
	public static int getUserVisitLength(CalendarUser user)
	{
		return user.getScheduler().getBreakLength() + user.getScheduler().getVisitLength();
	}

}
