/*
 * Input method that turns key codes from a KeyboardView into text for an InputConnection the host
 * hands in, instead of the one the framework would supply. Letters typed while composing collect
 * in composingBuffer, and updateCandidates sends that buffer to the SeldelinIME engine and shows
 * the result in a CandidatesBar. A word separator or the first-candidate action goes through
 * selectCandidate, which commits the chosen text, records it with the engine and replaces the list
 * with predictions. The overridden getters return host-supplied fields, so setContext,
 * setInputConnection and setLayoutInflator must run before onCreate and onCreateInputView use
 * them. onInitializeInterface must build the keyboards before onStartInput, which selects one of
 * them and resets composing state for each new field.
 */
package com.seldelin.softkeyboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.seldelin.ime.Candidate;
import com.seldelin.ime.CandidateOrder;
import com.seldelin.ime.SeldelinIME;
import com.seldelin.softkeyboard.activities.SettingsActivity;
import com.seldelin.softkeyboard.embedded.SoftKeyboardFactory;
import com.seldelin.softkeyboard.view.KeyboardView;
import com.seldelin.softkeyboard.view.candidate.CandidatesBar;
import com.seldelin.utility.SettingsStore;
import com.seldelin.utility.SettingsStore.EditionType;
import com.seldelin.utility.WordLibUpdater;
import com.seldelin.utility.bos.DataFetcher;
import com.seldelin.utility.bos.DataSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Soft Keyboard Core Software
 */
