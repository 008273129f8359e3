/*
 * Turns control-panel button actions into editing calls on the keyboard service, which it reaches
 * through the candidates bar. Each arrow action sends a directional-pad key. Which sending method
 * is used depends on whether the panel reports its select option as checked. Cut, paste and delete
 * also call clearSelection on the panel afterwards. Copy, select-all and select leave the panel as
 * it is.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.seldelin.softkeyboard.view.ButtonPanel;

/**
 * Reads the bar's keyboard and moreMenuView fields on every action, so moreMenuView must already
 * exist when an action arrives. showMoreMenu creates the panel before it registers this listener.
 */
final class ActionKeyListener implements ButtonPanel.ActionListener {
  private CandidatesBar candidatesBar;
  ActionKeyListener(CandidatesBar candidatesBar) {
    this.candidatesBar = candidatesBar;
  }
  public final void onAction(ButtonPanel.ActionListener.ControlAction action) {
    switch (action) {
      case leftButtonAction :
        // With select unchecked, the key goes out through sendDownUpKeyEvents. With it checked, it
        // goes through sendDownUpEvents. All four arrow cases split the same way.
        if (!candidatesBar.moreMenuView.isSelectChecked()) {
          candidatesBar.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        } else {
          candidatesBar.keyboard.sendDownUpEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        break;
      case rightButtonAction :
        if (!candidatesBar.moreMenuView.isSelectChecked()) {
          candidatesBar.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
        } else {
          candidatesBar.keyboard.sendDownUpEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        break;
      case upButtonAction :
        if (!candidatesBar.moreMenuView.isSelectChecked()) {
          candidatesBar.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
        } else {
          candidatesBar.keyboard.sendDownUpEvents(KeyEvent.KEYCODE_DPAD_UP);
        }
        break;
      case downButtonAction :
        if (!candidatesBar.moreMenuView.isSelectChecked()) {
          candidatesBar.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
        } else {
          candidatesBar.keyboard.sendDownUpEvents(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        break;
      case selectAllButtonAction :
        candidatesBar.keyboard.selectAll();
        break;
      case selectButtonAction : {
        // getCurrentInputConnection returns null when no editor is bound, so the start-selecting
        // action is sent only when a connection exists.
        InputConnection ic = candidatesBar.keyboard.getCurrentInputConnection();
        if (ic != null) {
          ic.performContextMenuAction(android.R.id.startSelectingText);
        }
      }
        break;
      case cutButtonAction :
        candidatesBar.keyboard.cut();
        candidatesBar.moreMenuView.clearSelection();
        break;
      case copyButtonAction :
        candidatesBar.keyboard.copy();
        break;
      case pasteButtonAction :
        candidatesBar.keyboard.paste();
        candidatesBar.moreMenuView.clearSelection();
        break;
      case deleteButtonAction :
        // Delete goes through onKey with the keyboard's delete code and no extra key codes, so it
        // acts like a press of the delete key.
        candidatesBar.keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        candidatesBar.moreMenuView.clearSelection();
        break;
    }
  }
}
