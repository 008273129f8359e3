/*
 * Tests the static parsers of Candidate and the CandidateOrder comparator directly, without the
 * engine. Each test builds candidates from strings or constructors and checks keys, texts and
 * types.
 */
package com.seldelin.ime;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the keyboard's candidate list rests on. */
@RunWith(RobolectricTestRunner.class)
public class CandidateRulesTest {

    @Test
    public void parseCandidatesKeepsFourFieldRecordsAndMapsTheTypeOrdinal() {
        // Records split on '|' and fields on ','; the two-field record is dropped and the empty
        // trailing record adds nothing, leaving two. The fourth field picks the type: 1 gives
        // DICT_EXACT and 8 gives TWP_EXACT.
        List list = Candidate.parseCandidates("ab,word,0,1|bad,record|cd,other,0,8|");
        assertEquals(2, list.size());
        Candidate first = (Candidate) list.get(0);
        assertEquals("ab", first.getKey());
        assertEquals("word", first.getText());
        assertEquals(Candidate.CandidateType.DICT_EXACT, first.getType());
        assertEquals(Candidate.CandidateType.TWP_EXACT, ((Candidate) list.get(1)).getType());
    }

    @Test
    public void parseYinmaMakesOneYinmaCandidatePerWord() {
        // Each '|'-separated word becomes one ISYINMA candidate, and all of them share the key
        // passed in.
        List list = Candidate.parseYinma("w1|w2", "code");
        assertEquals(2, list.size());
        Candidate second = (Candidate) list.get(1);
        assertEquals("w2", second.getText());
        assertEquals("code", second.getKey());
        assertEquals(Candidate.CandidateType.ISYINMA, second.getType());
    }

    @Test
    public void candidateOrderSortsByTheTypeOrderItHolds() {
        // Given out of order, the four must sort to OOV_EXACT, DICT_EXACT, DICT_EXTENSION,
        // ISYINMA, the order the comparator holds.
        List list = new ArrayList(Arrays.asList(
                new Candidate("k", "ym", 0, Candidate.CandidateType.ISYINMA),
                new Candidate("k", "dictExt", 0, Candidate.CandidateType.DICT_EXTENSION),
                new Candidate("k", "oov", 0, Candidate.CandidateType.OOV_EXACT),
                new Candidate("k", "dict", 0, Candidate.CandidateType.DICT_EXACT)));
        list.sort(new CandidateOrder());
        List texts = new ArrayList();
        for (Object c : list) {
            texts.add(((Candidate) c).getText());
        }
        assertEquals(Arrays.asList("oov", "dict", "dictExt", "ym"), texts);
    }
}
