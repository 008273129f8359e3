/*
 * Builds a map from each of the seven single letters to its list of suffix candidates. Each suffix
 * string is translated char by char through CharConversionMap. A char the table lacks is kept as
 * it is, so the U+202F joiner passes through unchanged unless the table maps it.
 */
package com.seldelin.ime;

import com.seldelin.android.text.DictionaryEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The TIN candidates for the single letters e, i, v, n, b, d and t: the separately written
 * suffixes (joined by U+202F), in Seldelin code.
 */
final class EntryMap extends HashMap<String, ArrayList<DictionaryEntry>> {

	EntryMap() {
		HashMap<String, Integer> table = new CharConversionMap();
		String[][] suffixes = {
				{ "e", "\u202f\u1821\u1834\u1821" },
				{ "i", "\u202f\u1822", "\u202f\u1822\u1836\u1820\u1837", "\u202f\u1822\u1836\u1821\u1837" },
				{ "v", "\u202f\u1826\u1828", "\u202f\u1826" },
				{ "n", "\u202f\u1828\u1824\u182d\u1824\u1833", "\u202f\u1828\u1826\u182d\u1826\u1833" },
				{ "b", "\u202f\u182a\u1820\u1837", "\u202f\u182a\u1821\u1837", "\u202f\u182a\u1820\u1828", "\u202f\u182a\u1821\u1828" },
				{ "d", "\u202f\u1833\u1824", "\u202f\u1833\u1826" },
				{ "t", "\u202f\u1832\u1824", "\u202f\u1832\u1826", "\u202f\u1832\u1820\u1822", "\u202f\u1832\u1821\u1822" } };
		for (String[] letter : suffixes) {
			ArrayList<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();
			// Index 0 holds the letter key, so the candidates start at 1 and keep their listed
			// order.
			for (int i = 1; i < letter.length; i++) {
				StringBuilder text = new StringBuilder();
				for (char c : letter[i].toCharArray()) {
					Integer code = table.get(String.valueOf(c));
					text.append(code == null ? c : (char) code.intValue());
				}
				entries.add(new DictionaryEntry(text.toString()));
			}
			put(letter[0], entries);
		}
	}
}
