package com.seldelin.softkeyboard;

import android.content.SharedPreferences;

/**
 * Brings the keyboard's engine in line with the "IME_SETTING" preferences when they change, for
 * example from SettingsActivity: the settings are re-read now and the engine is rebuilt at the
 * next input start.
 */
final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SoftKeyboard keyboard;

    PreferenceChangeListener(SoftKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        keyboard.markImeRebuildNeeded();
        keyboard.refreshSettings();
    }
}
