/*
 * Bar above the keyboard that switches between a control row and a candidate strip, and opens
 * popups for symbols, a control panel, settings and the full candidate list. setCandidates passes
 * candidates to the inner CandidateListView and picks a ViewState. setState then shows or hides
 * the buttons, containers and status text for that state. The symbol, control and settings popups
 * are created on first use, sized from the keyboard's input view, and opened through showPopup,
 * which first closes the one currently showing. Listener classes in this package keep a reference
 * to the bar and call its package-level methods and keyboard field.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelin.softkeyboard.R;
import com.seldelin.softkeyboard.SoftKeyboard;
import com.seldelin.softkeyboard.view.ButtonPanel;
import com.seldelin.softkeyboard.view.IconCheckButton;
import com.seldelin.softkeyboard.view.IconView;
import com.seldelin.softkeyboard.view.MoreCandidatesView;
import com.seldelin.softkeyboard.view.MoreSymbolsView;
import com.seldelin.softkeyboard.view.SettingView;
import com.seldelin.utility.SettingsStore;

import java.util.List;

/**
 * View that displays the candidates bar, and also allows to bring up an expanded view of the
 * candidates.
 */
public final class CandidatesBar extends RelativeLayout {
  /**
   * View state. The view state is managed by setCandidates and by the candidate view when
   * the candidates overflow the bar.
   */
  public static enum ViewState {
    normal,
    candidates,
    candidatesHasMore,
    candidatesFromAss,
    /**
     * setState changes no visibility for this state; only the state field is updated.
     */
    moreCamdidates
  }

  /**
   * CandidateListView reads this to decide whether to fall back from candidatesHasMore.
   */
  ViewState state = ViewState.normal;

  private Button moreCandidatesButton;
  private Button hideKeyboardButton;
  private Button deleteButton;
  private ViewGroup controlsLayout;
  private ViewGroup keyboardControlsLayout;

  private ViewGroup candidatesContainer;
  private CandidateBaseView candidateView;

  private IconCheckButton symbolsButton;
  private IconCheckButton controlsButton;

  private LinearLayout controlsContainer;

  private IconCheckButton settingsButton;
  /**
   * Null until showMoreMenu first runs. ActionKeyListener reads it for the select option and to
   * clear the selection.
   */
  ButtonPanel moreMenuView;
  private MoreSymbolsView symbolView;
  private SettingView settingsView;

  private PopupWindow symbolPopup;
  private PopupWindow moreMenuPopup;
  private PopupWindow settingsPopup;
  /**
   * Last popup opened through showPopup. It stays set after dismissal, so resetControls unchecks
   * the toggle buttons once any panel has ever been opened.
   */
  private PopupWindow currentPopup;

  private PopupWindow candidateListPopup;
  private MoreCandidatesView candidateListView;
  /**
   * Last list given to setCandidates. showCandidateList shows it in full.
   */
  private List candidates;
  /**
   * When true, stops CandidateListView from switching to candidatesHasMore.
   */
  boolean fromAssociation;
  SoftKeyboard keyboard;

  private TextView statusText;
  private IconView codeTypeIcon;

  public CandidatesBar(Context context, SoftKeyboard keyboard) {
    super(context);
    this.keyboard = keyboard;
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.candidates_bar_view_layout, this);

    moreCandidatesButton = (Button) findViewById(R.id.more_canditade_btn);
    moreCandidatesButton.setOnClickListener(new ShowCandidatesClickListener(this));

