/*
 * Exercises the background network work the keyboard starts when shown. A library check runs once
 * the stored check date is old enough, and a user-word upload plus fetch runs once the upload date
 * is old enough. Each test resets the local ApiServer, backdates a date in SettingsStore and calls
 * ShowOnEditText. It then polls files under the host's files directory, because the work finishes
 * off the main thread. installed() compares the SysData files with the bundled assets byte for
 * byte.
 */
package com.seldelin.softkeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.seldelin.softkeyboard.embedded.SoftKeyboardFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import server.ApiServer;

/** Word-library update and user-data sync at the first input after their periods, against the stand-in server. */
public class WordLibUpdateTest extends KeyboardHost {

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms; the long literal makes multiples such as 15 * DAY long
     * arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Each library is both a bundled asset and a file under SysData.
     */
    private static final String[] LIBS = {"menkime10.wrdl", "menkime10.twp", "menkime10.mwp"};

    @Before
    public void startServer() {
        // reset() gives each test the server's starting state.
        ApiServer.start().reset();
    }

    /**
     * Returns null for a missing file, so Arrays.equals reports a mismatch instead of throwing.
     * I/O errors become unchecked, so callers need not declare them.
     */
    private byte[] read(String path) {
        try {
            File file = new File(host.getFilesDir(), path);
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A missing file reads as null and never equals the asset bytes, so the result stays false
     * until every file is present and complete.
     */
    private boolean installed() throws IOException {
        for (String lib : LIBS) {
            try (InputStream asset = host.getAssets().open(lib)) {
                if (!Arrays.equals(asset.readAllBytes(), read("SysData/" + lib))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void theFirstInputAfterTwoDaysDownloadsEachMissingLibraryUnderItsOwnNameAndRebuildsTheEngine()
            throws Exception {
        SoftKeyboard keyboard = get(keyboardView, "mKeyboardActionListener");
        // Deletes two of the three libraries so the check has something to download; the first
        // stays.
        new File(host.getFilesDir(), "SysData/" + LIBS[1]).delete();
        new File(host.getFilesDir(), "SysData/" + LIBS[2]).delete();
        // Backdated three days so the next show starts a check.
        settings.setLastCheckUpdateDate(System.currentTimeMillis() - 3 * DAY);
        SoftKeyboardFactory.ShowOnEditText(field);
        Object engine = get(keyboard, "ime");
        // Polls up to 100 times at 100 ms, about ten seconds, until a rebuild is flagged and every
        // file matches. idle() runs the results posted to the main looper.
        for (int i = 0; i < 100 && !((Boolean) get(keyboard, "imeRebuildNeeded") && installed()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(installed());
        // The rebuild happens at the next show, so the engine field must then hold a new object.
        SoftKeyboardFactory.ShowOnEditText(field);
        assertNotSame(engine, get(keyboard, "ime"));
    }

    @Test
    public void anErrorAnswerToALibraryDownloadIsNotInstalled() throws Exception {
        // The server withholds the third library, whose local file is then deleted.
        ApiServer.start().withhold(LIBS[2]);
        new File(host.getFilesDir(), "SysData/" + LIBS[2]).delete();
        settings.setLastCheckUpdateDate(System.currentTimeMillis() - 3 * DAY);
        SoftKeyboardFactory.ShowOnEditText(field);
        // Waits up to about ten seconds for an error under the #h tag. No idle() is needed,
        // because only the log is read.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("#h").stream().noneMatch(l -> l.type == Log.ERROR); i++) {
            Thread.sleep(100);
        }
        assertTrue(installed()); // the engine's copies of the assets, with no error answer written over one
    }

    @Test
    public void theFirstInputAfterFourteenDaysUploadsTheUserWordsAndFetchesTheStoredCopy() throws Exception {
        // Committing a candidate writes the learned word to UsrData/oov.dat, which is what the
        // upload sends.
        type("sain");
        tap(strip(), 12, strip().getHeight() / 2f);
        byte[] words = read("UsrData/oov.dat");
        assertNotNull(words);
        // the fetch of one input start may come before its upload: the next start fetches it
        for (int i = 0; i < 50 && !Arrays.equals(words, read("UsrData/backup/oov.dat")); i++) {
            // Each pass backdates the upload 15 days, so every show starts another upload and
            // fetch; there are at most 50 passes.
            settings.setLastUploadDate(System.currentTimeMillis() - 15 * DAY);
            SoftKeyboardFactory.ShowOnEditText(field);
            Thread.sleep(100);
        }
        // The fetched backup must equal the local word file byte for byte.
        assertArrayEquals(words, read("UsrData/backup/oov.dat"));
    }
}
