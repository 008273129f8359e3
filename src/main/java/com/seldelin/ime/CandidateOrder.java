/*
 * Sorts candidates by source type using a fixed priority list. Each character of the order string
 * is a hex digit naming a CandidateType ordinal, and types at earlier positions sort first.
 */
package com.seldelin.ime;

import android.util.Log;

import java.util.Comparator;
import java.util.HashMap;

public final class CandidateOrder implements Comparator{
    
    private HashMap orderIndex = null;

    public CandidateOrder(){
    	orderIndex = buildOrder("218a439b5");
    }

    private static HashMap buildOrder(String order){
    	try{
    		HashMap map = new HashMap();
    		for(int i = 0;i < order.length(); i++){
    			// A digit 'a' parses to 10 and selects the eleventh constant, and the character at
    			// index 0 gets rank 1.
    			int typeIndex = Integer.parseInt(Character.valueOf(order.charAt(i)) + "", 16);
    			
    			Candidate.CandidateType type = Candidate.CandidateType.values()[typeIndex];
                
    			if (map.containsKey(type)) {
                    // An Error is not an Exception, so a repeated type escapes the catch below
                    // instead of producing null.
                    throw new Error("duplicate settings");
                }
                else {
                    map.put(type, i + 1);
                    Log.d("#order "+type, i +"1");
                }
            }
            return map;
        }catch (Exception e) {
            return null;
        }
    }

	@Override
	public final int compare(Object obj1, Object obj2) {
		Candidate cand1 = (Candidate)obj1;
		Candidate cand2 = (Candidate)obj2;
		// Every type compared must appear in the order string, since an absent type has no rank to
		// unbox.
		return Integer.compare((Integer)orderIndex.get(cand1.getType()), (Integer)orderIndex.get(cand2.getType()));
	}
    
    
    
}
