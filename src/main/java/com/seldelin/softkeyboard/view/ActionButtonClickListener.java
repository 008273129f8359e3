/*
 * Turns a click on one of the ten ButtonPanel control buttons into the matching
 * ButtonPanel.ActionListener.ControlAction and passes it to the panel's actionListener. One
 * instance can serve all ten buttons because the clicked view is matched by reference against the
 * panel's button fields.
 */
package com.seldelin.softkeyboard.view;

import android.view.View;

/**
 * 按钮面板的按钮单击事件
 */
final class ActionButtonClickListener implements View.OnClickListener {
	
	/**
	 * The panel's fields are read on every click rather than copied here, so buttons and an
	 * actionListener assigned to the panel later are still seen.
	 */
	private ButtonPanel panel;
	
	ActionButtonClickListener(final ButtonPanel pan) {
		panel = pan;
	}
	
	@Override
	public final void onClick(View view) {
		// With no actionListener set, the click is dropped. A view that matches none of the ten
		// buttons also produces no action.
		if (panel.actionListener != null) {
            if (view == panel.leftButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.leftButtonAction);
            } else if (view == panel.upButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.upButtonAction);
            } else if (view == panel.rightButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.rightButtonAction);
            } else if (view == panel.downButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.downButtonAction);
            } else if (view == panel.selectButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.selectButtonAction);
            } else if (view == panel.selectAllButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.selectAllButtonAction);
            } else if (view == panel.cutButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.cutButtonAction);
            } else if (view == panel.copyButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.copyButtonAction);
            } else if (view == panel.pasteButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.pasteButtonAction);
            } else if (view == panel.deleteButton) {
            	panel.actionListener.onAction(ButtonPanel.ActionListener.ControlAction.deleteButtonAction);
            }
		}
	}
}
