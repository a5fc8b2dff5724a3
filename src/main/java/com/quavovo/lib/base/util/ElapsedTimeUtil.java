/*
 * Turns the gap between two millisecond timestamps into short localized text or a number. The
 * three message builders share one pattern. Each subtracts prev from curr and splits the
 * difference into days, hours, minutes and seconds by repeated division and remainder. It then
 * appends each count followed by a singular or plural unit string from the resources, with a
 * zero-seconds or zero-minutes fallback when nothing was appended. The other helpers compare or
 * shift timestamps using the fixed-length constants below, so calendar effects such as
 * daylight-saving changes are not taken into account.
 */
package com.quavovo.lib.base.util;

import android.content.Context;

import com.quavovo.lib.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class ElapsedTimeUtil {


	/**
	 * Each product is computed in int before widening. The largest, 604,800,000 for a week, still
	 * fits, so every value is exact.
	 */
	public final static long MINUTE_IN_MILLI = 60 * 1000;
	public final static long WEEKS_IN_MILLI = 7 * 24 * 60 * 60 * 1000;
	public final static long DAYS_IN_MILLI = 24 * 60 * 60 * 1000;
	public final static long HOUR_IN_MILLI = 60 * 60 * 1000;

	/**
	 * calculate time between now and timeInMillPrev.
	 *
	 * @param context
	 * @param timeInMillPrev
	 * @return delta between now and timeInMillPrev as formatted string.
	 */
	public static String buildMessageForElapsedTime(Context context,
			long timeInMillPrev) {

		// Uses the current wall-clock time as the later timestamp.
		return buildMessageForElapsedTime(context, timeInMillPrev,
				Calendar.getInstance().getTimeInMillis());

	}

	/**
	 *
	 * @param context
	 * @param timeInMillPrev
	 * @param timeInMillCurr
	 * @return delta between timeInMillCurr and timeInMillPrev as formatted
	 *         string.
	 */
	public static String buildMessageForElapsedTime(Context context,
			long timeInMillPrev, long timeInMillCurr) {
		long elapsed = timeInMillCurr - timeInMillPrev;

		// Integer division truncates, so 2 h 5 min 30.9 s gives days 0, hour 2, minu 5 and secs
		// 30.
		long days = elapsed / DAYS_IN_MILLI;
		long remainder = elapsed - days * DAYS_IN_MILLI;
		long hour = remainder / HOUR_IN_MILLI;
		remainder = remainder - hour * HOUR_IN_MILLI;
		long minu = remainder / MINUTE_IN_MILLI;
		remainder = remainder - minu * MINUTE_IN_MILLI;
		long secs = remainder / 1000;

		StringBuilder strBuild = new StringBuilder();
		boolean addAgo = true;

		// A gap of more than seven whole days shows the earlier timestamp as a dd-MM-yyyy date
		// with no ago suffix. Exactly seven days still reads as a count.
		if (days > 7) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timeInMillPrev);
			SimpleDateFormat smf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
			strBuild.append(smf.format(cal.getTime()));
			addAgo = false;
		} else if (days > 1) {
			strBuild.append(days).append(context.getString(R.string.q_days))
					.append(" ");
		} else if (days > 0) {
			strBuild.append(days).append(context.getString(R.string.q_day))
					.append(" ");
		} else {

			if (hour > 1) {

				strBuild.append(hour).append(context.getString(R.string.q_hours))
						.append(" ");
			} else if (hour > 0) {

				strBuild.append(hour).append(context.getString(R.string.q_hour))
						.append(" ");
			}

			// Detail shrinks as the gap grows. Minutes appear only below four hours, and seconds
			// only below ten minutes with no whole hour, so 2 h 5 min 30 s shows hours and minutes
			// only.
			if (hour < 4) {
				if (minu > 1) {

					strBuild.append(minu).append(context.getString(R.string.q_minutes))
							.append(" ");
				} else if (minu > 0) {

					strBuild.append(minu).append(context.getString(R.string.q_minute))
							.append(" ");
				}
			}

			if (hour < 1 && minu < 10) {
				if (secs > 1) {

					strBuild.append(secs).append(context.getString(R.string.q_seconds))
							.append(" ");
				} else if (secs > 0) {

					strBuild.append(secs).append(context.getString(R.string.q_second))
							.append(" ");
				}
			}
		}

		// Reached when every part is zero or negative, for example a gap under one second or a
		// prev timestamp after curr, which gives zero seconds.
		if (strBuild.toString().isEmpty()) {

			strBuild.append(0).append(context.getString(R.string.q_second))
					.append(" ");
		}

		// The suffix is skipped only in the date case, where the text is a calendar date rather
		// than an amount.
		if (addAgo) {
			strBuild.append(context.getString(R.string.q_ago));
		}

		return strBuild.toString();
	}


	public static String buildMessageForDurationTime(Context context,
			long timeInMillPrev, long timeInMillCurr) {
		long elapsed = timeInMillCurr - timeInMillPrev;

		long days = elapsed / DAYS_IN_MILLI;
		long remainder = elapsed - days * DAYS_IN_MILLI;
		long hour = remainder / HOUR_IN_MILLI;
		remainder = remainder - hour * HOUR_IN_MILLI;
		long minu = remainder / MINUTE_IN_MILLI;
		remainder = remainder - minu * MINUTE_IN_MILLI;
		long secs = remainder / 1000;

		StringBuilder strBuild = new StringBuilder();

		// Unlike the elapsed message, the date form starts only after thirty days, and no ago
		// suffix is ever added.
		if (days > 30) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timeInMillPrev);
			SimpleDateFormat smf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
			strBuild.append(smf.format(cal.getTime()));
		} else if (days > 1) {

			strBuild.append(days).append(context.getString(R.string.q_days))
					.append(" ");

		} else if (days > 0) {

			strBuild.append(days).append(context.getString(R.string.q_day))
					.append(" ");
		} else {

			if (hour > 1) {

				strBuild.append(hour).append(context.getString(R.string.q_hours))
						.append(" ");
			} else if (hour > 0) {

				strBuild.append(hour).append(context.getString(R.string.q_hour))
						.append(" ");
			}

			// Below ten hours both minutes and seconds are shown. For example, 3 h 0 min 7 s gives
			// the hour and seconds counts with no minutes part, because zero counts are skipped.
			if (hour < 10) {
				if (minu > 1) {

					strBuild.append(minu).append(context.getString(R.string.q_minutes))
							.append(" ");
				} else if (minu > 0) {

					strBuild.append(minu).append(context.getString(R.string.q_minute))
							.append(" ");
				}

				if (secs > 1) {

					strBuild.append(secs).append(context.getString(R.string.q_seconds))
							.append(" ");
				} else if (secs > 0) {

					strBuild.append(secs).append(context.getString(R.string.q_second))
							.append(" ");
				}
			}
		}

		if (strBuild.toString().isEmpty()) {

			strBuild.append(0).append(context.getString(R.string.q_second))
					.append(" ");
		}

		return strBuild.toString();
	}

	public static String buildMessageForDurationTimeInHour(Context context,
			long timeInMillPrev, long timeInMillCurr, boolean showSecond) {
		long elapsed = timeInMillCurr - timeInMillPrev;

		// Hours are not folded into days, so 26 h 3 min yields a count of 26 hours followed by 3
		// minutes.
		long hour = elapsed / HOUR_IN_MILLI;
		long remainder = elapsed - hour * HOUR_IN_MILLI;
		long minu = remainder / MINUTE_IN_MILLI;
		remainder = remainder - minu * MINUTE_IN_MILLI;
		long secs = remainder / 1000;

		StringBuilder strBuild = new StringBuilder();

		if (hour > 1) {

			strBuild.append(hour).append(context.getString(R.string.q_hours))
					.append(" ");
		} else if (hour > 0) {

			strBuild.append(hour).append(context.getString(R.string.q_hour))
					.append(" ");
		}

		if (minu > 1) {

			strBuild.append(minu).append(context.getString(R.string.q_minutes))
					.append(" ");
		} else if (minu > 0) {

			strBuild.append(minu).append(context.getString(R.string.q_minute))
					.append(" ");
		}

		if (showSecond) {

			if (secs > 1) {

				strBuild.append(secs).append(context.getString(R.string.q_seconds))
						.append(" ");
			} else if (secs > 0) {

				strBuild.append(secs).append(context.getString(R.string.q_second))
						.append(" ");
			}
		}

		// With seconds hidden, a gap under one minute falls back to zero minutes instead of zero
		// seconds.
		if (strBuild.toString().isEmpty()) {

			if (showSecond) {
				strBuild.append(0).append(context.getString(R.string.q_second))
						.append(" ");
			} else {

				strBuild.append(0).append(context.getString(R.string.q_minute))
						.append(" ");
			}
		}

		return strBuild.toString();
	}

	public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
		long diffInMillies = date2.getTime() - date1.getTime();
		// TimeUnit.convert truncates toward zero, so 90 seconds in MINUTES gives 1. A date1 after
		// date2 gives a negative result.
		return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
	}

	public static boolean lessThanAWeek(long timeInMillPrev,
																			long timeInMillCurr) {
		return timeInMillCurr - timeInMillPrev < WEEKS_IN_MILLI;
	}

	public static boolean lessThanDays(long timeInMillPrev, long timeInMillCurr,
																		 int nDays) {
		// The product is computed in long because DAYS_IN_MILLI is long, so a large nDays does not
		// overflow int.
		return timeInMillCurr - timeInMillPrev < (DAYS_IN_MILLI * nDays);
	}
	/**
	 *
	 * @param timeInMillPrev
	 * @param timeInMillRef reference time
	 * @return diff in weeks
	 */
	public static int weeksPassed (long timeInMillPrev, long timeInMillRef) {

		// The sign follows prev minus ref, so a prev later than ref gives a positive count.
		// Division truncates toward zero, so 13 days gives 1.
		long timeDiffInMilli = timeInMillPrev - timeInMillRef;
		long nWeeks = timeDiffInMilli / WEEKS_IN_MILLI;

		return (int) nWeeks;
	}

	public static long getTimeMonthAgo() {
		long currTimeStamp = Calendar.getInstance().getTimeInMillis();
		// A month is taken as exactly four weeks (28 days), not a calendar month.
		return currTimeStamp - WEEKS_IN_MILLI * 4;
	}

	/**
	 * return the time stamp for the same day last week.
	 */
	public static long getTimeWeekAgo() {
		long currTimeStamp = Calendar.getInstance().getTimeInMillis();
		return currTimeStamp - WEEKS_IN_MILLI;
	}

	/**
	 * return the time stamp for the same time yesterday.
	 */
	public static long getTimeDayAgo() {

		long currTimeStamp = Calendar.getInstance().getTimeInMillis();
		return currTimeStamp - DAYS_IN_MILLI;
	}

	public static int getElapsedDays(long timeInMills) {
		long timeCur = Calendar.getInstance().getTimeInMillis();
		// Counts whole days only, truncated toward zero, so 47 hours ago gives 1.
		return (int) ((timeCur - timeInMills) / DAYS_IN_MILLI);
	}
}
