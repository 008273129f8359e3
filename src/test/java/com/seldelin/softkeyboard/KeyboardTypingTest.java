package com.seldelin.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;

import com.seldelin.ime.Candidate;
import com.seldelin.softkeyboard.embedded.SoftKeyboardFactory;
import com.seldelin.softkeyboard.view.candidate.CandidateBaseView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Typing into a TextView through the keyboard as the app embeds it (SoftKeyboardFactory). */
public class KeyboardTypingTest extends KeyboardHost {

    @Test
    public void typedCodesShowTheEnginesCandidatesAndATapCommitsTheWordWithALeadingSpace() {
        type("sain");
        assertEquals("sain", text());
        CandidateBaseView strip = strip();
        Candidate first = candidates().get(0);
        assertEquals("sain", first.getKey());
        assertNotEquals("sain", first.getText());
        tap(strip, 12, strip.getHeight() / 2f);
        assertEquals(" " + first.getText(), text());
    }

    @Test
    public void deleteEnterShiftLanguageAndCloseKeysActOnTheFieldAndTheKeyboard() {
        Keyboard mongolian = keyboardView.getKeyboard();
        press(Keyboard.KEYCODE_SHIFT);
        assertEquals("Q", keyboardView.getKeyboard().getKeys().get(0).label);
        press(Keyboard.KEYCODE_SHIFT, -8);
        assertNotEquals(mongolian, keyboardView.getKeyboard());
        assertEquals("MN", key(-8).label);
        press('a', 'b', Keyboard.KEYCODE_DELETE, 10);
        assertEquals("a\n", text());
        press(-8);
        assertTrue(mongolian == keyboardView.getKeyboard());
        press(Keyboard.KEYCODE_CANCEL); // close: the keyboard leaves its container
        assertEquals(null, container.findViewById(R.id.keyboard));
    }

    @Test(expected = NoClassDefFoundError.class)
    public void theAppsOwnPackageIsRefused() {
        SoftKeyboardFactory.CreateKeyboard(RuntimeEnvironment.getApplication());
    }
}
