/*
 * Wraps SharedPreferences reads and writes and the system Wi-Fi sleep policy behind static helpers
 * that take a Context. Each preference getter and putter looks up the named file with the given
 * mode through getPreference on every call, and nothing is cached between calls. The Wi-Fi helpers
 * read and write Settings.System.WIFI_SLEEP_POLICY through the ContentResolver, and the string
 * setter maps names onto the int setter.
 */
package kr.e777.library.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Preference관련 함수 <br>
 * SharedPreferences 접근방법등
 */
public class PreferenceUtil
{
	/** SharedPreference객체를 읽는다. */
	public static SharedPreferences getPreference(Context context, final String szPrefName,
			final int nMode)
	{
		// nMode is passed straight to Context.getSharedPreferences, e.g. Context.MODE_PRIVATE.
		return context.getSharedPreferences(szPrefName, nMode);
	}

	/** Int값을 읽는다. */
	public static int getInt(Context context, String szPrefName, String szKey, final int nDefvalue,
			final int nMode)
	{
		SharedPreferences prefs = getPreference(context,
				szPrefName, nMode);

		// A missing key returns nDefvalue; a key stored under another type makes SharedPreferences
		// throw ClassCastException.
		return prefs.getInt(szKey, nDefvalue);
	}

	/** long값을 읽는다. */
	public static long getLong(Context context, String szPrefName, String szKey, final long lDefvalue,
			final int nMode)
	{
		SharedPreferences prefs = getPreference(context, szPrefName, nMode);

		return prefs.getLong(szKey, lDefvalue);
	}

	/** Float값을 읽는다. */
	public static float getFloat(Context context, String szPrefName, String szKey, final float fDefvalue,
								 final int nMode)
	{
		SharedPreferences prefs = getPreference(context, szPrefName, nMode);

		return prefs.getFloat(szKey, fDefvalue);
	}

    /** boolean값을 읽는다. */
    public static boolean getBoolean(Context context, String szPrefName, String szKey, final boolean bDefvalue,
                                 final int nMode)
    {
        SharedPreferences prefs = getPreference(context, szPrefName, nMode);

        return prefs.getBoolean(szKey, bDefvalue);
    }

	/** int값을 쓴다. */
	public static void putInt(Context context, String szPrefName, String szKey, final int nValue,
			final int nMode)
	{
		SharedPreferences prefs = getPreference(context, szPrefName, nMode);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(szKey, nValue);
		// commit() writes synchronously on the calling thread, and its boolean success result is
		// not checked.
		editor.commit();
	}

	/** long값을 쓴다. */
	public static void putLong(Context context, String szPrefName, String szKey, final long lValue,
			final int nMode)
	{
		SharedPreferences prefs = getPreference(context, szPrefName, nMode);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(szKey, lValue);
		editor.commit();
	}

	/** Float = 값을 쓴다. */
	public static void putFloat(Context context, String szPrefName, String szKey, final float fValue,
								final int nMode)
	{
		SharedPreferences prefs = getPreference(context, szPrefName, nMode);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(szKey, fValue);
		editor.commit();
	}

    /** bool값을 쓴다. */
    public static void putBoolean(Context context, String szPrefName, String szKey, final boolean bValue,
                               final int nMode)
    {
        SharedPreferences prefs = getPreference(context, szPrefName, nMode);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(szKey, bValue);
        editor.commit();
    }

	public static void showPreferenceSettings(Context c)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Names one activity of the system Settings app explicitly; startActivity throws
		// ActivityNotFoundException if the device has no such component.
		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.ApplicationSettings"));
		c.startActivity(intent);
	}

	public static boolean isWifiSleepNever(Context c)
	{
		try
		{
			int val = Settings.System.getInt(c.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY);
			// Only the NEVER policy gives true; an absent setting is logged and gives false.
			if (val == Settings.System.WIFI_SLEEP_POLICY_NEVER) return true; // never sleep
		}
		catch (Settings.SettingNotFoundException e)
		{
			Logger.log(e);
		}

		return false;
	}

	public static void setWifiSleepNever(Context c)
	{
		setWifiSleepPolicy(c, "never");
	}
	
	public static void setWifiSleepPolicy(Context c, String policy)
	{
		int val = -1;
		// Names match case-insensitively. "screen" maps to the default policy, "plugged" to
		// never-while-plugged and "never" to never. Any other name returns without writing, and a
		// null policy throws NullPointerException.
		if (policy.equalsIgnoreCase("screen")) val = Settings.System.WIFI_SLEEP_POLICY_DEFAULT;
		else if (policy.equalsIgnoreCase("plugged")) val = Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
		else if (policy.equalsIgnoreCase("never")) val = Settings.System.WIFI_SLEEP_POLICY_NEVER;
		else return;
		
		setWifiSleepPolicy(c, val);
	}
	
	public static void setWifiSleepPolicy(Context c, int policy)
	{
		// Writing Settings.System requires the app to hold the write-settings permission.
		Settings.System.putInt(c.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, policy);
	}
	
	public static int getWifiSleepPolicy(Context c)
	{
		try
		{
			return Settings.System.getInt(c.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY);
		}
		catch (Settings.SettingNotFoundException e)
		{
		}

		// -1 marks an absent setting, apart from the non-negative policy constants.
		return -1;
	}
}
