/*
 * Turns millisecond timestamps into short Chinese time labels using shared SimpleDateFormat and
 * Calendar instances. formatRelativeTime reuses two static Calendars and is synchronized, so
 * concurrent callers cannot overwrite each other's values midway. formatDateTimeDetail builds its
 * own Calendars instead. Both compare the year and day of year of the target against now to choose
 * between a relative label and an absolute one.
 */
package com.duowan.orz.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTextFormatter {
	public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
	public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
	public static SimpleDateFormat hour12MinuteFormat = new SimpleDateFormat("hh:mm", Locale.CHINA);
	public static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M月d日  HH:mm");
	public static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat(" HH:mm");
	public static String weekdayNamesFull[] = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	public static String weekdayNamesShort[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static SimpleDateFormat fullDateCnFormat = new SimpleDateFormat("yyyy年M月d日");
	public static SimpleDateFormat monthDayCnFormat = new SimpleDateFormat("M月d日");
	public static SimpleDateFormat hourMinuteOnlyFormat = new SimpleDateFormat("HH:mm");
	private static Calendar targetCalendar = Calendar.getInstance(Locale.CHINA);
	private static Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);

	public static SimpleDateFormat yearMonthDayCnFormat = new SimpleDateFormat("yy年M月d日", Locale.CHINA);
	public static SimpleDateFormat monthDayCnPlainFormat = new SimpleDateFormat("M月d日", Locale.CHINA);
	public static SimpleDateFormat yearMonthDayHourMinuteFormat = new SimpleDateFormat("yy年M月d日 HH:mm", Locale.CHINA);
	public static SimpleDateFormat monthDayHourMinuteFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);

	public static synchronized String formatRelativeTime(long time) {
		long current = System.currentTimeMillis();
		// A future time is clamped to now and so shows as 刚刚.
		if (time > current) {
			time = current;
		}
		targetCalendar.setTimeInMillis(time);
		nowCalendar.setTimeInMillis(current);
		if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
			if (nowCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR)) {
				long diffInSeconds = (nowCalendar.getTimeInMillis() - targetCalendar.getTimeInMillis()) / 1000;
				// Worked example: 150 seconds gives 150 / 60 = 2, so 2分钟前; 60 seconds or less
				// gives 刚刚.
				if (diffInSeconds <= 60) {
					return "刚刚";
				} else if (diffInSeconds < 3600) { // 分钟
					return diffInSeconds / 60 + "分钟前";
				} else {
					int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
					int targetHour = targetCalendar.get(Calendar.HOUR_OF_DAY);
					// A part-of-day label is used only when more than two hours have passed and
					// now is already past that part of the day. Target 04:00 with now 09:00 gives
					// 凌晨 04:00, while target 10:00 with now 11:30 falls through to 5400 / 3600 =
					// 1小时前.
					if (targetHour >= 0 && targetHour < 6 && diffInSeconds > 2 * 3600 && nowHour >= 6) { // 凌晨
						return "凌晨 " + hourMinuteFormat.format(targetCalendar.getTime());
					} else if (targetHour >= 6 && targetHour < 12 && diffInSeconds > 2 * 3600 && nowHour >= 12) { // 早上
						return "早上 " + hourMinuteFormat.format(targetCalendar.getTime());
					} else if (targetHour >= 12 && targetHour < 18 && diffInSeconds > 2 * 3600 && nowHour >= 18) {
						return "下午 " + hourMinuteFormat.format(targetCalendar.getTime());
					} else {
						return (diffInSeconds / 3600) + "小时前";
					}
				}
			} else {
				// Yesterday is found by day of year within one year; 31 December seen on 1 January
				// takes the year branch and shows the yy年M月d日 form.
				if (nowCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR) == 1) {
					return "昨天 " + hourMinuteFormat.format(targetCalendar.getTime());
				}
				return monthDayCnPlainFormat.format(targetCalendar.getTime());
			}
		} else {
			return yearMonthDayCnFormat.format(targetCalendar.getTime());
		}
	}

	public static String formatDateTimeDetail(long time) {
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTimeInMillis(time);
		Calendar nowCalendar = Calendar.getInstance();

		StringBuilder sb = new StringBuilder();

		// For another year or another day, the date and time are written here; on the same day the
		// builder stays empty and only the relative part below is added.
		if (targetCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
			// 不同年
			sb.append(fullDateCnFormat.format(targetCalendar.getTime()));
			sb.append(" ");
			sb.append(hourMinuteOnlyFormat.format(targetCalendar.getTime()));
		} else {
			// 相同年
			if (targetCalendar.get(Calendar.DAY_OF_YEAR) != nowCalendar.get(Calendar.DAY_OF_YEAR)) {
				// 不同天
				sb.append(monthDayCnFormat.format(targetCalendar.getTime()));
				sb.append(" ");
				sb.append(hourMinuteOnlyFormat.format(targetCalendar.getTime()));
			}
		}
		if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
				&& nowCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR)) {
			// 同一天
			int hourDiff = nowCalendar.get(Calendar.HOUR_OF_DAY) - targetCalendar.get(Calendar.HOUR_OF_DAY);
			// hourDiff compares hour fields, not elapsed time: target 10:50 and now 11:10 give 1
			// and 1个小时前, while 11:05 and 11:10 give minuteDiff 5 and 5分钟前.
			if (hourDiff < 1) {
				sb.append(" ");
				int minuteDiff = nowCalendar.get(Calendar.MINUTE) - targetCalendar.get(Calendar.MINUTE);
				if (minuteDiff >= 1) {
					sb.append(minuteDiff + "分钟前");
				} else {
					sb.append("刚刚");
				}
			} else {
				sb.append(hourDiff + "个小时前");
			}
		}

		return sb.toString();
	}

	public static String currentDateCompact() {
		Date today = new Date();
		// Formatted as eight digits: year, month and day.
		return compactDateFormat.format(today);
	}

}
