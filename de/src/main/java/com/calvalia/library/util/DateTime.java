/*
 * A GregorianCalendar that formats its own time as German dates (dd.MM.yyyy), compact ISO dates
 * (yyyyMMdd) or DIN dates (yyyy-MM-dd), and that can be set from those strings. Static checks for
 * each format test the exact length, parse fixed substrings and pass the numbers to
 * isDate(int,int,int), which relies on the month-length table and the leap-year rule. setDateTime
 * and getDateFormat both try the German, ISO and DIN checks in that order. Setters subtract 1 from
 * the month because Calendar months start at 0, and getters add it back.
 */
package com.calvalia.library.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 利用GregorianCalendar扩展的日期类
 *
 */
//用GregorianCalendar扩展
//  Tatsachlich auf einen gegebenen Zeitpunkt bezogen.

public class DateTime extends GregorianCalendar
{
	/** for serialization */
	static final long serialVersionUID = 1828962086672160756L;

	// 这些常量是反映固定参数的值,并没有改变
	public static final int UNKNOWN_FORMAT = -1;
	/**
	 * Codes returned by getDateFormat; UNKNOWN_FORMAT (-1) means no check matched.
	 */
	public static final int GERMAN_FORMAT = 0;
	public static final int ISO_FORMAT = 1;
	public static final int DIN_FORMAT = 2;

	/**
	 * Days per month from January to December, read with index month-1; getDaysInMonth adds one to
	 * February in leap years.
	 */
	private static final int[] days_in_month = 
	{
	  31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
	};

	/**
	 * 获取时间：返回当前时间值的字符串格式
	 *
	 * @see #getUhrzeit()
	 */
	public String getTimestamp()
	{
		// Builds HHmmss plus one digit of tenths of a second; 14:05:09.873 gives "140509" +
		// 873/100 = "1405098".
		String _hour = makeConstLengthStr(get(Calendar.HOUR_OF_DAY));
		String _minute = makeConstLengthStr(get(Calendar.MINUTE));
		String _second = makeConstLengthStr(get(Calendar.SECOND));
		String _1_10_second = Integer.toString(get(Calendar.MILLISECOND) / 100);
		if (_1_10_second.length() > 1)
			_1_10_second = _1_10_second.substring(0, 1);

		return new StringBuffer()
		                        .append(_hour)
		                        .append(_minute)
		                        .append(_second)
		                        .append(_1_10_second)
		                        .toString();
	}

	/**
	 * 判断输入的年份是否是闰年
	 *
	 * @param year 输入要判定的年
	 */
	public static boolean isLeap_Year(int year)
	{
		// Checks run in the order 4, 400, 100: 2024 gives true, 1900 passes the first check but
		// fails on 100 and gives false, and 2000 gives true on 400.
		if ((year % 4) != 0) return false;
		if ((year % 400) == 0) return true;
		if ((year % 100) == 0) return false;
		return true;
	}


	/**
	 * 把日期按ISO 格式化(四位数字年+两位数字月份+两位数字日期).
	 */
	public String getISODate()
	{
		// The year is not padded, so only years 1000 to 9999 give the eight-character form that
		// isISODate accepts.
		String _year = Integer.toString(get(Calendar.YEAR));
		// getMinimum(MONTH) is 0 for GregorianCalendar, so this adds 1; May (4) becomes "05".
		String _month = makeConstLengthStr(+ get(Calendar.MONTH) + (1-getMinimum(Calendar.MONTH)));
		String _day = makeConstLengthStr(get(Calendar.DAY_OF_MONTH));
		return new StringBuffer()
		                        .append(_year)
		                        .append(_month)
		                        .append(_day)
		                        .toString();
	}

	/** 按 时:分:秒 格式获取时间 */
	public String getUhrzeit()
	{
		String _hour = makeConstLengthStr(get(Calendar.HOUR_OF_DAY));
		String _minute = makeConstLengthStr(get(Calendar.MINUTE));
		String _second = makeConstLengthStr(get(Calendar.SECOND));
		return new StringBuffer()
		                        .append(_hour)
		                        .append(":")
		                        .append(_minute)
		                        .append(":")
		                        .append(_second)
		                        .toString();
	}

