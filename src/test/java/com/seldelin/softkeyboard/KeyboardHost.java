/*
 * Shared Robolectric fixture that hosts the keyboard in a plain activity. Before each test it
 * stamps the update and upload dates and builds a vertical layout of a TextView over an empty
 * container. It then creates, binds and shows the keyboard through SoftKeyboardFactory, using a
 * context wrapper that reports another package name. Subclasses drive the keyboard with the
 * helpers: tap and drag dispatch raw MotionEvents and run the main looper, while press and type
 * map key codes to key centres. get reads private fields by walking the class chain, which is how
 * tests reach the listener, the engine and the strip's items.
 */
package com.seldelin.softkeyboard;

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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the keyboard tests: a text field with the keyboard as the app embeds it (SoftKeyboardFactory). */
@RunWith(RobolectricTestRunner.class)
public abstract class KeyboardHost {

    /** The licensed host package; the app's own context is refused. */
    protected final Context host = new ContextWrapper(RuntimeEnvironment.getApplication()) {
        @Override
        public String getPackageName() {
            // Only the package name is overridden; every other call falls through to the
            // application.
            return "com.example.hostapp";
        }
    };
    /**
     * Built on host, the same context later passed to CreateKeyboard; tests use it to seed and
     * read settings.
     */
    protected final SettingsStore settings = new SettingsStore(host);
    protected TextView field;
    protected ViewGroup container;
    protected KeyboardView keyboardView;

    @Before
    public void showKeyboard() {
        // No word-library check or user-data sync at this input start.
        settings.setLastCheckUpdateDate(System.currentTimeMillis());
        settings.setLastUploadDate(System.currentTimeMillis());
        // setup() runs create, start and resume, so the window exists before BindOnEditText needs
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new TextView(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        container = new FrameLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(field);
        root.addView(container);
        activity.setContentView(root);
        // Order matters: create on the host context, bind the field and window to the container,
        // then show. idle() then runs the posted work before the keyboard view is looked up.
        SoftKeyboardFactory.CreateKeyboard(host);
        SoftKeyboardFactory.BindOnEditText(field, activity.getWindow(), container);
        SoftKeyboardFactory.ShowOnEditText(field);
        idle();
        // Found by id inside the container, so after a close the same lookup gives null.
        keyboardView = (KeyboardView) container.findViewById(R.id.keyboard);
    }

    protected static void idle() {
        // Runs every task queued on the paused main looper, so posted work finishes before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void draw(View view) {
        // Needs a laid-out view: a zero width or height makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    protected static void tap(View view, float x, float y) {
        // A drag with equal ends sends no moves and puts the up 50 ms after the down.
        drag(view, x, x, y);
    }

    /**
     * Down at x0, the frame drawn while the finger is down (the candidate strip finds the pressed item there), a slow
     * move to x1 over two seconds, up.
     */
    protected static void drag(View view, float x0, float x1, float y) {
        // Every event shares this down time; only the event times advance.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        idle();
        draw(view);
        // Ten moves, 200 ms apart, each a further tenth of the way. For example, 0 to 100 moves
        // through 10, 20, and so on up to 100. A tap skips the loop.
        for (int i = 1; i <= 10 && x0 != x1; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        // For a drag, the up's 2000 ms matches the last move's time; a tap uses 50 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + (x0 == x1 ? 50 : 2000), MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    protected String text() {
        return field.getText().toString();
    }

    protected Keyboard.Key key(int code) {
        // Returns the first key in the keyboard's order whose primary code matches. A code present
        // only as an alternate is not found, and a miss fails the test.
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    protected void press(int... codes) {
        for (int code : codes) {
            Keyboard.Key key = key(code);
            // Taps each key's centre in turn on the current keyboard, so a key on another layout
            // needs its switch pressed first.
            tap(keyboardView, key.x + key.width / 2f, key.y + key.height / 2f);
        }
    }

    protected void type(String code) {
        // Each char becomes its code point, so every letter needs a key with that char as its
        // primary code.
        press(code.chars().toArray());
    }

    protected CandidateBaseView strip() {
        // The strip is the first child of the inner candidate container. It is looked up on every
        // call, so a replaced strip is picked up.
        return (CandidateBaseView) ((ViewGroup) container.findViewById(R.id.candidates_inner_container)).getChildAt(0);
    }

    /** The candidates the strip shows. */
    protected List<Candidate> candidates() {
        // Reads the strip's private items field by reflection, so this is the strip's own list
        // object.
        return get(strip(), "items");
    }

    /** A private field of the object or its superclasses. */
    @SuppressWarnings("unchecked")
    protected static <T> T get(Object o, String name) {
        // Starts at the runtime class and climbs, so a subclass field hiding a same-named one
        // wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass may have it
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class up to Object declares the name.
        throw new AssertionError("no field " + name);
    }
}
