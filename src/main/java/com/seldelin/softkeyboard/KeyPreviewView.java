/*
 * Builds the popup content for a pressed key, showing either an icon or text. The constructor
 * inflates key_preview_view into this layout and keeps its three child views and two typefaces
 * loaded from assets. setIcon and setText each hide the other's views when given non-null content,
 * so the latest content replaces the earlier one. For text, only the first character decides which
 * text view and typeface are used.
 */
package com.seldelin.softkeyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Custom key preview popup
 */
public final class KeyPreviewView extends LinearLayout {

    private TextView mongolianTextView;
    private TextView englishTextView;
    private ImageView iconView;
    private Typeface robotoTypeface;
    private Typeface iconTypeface;
    private CharSequence text;

    /**
     * The typefaces are loaded from assets once here, so each setText call only switches between
     * them.
     */
    public KeyPreviewView(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.key_preview_view, this);
        this.mongolianTextView = (TextView) findViewById(R.id.key_preview_mongolian_text_view);
        this.englishTextView = (TextView) findViewById(R.id.key_preview_english_text_view);
        this.iconView = (ImageView) findViewById(R.id.key_preview_imageView);
        this.robotoTypeface = Typeface.createFromAsset(getContext().getAssets(),
                "ime/fonts/Roboto-Regular.ttf");
        this.iconTypeface = Typeface.createFromAsset(getContext().getAssets(),
                "ime/fonts/iconfont.ttf");
    }

    public final void setIcon(Drawable icon) {
        // A non-null icon hides both text views; a null one hides only the image view and leaves
        // any text as it was.
        if (icon != null) {
            this.englishTextView.setVisibility(View.GONE);
            this.mongolianTextView.setVisibility(View.GONE);
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
        this.iconView.setImageDrawable(icon);
    }

    public final void setText(CharSequence text) {
        this.text = text;
        // Null hides both text views but leaves the icon view as it was.
        if (this.text == null) {
            this.englishTextView.setVisibility(View.GONE);
            this.mongolianTextView.setVisibility(View.GONE);
        } else {
            this.iconView.setVisibility(View.GONE);
            // The first character falls in one of three ranges: below U+E234 goes to the English
            // view with Roboto, U+E234 to U+E5FF goes to the Mongolian view with the typeface its
            // layout gives it, and U+E600 and above goes to the English view with the icon font.
            if (this.text.charAt(0) < '\uE234') {
                this.mongolianTextView.setVisibility(View.GONE);
                this.englishTextView.setVisibility(View.VISIBLE);
                // The typeface is set on every call because this same view also shows text in the
                // icon font.
                this.englishTextView.setTypeface(this.robotoTypeface);
                this.englishTextView.setText(this.text);
            } else {
                if (this.text.charAt(0) < '\uE600') { // 蒙古文
                    this.mongolianTextView.setVisibility(View.VISIBLE);
                    this.englishTextView.setVisibility(View.GONE);
                    this.mongolianTextView.setText(this.text);
                } else {
                    this.mongolianTextView.setVisibility(View.GONE);
                    this.englishTextView.setVisibility(View.VISIBLE);
                    this.englishTextView.setTypeface(this.iconTypeface);
                    this.englishTextView.setText(this.text);
                }
            }
        }
    }
}
