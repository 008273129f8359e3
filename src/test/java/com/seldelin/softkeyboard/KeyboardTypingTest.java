/*
 * Checks typing end to end on the fixture's TextView. Key taps reach the keyboard's action
 * listener, which puts codes in the field, shows the engine's candidates on the strip and commits
 * a tapped candidate. The listener is also driven directly through onKey, onText and onKeyDown,
 * reached by reflection. Creating the keyboard on the application's own context must fail.
 */
package com.seldelin.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.text.Selection;
import android.view.KeyEvent;
import android.widget.TextView;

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
        // The raw code shows in the field while composing; the first candidate's key is that code,
        // while its text differs.
        assertEquals("sain", text());
        CandidateBaseView strip = strip();
        Candidate first = candidates().get(0);
        assertEquals("sain", first.getKey());
        assertNotEquals("sain", first.getText());
        // x=12 lands on the leftmost candidate. Committing it replaces the composed code with the
        // word, preceded by a space.
        tap(strip, 12, strip.getHeight() / 2f);
        assertEquals(" " + first.getText(), text());
    }

    @Test
    public void deleteEnterShiftSymbolsLanguageAndCloseKeysActOnTheFieldAndTheKeyboard() {
        Keyboard mongolian = keyboardView.getKeyboard();
        // mKeyboardActionListener holds the SoftKeyboard itself, so onKey can be called without a
        // tap.
        SoftKeyboard keyboard = get(keyboardView, "mKeyboardActionListener");
        keyboard.onKey(-26, null); // the Mongolian symbols toggle
        assertTrue(get(keyboard, "mongolianSymbolsKeyboard") == keyboardView.getKeyboard());
        keyboard.onKey(-26, null);
        // Identity, not equals: the second toggle must restore the very same Keyboard object.
        assertTrue(mongolian == keyboardView.getKeyboard());
        press(Keyboard.KEYCODE_SHIFT);
        assertEquals("Q", keyboardView.getKeyboard().getKeys().get(0).label);
        // A second shift and then -8 switch to a layout whose -8 key is labelled MN; the next -8
        // returns to the Mongolian object.
        press(Keyboard.KEYCODE_SHIFT, -8);
        assertNotEquals(mongolian, keyboardView.getKeyboard());
        assertEquals("MN", key(-8).label);
        // On that layout a, b, delete and key 10 give a followed by a newline, because delete
        // removes b.
        press('a', 'b', Keyboard.KEYCODE_DELETE, 10);
        assertEquals("a\n", text());
        press(-8);
        assertTrue(mongolian == keyboardView.getKeyboard());
        press(Keyboard.KEYCODE_CANCEL); // close: the keyboard leaves its container
        assertEquals(null, container.findViewById(R.id.keyboard));
    }

    @Test
    public void enterATextKeyAndCloseCommitInTheMiddleOfTheTextWithTheCursorAfterWhatTheyCommit() {
        field.setText("xy", TextView.BufferType.EDITABLE);
        Selection.setSelection(field.getEditableText(), 1);
        type("ab");
        press(10);
        ((SoftKeyboard) get(keyboardView, "mKeyboardActionListener")).onText("-");
        // onText put the hyphen in as one piece between the enter and the next code.
        type("cd");
        // Closing commits the pending cd. With ab pending, enter committed ab and added nothing
        // else, as xab-cdy shows.
        press(Keyboard.KEYCODE_CANCEL);
        assertEquals("xab-cdy", text());
        // 1 for x, plus 2 for ab, 1 for -, and 2 for cd, gives 6, just before y.
        assertEquals(6, field.getSelectionStart());
    }

    @Test
    public void aHardwareSeparatorWithNothingPendingIsTyped() {
        SoftKeyboard keyboard = get(keyboardView, "mKeyboardActionListener");
        // With no code pending, onKeyDown takes the comma and types it.
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_COMMA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA)));
        assertEquals(",", text());
    }

    /**
     * The test passes only if creating the keyboard on the application's own package throws
     * NoClassDefFoundError.
     */
    @Test(expected = NoClassDefFoundError.class)
    public void theAppsOwnPackageIsRefused() {
        SoftKeyboardFactory.CreateKeyboard(RuntimeEnvironment.getApplication());
    }
}
