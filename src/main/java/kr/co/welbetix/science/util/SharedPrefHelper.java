/*
 * Wraps a SharedPreferences in typed read and write overloads for String, boolean and int values.
 * The overload is picked by the static type of the default or value argument, so
 * getSharedPreferences(key, false) reads a boolean. prefs is null until a subclass assigns it, and
 * any call made before that throws NullPointerException.
 */
package kr.co.welbetix.science.util;

import android.content.SharedPreferences;

/**
 * SharedPreferences 읽기/쓰기. 하위 클래스가 prefs 를 연다.
 */
public class SharedPrefHelper {
	protected SharedPreferences prefs;

	public String getSharedPreferences(String key, String defValue)
	{
		return prefs.getString(key, defValue);
	}

	public boolean getSharedPreferences(String key, boolean defValue)
	{
		return prefs.getBoolean(key, defValue);
	}

	public int getSharedPreferences(String key, int defValue)
	{
		return prefs.getInt(key, defValue);
	}

	public void setSharedPreferences(String key, String value)
	{
		// commit() writes to storage synchronously on the calling thread, and its success flag is
		// dropped.
		prefs.edit().putString(key, value).commit();
	}

	public void setSharedPreferences(String key, boolean value)
	{
		prefs.edit().putBoolean(key, value).commit();
	}

	public void setSharedPreferences(String key, int value)
	{
		prefs.edit().putInt(key, value).commit();
	}
}
