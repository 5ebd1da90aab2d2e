/*
 * Checks PreferenceUtil's typed put and get round trips and its Wi-Fi sleep policy setting, under
 * Robolectric's in-memory preferences and system settings.
 */
package kr.e777.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void valuesArePutAndRead() {
		// Nothing is stored yet, so the given default of -1 comes back.
		assertEquals(-1, PreferenceUtil.getInt(context, "app", "count", -1, 0));
		PreferenceUtil.putInt(context, "app", "count", 3, 0);
		PreferenceUtil.putLong(context, "app", "time", 1234567890123L, 0);
		PreferenceUtil.putFloat(context, "app", "ratio", 0.5f, 0);
		PreferenceUtil.putBoolean(context, "app", "first", false, 0);
		assertEquals(3, PreferenceUtil.getInt(context, "app", "count", -1, 0));
		assertEquals(1234567890123L, PreferenceUtil.getLong(context, "app", "time", 0, 0));
		assertEquals(0.5f, PreferenceUtil.getFloat(context, "app", "ratio", 0, 0), 0);
		assertFalse(PreferenceUtil.getBoolean(context, "app", "first", true, 0));
		// The same key under the name "other" is not found, so values stored under different names
		// are kept apart.
		assertEquals(-1, PreferenceUtil.getInt(context, "other", "count", -1, 0));
	}

	@Test
	public void wifiSleepPolicy() {
		// With no policy set, the policy reads -1 and isWifiSleepNever is false.
		assertEquals(-1, PreferenceUtil.getWifiSleepPolicy(context));
		assertFalse(PreferenceUtil.isWifiSleepNever(context));
		PreferenceUtil.setWifiSleepNever(context);
		assertTrue(PreferenceUtil.isWifiSleepNever(context));
		// The text PLUGGED selects WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED.
		PreferenceUtil.setWifiSleepPolicy(context, "PLUGGED");
		assertEquals(Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED, PreferenceUtil.getWifiSleepPolicy(context));
		PreferenceUtil.setWifiSleepPolicy(context, "sometimes"); // unknown: left as it is
		assertEquals(Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED, PreferenceUtil.getWifiSleepPolicy(context));
	}
}
