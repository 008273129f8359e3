/*
 * Settings panel with two mutually exclusive encoding boxes and four correction boxes whose states
 * form a bit mask. Listeners in this package read its package-private fields. The encoding check
 * listeners keep codeUnicodeBox and codeOldBox opposite and call listener, while
 * CorrectRowCheckListener updates modifiers and calls modifierListener. setUnicodeChecked and
 * setModifiers change the boxes from code, which fires the same check listeners whenever a box's
 * state actually changes.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldelin.softkeyboard.R;

/**
 * 键盘的设置界面
 */
public final class SettingView extends LinearLayout {
    ModifierListener modifierListener;
    UnicodeListener listener;
    CheckBox codeUnicodeBox;
    CheckBox codeOldBox;
    /**
     * Bit mask of checked correction options, with bits 1, 2, 4 and 8 in correctRows order. Other
     * bits passed to setModifiers are kept as given.
     */
    int modifiers;
    private ViewGroup unicodeGroup;
    private ViewGroup menkGroup;
    private TextView codeNameText;
    private TextView codeUnicodeText;
    private TextView codeOldText;
    private TextView aboutButton;
    private TextView oovButton;
    
    // row group id, check box id, text id, modifier bit
    private int[][] correctRows = {
		{R.id.vg_correct_cv, R.id.cb_correct_cv, R.id.tv_correct_cv, 1},
		{R.id.vg_correct_ou, R.id.cb_correct_ou, R.id.tv_correct_ou, 2},
		{R.id.vg_correct_td, R.id.cb_correct_td, R.id.tv_correct_td, 4},
		{R.id.vg_correct_hg, R.id.cb_correct_hg, R.id.tv_correct_hg, 8},
	};
    
    /**
     * One instance serves all four boxes and tells them apart by their tag. As a field
     * initializer, it is created before the constructor body calls initViews, so it is already set
     * there.
     */
    private android.widget.CompoundButton.OnCheckedChangeListener checkChangeListener = new CorrectRowCheckListener(this);
    
    public SettingView(Context context) {
        super(context);
        initViews();
        // Listeners are attached only after initViews, because the groups, boxes and buttons are
        // looked up there.
        unicodeGroup.setOnClickListener(new CodeUnicodeClickListener(this));
        menkGroup.setOnClickListener(new CodeOldClickListener(this));
        codeUnicodeBox.setOnCheckedChangeListener(new CodeUnicodeCheckListener(this));
        codeOldBox.setOnCheckedChangeListener(new CodeOldCheckListener(this));
        aboutButton.setOnClickListener(new AboutClickListener(this));
        oovButton.setOnClickListener(new ManageOovClickListener(this));
    }
    
    private void initViews() {
        ((LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.settingview, this);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "ime/fonts/MQG8103.ttf");
        codeNameText = (TextView) findViewById(R.id.ct_code_name);
        codeUnicodeText = (TextView) findViewById(R.id.tv_code_unicode);
        codeOldText = (TextView) findViewById(R.id.tv_code_old);
        codeNameText.setTypeface(typeface);
        codeUnicodeText.setTypeface(typeface);
        codeOldText.setTypeface(typeface);
        codeNameText.setTextColor(Color.BLACK);
        codeUnicodeText.setTextColor(Color.BLACK);
        codeOldText.setTextColor(Color.BLACK);
        unicodeGroup = (ViewGroup) findViewById(R.id.vg_unicode);
        menkGroup = (ViewGroup) findViewById(R.id.vg_menkcode);
        codeUnicodeBox = (CheckBox) findViewById(R.id.cb_code_unicode);
        codeOldBox = (CheckBox) findViewById(R.id.cb_code_old);
        TextView correctTitle = (TextView) findViewById(R.id.correct_name);
        correctTitle.setTextColor(Color.BLACK);
        correctTitle.setTypeface(typeface);
        // Each row gets a click forwarder, styled text and a box tagged with its bit;
        // CorrectRowCheckListener ORs that tag into modifiers.
        for (int i = 0; i < correctRows.length; i++) {
        	final ViewGroup layout = (ViewGroup) findViewById(correctRows[i][0]);
        	layout.setOnClickListener(new CorrectRowClickListener(this));
        	final TextView correctText = (TextView) findViewById(correctRows[i][2]);
        	correctText.setTextColor(Color.BLACK);
        	correctText.setTypeface(typeface);
        	final CheckBox checkBox = (CheckBox) findViewById(correctRows[i][1]);
        	checkBox.setOnCheckedChangeListener(checkChangeListener);
        	checkBox.setTag(correctRows[i][3]);
        }
        aboutButton = (TextView) findViewById(R.id.tv_about_btn);
        oovButton = (TextView) findViewById(R.id.tv_oov_btn);
    }
    
    public final void setModifiers(int codeModifiers) {
    	// Assumes row i's bit is 1 << i, which matches the fourth column of correctRows. Example:
    	// 6 checks the second and third boxes and unchecks the first and fourth.
    	int bit = 1;
    	for (int i = 0; i < correctRows.length; i++) {
    		final CheckBox checkBox = (CheckBox) findViewById(correctRows[i][1]);
    		// A state change here fires CorrectRowCheckListener, which may report an intermediate
    		// mask before the field is overwritten below.
    		checkBox.setChecked(0 != (codeModifiers & bit));
    		bit <<= 1;
    	}
        modifiers = codeModifiers;
    }
    
    public final void setListener(UnicodeListener unicodeListener) {
        listener = unicodeListener;
    }
    
    public final void setModifierListener(ModifierListener modifierListener) {
        this.modifierListener = modifierListener;
    }
    
    /**
     * Changing either box fires the check listeners, so listener is notified here too. A null
     * argument throws NullPointerException on unboxing.
     */
    public final void setUnicodeChecked(Boolean unicodeChecked) {
        codeUnicodeBox.setChecked(unicodeChecked);
        codeOldBox.setChecked(!unicodeChecked);
    }
    
    public interface UnicodeListener {
        
        public abstract void onUnicodeChanged(Boolean unicodeChecked);
    }
    
    public interface ModifierListener {
        
        public abstract void onModifiersChanged(int codeModifiers);
    }
}
