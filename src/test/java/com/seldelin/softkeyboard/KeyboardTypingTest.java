package com.seldelin.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldelin.ime.Candidate;
import com.seldelin.softkeyboard.embedded.SoftKeyboardFactory;
import com.seldelin.softkeyboard.view.KeyboardView;
import com.seldelin.softkeyboard.view.candidate.CandidateBaseView;
import com.seldelin.utility.SettingsStore;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Typing into a TextView through the keyboard as the app embeds it (SoftKeyboardFactory). */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {

    private TextView field;
    private ViewGroup container;
    private KeyboardView keyboardView;

    @Before
    public void showKeyboard() {
        // The licensed host package; the app's own context is refused (see the last test).
        Context host = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.hostapp";
            }
        };
        // No word-library check or user-data sync at this input start.
        SettingsStore settings = new SettingsStore(host);
        settings.setLastCheckUpdateDate(System.currentTimeMillis());
        settings.setLastUploadDate(System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new TextView(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        container = new FrameLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(field);
        root.addView(container);
        activity.setContentView(root);
        SoftKeyboardFactory.CreateKeyboard(host);
        SoftKeyboardFactory.BindOnEditText(field, activity.getWindow(), container);
        SoftKeyboardFactory.ShowOnEditText(field);
        idle();
        keyboardView = (KeyboardView) container.findViewById(R.id.keyboard);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        // the frame drawn while the finger is down (the candidate strip finds the pressed item there)
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private void press(int... codes) {
        for (int code : codes) {
            Keyboard.Key key = key(code);
            tap(keyboardView, key.x + key.width / 2f, key.y + key.height / 2f);
        }
    }

    @Test
    public void typedCodesShowTheEnginesCandidatesAndATapCommitsTheWordWithALeadingSpace() throws Exception {
        press('s', 'a', 'i', 'n');
        assertEquals("sain", field.getText().toString());
        CandidateBaseView strip = (CandidateBaseView) ((ViewGroup) container
                .findViewById(R.id.candidates_inner_container)).getChildAt(0);
        Field items = CandidateBaseView.class.getDeclaredField("items");
        items.setAccessible(true);
        Candidate first = (Candidate) ((List) items.get(strip)).get(0);
        assertEquals("sain", first.getKey());
        assertNotEquals("sain", first.getText());
        tap(strip, 12, strip.getHeight() / 2f);
        assertEquals(" " + first.getText(), field.getText().toString());
    }

    @Test
    public void deleteEnterShiftAndLanguageKeysActOnTheFieldAndTheKeyboard() {
        Keyboard mongolian = keyboardView.getKeyboard();
        press(Keyboard.KEYCODE_SHIFT);
        assertEquals("Q", keyboardView.getKeyboard().getKeys().get(0).label);
        press(Keyboard.KEYCODE_SHIFT, -8);
        assertNotEquals(mongolian, keyboardView.getKeyboard());
        assertEquals("MN", key(-8).label);
        press('a', 'b', Keyboard.KEYCODE_DELETE, 10);
        assertEquals("a\n", field.getText().toString());
        press(-8);
        assertTrue(mongolian == keyboardView.getKeyboard());
    }

    @Test(expected = NoClassDefFoundError.class)
    public void theAppsOwnPackageIsRefused() {
        SoftKeyboardFactory.CreateKeyboard(RuntimeEnvironment.getApplication());
    }
}
