/*
 * Builds one tab: a vertical box with an icon above a title, plus a badge pinned to the top right
 * corner. setIcon and setTitle store their settings and call refresh, which picks the selected or
 * normal icon and title colour from mChecked. setChecked updates mChecked and the view's selected
 * state, then refreshes. The nested TabIcon and TabTitle builders each fill one instance and hand
 * back that same instance from build.
 */
package com.bramevo.ubadisfm.MGLLayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of MGLVerticalTabLayout: an icon over a title, and a badge in the corner when it is
 * above 0. A checked tab shows its selected icon and title colour and is in the selected state.
 */
public class MGLTabView extends TabView {
    private final ImageView mIconView;
    private final TextView mTitleView;
    private final TextView mBadgeView;
    /**
     * Defaults to a builder with no icons set, so both resource ids are 0 until setIcon is called.
     */
    private TabIcon mIcon = new TabIcon.Builder().build();
    /**
     * Null until setTitle is called; until then refresh leaves the title colour alone.
     */
    private TabTitle mTitle;
    /**
     * Starts false, so a new tab shows its normal icon and colour.
     */
    private boolean mChecked;

    public MGLTabView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        mIconView = new ImageView(context);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        box.addView(mIconView);
        box.addView(mTitleView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBadgeView = new TextView(context);
        mBadgeView.setTextColor(Color.WHITE);
        mBadgeView.setBackgroundColor(Color.RED);
        mBadgeView.setVisibility(GONE);
        addView(mBadgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public MGLTabView setIcon(TabIcon icon) {
        mIcon = icon;
        // Width and height stay WRAP_CONTENT unless the builder's setIconSize changed them.
        mIconView.setLayoutParams(new LinearLayout.LayoutParams(icon.mWidth, icon.mHeight));
        refresh();
        return this;
    }

    public MGLTabView setTitle(TabTitle title) {
        mTitle = title;
        mTitleView.setText(title.mContent);
        // setTextSize(float) reads the value in sp, including the default of 14.
        mTitleView.setTextSize(title.mTextSize);
        refresh();
        return this;
    }

    @Override
    public MGLTabView setBadge(int badge) {
        mBadgeView.setText(String.valueOf(badge));
        // A count of 0 or below hides the badge view, though its text is still updated.
        mBadgeView.setVisibility(badge > 0 ? VISIBLE : GONE);
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Also sets the view's selected state, so a selector background set on the tab follows the
        // check.
        setSelected(checked);
        refresh();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void refresh() {
        // Called after every change to the icon, title or check, so the shown icon and colour
        // match mChecked.
        mIconView.setImageResource(mChecked ? mIcon.mSelectedIcon : mIcon.mNormalIcon);
        if (mTitle != null)
            mTitleView.setTextColor(mChecked ? mTitle.mColorSelected : mTitle.mColorNormal);
    }

    public static class TabIcon {
        private int mSelectedIcon, mNormalIcon;
        private int mWidth = LinearLayout.LayoutParams.WRAP_CONTENT, mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        public static class Builder {
            /**
             * Each Builder owns one TabIcon and build returns that same object, so setter calls
             * after build change an icon already built.
             */
            private final TabIcon mIcon = new TabIcon();

            public Builder setIcon(int selectedIcon, int normalIcon) {
                mIcon.mSelectedIcon = selectedIcon;
                mIcon.mNormalIcon = normalIcon;
                return this;
            }

            public Builder setIconSize(int width, int height) {
                mIcon.mWidth = width;
                mIcon.mHeight = height;
                return this;
            }

            public TabIcon build() {
                return mIcon;
            }
        }
    }

    public static class TabTitle {
        private String mContent = "";
        /**
         * Both colours default to black, so a title without setTextColor looks the same whether
         * checked or not.
         */
        private int mColorSelected = Color.BLACK, mColorNormal = Color.BLACK;
        private int mTextSize = 14;

        public static class Builder {
            private final TabTitle mTitle = new TabTitle();

            /**
             * The context is not kept.
             */
            public Builder(Context context) {
            }

            public Builder setContent(String content) {
                mTitle.mContent = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                mTitle.mColorSelected = colorSelected;
                mTitle.mColorNormal = colorNormal;
                return this;
            }

            public Builder setTextSize(int sizeSp) {
                mTitle.mTextSize = sizeSp;
                return this;
            }

            public TabTitle build() {
                return mTitle;
            }
        }
    }
}
