/*
 * Drives the keyboard's candidate strip, its more list and its symbols, controls and settings
 * panels through the view tree KeyboardHost builds, checking the text committed to the host's
 * field. Clicks go through click, which idles the main looper after each one so posted work
 * finishes before the checks. The strip tests narrow the container to 160 px so the candidates for
 * mongol overflow and can scroll. The last test inverts CharConversionMap to check what each
 * edition commits.
 */
package com.seldelin.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldelin.ime.Candidate;
import com.seldelin.ime.CharConversionMap;
import com.seldelin.softkeyboard.activities.AboutActivity;
import com.seldelin.softkeyboard.activities.ManageOOVActivity;
import com.seldelin.softkeyboard.view.IconCheckButton;
import com.seldelin.softkeyboard.view.candidate.CandidateBaseView;
import com.seldelin.softkeyboard.view.candidate.CandidatesBar;
import com.seldelin.utility.SettingsStore.EditionType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The candidate bar and the two editions, through the keyboard as the app embeds it. */
public class CandidateBarTest extends KeyboardHost {

    /**
     * The latest popup shown anywhere in the app; each panel test reads it right after the button
     * that opens it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void click(int id) {
        container.findViewById(id).performClick();
        idle();
    }

    private static void click(PopupWindow panel, int id) {
        panel.getContentView().findViewById(id).performClick();
        idle();
    }

    /** "mongol" typed into a host narrow enough that its candidates overflow the strip. */
    private CandidateBaseView overflowingStrip() {
        // The width is set and a layout requested before typing, so the strip measures its
        // candidates against 160 px.
        container.getLayoutParams().width = 160;
        container.requestLayout();
        type("mongol");
        draw(strip());
        return strip();
    }

    @Test
    public void aSlowDragScrollsTheStripWithoutChoosingAndATapCommitsTheCandidateUnderIt() {
        CandidateBaseView strip = overflowingStrip();
        float y = strip.getHeight() / 2f;
        // The drag scrolls the strip but commits nothing; the field still shows the typed mongol.
        drag(strip, 100, 40, y);
        assertTrue(strip.getScrollX() > 0);
        assertEquals("mongol", text());
        // The tap x is the second item's start from itemOffsets, shifted into view by subtracting
        // the scroll, plus 3 px inside it; an offset of 120 and a scroll of 50 give 73.
        int x = ((int[]) get(strip, "itemOffsets"))[1] - strip.getScrollX() + 3;
        String second = candidates().get(1).getText();
        tap(strip, x, y);
        // A chosen candidate is committed with a leading space.
        assertEquals(" " + second, text());
    }

    @Test
    public void aFastDragStopsTheStripAtItsEnd() {
        CandidateBaseView strip = overflowingStrip();
        // A drag far past the end must stop scrollX at contentWidth minus the strip's width, no
        // further.
        drag(strip, 150, -1000, strip.getHeight() / 2f);
        assertEquals((int) get(strip, "contentWidth") - strip.getWidth(), strip.getScrollX());
    }

    @Test
    public void moreOpensTheFullListWhereAChoiceCommitsAndClosesItAndBackClosesIt() {
        overflowingStrip();
        String third = candidates().get(2).getText();
        // The more button must be visible once the strip overflows.
        assertEquals(View.VISIBLE, container.findViewById(R.id.more_canditade_btn).getVisibility());
        click(R.id.more_canditade_btn);
        PopupWindow list = popup();
        assertTrue(list.isShowing());
        ((ViewGroup) list.getContentView().findViewById(R.id.more_candidates_listView)).getChildAt(2).performClick();
        // Idling 300 ms lets work posted with a delay run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(" " + third, text());
        assertFalse(list.isShowing());
        // Typing again and reopening shows the same PopupWindow object, which is why list can be
        // checked directly.
        type("mongol");
        click(R.id.more_canditade_btn);
        assertTrue(list.isShowing());
        // a cell given new text has no layout until the next measure; a draw before it builds one
        TextView cell = (TextView) ((ViewGroup) list.getContentView().findViewById(R.id.more_candidates_listView)).getChildAt(0);
        cell.setText(third);
        cell.draw(new Canvas(Bitmap.createBitmap(60, 200, Bitmap.Config.ARGB_8888)));
        click(list, R.id.more_candidates_back);
        assertFalse(list.isShowing());
    }

    @Test
    public void moreThan120CandidatesShowInTheStripAndTheFullList() {
        List<Candidate> many = new ArrayList<>();
        // 130 is past 120, so the strip and the more list must take a list longer than that.
        for (int i = 0; i < 130; i++) {
            many.add(new Candidate("a", "w" + i, 0, Candidate.CandidateType.DICT_EXACT));
        }
        // The bar is reached through two private fields, keyboardView's mKeyboardActionListener
        // and its candidateView, and filled directly without typing.
        CandidatesBar bar = get(get(keyboardView, "mKeyboardActionListener"), "candidateView");
        bar.setCandidates(many, "a", false);
        click(R.id.more_canditade_btn);
        assertTrue(popup().isShowing());
    }

