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

    private static final String MONGOL = "\u182e\u1823\u1829\u182d\u1823\u182f";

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
        SeldelinIME ime = ime(7);
        assertFalse(keys(ime.getCandidates("gota")).contains("hota"));
        ime.setFuzzyEqualFlag(8);
        assertTrue(keys(ime.getCandidates("gota")).contains("hota"));
    }

    @Test
    public void aLearnedWordComesBackFirstAsOovAndSurvivesTheOovListResave() {
        SeldelinIME ime = ime(0);
        String word = ((Candidate) ime.getCandidates("mongol").get(0)).getText();
        ime.addWord("mgl", word, 1);
        Candidate first = (Candidate) ime.getCandidates("mgl").get(0);
        assertEquals(Candidate.CandidateType.OOV_EXACT, first.getType());
        assertEquals(word, first.getText());
        assertEquals(Candidate.CandidateType.OOV_EXTENSION, ((Candidate) ime.getCandidates("mg").get(0)).getType());
        // ManageOOVActivity keeps a word by moving the store aside and saving its code again
        ime.backupOov();
        ime.saveOOV("mgl");
        assertEquals(word, ((Candidate) ime.getCandidates("mgl").get(0)).getText());
    }

    @Test
    public void candidateTextsAreInSeldelinCodeAndImportBackToUnicode() {
        SeldelinIME ime = ime(0);
        String text = ((Candidate) ime.getCandidates("mongol").get(0)).getText();
        StringBuilder expected = new StringBuilder();
        for (char c : MONGOL.toCharArray()) {
            expected.append(ime.convertChar(c));
        }
        assertEquals(expected.toString(), text);
        assertFalse(MONGOL.equals(text));
        assertEquals(MONGOL, ime.importIosData(text));
    }
}
