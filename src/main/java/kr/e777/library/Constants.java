/*
 * Holds shared app-wide settings: logging switches, a server URL prefix, a log tag, the buffer
 * size for I/O loops, preference keys and a zero-length string array.
 */
package kr.e777.library;

public class Constants {
	/**
	 * 디버그 로깅 사용 여부.
	 */
	public static final boolean DEBUG_MODE			= true;
	public static final String URL_PREFIX			= "http://server.example/";
	public static final String TAG_MESSAGE			= "MY";
	/**
	 * 1024 * 8 = 8192 bytes.
	 */
	public static final int BUFFER_SIZE				= 1024 * 8;
	public static final String LINE_SEPARATOR		= System.getProperty( "line.separator");
	
	public static final String		PREFERENCE_NAME							= "app";
	public static final String IS_FIRST			=						"isFirst";
	public static final String[]			EMPTY_STRING						= new String[0];
	public static final boolean							FORCE_LOG							= true;
}
