/*
 * Checks DateUtil's conversions between date strings, Dates and Timestamps. It also checks the
 * methods that count back from now or find the next midnight or five-minute mark, comparing each
 * with a value built here from Calendar.
 */
package kr.e777.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void conversions() {
		assertEquals("2026.12.18", DateUtil.convertString("20261218", DateUtil.SDF_YYYYMMDD, DateUtil.SDF_YYYYMMDD_DOT));
		// Text the source pattern cannot parse, and null, both give the empty string rather than
		// null.
		assertEquals("", DateUtil.convertString("12/18", DateUtil.SDF_YYYYMMDD, DateUtil.SDF_YYYYMMDD_DOT));
		assertEquals("", DateUtil.convertString(null, DateUtil.SDF_YYYYMMDD, DateUtil.SDF_YYYYMMDD_DOT));
		assertEquals("202612181530", DateUtil.convertString("20261218153000", DateUtil.SDF_YYYYMMDDHHMMSS, DateUtil.SDF_YYYYMMDDHHMM));
		assertNull(DateUtil.convertString("", DateUtil.SDF_YYYYMMDD));
		assertEquals("2026-12-18",
				DateUtil.convertDate(DateUtil.convertString("2026/12/18", DateUtil.SDF_YYYYMMDD_SLASH), DateUtil.SDF_YYYYMMDD_DASH));
		assertEquals("", DateUtil.convertDate(null, DateUtil.SDF_YYYYMMDD));
		assertEquals("2026-12-18", DateUtil.getSepDate("20261218", "-"));
		// A seven-character value is returned as it is rather than split.
		assertEquals("2026121", DateUtil.getSepDate("2026121", "-"));
		assertEquals("", DateUtil.getSepDate(null, "-"));

		Timestamp early = new Timestamp(1000), late = new Timestamp(2000);
		// The result is 1 when the first stamp is earlier, the reverse of Timestamp.compareTo. A
		// null first argument against a stamp gives -1, and two nulls give 0.
		assertEquals(1, DateUtil.compareTimestamp(early, late));
		assertEquals(-1, DateUtil.compareTimestamp(late, early));
		assertEquals(0, DateUtil.compareTimestamp(null, null));
		assertEquals(-1, DateUtil.compareTimestamp(null, early));
	}

	@Test
	public void offsetsAndMarks() {
		SimpleDateFormat day = DateUtil.SDF_YYYYMMDD;
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -3);
		assertEquals(day.format(cal.getTime()), DateUtil.lastDayToString(3, day));
		cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -2);
		assertEquals(day.format(cal.getTime()), DateUtil.lastMonthToString(2, day));

		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(DateUtil.getMidnightTimeInMillis());
		// None of the three fields is ever negative, so a sum of 0 means hour, minute and second
		// are all zero.
		assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE) + midnight.get(Calendar.SECOND));
		assertEquals(day.format(new java.util.Date()), day.format(midnight.getTime()));
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		// The next midnight is compared with one calendar day added to today's midnight, not with
		// a fixed 24 hours.
		assertEquals(midnight.getTimeInMillis(), DateUtil.getNextMidnightTimeInMillis());

		long now = System.currentTimeMillis();
		long mark = DateUtil.getNextFiveMinuteDivisionTimeInMillis();
		assertEquals(0, mark % DateUtil.MILLISEC_ONE_MINUTE);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(mark);
		assertEquals(0, at.get(Calendar.MINUTE) % 5);
		// The mark must lie strictly after now and at most five minutes ahead. For example, at
		// 10:03:20 it is 10:05:00, 100 s later.
		assertEquals(true, mark > now && mark - now <= 5 * DateUtil.MILLISEC_ONE_MINUTE);
	}
}