public class SoftKeyboard extends InputMethodService implements
        KeyboardView.KeyboardActionListener {

    /**
     * Built by initIme in onCreate, and built again on the next onStartInput after
     * markImeRebuildNeeded.
     */
    private SeldelinIME ime;
    /**
     * Loaded from the word_separators string resource; a key code is a separator when its char
     * appears anywhere in it.
     */
    private String wordSeparators;
    /**
     * Typed code not yet committed, mirrored in the editor as composing text; handleCharacter
     * appends only while the length is at most 30, so it never holds more than 31 chars.
     */
    private StringBuilder composingBuffer;

    private KeyboardView keyboardView;
    private LinearLayout keyboardContainer;
    private CandidatesBar candidateView;

    /**
     * Set to true by each onStartInput and to false for auto-complete fields; while false,
     * updateCandidates does nothing and selectCandidate only commits the raw buffer.
     */
    private boolean candidatesEnabled;
    /**
     * Mostly derived by switchKeyboard from the chosen keyboard, so it changes whenever the
     * keyboard does.
     */
    private LanguageMode languageMode;

    /**
     * Flipped by every mode change key press; it starts as Scripts, and while it is Scripts the
     * next press shows a symbols keyboard.
     */
    private KeyboardType keyboardType;
    /**
     * Letters are buffered only while true, and hardware keys reach onKey only while true;
     * onStartInput sets it for plain text fields and the -8 key toggles it with the language.
     */
    private boolean composing;

    /**
     * Width the keyboards were last rebuilt for; onInitializeInterface compares getMaxWidth
     * against it.
     */
    private int maxWidth;

    /**
     * Chosen by switchKeyboard or by the symbols key; it reaches the view only through the
     * explicit setKeyboard calls.
     */
    private EnterKeyKeyboard currentKeyboard;
    private EnterKeyKeyboard mongolianQwertyKeyboard;
    private EnterKeyKeyboard mongolianUpperKeyboard;
    private EnterKeyKeyboard englishQwertyKeyboard;
    private EnterKeyKeyboard englishUpperKeyboard;
    private EnterKeyKeyboard mongolianSymbolsKeyboard;
    private EnterKeyKeyboard englishSymbolsKeyboard;
    /**
     * This key assigns currentKeyboard directly without calling switchKeyboard, so languageMode
     * keeps its previous value.
     */
    private static int symbolsKeyCode = -26; // toggles the Mongolian symbols keyboard
    /**
     * Holds Candidate objects; updateCandidates replaces it with the engine's list, other paths
     * clear and refill it in place, and it is passed to the CandidatesBar on each refresh.
     */
    private List candidates;

    /**
     * Returned by the getCurrentInputConnection override; it stays null until setInputConnection
     * is called.
     */
    private InputConnection inputConnection;
    private LayoutInflater layoutInflater;
    /**
     * MetaKeyKeyListener state for hardware keys, carried between onKeyDown and onKeyUp and zeroed
     * when input starts fresh.
     */
    private long metaState;

    /**
     * Returned by the getApplicationContext override and read in onCreate, so setContext has to
     * come first.
     */
    private Context context;

    private int fuzzyEqualFlag;
    private SettingsStore settings;
    private EditionType scriptType;
    /**
     * Read and cleared at the end of onStartInput.
     */
    private Boolean imeRebuildNeeded;
    private PreferenceChangeListener preferenceListener;

    /**
     * Maps each keyboard instance to its key style map; it is handed to the view in
     * onCreateInputView and filled in onInitializeInterface.
     */
    private HashMap keyStyles;

    public enum KeyboardType {
        Symbols,    // 符号
        Scripts    //脚本
    }

    public enum LanguageMode {
        Mongolian,  //蒙古文
        English     //英文
    }

    public SoftKeyboard() {
        this.composingBuffer = new StringBuilder();
        this.imeRebuildNeeded = false;
        this.keyStyles = new HashMap();
        this.candidates = new ArrayList();
    }

    /**
     * Updates the shift key to be the correct state
     */
    private void updateShiftState(EditorInfo info) {
        // Acts only when all four conditions hold; in every other case the shift state is left
        // unchanged.
        if (languageMode != LanguageMode.Mongolian &&
                info != null && keyboardView != null
                && mongolianQwertyKeyboard == keyboardView.getKeyboard()) {
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            int caps;
            // With no editor or a TYPE_NULL editor, caps is 0 and the view is unshifted.
            if (editorInfo != null
                    && editorInfo.inputType != InputType.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(
                        info.inputType);
            } else {
                caps = 0;
            }
            keyboardView.setShifted(caps != 0);
        }
    }

    /**
     * Helper to commit the buffer to the editor
     */
    private void commitBuffer(InputConnection inputConnection) {
        // Does nothing on an empty buffer; otherwise it commits the raw typed code, not a
        // candidate, then clears the buffer so the candidate bar empties.
        if (composingBuffer.length() > 0) {
            inputConnection.commitText(composingBuffer, 1);
            composingBuffer.setLength(0);
            updateCandidates();
        }
    }

    /**
     * Displays a requested keyboard and updates the keyboard state
     */
    private void switchKeyboard(final EnterKeyKeyboard keyboard) {
        // Null counts as Mongolian. Only fields change here: callers still have to pass
        // currentKeyboard to keyboardView.setKeyboard.
        if (keyboard == mongolianQwertyKeyboard ||
                keyboard == mongolianUpperKeyboard ||
                keyboard == null ||
                keyboard == mongolianSymbolsKeyboard) {
            languageMode = LanguageMode.Mongolian;
        } else {
            languageMode = LanguageMode.English;
        }
        currentKeyboard = keyboard;
    }

    /**
     * Sends an arbitrary key code. This is used only for keys that don't have a
     * printable ASCII character.
     */
    private void sendKeyPress(int code) {
        // A down event followed by an up event with the same code forms one full key press in the
        // editor.
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, code));
        getCurrentInputConnection()
                .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Sends an arbitrary key code or character
     */
    private void sendKeyOrChar(int code) {
        switch (code) {
            // Code 10 is a newline and is sent as an Enter key event instead of text.
            case 10:
                sendKeyPress(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (code >= '0' && code <= '9') {
                    // Digits become key events, for example '7' (55) gives 55 - 48 + KEYCODE_0,
                    // which is KEYCODE_7.
                    sendKeyPress(code - '0' + KeyEvent.KEYCODE_0);
                } else {
                    // Any other code is cut to a single char and committed as text.
                    getCurrentInputConnection().commitText(
                            String.valueOf((char)code), 1);
                }
                break;
        }
    }

    /**
     * Handles a character key press
     */
    private void handleCharacter(int code) {
        if (isInputViewShown()) {
            // Upper case is applied only on the English qwerty keyboard while shifted, and only
            // when the input view is on screen.
            if (keyboardView.isShifted() && currentKeyboard == englishQwertyKeyboard) {
                code = Character.toUpperCase(code);
            }
        }

        // Three cases are buffered while composing: a letter, '/', and ';' once the buffer already
        // holds at least one char; anything else is committed at once.
        if ((Character.isLetter(code) && composing)
                || (code == ';' && composing && (composingBuffer.length() > 0))
                || (code == '/' && composing)) {
            // Keys pressed once the buffer passes 30 chars are dropped without any output.
            if (composingBuffer.length() <= 30) {
                composingBuffer.append((char)code);
                getCurrentInputConnection().setComposingText(composingBuffer,
                        1);
                updateShiftState(getCurrentInputEditorInfo());
                updateCandidates();
                keyboardView.invalidateAllKeys();
            }
        } else if (code < 255) {
            getCurrentInputConnection().commitText(
                    String.valueOf((char)code), 1);
        } else {
            getCurrentInputConnection().commitText(ime.convertChar(code), 1);
        }
    }

    private boolean isWordSeparator(int code) {
        return wordSeparators.contains(String.valueOf((char)code));
    }

    /**
     * Initializes the IME core software
     */
    private void initIme() {
        // Relies on settings and context being set, which onCreate ensures before calling it; the
        // GB edition turns the engine's simplified flag on.
        CandidateOrder candidateOrder = new CandidateOrder();
        this.scriptType = this.settings.getEdition();
        this.fuzzyEqualFlag = this.settings.getCorrectType();
        this.ime = new SeldelinIME(this.context,
                this.scriptType == EditionType.GB,
                this.fuzzyEqualFlag, candidateOrder);
    }

    /**
     * Update the list of available candidates from the current composing text.
     */
    private void updateCandidates() {
        // With a non-empty buffer the list object is replaced by the engine's result; with an
        // empty one the current list is cleared in place, and the bar is refreshed either way.
        if (candidatesEnabled) {
            if (composingBuffer.length() > 0) {
                candidates = ime.getCandidates(composingBuffer.toString());
                refreshCandidates();
            } else {
                candidates.clear();
                refreshCandidates();
            }
        }
    }

    private void showCommittedCandidates() {
        if (candidatesEnabled && this.candidateView != null) {
            // The true flag marks the list as coming after a commit, as opposed to
            // refreshCandidates, which passes false.
            candidateView.setCandidates(candidates, composingBuffer.toString(), true);
        }
    }

    private void refreshCandidates() {
        if (this.candidateView != null) {
            candidateView.setCandidates(candidates, composingBuffer.toString(), false);
        }
    }

    private void handleDelete() {
        // Four cases: buffer "ab" becomes composing "a"; buffer "a" is emptied and its composing
        // text replaced by ""; an empty buffer with candidates still shown only clears them;
        // otherwise a real delete key goes to the editor.
        int length = composingBuffer.length();
        if (length > 1) {
            composingBuffer.delete(length - 1, length);
            getCurrentInputConnection().setComposingText(composingBuffer, 1);
            updateCandidates();
        } else if (length > 0) {
            composingBuffer.setLength(0);
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
        } else if (candidates.size() > 0) {
            candidates.clear();
            refreshCandidates();
        } else {
            sendKeyPress(KeyEvent.KEYCODE_DEL);
        }

        updateShiftState(getCurrentInputEditorInfo());
    }

    private void handleClose() {
        // The buffer is committed before hiding so that typed code still reaches the editor.
        commitBuffer(getCurrentInputConnection());
        hideWindow();
        keyboardView.closing();
    }

    public final int getFuzzyEqualFlag() {
        return this.fuzzyEqualFlag;
    }

    public final void setFuzzyEqualFlag(final int flag) {
        // Stored in settings first because refreshSettings reads the value back from the store and
        // passes it to the engine.
        this.fuzzyEqualFlag = flag;
        (new SettingsStore(this.getApplicationContext()))
                .setCorrectType(flag);
        this.refreshSettings();
    }

    /**
     * Handles a key pressed on the soft keyboard.
     */
    @Override
    public final void onKey(int code, int[] keyCodes) {
        // Tested before the separator branch, so in this mode '/' is buffered even if it is also a
        // word separator.
        if (code == '/' && this.keyboardType == KeyboardType.Scripts && this.languageMode == LanguageMode.Mongolian) {
            handleCharacter(code);
        } else if (isWordSeparator(code)
                && (code != ';' || composingBuffer.length() <= 0)) {
            // With text in the buffer the first candidate is committed instead of the separator.
            // onPress already sent the separator when both the buffer and the list were empty, so
            // only the case with leftover predictions sends it here.
            if (composingBuffer.length() > 0) {
                this.selectCandidate(0);
            } else if (candidates != null && candidates.size() > 0) {
                this.clearCandidates();
                sendKeyOrChar(code);
            }
            updateShiftState(getCurrentInputEditorInfo());
        } else if (code == Keyboard.KEYCODE_DELETE) {
            handleDelete();
        } else if (code == 10) {
            // Enter commits the raw typed code rather than a candidate.
            if (composingBuffer.length() > 0) {
                InputConnection inputConnection = getCurrentInputConnection();
                if (inputConnection != null) {
                    inputConnection.commitText(composingBuffer.toString(), 1);
                    composingBuffer.setLength(0);
                    updateCandidates();
                }
            } else {
                // Leftover predictions are cleared before the newline is sent; both branches send
                // it.
                if (candidates.size() > 0) {
                    candidates.clear();
                    showCommittedCandidates();
                    sendKeyOrChar(code);
                } else {
                    sendKeyOrChar(code);
                }
            }
        } else if (code == -8) {
            // The language toggle also sets composing to match the language and always lands on
            // the unshifted qwerty keyboard of that language.
            if (languageMode == LanguageMode.English) {
                languageMode = LanguageMode.Mongolian;
                composing = true;
                switchKeyboard(mongolianQwertyKeyboard);
            } else {
                composing = false;
                languageMode = LanguageMode.English;
                switchKeyboard(englishQwertyKeyboard);
            }
            if (keyboardView != null) {
                keyboardView.setKeyboard(currentKeyboard);
            }
            if (keyboardView != null) {
                keyboardView.invalidateAllKeys();
            }
        } else if (code == Keyboard.KEYCODE_SHIFT) {
            if (keyboardView != null) {
                // Shift swaps between the lower and upper keyboard of the current language; from
                // any other keyboard, such as symbols, it goes back to lower case.
                if (languageMode == LanguageMode.Mongolian) {
                    if (currentKeyboard == mongolianQwertyKeyboard) {
                        switchKeyboard(mongolianUpperKeyboard);
                    } else {
                        switchKeyboard(mongolianQwertyKeyboard);
                    }
                } else {
                    if (currentKeyboard == englishQwertyKeyboard) {
                        switchKeyboard(englishUpperKeyboard);
                    } else {
                        switchKeyboard(englishQwertyKeyboard);
                    }
                }
                keyboardView.setKeyboard(currentKeyboard);
            }
        } else if (code == Keyboard.KEYCODE_CANCEL) {
            handleClose();
        } else if (code == -100) {
            // NEW_TASK lets the settings screen start from a context that may not be an activity;
            // SINGLE_TOP reuses the screen if it is already on top.
            Intent intent = new Intent(this.getApplicationContext(),
                    SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } else if (code == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
            // keyboardType picks the target and then flips. For example, Mongolian with Scripts
            // shows the Mongolian symbols keyboard and sets Symbols, and the next press returns to
            // Mongolian qwerty and sets Scripts.
            if (languageMode == LanguageMode.Mongolian) {
                if (keyboardType == KeyboardType.Scripts) {
                    switchKeyboard(mongolianSymbolsKeyboard);
                } else {
                    switchKeyboard(mongolianQwertyKeyboard);
                }
            } else {
                if (keyboardType == KeyboardType.Scripts) {
                    switchKeyboard(englishSymbolsKeyboard);
                } else {
                    switchKeyboard(englishQwertyKeyboard);
                }
            }
            // The newly shown keyboard always starts unshifted.
            currentKeyboard.setShifted(false);
            keyboardView.setKeyboard(currentKeyboard);
            if (keyboardType == KeyboardType.Scripts) {
                keyboardType = KeyboardType.Symbols;
            } else {
                keyboardType = KeyboardType.Scripts;
            }
        } else if (code == symbolsKeyCode) {
            if (currentKeyboard == mongolianSymbolsKeyboard) {
                currentKeyboard = mongolianQwertyKeyboard;
            } else {
                currentKeyboard = mongolianSymbolsKeyboard;
            }
            keyboardView.setKeyboard(currentKeyboard);
        } else if (code != -20) {
            handleCharacter(code);
        }
    }

    public final void setScriptType(EditionType type) {
        // Stored in settings before refreshSettings reads it back and applies it to the engine and
        // the language icon.
        this.scriptType = type;
        (new SettingsStore(this.getApplicationContext())).setEdition(type);
        this.refreshSettings();
    }

    /**
     * Commits text sent by a key, after committing any composing text.
     */
    @Override
    public final void onText(CharSequence charSequence) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            // The batch groups committing the buffer with committing the key's text, and the
            // buffer goes first so the key's text lands after it.
            inputConnection.beginBatchEdit();
            if (composingBuffer.length() > 0) {
                commitBuffer(inputConnection);
            }
            inputConnection.commitText(charSequence, 1);
            inputConnection.endBatchEdit();
            updateShiftState(getCurrentInputEditorInfo());
        }
    }

    public final void commitWord(String word) {
        // The word goes through the engine's convert before it is committed.
        getCurrentInputConnection().commitText(this.ime.convert(word), 1);
    }

    public final EditionType getScriptType() {
        return this.scriptType;
    }

    /**
     * Commits the candidate at the given index and shows the predictions that
     * follow it.
     */
    public final void selectCandidate(int index) {
        // An out-of-range index, a null list or disabled candidates falls back to committing the
        // raw buffer, if any.
        if (candidatesEnabled && candidates != null && index >= 0 && index < candidates.size()) {
            String unconverted;
            Candidate candidate;
            String converted;
            String committed;
            List newCandidates;
            candidate = (Candidate) candidates
                    .get(index);
            unconverted = candidate.getText();
            // The typed code goes first, then the candidate text. The rank passed to the engine is
            // 1-based: the first candidate is recorded as 1.
            ime.addWord(composingBuffer.toString(), unconverted, index + 1);
            // With the engine in simplified mode the text from importIosData is committed;
            // otherwise the raw candidate text is committed and the converted form is only used
            // for the joiner check below.
            if (ime.getSimplified()) {
                committed = ime.importIosData(unconverted);
                converted = committed;
            } else {
                converted = ime.importIosData(unconverted);
                committed = unconverted;
            }
            if (candidate.getType() == Candidate.CandidateType.ISYINMA) {
                ime.saveOOV(candidate.getKey());
            }

            newCandidates = null;
            // TIN candidates get no predictions; others ask the engine to predict from the
            // unconverted text.
            if (candidate.getType() != Candidate.CandidateType.TIN) {
                String predictions = ime.Predict(unconverted, 20);
                // Predictions are parsed only when the converted text neither starts nor ends with
                // a zero-width joiner. A parse failure is logged and leaves newCandidates null, so
                // the list is then cleared.
                if (!converted.startsWith("\u200d") && !converted.endsWith("\u200d")) {
                    try {
                        newCandidates = Candidate.parseCandidates(predictions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            InputConnection inputConnection = getCurrentInputConnection();
            if (inputConnection != null) {
                // Text starting with U+202F, U+E263 or a space is committed as is; otherwise a
                // space is added unless the editor already has one before the word.
                char firstChar = committed.charAt(0);
                if (firstChar != '\u202f' && firstChar != '\ue263' && firstChar != ' ') {
                    // Reads one char more than the composing text, so index 0 is the char in front
                    // of it. For example, buffer "abc" reads 4 chars, and " abc" means no extra
                    // space is added.
                    CharSequence beforeCursor = inputConnection.getTextBeforeCursor(composingBuffer.length() + 1, 1);
                    if (beforeCursor != null && beforeCursor.charAt(0) == ' ') {
                        inputConnection.commitText(committed, 1);
                    } else {
                        inputConnection.commitText(" " + committed, 1);
                    }
                } else {
                    inputConnection.commitText(committed, 1);

                }
            }

            composingBuffer.setLength(0);
            // Predictions refill the same list object and are shown as post-commit candidates;
            // without predictions the list is cleared and the bar emptied.
            if (newCandidates != null && newCandidates.size() > 0) {
                candidates.clear();
                candidates.addAll(newCandidates);
                showCommittedCandidates();
            } else {
                candidates.clear();
                updateCandidates();
            }

            updateShiftState(getCurrentInputEditorInfo());
        } else {
            if (composingBuffer.length() > 0) {
                commitBuffer(getCurrentInputConnection());
            }
        }
    }

    public final void markImeRebuildNeeded() {
        // Takes effect on the next onStartInput, which then rebuilds the engine.
        this.imeRebuildNeeded = true;
    }

    @Override
    public final void onPress(int code) {
        // A separator is sent on press only when there is no composing text and no candidate; in
        // exactly that case the separator branch of onKey sends nothing, so it is never sent
        // twice.
        if (isWordSeparator(code) && composingBuffer.length() == 0 && candidates.size() == 0) {
            sendKeyOrChar(code);
        }
    }

    public final void refreshSettings() {
        // Needs the engine from onCreate; settings is created lazily in case this runs before
        // onCreate set it.
        boolean isGB = true;
        if (this.settings == null) {
            this.settings = new SettingsStore(this.getApplicationContext());
        }
        this.scriptType = this.settings.getEdition();
        ime.setSimplified(this.scriptType == EditionType.GB);
        int correctType = this.settings.getCorrectType();
        ime.setFuzzyEqualFlag(correctType);
        if (this.candidateView != null) {
            if (this.scriptType != EditionType.GB) {
                isGB = false;
            }

            // The icon gets true for the GB edition and false for any other.
            this.candidateView.setLanguageIcon(Boolean.valueOf(isGB));
        }

    }

    @Override
    public final void onRelease(int code) {
    }

    public final void hideCandidates() {
        this.candidateView.hideAllPopups();
    }

    public final void sendDownUpEvents(int keyCode) {
        InputConnection inputConnection = this.getCurrentInputConnection();
        if (inputConnection != null) {
            // Both events share the same down time so that they form a single press; each one
            // carries shift on and the soft keyboard flags.
            long eventTime = SystemClock.uptimeMillis();
            inputConnection.sendKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, KeyEvent.META_SHIFT_ON, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
            inputConnection.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime, KeyEvent.ACTION_UP, keyCode, 0, KeyEvent.META_SHIFT_ON, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        }

    }

    public final void clearCandidates() {
        // Clearing first makes updateCandidates empty the bar when the buffer is empty; with text
        // still in the buffer, the engine's list replaces it.
        candidates.clear();
        updateCandidates();
    }

    public final StringBuilder getComposingBuffer() {
        // Returns the live builder, so any change a caller makes alters the composing state
        // directly.
        return composingBuffer;
    }

    @Override
    public Context getApplicationContext() {
        // These overrides return fields set by the host instead of the service's own values; each
        // returns null until its setter has run.
        return this.context;
    }

    @Override
    public InputConnection getCurrentInputConnection() {
        return this.inputConnection;
    }

    public View getInutView() {
        return this.keyboardView;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return this.layoutInflater;
    }

    @Override
    public final void onFirstCandidate() {
        // Ignored while candidates are disabled, so the buffer stays uncommitted.
        if (candidatesEnabled) {
            selectCandidate(0);
        }
    }

    @Override
    public void hideWindow() {
        // Hiding is handed to SoftKeyboardFactory instead of the default service behaviour.
        SoftKeyboardFactory.onHideWindow(this);
    }

    @Override
    public final void onDelete() {
        handleDelete();
    }

    @Override
    public final void onClose() {
        handleClose();
    }

    public final void selectAll() {
        InputConnection inputConnection = this.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.performContextMenuAction(android.R.id.selectAll);
        }

    }

    public final void cut() {
        InputConnection inputConnection = this.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.performContextMenuAction(android.R.id.cut);
        }

    }

    public final void copy() {
        InputConnection inputConnection = this.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.performContextMenuAction(android.R.id.copy);
        }

    }

    public final void paste() {
        InputConnection inputConnection = this.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.performContextMenuAction(android.R.id.paste);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Settings are read again on each configuration change, and any open candidate list is
        // dismissed.
        this.refreshSettings();
        if (this.candidateView != null) {
            this.candidateView.dismissCandidateList();
        }

    }

    @Override
    public void onCreate() {
        // Reads this.context, so setContext must run before the service is created.
        this.wordSeparators = this.context.getResources().getString(R.string.word_separators);
        this.languageMode = LanguageMode.Mongolian;
        this.keyboardType = KeyboardType.Scripts;
        this.settings = new SettingsStore(this.context);
        this.initIme();
        // Settings changes reach this keyboard through the registered listener, held in a field
        // because SharedPreferences keeps its listeners only weakly.
        this.preferenceListener = new PreferenceChangeListener(this);
        this.settings.getPreferences().registerOnSharedPreferenceChangeListener(this.preferenceListener);
    }

    @Override
    public View onCreateCandidatesView() {
        // The bar is placed at index 0 of the container, above the keyboard, so onCreateInputView
        // must run first. Returning null leaves the framework's own candidates area empty.
        this.candidateView = new CandidatesBar(this.context, this);
        this.keyboardContainer.addView(this.candidateView, 0);
        this.candidateView.setLanguageIcon(Boolean.valueOf(this.scriptType == EditionType.GB));
        return null;
    }

    @Override
    public View onCreateInputView() {
        // Inflated with the host-supplied inflater; the same style map object is later filled by
        // onInitializeInterface.
        this.keyboardContainer = (LinearLayout) this.getLayoutInflater().inflate(R.layout.input, null);
        this.keyboardView = (KeyboardView) this.keyboardContainer.findViewById(R.id.keyboard);
        this.keyboardView.setOnKeyboardActionListener(this);
        this.keyboardView.setCustomKeyStylesHashMap(this.keyStyles);
        return this.keyboardContainer;
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
    }

    /**
     * Clears the composing state and returns to the Mongolian keyboard when
     * input ends.
     */
    @Override
    public void onFinishInput() {
        // Composing text and candidates are dropped at the end of each input; switchKeyboard only
        // records the Mongolian keyboard, which reaches the view on the next onStartInputView.
        super.onFinishInput();
        this.composingBuffer.setLength(0);
        this.updateCandidates();
        this.setCandidatesViewShown(false);
        if (this.candidateView != null) {
            this.candidateView.hideAllPopups();
        }
        this.switchKeyboard(this.mongolianQwertyKeyboard);
        if (this.keyboardView != null) {
            this.keyboardView.closing();
        }
    }

    @Override
    public void onInitializeInterface() {
        // The first call always builds the keyboards without storing a width. Later calls rebuild
        // only when getMaxWidth differs from the stored width.
        if (this.mongolianQwertyKeyboard != null) {
            int maxWidth = this.getMaxWidth();
            if (maxWidth == this.maxWidth) {
                return;
            }
            this.maxWidth = maxWidth;
        }

        this.mongolianQwertyKeyboard = new EnterKeyKeyboard(this.context, R.xml.mongolian_qwerty);
        this.mongolianUpperKeyboard = new EnterKeyKeyboard(this.context, R.xml.mongolian_qwerty_upper);
        this.mongolianSymbolsKeyboard = new EnterKeyKeyboard(this.context, R.xml.mongolian_symbols);
        this.englishSymbolsKeyboard = new EnterKeyKeyboard(this.context, R.xml.english_symbols);
        this.englishQwertyKeyboard = new EnterKeyKeyboard(this.context, R.xml.english_qwerty);
        this.englishUpperKeyboard = new EnterKeyKeyboard(this.context, R.xml.english_qwerty_upper);
        // The two styles are shared by all six maps; the upper-case keyboards take a shifted and a
        // normal style as a pair.
        KeyboardView.KeyStyle normalStyle = new KeyboardView.KeyStyle(KeyboardView.KeyStyle.NORMAL, true);
        KeyboardView.KeyStyle shiftedStyle = new KeyboardView.KeyStyle(KeyboardView.KeyStyle.SHIFTED, true);
        // Entries are keyed by keyboard instance, so each rebuild adds entries for the new
        // keyboards.
        this.keyStyles.put(this.mongolianQwertyKeyboard, new KeyHandlerMap(this, normalStyle));
        this.keyStyles.put(this.mongolianUpperKeyboard, new KeyHandlerPairMap(this, shiftedStyle, normalStyle));
        this.keyStyles.put(this.englishQwertyKeyboard, new KeyListenerMap(this, normalStyle));
        this.keyStyles.put(this.englishUpperKeyboard, new KeyListenerPairMap(this, shiftedStyle, normalStyle));
        this.keyStyles.put(this.mongolianSymbolsKeyboard, new ReducedKeyListenerMap(this, normalStyle));
        this.keyStyles.put(this.englishSymbolsKeyboard, new ReducedKeyHandlerMap(this, normalStyle));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                if (event.getRepeatCount() > 0) {
                    return super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open candidate list, then lets the keyboard view handle it;
                // either one consumes the key.
                if ((event.getRepeatCount() == 0) && (keyboardView != null)) {
                    if (this.candidateView.dismissCandidateList()) {
                        return true;
                    }
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;

            case KeyEvent.KEYCODE_DEL:
                // Delete goes through onKey only while there is composing text, so it shortens the
                // buffer; with an empty buffer the editor handles it.
                if (composingBuffer.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_ENTER:
                // Returning false skips the default handling and leaves Enter to the application.
                return false;

            default:
                if (keyCode == KeyEvent.KEYCODE_SPACE
                        && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0
                        && getCurrentInputConnection() != null) {
                    return true;
                }

                // Hardware keys feed the same path as soft keys, press then key, but only while
                // composing. Meta state is tracked across presses here and in onKeyUp.
                if (composing) {
                    metaState = MetaKeyKeyListener.handleKeyDown(metaState,
                            keyCode, event);
                    // The char is read under the tracked meta state; afterwards, one-shot meta
                    // keys are cleared.
                    int c = event.getUnicodeChar(MetaKeyKeyListener
                            .getMetaState(metaState));
                    metaState = MetaKeyKeyListener
                            .adjustMetaAfterKeypress(metaState);
                    InputConnection ic = getCurrentInputConnection();
                    if (c == 0 || ic == null) {
                        break;
                    }
                    // A dead key reports its accent with the combining flag set; masking the flag
                    // off leaves the accent char itself.
                    if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
                        c = c
                                & KeyCharacterMap.COMBINING_ACCENT_MASK;
                    }
                    if (composingBuffer.length() > 0) {
                        char accent = composingBuffer.charAt(composingBuffer
                                .length() - 1);
                        // The last buffered char is combined with the new one; when they form a
                        // composed char, that char replaces the last one instead of being
                        // appended.
                        int composed = KeyEvent.getDeadChar(accent, c);
                        if (composed != 0) {
                            c = composed;
                            composingBuffer.setLength(composingBuffer
                                    .length() - 1);
                        }
                    }
                    onPress(c);
                    onKey(c, null);
                    handled = true;
                }
                if (handled) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (composing) {
            // Meta key releases are tracked only while composing, matching onKeyDown.
            metaState = MetaKeyKeyListener
                    .handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application. At this point we have been bound
     * to the client, and are now receiving all of the detailed information
     * about the target of our edits.
     */
    @Override
    public void onStartInput(EditorInfo info, boolean restarting) {
        super.onStartInput(info, restarting);

        // Whole days are counted with integer division, so day > 1 needs at least 48 hours: 47
        // hours gives 1 and skips the check, 48 hours gives 2 and runs it.
        SettingsStore settingsStore = new SettingsStore(getApplicationContext());
        long lastUpdateDate = settingsStore.getLastCheckUpdateDate()
                .getTime();
        long now = System.currentTimeMillis();
        long day = (now - lastUpdateDate) / (1000 * 60 * 60 * 24);
        if (day > 1) {
            WordLibUpdater updater = new WordLibUpdater(this,
                    getApplicationContext());
            updater.checkForUpdates();
            settingsStore.setLastCheckUpdateDate(now);
        }

        long lastUploadDate = settingsStore.getLastUploadDate().getTime();
        // Likewise, week > 1 needs at least 14 days: 13 days gives 1 and skips, 14 days gives 2
        // and runs the fetch and sync.
        long week = (now - lastUploadDate) / (1000 * 60 * 60 * 24 * 7);
        if (week > 1) {
            DataFetcher dataFetcher = new DataFetcher(getApplicationContext());
            dataFetcher.fetch();
            new DataSync(getApplicationContext()).sync();
            settingsStore.setLastUploadDate(now);
        }

        // Reset our state. We want to do this even if restarting, because
        // the underlying state of the text editor could have changed in any
        // way.
        composingBuffer.setLength(0);
        updateCandidates();

        if (this.candidateView != null) {
            CandidatesBar.clearStatic();
        }

        if (!restarting) {
            // Clear shift states.
            metaState = 0;
        }

        // Defaults for any field: not composing and candidates enabled; the switch below overrides
        // them by input class.
        composing = false;
        candidatesEnabled = true;

        // We are now going to initialize our state based on the type of
        // text being edited.
        switch (info.inputType
                & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                // Plain text starts in Mongolian with composing on. Each later check can override
                // it, so password, email, URI, filter and auto-complete fields end in English
                // without composing.
                switchKeyboard(mongolianQwertyKeyboard);
                composing = true;
                int variation = info.inputType
                        & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    composing = false;
                    switchKeyboard(englishQwertyKeyboard);
                    languageMode = LanguageMode.English;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    android.util.Log
                            .e("#EType",
                                    "TYPE_TEXT_VARIATION_EMAIL_ADDRESS TYPE_TEXT_VARIATION_URI TYPE_TEXT_VARIATION_FILTER");
                    composing = false;
                    switchKeyboard(englishQwertyKeyboard);
                }

                if ((info.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    android.util.Log.e("#EType",
                            "TYPE_TEXT_FLAG_AUTO_COMPLETE");
                    composing = false;
                    // Auto-complete fields also turn candidates off, which disables
                    // updateCandidates and candidate selection.
                    candidatesEnabled = false;
                    switchKeyboard(englishQwertyKeyboard);
                }
                updateShiftState(info);
                break;
            case InputType.TYPE_CLASS_NUMBER:
            // Numbers, dates and phone numbers get the English symbols keyboard, and composing
            // stays off.
            case InputType.TYPE_CLASS_DATETIME:
                switchKeyboard(englishSymbolsKeyboard);
                break;
            case InputType.TYPE_CLASS_PHONE:
                switchKeyboard(englishSymbolsKeyboard);
                break;
            case InputType.TYPE_NULL:
                // fall through
            default:
                // Any other class, TYPE_NULL included, gets the Mongolian keyboard with composing
                // off.
                switchKeyboard(mongolianQwertyKeyboard);
                updateShiftState(info);
        }

        context.getResources();
        // Needs the keyboards built by onInitializeInterface, since currentKeyboard was chosen
        // just above.
        currentKeyboard.clearEnterKey();
        if (this.imeRebuildNeeded) {
            // The engine is rebuilt here, so settings marked by markImeRebuildNeeded apply from
            // this input on.
            initIme();
            this.imeRebuildNeeded = false;
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean isRestarting) {
        super.onStartInputView(info, isRestarting);
        // Applies the keyboard onStartInput chose to the view, since switchKeyboard does not
        // update it.
        keyboardView.setKeyboard(currentKeyboard);
        keyboardView.closing();
        if (this.candidateView != null) {
            CandidatesBar.clearStatic();
        }
    }

    /**
     * Drops the composing text when the cursor moves away from the end of the
     * composing region.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd, int candidatesStart,
                                  int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart,
                newSelEnd, candidatesStart, candidatesEnd);
        // Any selection other than a cursor at the end of the composing region drops the buffer.
        // For example, a region ending at 12 and a tap at 5 gives newSelStart 5, not 12, so the
        // buffer is cleared and finishComposingText keeps the typed text in the editor.
        if (composingBuffer.length() > 0
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composingBuffer.setLength(0);
            updateCandidates();
            InputConnection inputConnection = getCurrentInputConnection();
            if (inputConnection != null) {
                inputConnection.finishComposingText();
            }
        }
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        // Each time the window appears, the candidates view is shown, settings are read again and
        // popups are closed.
        this.setCandidatesViewShown(true);
        refreshSettings();
        if (this.candidateView != null) {
            this.candidateView.hideAllPopups();
            CandidatesBar.clearStatic();
        }
    }

    /**
     * Sets the context the keyboard works in. Only the host application's
     * package is accepted.
     *
     * @param context Context of the host application.
     */
    public void setContext(Context context) {
        // The context is stored before the check, so it stays set even when the error is thrown;
        // the package name is compared without regard to case.
        this.context = context;
        if (!this.context.getPackageName().equalsIgnoreCase("com.example.hostapp")) {
            throw new NoClassDefFoundError();
        }
    }


    /**
     * Instead of calling getCurrentInputConnection()
     * we'll keep a copy of the InputConnection handed in by the host.
     *
     * @param inputConnection InputConnection instance.
     */
    public void setInputConnection(InputConnection inputConnection) {
        // Must be set before any key is handled, since every commit reads it through
        // getCurrentInputConnection.
        this.inputConnection = inputConnection;
    }


    /**
     * Instead of calling getLayoutInflater()
     * we'll keep a copy of the LayoutInflater handed in by the host.
     *
     * @param layoutInflator LayoutInflater instance.
     */
    public void setLayoutInflator(LayoutInflater layoutInflator) {
        // Must be set before onCreateInputView, which inflates the keyboard layout through
        // getLayoutInflater.
        this.layoutInflater = layoutInflator;
    }

}