	/**
	 * 创建一个默认的日期和时钟为当前系统时间的DateTime 对象
	 */
	public DateTime()
	{
		super();
	}

	/**
	 * 创建DateTime类型对象同时把该日期的时间值和java.util.Date.
	 * 类型的值联系起来
	 */
	public DateTime(Date date)
	{
		// this() first sets the current time, and setTime then replaces it.
		this();
		setTime(date);
	}

	/**
	 * Creates an instance of GregorianCalendar and sets it time
	 * to the given date. The date is expected to be in German, ISO or DIN
	 * format (see {@link #setDateTime(String)}).
	 */
	public DateTime(String dateTime)
	{
		// If the string matches no format, setDateTime changes nothing, so the object keeps the
		// current time.
		this();
		setDateTime(dateTime);
	}

	/**
	 * Formats the date according to DIN (ISO 8601). That is,
	 * four-digit year, dash, two-digit month, dash, two-digit day.
	 * For example, 2008-05-06 represents year 2008, month May, day 6.
	 */
	public String getDINDate()
	{
		String _tmp = "";
		_tmp = makeConstLengthStr(get(Calendar.YEAR));
		_tmp = new StringBuffer()
		                        .append(_tmp)
		                        .append("-")
		                        .append(makeConstLengthStr(+ get(Calendar.MONTH) + (1-getMinimum(Calendar.MONTH))))
		                        .toString();
		_tmp = new StringBuffer()
		                        .append(_tmp)
		                        .append("-")
		                        .append(makeConstLengthStr(get(Calendar.DAY_OF_MONTH)))
		                        .toString();

		return _tmp;
	}

