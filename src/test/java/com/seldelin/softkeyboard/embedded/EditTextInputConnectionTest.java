/*
 * Drives EditTextInputConnection directly on a TextView made from the application context, with no
 * keyboard. Composing text is replaced in place by the next composing call or commit, and the text
 * before the cursor is read back. A DEL key event deletes one char, and the context-menu actions
 * select all, cut and paste through the system clipboard.
 */
package com.seldelin.softkeyboard.embedded;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The editing rules of the connection the keyboard types through into a host's plain TextView. */
@RunWith(RobolectricTestRunner.class)
public class EditTextInputConnectionTest {

    /**
     * JUnit builds a fresh instance for each test method, so each test gets its own field and
     * connection.
     */
    private final TextView field = new TextView(RuntimeEnvironment.getApplication());
    private final EditTextInputConnection ic = new EditTextInputConnection(field);

    @Test
    public void composingIsReplacedByTheCommitAndDeleteRemovesTheCharBeforeTheCursor() {
        field.setText("ab");
        ic.setComposingText("x", 1);
        // The second composing call replaces the pending x instead of appending after it.
        ic.setComposingText("xyz", 1);
        assertEquals("abxyz", field.getText().toString());
        ic.commitText(" word", 1);
        assertEquals("ab word", field.getText().toString());
        // The cursor follows the commit, so the four chars before it spell word.
        assertEquals("word", ic.getTextBeforeCursor(4, 0).toString());
        // The down and up pair together deletes one char, the d before the cursor.
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("ab wor", field.getText().toString());
    }

    @Test
    public void selectAllCutAndPasteGoThroughTheClipboard() {
        field.setText("hello");
        ic.performContextMenuAction(android.R.id.selectAll);
        // Cut empties the field and leaves hello on the clipboard.
        ic.performContextMenuAction(android.R.id.cut);
        assertEquals("", field.getText().toString());
        ic.commitText("say ", 1);
        ic.performContextMenuAction(android.R.id.paste);
        // Each paste inserts hello at the cursor after "say ", and the clipboard keeps it, so two
        // pastes add it twice.
        ic.performContextMenuAction(android.R.id.paste);
        assertEquals("say hellohello", field.getText().toString());
    }
}