    @Test
    public void theSymbolsPanelCommitsASymbolAndItsDeleteKeyDeletes() {
        click(R.id.ic_symbuls);
        PopupWindow panel = popup();
        ((GridView) panel.getContentView().findViewById(R.id.symbols_gridview)).performItemClick(null, 0, 0);
        // The first grid cell commits one character, compared by its code.
        assertEquals(String.valueOf((char) 6161), text());
        // The panel's delete key removes that character, leaving the field empty.
        click(panel, R.id.ic_moresym_delete);
        assertEquals("", text());
    }

    @Test
    public void theControlPanelMovesTheCursorSelectsCutsCopiesPastesAndDeletes() {
        // Trace from the cursor at the end of abcd: left, select, left selects c, which cut
        // removes to give abd; right then moves past d, and paste appends c for abdc.
        field.setText("abcd");
        click(R.id.ic_controls);
        PopupWindow panel = popup();
        IconCheckButton select = (IconCheckButton) panel.getContentView().findViewById(R.id.ic_select);
        click(panel, R.id.ic_left);
        click(panel, R.id.ic_select);
        assertTrue(select.getChecked());
        click(panel, R.id.ic_left);
        click(panel, R.id.ic_cut);
        assertEquals("abd", text());
        // Cutting also turns select mode off.
        assertFalse(select.getChecked());
        click(panel, R.id.ic_right);
        click(panel, R.id.ic_paste);
        assertEquals("abdc", text());
        click(panel, R.id.ic_select_all);
        // Copy puts abdc on the clipboard, so the paste after the delete restores the whole text.
        click(panel, R.id.ic_copy);
        click(panel, R.id.ic_delete);
        assertEquals("", text());
        click(panel, R.id.ic_paste);
        assertEquals("abdc", text());
    }

    @Test
    public void theSettingsPanelSwitchesTheEditionAndEachCorrectionPairAndOpensAboutAndTheWordList() {
        View button = container.findViewById(R.id.settingButton); // a tap where it shows on the 320 dp bar
        int[] at = new int[2], bar = new int[2];
        button.getLocationInWindow(at);
        container.getLocationInWindow(bar);
        // The tap lands at the button's centre in container coordinates: its window position minus
        // the container's, plus half its size.
        tap(container, at[0] - bar[0] + button.getWidth() / 2f, at[1] - bar[1] + button.getHeight() / 2f);
        PopupWindow panel = popup();
        click(panel, R.id.vg_unicode);
        assertEquals(EditionType.GB, settings.getEdition());
        click(panel, R.id.vg_menkcode);
        assertEquals(EditionType.Seldelin, settings.getEdition());
        // After one click on each of the four correction rows the correct type must be 0.
        for (int row : new int[] {R.id.vg_correct_cv, R.id.vg_correct_ou, R.id.vg_correct_td, R.id.vg_correct_hg}) {
            click(panel, row);
        }
        assertEquals(0, settings.getCorrectType());
        type("gota");
        assertFalse(keys().contains("hota"));
        // Turning hg on again sets the type to 8, under which gota offers hota; the press after it
        // runs the lookup again.
        click(panel, R.id.vg_correct_hg);
        assertEquals(8, settings.getCorrectType());
        press(-5, 'a');
        assertTrue(keys().contains("hota"));
        click(panel, R.id.tv_about_btn);
        assertEquals(AboutActivity.class.getName(), started());
        click(panel, R.id.tv_oov_btn);
        assertEquals(ManageOOVActivity.class.getName(), started());
    }

    private static String started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Keys are joined with a trailing space each, so contains checks for a substring, not a whole
     * key.
     */
    private String keys() {
        StringBuilder keys = new StringBuilder();
        for (Candidate c : candidates()) {
            keys.append(c.getKey()).append(' ');
        }
        return keys.toString();
    }

    @Test
    public void theKeyboardIconClosesEachPanelAndHideTakesTheKeyboardOutOfItsContainer() {
        // Each panel is opened by its button and then closed by the keyboard icon, one at a time.
        for (int button : new int[] {R.id.ic_symbuls, R.id.ic_controls, R.id.settingButton}) {
            click(button);
            assertTrue(popup().isShowing());
            click(R.id.ic_softkeyboard);
            assertFalse(popup().isShowing());
        }
        // Hiding removes the keyboard view from its container rather than making it invisible.
        click(R.id.hide_keyboard_btn);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void menkCodeCommitsATypedCharacterConvertedAndUnicodeCommitsTheChosenCandidateThroughIOSImport() {
        Map<Integer, String> unicode = new HashMap<>();
        // The map is inverted to turn a converted code back into the character it came from.
        new CharConversionMap().forEach((c, menk) -> unicode.put(menk, c));
        // In the default edition the typed code is committed converted, so mapping the first
        // committed char back must give the code pressed.
        press(-2, 0x202f, -2);
        assertEquals("\u202f", unicode.get((int) text().charAt(0)));
        field.setText("");
        // In GB the first candidate for sain is tapped; the field must hold a space plus each of
        // its characters mapped back, not the candidate text itself.
        settings.setEdition(EditionType.GB);
        type("sain");
        String menk = candidates().get(0).getText();
        tap(strip(), 12, strip().getHeight() / 2f);
        StringBuilder expected = new StringBuilder(" ");
        menk.chars().forEach(c -> expected.append(unicode.get(c)));
        assertNotEquals(" " + menk, text());
        assertEquals(expected.toString(), text());
    }
}