	/** 
	 * 校验字符串的日期是否是 ISO 日期(四位数字年+两位数字月份+两位数字日期).
	 * 
	 * @param date 输入年月日的字符串
	 */
	public static boolean isISODate(String date)
	{
		int day = 0,
		     month = 0,
		    year = 0;

		// Exactly eight characters are required, so a string with a time part fails here;
		// "20240229" is valid because 2024 is a leap year, and "20230229" is not.
		if (date.length() != 8) return false;

		try
		{
			year = Integer.parseInt(date.substring(0, 4));
			month = Integer.parseInt(date.substring(4, 6));
			day = Integer.parseInt(date.substring(6, 8));
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		return isDate(year, month, day);
	}

	/** 
	 * 获取德国格式的日期和时间(日.月.年 时:分).
	 *
	 * @see #getGermanDate()
	 */
	public String getGermanDateAndTime()
	{
		// The result looks like "06.05.2008 14:30", without seconds.
		String _tmp = getGermanDate();
		String _hour = makeConstLengthStr(get(Calendar.HOUR_OF_DAY));
		String _minute = makeConstLengthStr(get(Calendar.MINUTE));
		return new StringBuffer()
		                                                                           .append(_tmp)
		                                                                           .append(" ")
		                                                                           .append(_hour)
		                                                                           .append(":")
		                                                                           .append(_minute)
		                                                                           .toString();
	}

	/**
	 *
	 * Sets the time from an ISO date/time string.
	 * Use similar to {@link #isISODate(String)}.
	 * @see #isISODate(String)
	 * @param date_and_time ISO 格式的日期时间字符串
	 */
	public void setISODateTime(String date_and_time)
	{
		if (date_and_time == null) return;
		// Only the first eight characters are validated; the time is read when at least 12 (hour
		// and minute) or 14 (second) characters are present, and non-digits there make
		// Integer.parseInt throw NumberFormatException. For example, "20080506143015" gives 6 May
		// 2008, 14:30:15.
		if (date_and_time.length() < 8 || !isISODate(date_and_time.substring(0, 8))) return;

		int year= 0, month = 0, day = 0;
		int hour = 0, minute = 0, second= 0;

		if (date_and_time.length() >= 8)
		{
			year = Integer.parseInt(date_and_time.substring(0, 4));
			month = Integer.parseInt(date_and_time.substring(4, 6));
			month--; // Calendar.JANUARY=0, Calendar.FEBRUARY=1, and so forth
			day = Integer.parseInt(date_and_time.substring(6, 8));
		}
		if (date_and_time.length() >= 12)
		{
			hour = Integer.parseInt(date_and_time.substring(8, 10));
			minute = Integer.parseInt(date_and_time.substring(10, 12));
		}
		if (date_and_time.length() >= 14)
			second = Integer.parseInt(date_and_time.substring(12, 14));
		set(year, month, day, hour, minute, second);
	}

	/**
	 * @see #isDate(String)
	 */
	public void setDateTime(String date)
	{
		if (date == null) return;
		// Each check requires the whole string to be exactly a date, so a string with a time part
		// matches none and nothing changes; use the format-specific setter for date-plus-time
		// strings.
		if (isGermanDate(date))
		{
			this.setGermanDateTime(date);
		}
		else if (isISODate(date))
		{
			this.setISODateTime(date);
		}
		else if (isDINDate(date))
		{
			this.setDINDateTime(date);
		}
	}

	/**
	 *
	 * Sets the time from an DIN date string.
	 * Use similar to {@link #isDINDate(String)}.
	 * @see #isDINDate(String)
	 */
	public void setDINDateTime(String date_and_time)
	{
		if (date_and_time == null) return;
		// Fields are read at fixed positions in "yyyy-MM-dd HH:mm:ss", and the separator
		// characters are not checked; "2008-05-06 14:30" leaves the second at 0.
		if (date_and_time.length() < 10 || !isDINDate(date_and_time.substring(0, 10))) return;

		int year= 0, month = 0, day = 0;
		int hour = 0, minute = 0, second= 0;

		if (date_and_time.length() >= 10)
		{
			year = Integer.parseInt(date_and_time.substring(0, 4));
			month = Integer.parseInt(date_and_time.substring(5, 7));
			month--; // Calendar.JANUARY=0, Calendar.FEBRUARY=1, and so forth
			day = Integer.parseInt(date_and_time.substring(8, 10));
		}
		if (date_and_time.length() >= 16)
		{
			hour = Integer.parseInt(date_and_time.substring(11, 13));
			minute = Integer.parseInt(date_and_time.substring(14, 16));
		}
		if (date_and_time.length() >= 19)
			second = Integer.parseInt(date_and_time.substring(17, 19));
		set(year, month, day, hour, minute, second);
	}

	/** 按德国格式获取日期 */
	public String getGermanDate()
	{
		String _tmp = "";

		_tmp = makeConstLengthStr(get(Calendar.DAY_OF_MONTH));
		_tmp = new StringBuffer()
		                        .append(_tmp)
		                        .append(".")
		                        .append( makeConstLengthStr(+ get(Calendar.MONTH) + (1-getMinimum(Calendar.MONTH))))
		                        .toString();
		_tmp = new StringBuffer()
		                        .append(_tmp)
		                        .append(".")
		                        .append(makeConstLengthStr(get(Calendar.YEAR)))
		                        .toString();

		return _tmp;
	}

	/** 
	 * 检查字符串的日期是否是一种 DIN 即德国工业标准日期(四位数字年+二位数字月份+二位数字日期).
	 * 
	 * @param date 输入字符串的日期
	 */
	public static boolean isDINDate(String date)
	{
		int day = 0,
		    month = 0,
		    year = 0;

		// Only the digit positions are parsed, so "2008/05/06" also passes; a German date fails
		// here because substring(0,4) such as "06.0" is not a number.
		if (date.length() != 10) return false;

		try
		{
			year = Integer.parseInt(date.substring(0, 4));
			month = Integer.parseInt(date.substring(5, 7));
			day = Integer.parseInt(date.substring(8, 10));
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		return isDate(year, month, day);
	}

	/** 
	 * 核查 int 值对年+月份+日期是否合法
	 * @param year 输入年
	 * @param month 输入月份
	 * @param day 输入日期
	 */
	public static boolean isDate(int year, int month, int day)
	{
		// The month is checked before getDaysInMonth so that the table index stays between 0 and
		// 11.
		if (year < 1 || year > 9999) return false;
		if (month < 1 || month > 12) return false;
		if (day < 1 || day > DateTime.getDaysInMonth(month, year)) return false;
		return true;
	}

	/**
	 * 检查输入的日期是 {@link #GERMAN_FORMAT}, {@link #ISO_FORMAT},
	 * {@link #DIN_FORMAT}, {@link #UNKNOWN_FORMAT} 中的哪种格式,
	 * return one of the valid format codes.
	 */
	public static int getDateFormat(String date)
	{
		// German is tested before ISO and DIN; German and DIN strings are both ten characters, but
		// the digit positions of one format make the other format's parse fail.
		if (date == null) return UNKNOWN_FORMAT;
		if (isGermanDate(date)) return GERMAN_FORMAT;
		if (isISODate(date)) return ISO_FORMAT;
		if (isDINDate(date)) return DIN_FORMAT;
		return UNKNOWN_FORMAT;
	}
	
	/**判断所传递的字符串是否是一种日期类型 */
	public static boolean isDate(String pDatum)
	{
		// The German SHORT date format with lenient parsing turned off rejects out-of-range
		// fields, such as day 32, instead of rolling them into the next month; any parse exception
		// counts as false.
		DateFormat _df = DateFormat.getDateInstance
		                 (
		                  DateFormat.SHORT,
		                  Locale.GERMANY
		                 );
		_df.setLenient(false);

		try
		{
			java.util.Date new_date = _df.parse(pDatum);
			if (new_date == null)
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * 获得指定时间月里的天数
	 *
	 * @param mon 输入要求的月份
	 * @param years 输入要求月份所在的年
	 */
	public static int getDaysInMonth(int mon, int years)
	{
		// mon must be 1 to 12, otherwise the array index is out of range; (2, 2024) gives 28 + 1 =
		// 29.
		int _result = days_in_month[mon-1];
		if (mon == 2 && isLeap_Year(years)) _result++;
		return _result;
	}

	/** 小于 10 的数字前面补 0 */
	private String makeConstLengthStr(int value)
	{
		// Pads one-digit values only: 7 gives "07", while 12 and 2008 are left unchanged.
		if (value < 10)
		{
			return new StringBuffer().append("0").append(Integer.toString(value)).toString();
		}
		return Integer.toString(value);
	}

	/** 按德国格式(日.月.年)的字符串设置日期时间 */
	public void setGermanDateTime(String date_and_time)
	{
		if (date_and_time == null) return;
		// Reads "dd.MM.yyyy HH:mm:ss" by position, with the same length rules as the DIN setter;
		// "06.05.2008" sets 6 May 2008 at 00:00:00.
		if (date_and_time.length() < 10 || !isGermanDate(date_and_time.substring(0, 10))) return;

		int year= 0, month = 0, day = 0;
		int hour = 0, minute = 0, second= 0;

		if (date_and_time.length() >= 10)
		{
			year = Integer.parseInt(date_and_time.substring(6, 10));
			month = Integer.parseInt(date_and_time.substring(3, 5));
			month--; // Calendar.JANUARY=0, Calendar.FEBRUARY=1, and so forth
			day = Integer.parseInt(date_and_time.substring(0, 2));
		}
		if (date_and_time.length() >= 16)
		{
			hour = Integer.parseInt(date_and_time.substring(11, 13));
			minute = Integer.parseInt(date_and_time.substring(14, 16));
		}
		if (date_and_time.length() >= 19)
			second = Integer.parseInt(date_and_time.substring(17, 19));
		set(year, month, day, hour, minute, second);
	}

	/**
	 * 检查日期字符串是否是一种德国日期.
	 *
	 * @param date 包括输入日期
	 */
	public static boolean isGermanDate(String date)
	{
		int day = 0,
		     month = 0,
		    year = 0;

		// A DIN string such as "2008-05-06" fails here because substring(6,10) is "5-06", which is
		// not a number.
		if (date.length() != 10) return false;

		try
		{
			year = Integer.parseInt(date.substring(6, 10));
			month = Integer.parseInt(date.substring(3, 5));
			day = Integer.parseInt(date.substring(0, 2));
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		return isDate(year, month, day);
	}
	
}
