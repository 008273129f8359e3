package com.seldelin.utility.symbol;

/**
 * One entry of the symbols panel: what it outputs (a char code, or a text when text is not null)
 * and the glyph label shown for it.
 */
public class Symbol {
	public int code;
	public String text;
	public String label;

	/**
	 * The third argument is not used.
	 */
	public Symbol(int code, String label, String description) {
		this.code = code;
		this.label = label;
	}

	public Symbol(String text, String label, String description) {
		this.text = text;
		this.label = label;
	}
}
