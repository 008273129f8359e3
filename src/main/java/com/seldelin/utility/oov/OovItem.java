package com.seldelin.utility.oov;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One user word (OOV) of the list the engine's GetOOVList writes.
 */
public class OovItem {
	public boolean checked;
	/** The typed code. */
	public String text;
	/** The word, in Seldelin code. */
	public String scriptText;

	/**
	 * Reads the list file: one word a line, "code&lt;TAB&gt;word", UTF-8. A missing or unreadable
	 * file gives the items read so far.
	 */
	public static List readList(String path) {
		List items = new ArrayList();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0) {
					OovItem item = new OovItem();
					item.text = line.substring(0, tab);
					item.scriptText = line.substring(tab + 1);
					items.add(item);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}
}
