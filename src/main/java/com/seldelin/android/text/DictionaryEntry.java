package com.seldelin.android.text;

/** One dictionary word; SeldelinIME offers its key as a candidate text. */
public class DictionaryEntry {
	public String key;

	public DictionaryEntry(String key) {
		this.key = key;
	}
}
