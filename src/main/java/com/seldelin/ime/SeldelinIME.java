/*
 * Bridges the input method to a native library. The constructor prepares system and user data
 * folders under the app's files directory and hands their root to native code. getCandidates
 * merges suggestions from several native lookups and a letter table, drops blank ones and sorts
 * them with the supplied comparator. Other methods add user words, back up or restore the user
 * file oov.dat by renaming, import data, and map strings through a character table when simplified
 * is false.
 */
package com.seldelin.ime;

import android.content.Context;
import android.util.Log;

import com.seldelin.android.text.DictionaryEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SeldelinIME {
	
    private boolean simplified;
	private Context context;
	private CandidateOrder orderComparator;
	private String dataPath;
	
    static {
        // Runs once, when the class is first used, so the native methods and candidateMap are
        // ready before any instance exists.
        System.loadLibrary("MenkImeShare");
        candidateMap= new EntryMap();
    }

    public SeldelinIME(Context context, boolean simplified, int fuzzyTag, CandidateOrder orderComparator){
    	this.context = context;
    	this.simplified = simplified;
    	this.orderComparator = orderComparator;
    	dataPath = this.context.getFilesDir().getAbsolutePath(); 
    	// The three data files are copied into SysData before the path goes to native code. The
    	// user folder is then made before its backup subfolder, because mkdir creates only one
    	// level.
    	copyAsset("menkime10.wrdl");
    	copyAsset("menkime10.twp");
    	copyAsset("menkime10.mwp");
    	Log.d("#tag", dataPath);
    	SetIMEDataPath(dataPath);
    	String usrPath = dataPath + "/UsrData/";
    	File usrDataDir = new File(usrPath);
    	if(!(usrDataDir.exists() && usrDataDir.isDirectory()))
    	{
    		usrDataDir.mkdir();
    	}
    	File usrBackupDir = new File(usrPath + "backup");
    	if(!(usrBackupDir.exists() && usrBackupDir.isDirectory()))
    	{
    		usrBackupDir.mkdir();
    	}
    	this.setFuzzyEqualFlag(fuzzyTag);
    }

	/**
	 * Copies an asset in 1 KB chunks only when no file of that name exists yet, so a file already
	 * present is never refreshed from the asset.
	 */
	private void copyAsset(String fileName) {
		String sysDataDirPath = dataPath + "/SysData/";
		File sysDataDir = new File(sysDataDirPath);
		if(!sysDataDir.exists())
		{
			sysDataDir.mkdir();
		}
		File wrdfile = new File(sysDataDirPath + fileName);
		if(!wrdfile.exists())
		{
			byte[] buffer = new byte[1024];
			int len = 0;
			try (InputStream in = context.getAssets().open(fileName);
					FileOutputStream fos = new FileOutputStream(wrdfile)) {
				while((len = in.read(buffer)) != -1)
				{
					fos.write(buffer,0,len);
				}
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				// a part copy is removed, so the next start copies the asset again
				wrdfile.delete();
			}
		}
	}
	
	private static HashMap candidateMap;
	
	public final List getCandidates(String code)
	{
		// A lone letter from this set is answered from candidateMap alone, as unsorted TIN
		// candidates, and relies on the map holding a list for that letter.
		if (code.length() == 1 && "eivnbdt".contains(code)){
			List candidates = new ArrayList();
			List entries = (ArrayList) candidateMap.get(code);    			
			for (int i = 0; i < entries.size(); i++){                        
				candidates.add(new Candidate(code, ((DictionaryEntry)entries.get(i)).key, 0, Candidate.CandidateType.TIN));
			}
			return candidates;
		}
		else {
			List candidates = new ArrayList();
			// A code containing '/' skips the four lookups, each capped at 20 results, and gets
			// only the YM results.
			if(!code.contains("/"))
			{	
				String zc_cand = GetCandsZC(code, 20);
				List zc_candidates = Candidate.parseCandidates(zc_cand);
				candidates.addAll(zc_candidates);


				String twp_cand = GetCandsTWP(code, 20);
				List twp_candidates = Candidate.parseCandidates(twp_cand);
				candidates.addAll(twp_candidates);

				String mwp_cand = GetCandsMWP(code, 20);
				List mwp_candidates = Candidate.parseCandidates(mwp_cand);					
				candidates.addAll(mwp_candidates);
				
				String oov_cand = GetCandsOOV(code, 20);
				List oov_candidates = Candidate.parseCandidates(oov_cand);
				candidates.addAll(oov_candidates);
			}
			String ym_cand = GetCandsYM(code);
			List ym_candidates = Candidate.parseYinma(ym_cand,code);
			// YM results are added only when their text is not already present, and if the other
			// lookups found nothing, all of them are taken.
			if (candidates.size() > 0){
				for (int i = 0; i < ym_candidates.size(); i++)
				{
					Candidate ymCandidate = (Candidate)ym_candidates.get(i);
					boolean found = false;
					for (int j = 0; j < candidates.size(); j++){
						Candidate existing = (Candidate)candidates.get(j);
						if (ymCandidate.getText().equals(existing.getText())){
							found = true;
							break;
						}
					}
					if (!found){
						candidates.add(ymCandidate);
					}
				}    			
			}
			else{
				candidates.addAll(ym_candidates);
			}
			Iterator iterator = candidates.iterator();
			while(iterator.hasNext())
			{
				Candidate candidate = (Candidate)iterator.next();
				if(candidate.getText().trim().length() == 0)
				{
					iterator.remove();
				}
			}
			// Collections.sort is stable, so candidates of equal type keep the order in which the
			// lookups produced them.
			Collections.sort(candidates,this.orderComparator);
			return candidates;
		}
	}

	/**
	 * Exceptions from the native call are discarded, so a failed add is silent.
	 */
	public final void addWord(String input, String word, int type) {
		try {
			InputStreamAddWrd(input, word, type);
		}
		catch(Exception e){
			//nothing
		}
	}

	public final void setSimplified(boolean simplified) {
		this.simplified = simplified;
	}
	
	public final boolean getSimplified(){
		return this.simplified;
	}

    public native int SetIMEDataPath(String data_path);
    public native void setFuzzyEqualFlag(int flag);
    public native void InputStreamAddWrd(String code, String word, int type);
	public native String GetCandsTWP(String inputString, int candidateCount);
	public native String GetCandsMWP(String inputString, int candidateCount);
	public native String GetCandsOOV(String inputString, int candidateCount);
	public native String GetCandsZC(String inputString, int candidateCount);
	public native String GetCandsYM(String inputString);
    public native String Predict(String inputString, int predict_count);
    public native String IOSImport(String inputString);
    public native void GetOOVList(String saveFile);
    public native void saveOOV(String code);
    
    /**
     * Moves oov.dat to oov.dat.backup, replacing any older backup. Returns true when there is no
     * oov.dat, otherwise whether the rename worked.
     */
    public final Boolean backupOov(){
    	Boolean result = true;
    	String oovDatPath = dataPath + "/UsrData/oov.dat";
    	String oovBakPath = dataPath + "/UsrData/oov.dat.backup";
    	File oovDatFile = new File(oovDatPath);
    	try
    	{
    		if(oovDatFile.exists())
    		{
    			File oovBakFile = new File(oovBakPath);
    			if(oovBakFile.exists())
    			{
    				oovBakFile.delete();
    			}
    			result = oovDatFile.renameTo(oovBakFile);
    		}
    	}catch (Exception e) {
			result = false;
		}
    	return result;
    }
    
    /**
     * When simplified is false, the whole string is looked up and, if found, replaced by the
     * single character whose code the map holds; anything else comes back unchanged.
     */
    public final String convert(String words){
    	if (!this.simplified){
			if (CharTables.charMap.containsKey(words)){
			    return String.valueOf((char)((Integer)CharTables.charMap.get(words)).intValue());
			}
		}             
		return words;
    }

	public final String convertChar(int code) {
		return convert(String.valueOf((char)code));
	}

	/**
	 * Returns the trimmed native result, or null if the call throws or returns null, since
	 * trimming null throws and is caught.
	 */
	public final String importIosData(String data) {
		String result = "";
		try
		{
			result = IOSImport(data);
			result = result.trim();
		}catch(Exception e)
		{
			result = null;
		}
		return result;
	}
	
	public static final class CharTables{
    	public static HashMap charMap;
    	static
        {
        	// Constructs a DictionaryLoader, whose instance is not kept, before building the map;
        	// both run on the first access to charMap.
        	new DictionaryLoader();
        	charMap = new CharConversionMap();
        }
    }

	/**
	 * Reverse of backupOov: moves the backup over oov.dat and reports true when there is no backup
	 * to restore.
	 */
	public final boolean restoreOov(){
		boolean result = false;
    	String oovDatPath = dataPath + "/UsrData/oov.dat";
    	String oovBakPath = dataPath + "/UsrData/oov.dat.backup";
    	File oovBakFile = new File(oovBakPath);
    	try
    	{
    		if(oovBakFile.exists())
    		{   			
    			File oovDatFile = new File(oovDatPath);
    			if(oovDatFile.exists())
    			{
    				oovDatFile.delete();
    			}
    			result = oovBakFile.renameTo(oovDatFile);
    		}else{
    			result = true;
    		}
    	}catch(Exception e)
    	{
    		result = false;
    	}
    	return result;
	}
}
