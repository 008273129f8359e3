/*
 * Drives the keyboard's secondary screens under Robolectric. A key press must launch
 * SettingsActivity, whose radio buttons write the edition to the shared SettingsStore and whose
 * rows launch the about and user-word screens. AboutActivity rows must open their link addresses,
 * the update view's click must reach a registered browser, and ManageOOVActivity must list and
 * delete words learned by committing candidates. Each launch is read off the application shadow's
 * queue of started activities, so the checks follow the order in which clicks start activities.
 */
package com.seldelin.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldelin.softkeyboard.activities.AboutActivity;
import com.seldelin.softkeyboard.activities.ManageOOVActivity;
import com.seldelin.softkeyboard.activities.SettingsActivity;
import com.seldelin.update.UpdateInfo;
import com.seldelin.utility.SettingsStore.EditionType;
import com.seldelin.utility.oov.OovItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The keyboard's settings, about and user-word screens. */
public class KeyboardActivitiesTest extends KeyboardHost {

    /**
     * Pops the next intent from Robolectric's queue of started activities and checks the class it
     * targets. Each call consumes one entry, so calls must match launch order. An empty queue
     * gives null, which fails at getComponent rather than at the assertion.
     */
    private static Intent started(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theSettingsKeyOpensSettingsWhichStoresAndConfirmsTheCodeAndLinksToAboutAndTheWordList() {
        // Key code -100 must start SettingsActivity; the intent it fired then builds the screen,
        // so the activity sees exactly what the keyboard sent.
        press(-100);
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
        // With nothing stored, the menk code radio starts checked. Clicking gbk must both persist
        // EditionType.GB to the host-backed settings and toast the confirmation.
        assertTrue(((RadioButton) screen.findViewById(R.id.setting_radio_code_menk)).isChecked());
        screen.findViewById(R.id.setting_radio_code_gbk).performClick();
        assertEquals(EditionType.GB, settings.getEdition());
        assertEquals("Input code: Unicode", ShadowToast.getTextOfLatestToast());
        // The about and word-list rows each push one intent, and started() checks them in click
        // order.
        screen.findViewById(R.id.settings_about_tv).performClick();
        started(AboutActivity.class);
        screen.findViewById(R.id.settings_manage_oov).performClick();
        started(ManageOOVActivity.class);
    }

    @Test
    public void aboutShowsTheVersionOpensEachLinksAddressAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_view_tv_description)).getText().toString());
        // The private links array drives the loop, so each Link's view id and url are checked
        // against the intent its own row fires.
        AboutActivity.Link[] links = get(about, "links");
        for (AboutActivity.Link link : links) {
            View row = about.findViewById(link.viewId);
            assertTrue(row.getWidth() > 0); // its hint shows while its text is empty
            // A tap at the row's centre rather than performClick, so the row's own touch handling
            // decides what opens.
            tap(row, row.getWidth() / 2f, row.getHeight() / 2f);
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link.url, view.getDataString());
        }
        // Pins the first entry, so a reordered array is caught and not only a wrong pairing.
        assertEquals("http://www.keyboard-vendor.example", links[0].url);
        about.findViewById(R.id.back_button).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theNewVersionViewOpensItsDownloadInAnyBrowserWhenTheStockOneIsMissing() {
        // Built on the host context with no attributes; updateInfo is set directly, so only the
        // click listener runs.
        NewVersionView view = new NewVersionView(host, null);
        view.updateInfo = new UpdateInfo();
        view.updateInfo.downloadUrl = "http://www.keyboard-vendor.example/new.apk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        // Registers one browser for the download's ACTION_VIEW intent and turns on activity
        // checking. A start is then recorded only if some activity resolves it, so the listener's
        // intent must be one this browser handles.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(view.updateInfo.downloadUrl)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new NewVersionClickListener(view).onClick(view);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(view.updateInfo.downloadUrl, intent.getDataString());
    }

    @Test
    public void theWordListShowsTheLearnedWordsSortedDeletesTheCheckedOnesKeepsTheRestAndGoesBack() {
        // Each code is typed, then the candidate at x=12, the strip's left end, is committed;
        // these commits are what the word list then shows.
        for (String code : new String[] {"sain", "mongol"}) {
            type(code);
            tap(strip(), 12, strip().getHeight() / 2f);
        }
        ManageOOVActivity words = Robolectric.buildActivity(ManageOOVActivity.class).setup().get();
        ListView list = (ListView) words.findViewById(R.id.lv_oov);
        // The adapter holds the words sorted, mongol before sain, not in the order they were
        // typed.
        assertEquals("[mongol, sain]", codes(list));
        // Clicking the first row's view checks it. Delete then removes only checked items, and the
        // same adapter reflects the result.
        list.getAdapter().getView(0, null, list).performClick();
        words.findViewById(R.id.delete_button).performClick();
        assertEquals("[sain]", codes(list));
        words.findViewById(R.id.back_button).performClick();
        assertTrue(words.isFinishing());
    }

    /**
     * Collects each adapter item's text in adapter order as a bracketed string, so an empty list
     * reads [].
     */
    private static String codes(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((OovItem) list.getAdapter().getItem(i)).text);
        }
        return codes.toString();
    }
}