    statusText = (TextView) findViewById(R.id.srm_textview);
    statusText.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
        "ime/fonts/Roboto-Regular.ttf"));
    statusText.setVisibility(View.GONE);

    hideKeyboardButton = (Button) findViewById(R.id.hide_keyboard_btn);
    hideKeyboardButton.setOnClickListener(new HideKeyboardClickListener(this));

    deleteButton = (Button) findViewById(R.id.delete_canditade_btn);
    deleteButton.setOnClickListener(new DeleteClickListener(this));

    controlsLayout = (ViewGroup) findViewById(R.id.controls_linearlayout);
    keyboardControlsLayout = (ViewGroup) findViewById(R.id.kb_controls_linearlayout);

    candidatesContainer = (ViewGroup) findViewById(R.id.candidates_inner_container);

    findViewById(R.id.ic_softkeyboard).setOnClickListener(new KeyboardIconClickListener(this));
    codeTypeIcon = (IconView) findViewById(R.id.iv_code_type);

    symbolsButton = (IconCheckButton) findViewById(R.id.ic_symbuls);
    symbolsButton.setOnClickListener(new SymbolsToggleListener(this));

    controlsButton = (IconCheckButton) findViewById(R.id.ic_controls);
    controlsButton.setOnClickListener(new ControlsPanelToggleListener(this));

    // After addView the child has default layout params, so getLayoutParams is non-null and can be
    // widened to fill the container.
    candidateView = new CandidateListView(this, getContext());
    ((ViewGroup) findViewById(R.id.candidates_inner_container)).addView(candidateView);
    ViewGroup.LayoutParams params = candidateView.getLayoutParams();
    params.width = LayoutParams.MATCH_PARENT;
    params.height = LayoutParams.MATCH_PARENT;
    candidateView.setLayoutParams(params);

    controlsContainer = (LinearLayout) findViewById(R.id.controls_linearlayout);
    controlsContainer.findViewById(R.id.wechat_helper_btn);

    settingsButton = (IconCheckButton) controlsContainer.findViewById(R.id.settingButton);
    settingsButton.setOnClickListener(new SettingsToggleListener(this));

    // The view ids above must exist before this call, because setState touches every one of them.
    setState(ViewState.normal);
  }

  public static void clearStatic() {}

  /**
   * Shows specified popup and sets controls state.
   */
  private void showPopup(PopupWindow popup) {
    // Closes the popup currently showing and unchecks the symbol, control and settings buttons
    // before the new popup opens.
    resetControls();
    popup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    currentPopup = popup;
  }

  /**
   * Every handled state sets the visibility of all six views. candidatesHasMore shows the more
   * button, candidatesFromAss shows delete and hides the status text, and candidates shows
   * neither. moreCamdidates changes nothing.
   */
  final void setState(ViewState state) {
    this.state = state;
    if (state == ViewState.normal) {
      moreCandidatesButton.setVisibility(View.GONE);
      hideKeyboardButton.setVisibility(View.VISIBLE);

      controlsLayout.setVisibility(View.VISIBLE);
      keyboardControlsLayout.setVisibility(View.VISIBLE);

      deleteButton.setVisibility(View.GONE);
      candidatesContainer.setVisibility(View.GONE);
      statusText.setVisibility(View.GONE);
    } else if (state == ViewState.candidatesHasMore) {
      moreCandidatesButton.setVisibility(View.VISIBLE);
      hideKeyboardButton.setVisibility(View.GONE);

      keyboardControlsLayout.setVisibility(View.GONE);
      controlsLayout.setVisibility(View.GONE);

      candidatesContainer.setVisibility(View.VISIBLE);

      deleteButton.setVisibility(View.GONE);
      statusText.setVisibility(View.VISIBLE);
    } else if (state == ViewState.candidates) {
      moreCandidatesButton.setVisibility(View.GONE);
      hideKeyboardButton.setVisibility(View.GONE);

      controlsLayout.setVisibility(View.GONE);
      keyboardControlsLayout.setVisibility(View.GONE);

      deleteButton.setVisibility(View.GONE);
      candidatesContainer.setVisibility(View.VISIBLE);
      statusText.setVisibility(View.VISIBLE);
    } else if (state == ViewState.candidatesFromAss) {
      moreCandidatesButton.setVisibility(View.GONE);
      hideKeyboardButton.setVisibility(View.GONE);

      controlsLayout.setVisibility(View.GONE);
      keyboardControlsLayout.setVisibility(View.GONE);

      deleteButton.setVisibility(View.VISIBLE);
      candidatesContainer.setVisibility(View.VISIBLE);
      statusText.setVisibility(View.GONE);
    } else if (state == ViewState.moreCamdidates) {
    }
  }

  public final void setLanguageIcon(Boolean gb) {
    if (codeTypeIcon != null) {
      // gb chooses between two icon-font glyphs. It is unboxed, so it must not be null.
      codeTypeIcon.setText(gb ? "\ue616" : "\ue617");
    }
  }

  /**
   * newCandidates must not be null. An empty list returns the bar to normal. Otherwise the source
   * selects candidates or candidatesFromAss.
   */
  public final void setCandidates(List newCandidates, String composing, boolean fromAss) {
    candidates = newCandidates;
    fromAssociation = fromAss;
    statusText.setText(composing);
    // fromAss is also passed as hintHidden, so association results draw without key hints. The
    // measuring pass inside this call may already switch to candidatesHasMore. The state set below
    // replaces that choice, and the next real draw reports overflow again.
    candidateView.setCandidates(newCandidates, composing, fromAss);
    if (newCandidates.size() > 0) {
      if (!fromAss) {
        setState(ViewState.candidates);
      } else {
        setState(ViewState.candidatesFromAss);
      }
    } else {
      setState(ViewState.normal);
    }
  }

  /**
   * Displays the popup with the full list of candidates.
   */
  final void showCandidateList() {
    View mainView = keyboard.getInutView();
    StringBuilder composing = keyboard.getComposingBuffer();

    // Created once, with its back action wired to dismissCandidateList.
    if (candidateListPopup == null) {
      candidateListView = new MoreCandidatesView(getContext(), keyboard);
      candidateListPopup = new PopupWindow(candidateListView,
          mainView.getMeasuredWidth(), mainView.getMeasuredHeight()
              + this.getMeasuredHeight());
      candidateListView.setLayoutParams(new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, 0));
      candidateListView.setBackListener(new DismissClickListener(this));
    }
    // The size is applied again on every call, so the popup follows the current measured height of
    // the input view plus this bar. The other popups are sized only when they are created.
    candidateListPopup.setWidth(mainView.getMeasuredWidth());
    candidateListPopup.setHeight(mainView.getMeasuredHeight()
        + this.getMeasuredHeight());
    // Nothing is shown when there are no candidates, including before setCandidates has ever run.
    if (candidates != null && candidates.size() > 0) {
      candidateListView.setCandidates(candidates, composing.toString());
      candidateListPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }
  }

  /**
   * Returns true only when the list popup was showing and has been dismissed.
   */
  public final Boolean dismissCandidateList() {
    Boolean visible = false;
    if (candidateListPopup != null) {
      if (candidateListPopup.isShowing()) {
        candidateListPopup.dismiss();
        visible = true;
      }
    }
    return visible;
  }

  /**
   * Shows the symbols panel above.
   */
  final void showSymbolPanel() {
    // Built on the first call only. Later calls reuse the same view and size.
    if (symbolPopup == null) {
      View mainView = keyboard.getInutView();
      symbolView = new MoreSymbolsView(getContext(), keyboard);
      symbolView.setListener(new SymbolSelectListener(this));
      symbolPopup = new PopupWindow(symbolView, mainView.getMeasuredWidth(),
          mainView.getMeasuredHeight());
      symbolView.setLayoutParams(new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.FILL_PARENT));
      symbolPopup.setWidth(mainView.getMeasuredWidth());
      symbolPopup.setHeight(mainView.getMeasuredHeight());
    }
    showPopup(symbolPopup);
  }

  final void showMoreMenu() {
    if (moreMenuPopup == null) {
      View mainView = keyboard.getInutView();
      moreMenuView = new ButtonPanel(getContext());
      moreMenuPopup = new PopupWindow(moreMenuView, mainView.getMeasuredWidth(),
          mainView.getMeasuredHeight());
      moreMenuView.setLayoutParams(new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.FILL_PARENT));
      moreMenuView.setActionListener(new ActionKeyListener(this));
      moreMenuPopup.setWidth(mainView.getMeasuredWidth());
      moreMenuPopup.setHeight(mainView.getMeasuredHeight());
    }
    // The selection is cleared every time the panel is shown, not only when it is first created.
    moreMenuView.clearSelection();
    showPopup(moreMenuPopup);
  }

  /**
   * Shows the settings panel above.
   */
  final void showSettingsPanel() {
    if (settingsPopup == null) {
      View mainView = keyboard.getInutView();
      settingsView = new SettingView(getContext());
      // The edition and fuzzy flags are read from the keyboard only when the view is first
      // created.
      settingsView.setUnicodeChecked(keyboard.getScriptType() == SettingsStore.EditionType.GB);
      settingsView.setModifiers(keyboard.getFuzzyEqualFlag());
      settingsView.setListener(unicodeListener);
      settingsView.setModifierListener(modifierListener);
      settingsPopup = new PopupWindow(settingsView, mainView.getMeasuredWidth(),
          mainView.getMeasuredHeight());
      settingsView.setLayoutParams(new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.FILL_PARENT));
      settingsPopup.setWidth(mainView.getMeasuredWidth());
      settingsPopup.setHeight(mainView.getMeasuredHeight());
    }
    showPopup(settingsPopup);
  }

  /**
   * Dismisses only a popup that is showing. currentPopup keeps its value either way.
   */
  final void dismissPopup() {
    if (currentPopup != null) {
      if (currentPopup.isShowing()) {
        currentPopup.dismiss();
      }
    }
  }

  /**
   * Turns off visible panel.
   */
  final void resetControls() {
    // When no popup has ever been opened, the toggle buttons are left as they are.
    dismissPopup();
    if (currentPopup != null) {
      symbolsButton.setChecked(false);
      settingsButton.setChecked(false);
      controlsButton.setChecked(false);
    }
  }

  /**
   * Closes the candidate list and the current panel popup.
   */
  public final void hideAllPopups() {
    dismissCandidateList();
    resetControls();
  }
  /**
   * Field initializers run before the constructor body, so both listeners exist before
   * showSettingsPanel can hand them out.
   */
  private SettingView.UnicodeListener unicodeListener = new LanguageSwitchListener(this);
  private SettingView.ModifierListener modifierListener = new FuzzyFlagListener(this);
}
