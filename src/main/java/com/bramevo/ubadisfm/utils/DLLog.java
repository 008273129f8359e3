/*
 * Writes debug text to the Android log at info level; the concatenation with an empty string turns
 * a null message into "null".
 */
package com.bramevo.ubadisfm.utils;

import android.util.Log;

/**
 * 调试日志 (debug log)
 */
public class DLLog {
	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}
}
