/*
 * Represents one input-method suggestion, made of a typed key, the text to insert and a source
 * type. Its static methods turn pipe-separated result strings into candidate lists. highlightMatch
 * rebuilds a candidate's key against what was typed, colouring letters that matched only through a
 * loose pair such as c/v.
 */
package com.seldelin.ime;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

public final class Candidate{
	private String key;
	String text;
	CandidateType type;	
	/**
	 * Pairs of letters treated as interchangeable by highlightMatch; the literal "cvouhgdt" below
	 * must list the same letters.
	 */
	static private String[] fuzzyGroups = {"cv", "ou", "hg", "dt"};    	
	public Boolean fuzzy = false;
	public SpannableStringBuilder highlighted;
    public Candidate(String key, String text, int attr, CandidateType type){
		this.key = key;
		this.text = text;
		this.type = type;
	}
	public final String getKey() {
		return key;
	}
	public final String getText() {
		return text;
	}
	public final CandidateType getType() {
		return type;
	}
	
	/**
	 * Records are separated by '|' and need exactly four comma fields: key, text, attr and type,
	 * where type is a CandidateType ordinal. A record with another field count, such as text
	 * holding a comma, is skipped. A bad number or ordinal ends parsing and returns the candidates
	 * built so far.
	 */
	public static List parseCandidates(String s){
    	String[] candStringList = s.trim().split("[|]");
    	List candidateList = new ArrayList();
    	try{
    		for(int i = 0;i < candStringList.length;i++){
    			String[] fields = candStringList[i].split(",");
    			if(fields.length == 4){		  					
    				String key = fields[0];
    				String text = fields[1];
    				int attr = Integer.parseInt(fields[2]);
    				int type = Integer.parseInt(fields[3]);
    				Candidate candidate = new Candidate(key, text, attr, CandidateType.values()[type]);
    				candidateList.add(candidate);
    			}
    		}
    		return candidateList;
    	}catch(Exception e){
    		return candidateList;
    	}
	}
	
    /**
     * Even an empty string yields one candidate with empty text, since splitting "" gives one
     * empty element.
     */
    public static List parseYinma(String s, String code){
    	String[] words = s.trim().split("[|]");
    	List candidates = new ArrayList();
    	for (int i = 0; i < words.length; i++){
    		candidates.add(new Candidate(code, words[i], 0, CandidateType.ISYINMA));
    	}
    	return candidates;
    }
    
	/**
	 * Every key character is appended once and in order, so the highlighted text always equals the
	 * key lowercased, trimmed and stripped of colons. Each typed character advances through the
	 * key until it finds an exact or paired match. Example: code "cu" against key "vo" colours
	 * both letters and sets fuzzy, while code "a" against key "ba" passes over b uncoloured.
	 */
	public static void highlightMatch(String code, Candidate candidate, int pos, int color){
    	String input = code.trim().toLowerCase();
    	String key = candidate.getKey().toLowerCase().trim().replace(":", "");

		int keyIndex = 0;
		SpannableStringBuilder ssb = new SpannableStringBuilder("");
		for (int i = 0; i < input.length(); i++)
		{
			while (keyIndex < key.length())
			{
				String inputChar = String.valueOf(input.charAt(i));
				String keyChar = String.valueOf(key.charAt(keyIndex));
				if (inputChar.equals(keyChar))
				{
					ssb.append(keyChar);
					keyIndex += 1;
					break;
				}
				else
				{
					//check c/v, o/u, h/g, d/t
					if ("cvouhgdt".contains(inputChar) && "cvouhgdt".contains(keyChar))
					{
						boolean fuzzyMatch = false;
						if (fuzzyGroups[0].contains(inputChar) && fuzzyGroups[0].contains(keyChar)){ fuzzyMatch = true;}
						if (fuzzyGroups[1].contains(inputChar) && fuzzyGroups[1].contains(keyChar)){ fuzzyMatch = true;}
						if (fuzzyGroups[2].contains(inputChar) && fuzzyGroups[2].contains(keyChar)){ fuzzyMatch = true;}
						if (fuzzyGroups[3].contains(inputChar) && fuzzyGroups[3].contains(keyChar)){ fuzzyMatch = true;}
						if (fuzzyMatch)
						{
							ssb.append(keyChar);
							ssb.setSpan(new ForegroundColorSpan(color), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							keyIndex += 1;
							candidate.fuzzy = true;
							break;
						}
						else
						{
							ssb.append(keyChar);
							keyIndex += 1;
						}
					}
					else
					{
						ssb.append(keyChar);
						keyIndex += 1;
					}
				}
			}
		}
		for (int i = keyIndex; i < key.length(); i++)
		{
			ssb.append(key.charAt(i));
		}
		candidate.highlighted = ssb;
	}

	/**
	 * parseCandidates and CandidateOrder use ordinals directly, so reordering or inserting
	 * constants changes what stored numbers mean.
	 */
	public enum CandidateType{
		NO_CAND,
		DICT_EXACT,
		OOV_EXACT,
		DICT_EXTENSION,
		OOV_EXTENSION,
		ISYINMA, 
		TIN, 
		SYMBOL, 
		TWP_EXACT, 
		TWP_EXTENSION, 
		MWP_EXACT, 
		MWP_EXTENSION, 
		SRM, 
	}   
}
