/*
 * Runs SeldelinIME on the test application and checks the candidates it returns: their order by
 * type, and how the fuzzy flag bits widen matching.
 */
package com.seldelin.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's rules as the keyboard uses them (through SeldelinIME and the native stand-in). */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    /**
     * fuzzy is the starting fuzzy flag, and CandidateOrder orders the candidates getCandidates
     * returns.
     */
    private SeldelinIME ime(int fuzzy) {
        return new SeldelinIME(RuntimeEnvironment.getApplication(), false, fuzzy, new CandidateOrder());
    }

    private static List<String> keys(List candidates) {
        List<String> keys = new ArrayList<>();
        for (Object c : candidates) {
            keys.add(((Candidate) c).getKey());
        }
        return keys;
    }

    @Test
    public void exactAndPrefixMatchesOfEverySourceComeSortedByType() {
        // The expected list is one exact dictionary match, four TWP extensions, one MWP extension
        // and one yinma candidate, in type order; the first extension's key is mongolulus.
        List list = ime(0).getCandidates("mongol");
        List<String> types = new ArrayList<>();
        for (Object c : list) {
            types.add(((Candidate) c).getType().name());
        }
        assertEquals(Arrays.asList("DICT_EXACT", "TWP_EXTENSION", "TWP_EXTENSION", "TWP_EXTENSION",
                "TWP_EXTENSION", "MWP_EXTENSION", "ISYINMA"), types);
        assertEquals("mongolulus", ((Candidate) list.get(1)).getKey());
    }

    @Test
    public void aFuzzyPairMatchesOnlyWithItsBitSet() {
        // Flag 7 has bit 8 clear, so gota does not offer hota; setting the flag to 8 makes it
        // appear.
        SeldelinIME ime = ime(7);
        assertFalse(keys(ime.getCandidates("gota")).contains("hota"));
        ime.setFuzzyEqualFlag(8);
        assertTrue(keys(ime.getCandidates("gota")).contains("hota"));
    }
}
