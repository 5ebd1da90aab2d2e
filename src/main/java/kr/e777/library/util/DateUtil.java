/*
 * Formats, parses and computes dates using shared SimpleDateFormat constants and
 * java.util.Calendar, based on the system clock and default time zone. The conversion methods
 * catch parse and format failures instead of throwing. They return the empty-string constant, or
 * null from the Date-returning parse, so callers check those values. The midnight and interval
 * helpers build on getMidnight and getNextMidnight and subtract System.currentTimeMillis().
 */
package kr.e777.library.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static final SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat SDF_YYYYMMDD_DASH = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat SDF_YYYYMMDD_DOT = new SimpleDateFormat("yyyy.MM.dd");
    public static final SimpleDateFormat SDF_YYYYMMDD_SLASH = new SimpleDateFormat("yyyy/MM/dd");

    public static final SimpleDateFormat SDF_YYYYMMDDHHMM = new SimpleDateFormat("yyyyMMddHHmm");

	public static final SimpleDateFormat SDF_YYYYMMDDHHMMSS = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * The 'a hh:mm' patterns use a 12-hour clock with an AM/PM marker whose text follows the
     * default locale.
     */
    public static final SimpleDateFormat SDF_YYYYMMDDHHMMM_DASH_DOT = new SimpleDateFormat("yyyy-MM-dd a hh:mm");
	public static final SimpleDateFormat SDF_YYYYMMDDHHMMSSM_DASH_DOT = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");

    /** 날짜 미 존재시 리턴되는 값 */
    public static final String SZ_NULL_STRING = "";

	/** 변환을 위한 상수 */
	public static final long MILLISEC_ONE_SECOND = 1000;
	/**
	 * Derived units: one minute is 60,000, one hour 3,600,000 and one day 86,400,000 milliseconds.
	 */
	public static final long MILLISEC_ONE_MINUTE = MILLISEC_ONE_SECOND * 60;
	public static final long MILLISEC_TEN_MINUTE = MILLISEC_ONE_MINUTE * 10;
	public static final long MILLISEC_ONE_HOUR = MILLISEC_ONE_MINUTE * 60;
	public static final long MILLISEC_ONE_DAY = MILLISEC_ONE_HOUR * 24;
	public static final long MILLISEC_HALF_DAY = MILLISEC_ONE_HOUR * 12;

    /**
     * 날자 포멧변환 함수
     * @param szDate
     * @param inputFormat
     * @param outputFormat
     * @return 변환된 문자열
     */
    public static String convertString(String szDate, SimpleDateFormat inputFormat, SimpleDateFormat outputFormat)
    {
        String rval;
        // Null or empty input and unparseable input both end as the empty string, so callers
        // cannot tell them apart.
        if ( szDate != null && szDate.length() > 0 )
        {
            try
            {
                Date parsed = inputFormat.parse(szDate); // parse input
                rval = outputFormat.format(parsed); // format output
            }
            catch ( Exception e )
            {
                rval = SZ_NULL_STRING;
            }
        }
        else
        {
            rval = SZ_NULL_STRING;
        }

        return rval;
    }

    /**
     * 날자 포멧 변환
     * @param date
     * @param format
     * @return 변환된 문자열
     */
    public static String convertDate(Date date, SimpleDateFormat format)
    {
        String rval;
        if ( date == null )
        {
            rval = SZ_NULL_STRING;
        }
        else
        {
            try
            {
                rval = format.format(date);
            }
            catch ( Exception e )
            {
                rval = SZ_NULL_STRING;
            }
        }

        return rval;
    }

	/**
	 * 날자 포멧변환 함수
	 * @param szDate
	 * @param format
	 * @return 변환된 Date Object
	 */
    public static Date convertString(String szDate, SimpleDateFormat format)
    {
        // Unlike the three-argument overload, failure gives null, not the empty string;
        // unparseable input also prints the stack trace.
        Date rval = null;
        if ( szDate != null && szDate.length() > 0 )
        {
            try
            {
                rval = format.parse(szDate); // parse input
            }
            catch ( Exception e )
            {
            	e.printStackTrace();
                rval = null;
            }
        }

        return rval;
    }

	/**
	 * Formats the moment nDay days before now, keeping the time of day; a negative nDay moves
	 * forward.
	 */
	public static String lastDayToString(int nDay, SimpleDateFormat format)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -nDay);
		String szTime = null;
		Date date = cal.getTime();

		try
		{
			szTime = format.format(date);
		}
		catch ( Exception e )
		{
			szTime = SZ_NULL_STRING;
		}

		return szTime;
	}
	public static String lastMonthToString(int nMonth, SimpleDateFormat format)
	{
		Calendar cal = Calendar.getInstance();
		// Calendar.add keeps the day inside the target month, so going back one month from a 31st
		// into a 30-day month gives the 30th.
		cal.add(Calendar.MONTH, -nMonth);
		String szTime = null;
		Date date = cal.getTime();

		try
		{
			szTime = format.format(date);
		}
		catch ( Exception e )
		{
			szTime = SZ_NULL_STRING;
		}

		return szTime;
	}
	
	
	/**
	 * @return 지금 시각 (날짜 + 시간)
	 */
	public static String currentTimeToString(SimpleDateFormat format)
	{
		Calendar cal = Calendar.getInstance();

		String szTime = null;
		Date date = cal.getTime();

		try
		{
			szTime = format.format(date);
		}
		catch ( Exception e )
		{
			szTime = SZ_NULL_STRING;
		}

		return szTime;
	}
	
    /** 날짜를 구분자가 들어간 형태로 변환 */
    public static String getSepDate(String szDate, String sepString)
    {
        // Only an exactly 8-character string is split as 4+2+2, e.g. "12345678" with "-" gives
        // "1234-56-78"; other lengths come back unchanged and null becomes "".
        if ( szDate != null && 8 == szDate.length() )
        {
            szDate = szDate.substring(0, 4) + sepString + szDate.substring(4, 6) + sepString + szDate.substring(6, 8);
        }
        else if ( szDate == null )
        {
            szDate = "";
        }
        return szDate;
    }

    /** 시간비교 */
    public static int compareTimestamp(Timestamp date1, Timestamp date2)
    {
        // The sign runs opposite to Comparable. An earlier date1 gives 1 and a later one gives -1.
        // A null date1 against a non-null date2 gives -1, a null date2 gives 1, and two nulls give
        // 0.
        int rval = -1;
        if ( date1 == null )
        {
            rval = date2 == null ? 0 : -1;
        }
        else if ( date2 == null )
        {
            rval = 1;
        }
        else if ( date1.equals(date2) )
        {
            rval = 0;
        }
        else if ( date1.before(date2) )
        {
            rval = 1;
        }
        else // ( date1.after(date2) )
        {
            rval = -1;
        }

        return rval;
    }

	/** 자정기준으로 지난 시간(millisecond)을 얻는다. (system time기준) **/
	public static long getElapsedTimeMillisFromMidnight()
	{
		Date midnight = getMidnight();
		// E.g. at 01:30:00 this returns 5,400,000, measured from today's 00:00:00.000.
		return System.currentTimeMillis() - midnight.getTime();
	}

	/** 자정기준 millisecond를 얻는다. (system time기준) **/
	public static long getMidnightTimeInMillis()
	{
		Date midnight = getMidnight();
		return midnight.getTime();
	}

	/** 다음 자정(millisecond)까지 남은 시간을 얻는다.**/
	public static long getTimeToNextMidnightInMillis()
	{
		Date nextMidnight = getNextMidnight();

		// E.g. at 23:00:00.000 this returns 3,600,000.
		return (nextMidnight != null) ? nextMidnight.getTime() - System.currentTimeMillis() : MILLISEC_ONE_DAY;
	}

	/** 다음 자정 (millisecond)을 얻는다. **/
	public static long getNextMidnightTimeInMillis()
	{
		Date nextMidnight = getNextMidnight();
		return nextMidnight.getTime();
	}

	/** 다음 5분 단위 구간을 얻는다. **/
	public static long getNextFiveMinuteDivisionTimeInMillis()
	{
		final Calendar cal = Calendar.getInstance();
		// Integer division rounds the minute down to a multiple of 5 and then steps one slot
		// ahead, so minute 12 becomes 15. Minute 57 becomes 60, which the lenient Calendar rolls
		// into the next hour at :00. An exact boundary such as 10:55:00 also moves on, to 11:00.
		cal.set(Calendar.MINUTE, ((cal.get(Calendar.MINUTE) / 5) + 1) * 5);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date timeDivisionMark = cal.getTime();

		return timeDivisionMark.getTime();
	}

	/** 다음 자정 (Date형식)을 얻는다. **/
	public static Date getNextMidnight()
	{
		final Calendar cal = Calendar.getInstance();
		// AM_PM 0 with the 12-hour HOUR set to 0 gives 00:00; adding the day first turns 15:20
		// today into 00:00:00.000 tomorrow, across month and year ends.
		cal.set(Calendar.AM_PM, 0); // AM:0, PM:1
		cal.add(Calendar.DAY_OF_MONTH, 1);

		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}

	/** 이 날(오늘) 자정(Date형식)을 구한다. **/
	public static Date getMidnight()
	{
		final Calendar cal = Calendar.getInstance();
		// The same reset as getNextMidnight without the day step, giving 00:00:00.000 of the
		// current day.
		cal.set(Calendar.AM_PM, 0);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}
	
	public static int getDayOfWeek()
	{
		// Calendar numbering: Sunday is 1 through Saturday 7.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}
}
