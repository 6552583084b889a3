/*
 * Time formatting helpers built on millisecond timestamps and TimeUnit conversions. getDate
 * chooses between a clock time and a short date. getElapsedTime reports the age of a timestamp in
 * its largest whole unit, and getRemainedTime spells out a duration unit by unit.
 */
package com.alnofen.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Time{
    /**
     * Ratios between neighbouring units, while the ONE_* constants below are unit lengths in
     * milliseconds, e.g. ONE_DAY is 86,400,000.
     */
    public static final long MINUTES = 60;   	
    public static final long SECONDS = 60;
    public static final long HOURS = 24;
	public static final long ONE_SECOND = 1000;
	public static final long ONE_MINUTE = ONE_SECOND * 60;
	public static final long ONE_HOUR = ONE_MINUTE * 60;
	public static final long ONE_DAY = ONE_HOUR * 24;

	/**
	 * Both strings come from Calendar.getInstance() and SimpleDateFormat defaults, so "today"
	 * means the device's local date and time zone.
	 */
	static public String getDate(long createDateLong) {
		SimpleDateFormat mFormatterLong = new SimpleDateFormat("MM/dd/yy", Locale.US);
		SimpleDateFormat mFormatterShort = new SimpleDateFormat("HH:mm:ss", Locale.US);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());		
		String now = mFormatterLong.format(calendar.getTime()); 
		
		calendar.setTimeInMillis(createDateLong);		
		String createDate = mFormatterLong.format(calendar.getTime());
		
		boolean sameDate = now.equalsIgnoreCase(createDate);
		
		// A timestamp from earlier today gives e.g. "14:05:09"; any other day, past or future,
		// gives e.g. "03/07/21".
		if(sameDate)
			return mFormatterShort.format(calendar.getTime());
		else
			return mFormatterLong.format(calendar.getTime());
	}

	/**
	 * @param createDateLong creation time in milliseconds
	 * @return the time elapsed since createDateLong in its largest unit
	 */
	static public String getElapsedTime(long createDateLong) {

		// Estimate the elapsed time.
		long mills = Math.max(0, System.currentTimeMillis() - createDateLong);
		// mills is clamped at zero, so future times read as "0 secs". Each unit is a truncated
		// total: 5,400,000 ms (90 min) gives days 0, hours 1 and minutes 90, so the chain below
		// returns "1 hr".
		long seconds = TimeUnit.MILLISECONDS.toSeconds(mills);
		long days = TimeUnit.MILLISECONDS.toDays(mills); // days
		long hours = TimeUnit.MILLISECONDS.toHours(mills);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);

		// Only display longest elapsed time: day/hour/minute/second
		if (days > 0) {
			// 8 days
			if (days == 1)
				return days + " day";
			else
				return days + " days";
		} else if (hours > 0) {
			if (hours == 1)
				return hours + " hr";
			else
				return hours + " hrs";
		} else if (minutes > 0) {
			// 8 mins
			if (minutes == 1)
				return minutes + " min";
			else
				return minutes + " mins";
		} else {
			// 8 secs
			return seconds + " secs";
		}
	}

	/**
	 * Input is a duration in milliseconds, not a timestamp.
	 */
	static public String getRemainedTime(long remainedTime) {
		String text = "";

		// Estimate the remained time.
		long days = TimeUnit.MILLISECONDS.toDays(remainedTime);
		// Each unit is subtracted so the next conversion sees only the remainder: 90,061,000 ms
		// gives 1 day, 1 hr, 1 min and 1 sec, so the result is "1 day 1 hr 1 min 1 secs".
		remainedTime -= (days * Time.ONE_DAY);
		long hours = TimeUnit.MILLISECONDS.toHours(remainedTime);
		remainedTime -= (hours * Time.ONE_HOUR);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(remainedTime);
		remainedTime -= (minutes * Time.ONE_MINUTE);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(remainedTime);



		// Units with a value of zero are left out, but seconds are always appended. A negative
		// input makes every unit zero or negative, so only e.g. "-5 secs" appears.
		if (days > 0) {
			// 8 days
			if (days == 1)
				text += days + " day ";
			else
				text += days + " days ";
		}
		if (hours > 0) {
			if (hours == 1)
				text += hours + " hr ";
			else
				text += hours + " hrs ";
		}
		if (minutes > 0) {
			// 8 mins
			if (minutes == 1)
				text += minutes + " min ";
			else
				text += minutes + " mins ";
		}
		// 8 secs
		text += seconds + " secs";

		return text;
	}
  
    
}
