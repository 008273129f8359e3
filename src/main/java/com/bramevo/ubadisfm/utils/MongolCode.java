package com.bramevo.ubadisfm.utils;

import com.seldelin.ime.CharConversionMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Seldelin (Menk) code to Unicode Mongolian: the inverse of the keyboard's CharConversionMap.
 * A character without an entry is left as it is.
 */
public enum MongolCode {
	INSTANCE;

	private final Map<Integer, String> toUnicode = new HashMap<Integer, String>();

	MongolCode() {
		for (Map.Entry<String, Integer> e : new CharConversionMap().entrySet()) {
			toUnicode.put(e.getValue(), e.getKey());
		}
	}

	public String seldelinToUnicode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			String u = toUnicode.get((int) s.charAt(i));
			sb.append(u != null ? u : String.valueOf(s.charAt(i)));
		}
		return sb.toString();
	}
}
