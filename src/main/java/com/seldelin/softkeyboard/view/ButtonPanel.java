/*
 * Builds a panel of cursor and editing buttons: arrows, select, select all, cut, copy, paste and
 * delete. It inflates them from a layout resource into this RelativeLayout and gives all ten
 * buttons one shared click listener, which is constructed with this panel. Callers register an
 * ActionListener that takes ControlAction values. The select button is a check-style button whose
 * state callers can read and reset.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.seldelin.softkeyboard.R;

public final class ButtonPanel extends RelativeLayout {
	/**
	 * The button fields are package-private, so other classes in this package can reach them
	 * directly.
	 */
	Button leftButton;
	Button rightButton;
	Button upButton;
	Button downButton;
	Button cutButton;
	Button copyButton;
	Button pasteButton;
	IconCheckButton selectButton;
	Button deleteButton;
	Button selectAllButton;
	/**
	 * This is null until setActionListener is called.
	 */
	ActionListener actionListener;
	
	public interface ActionListener {
		/**
		 * There is one constant for each button the panel creates.
		 */
		public enum ControlAction {
			leftButtonAction, upButtonAction, rightButtonAction,
			downButtonAction, selectButtonAction, selectAllButtonAction, cutButtonAction, copyButtonAction, pasteButtonAction, deleteButtonAction
		}
		void onAction(ControlAction action);
	}
	/**
	 * Each findViewById result is cast to a concrete button type, so the layout must declare these
	 * ids with matching view classes. Otherwise the constructor fails with a null or cast
	 * exception.
	 */
	public ButtonPanel(Context context) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_control, this);
		leftButton = (Button)findViewById(R.id.ic_left);
		// clickListener is assigned by its field initializer, which Java runs after super() and
		// before the rest of this body, so it is already non-null here.
		leftButton.setOnClickListener(this.clickListener);
		rightButton = (Button)findViewById(R.id.ic_right);
		rightButton.setOnClickListener(this.clickListener);
		upButton = (Button)findViewById(R.id.ic_up);
		upButton.setOnClickListener(this.clickListener);
		downButton = (Button)findViewById(R.id.ic_down);
		downButton.setOnClickListener(this.clickListener);
		// The select button is an IconCheckButton so that it keeps a checked state between clicks.
		selectButton = (IconCheckButton)findViewById(R.id.ic_select);
		selectButton.setOnClickListener(this.clickListener);
		selectAllButton = (Button)findViewById(R.id.ic_select_all);
		selectAllButton.setOnClickListener(this.clickListener);
		cutButton = (Button)findViewById(R.id.ic_cut);
		cutButton.setOnClickListener(this.clickListener);
		copyButton = (Button)findViewById(R.id.ic_copy);
		copyButton.setOnClickListener(this.clickListener);
		pasteButton = (Button)findViewById(R.id.ic_paste);
		pasteButton.setOnClickListener(this.clickListener);
		deleteButton = (Button)findViewById(R.id.ic_delete);
		deleteButton.setOnClickListener(this.clickListener);
	}
	
	/**
	 * A single listener instance serves all ten buttons and holds a reference to this panel.
	 */
	private OnClickListener clickListener = new ActionButtonClickListener(this);
	
	public final void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	/**
     * 是否选择了
     */
	public final boolean isSelectChecked() {
		return this.selectButton.getChecked();
	}
	
	/**
     * 清除选择状 设为false
     */
	public final void clearSelection() {
		// This only resets the toggle's checked state; no other button is touched.
		this.selectButton.setChecked(false);
	}
}
