/*
 * Keeps settings in one private SharedPreferences file: the edition as a boolean, a
 * correction-type int, and two timestamps as epoch milliseconds. Each setter opens the file,
 * writes one key with commit and swallows any exception; each getter supplies a default for an
 * unset key. The date getters also treat a stored time later than now as unset.
 */
package com.seldelin.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class SettingsStore {

    /**
     * Only two editions fit because the store keeps them as one boolean; any further value would
     * read back as Seldelin.
     */
    public static enum EditionType {
        Seldelin, GB;
    }

    /**
     * Preferences name
     */
    private static final String PREFS_NAME = "IME_SETTING";

    /**
     * Edition setting key
     */
    private static final String KEY_EDITION = "IME_SETTING_CODE";

    /**
     * Last upload date key
     */
    private static final String KEY_LAST_UPLOAD_DATE = "IME_SETTING_LAST_UPLOAD_DATE";

    /**
     * Last check update date key
     */
    private static final String KEY_LAST_CHECK_UPDATE_DATE = "IME_SETTING_LAST_CHECK_UPDATE_DATE";

    /**
     * Correction type key
     */
    private static final String KEY_CORRECT_TYPE = "IME_SETTING_CORRECT_TYPE";

    private Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    /**
     * Returns the same named file the setters and getters use, so callers reach the same keys.
     */
    public final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stored as a boolean: true means GB, and anything else reads back as Seldelin. Returns false
     * only when the write throws.
     */
    public final Boolean setEdition(EditionType edition) {

        try {
            SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(KEY_EDITION, edition == EditionType.GB);
            editor.commit();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Any int is stored without a range check; an unset key reads back as 15.
     */
    public final void setCorrectType(int correctType) {
        try {
            SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_CORRECT_TYPE, correctType);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * The value is read back through new Date(long), so it must be epoch milliseconds; storing -1
     * reads back the same as never set.
     */
    public final void setLastUploadDate(long date) {
        try {
            SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(KEY_LAST_UPLOAD_DATE, date);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    public final void setLastCheckUpdateDate(long date) {
        try {
            SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(KEY_LAST_CHECK_UPDATE_DATE, date);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * An unset key reads as false, so the default edition is Seldelin.
     */
    public final EditionType getEdition() {

        SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_EDITION, false) == true ? EditionType.GB : EditionType.Seldelin;
    }

    public final Date getLastUploadDate() {

        SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 marks an unset key; the boxed Long is unboxed for the comparison with -1 below.
        Long value = sp.getLong(KEY_LAST_UPLOAD_DATE, -1);
        // The deprecated constructor counts the year from 1900 and the month from 0, so this
        // default lies far before any real stored time and compares as older.
        Date defaultValue = new Date(0, 1, 1, 0, 0, 0);
        if (value != -1) {
            Date d = new Date(value);
            // A stored time ahead of the current clock, for example one hour later than now, falls
            // back to the default instead.
            if (d.after(new Date(System.currentTimeMillis()))) {
                d = defaultValue;
            }
            return d;
        } else {
            return defaultValue;
        }
    }

    /**
     * Same rules as getLastUploadDate, applied to the last-check key.
     */
    public final Date getLastCheckUpdateDate() {

        SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Long value = sp.getLong(KEY_LAST_CHECK_UPDATE_DATE, -1);
        Date defaultValue = new Date(0, 1, 1, 0, 0, 0);
        if (value != -1) {
            Date d = new Date(value);
            if (d.after(new Date(System.currentTimeMillis()))) {
                d = defaultValue;
            }
            return d;
        } else {
            return defaultValue;
        }
    }

    public final int getCorrectType() {
        SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_CORRECT_TYPE, 15);
    }
}
