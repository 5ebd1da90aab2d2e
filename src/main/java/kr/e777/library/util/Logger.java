/*
 * Static logging helpers that all end in log(tag, msg), which writes at debug level. The forms
 * without a tag use Constants.TAG_MESSAGE. The Throwable forms turn the stack into text through
 * BasicRuntimeException and, when a message is given, put it after the message on a new line.
 */
package kr.e777.library.util;

import android.util.Log;

import kr.e777.library.Constants;
import kr.e777.library.err.BasicRuntimeException;

/**
 * 라이브러리 로그 출력. DEBUG_MODE 또는 FORCE_LOG 일 때만 android.util.Log 로 남긴다.
 */
public class Logger {

	public static void log(String msg) {
		log(Constants.TAG_MESSAGE, msg);
	}

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before Log.d sees it.
		if (Constants.DEBUG_MODE || Constants.FORCE_LOG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void log(Throwable t) {
		log(BasicRuntimeException.getStackTraceText(t));
	}

	public static void log(String msg, Throwable t) {
		log(msg + Constants.LINE_SEPARATOR + BasicRuntimeException.getStackTraceText(t));
	}
}
