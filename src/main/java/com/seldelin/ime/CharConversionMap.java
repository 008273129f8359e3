package com.seldelin.ime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The Seldelin edition's code table: a Unicode Mongolian character (a one-char String) to its
 * Seldelin code. Read from charmap.txt, one pair of hex code points a line.
 */
public class CharConversionMap extends HashMap<String, Integer> {

	public CharConversionMap() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				CharConversionMap.class.getResourceAsStream("charmap.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] pair = line.trim().split(" ");
				if (pair.length == 2) {
					put(String.valueOf((char) Integer.parseInt(pair[0], 16)), Integer.parseInt(pair[1], 16));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
