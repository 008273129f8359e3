/*
 * Shows a scrollable row of candidates. It inflates its layout once and builds a fixed pool of 120
 * clickable vertical text views, which setCandidates then refills from a candidate list instead of
 * creating new views. Each pooled view carries its index as a tag and a CandidateClickListener.
 * That listener reads keyboard to select the candidate and backListener to decide whether to post
 * a delayed CandidateBackRunnable. The back button is wired to MoreCandidatesBackListener.
 */
package com.seldelin.softkeyboard.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelin.ime.Candidate;
import com.seldelin.softkeyboard.R;
import com.seldelin.softkeyboard.SoftKeyboard;

import java.util.List;

/**
 * 显示更多候选词的界面，点中后候选词选中
 */
public final class MoreCandidatesView extends RelativeLayout {
    
    private LinearLayout candidateList;
    private TextView inputText;
    
    private Typeface typeface;
    
    private int candidateFontHeight;
    private int candidatePaddingTop;
    private int candidatePadding;
    
    private int oovColor;
    private int normalColor;
    private int yinmaColor;
    
    /**
     * Package-private so CandidateClickListener can read it. It stays null until setBackListener
     * receives a non-null value.
     */
    View.OnClickListener backListener;
    /**
     * Receives selectCandidate calls from CandidateClickListener, carrying the clicked view's
     * index.
     */
    SoftKeyboard keyboard;
    
    public MoreCandidatesView(Context context, SoftKeyboard softKeyboard) {
        super(context);
        keyboard = softKeyboard;
        setupViews();
    }
    
    private void setupViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.more_candidates_layout, this);
        candidateList = (LinearLayout) findViewById(R.id.more_candidates_listView);
        inputText = (TextView) findViewById(R.id.more_candidates_input_tv);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "ime/fonts/MQG_mirror.ttf");
        candidateFontHeight = getContext().getResources().getDimensionPixelSize(R.dimen.more_candidate_font_height);
        candidatePaddingTop = getContext().getResources().getDimensionPixelSize(R.dimen.more_candidate_paddingtop);
        candidatePadding = getContext().getResources().getDimensionPixelSize(R.dimen.more_candidate_padding);
        final Resources resources = getResources();
        normalColor = resources.getColor(R.color.candidate_normal);
        yinmaColor = resources.getColor(R.color.candidate_yinma);
        oovColor = resources.getColor(R.color.candidate_oov);
        Button backButton = (Button) findViewById(R.id.more_candidates_back);
        backButton.setOnClickListener(new MoreCandidatesBackListener(this));
        // The pool size caps how many candidates can be shown; no views are added or removed
        // afterwards.
        for (int i = 0; i < 120; i++) {
            TextView textView = new VerticalTextView2(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            // Every view after the first gets a -1 left margin, so neighbours overlap by one
            // pixel.
            if (i > 0) {
                params.setMargins(-1, 0, 0, 0);
            }
            textView.setLayoutParams(params);
            textView.setClickable(true);
            textView.setTypeface(typeface);
            textView.setPadding(candidatePadding, candidatePaddingTop, candidatePadding, candidatePadding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, candidateFontHeight);
            textView.setTextColor(normalColor);
            // Tag i must equal list position i, since the click listener selects by this value;
            // setCandidates sets it again to the same index.
            textView.setTag(i);
            textView.setBackgroundResource(R.drawable.candidate_text_item_bg);
            textView.setOnClickListener(new CandidateClickListener(this));
            candidateList.addView(textView);
        }
    }
    
    public final void setBackListener(View.OnClickListener backListener) {
        // A null argument is ignored, so any previous listener stays in place and cannot be
        // cleared through this method.
        if (backListener != null) {
            this.backListener = backListener;
        }
    }
    
    /**
     * The list must hold Candidate objects; entries past the 120 pooled views are not shown. The
     * view at position i shows list entry i.
     */
    public final void setCandidates(List list, String pinyinStr) {
    	int i;
        inputText.setText(pinyinStr);
        // An empty list skips this loop, and the loop below then hides all 120 views.
        for (i = 0; i < list.size() && i < candidateList.getChildCount(); i++) {
            Candidate candidate = (Candidate) list.get(i);
            TextView textView = (TextView) candidateList.getChildAt(i);
            textView.setTag(i);
            textView.setText(candidate.getText());
            // ISYINMA gets yinmaColor, either OOV type gets oovColor, and any other type gets
            // normalColor. The colour is set on every call because views are reused.
            if (candidate.getType() == Candidate.CandidateType.ISYINMA)
                textView.setTextColor(yinmaColor);
            else if((candidate.getType() == Candidate.CandidateType.OOV_EXACT)||(candidate.getType() == Candidate.CandidateType.OOV_EXTENSION))
                textView.setTextColor(oovColor);
            else 
            	textView.setTextColor(normalColor);
            // Made visible again because an earlier call with a shorter list may have hidden this
            // view.
            textView.setVisibility(VISIBLE);
        }
        // GONE rather than INVISIBLE, so hidden views take no width in the scrolling row.
        for (; i < candidateList.getChildCount(); i++) {
            candidateList.getChildAt(i).setVisibility(GONE);
        }
        // Requires the list's direct parent in the layout to be a HorizontalScrollView. Each new
        // set of candidates starts scrolled to the left edge.
        HorizontalScrollView hsv = (HorizontalScrollView) candidateList.getParent();
        hsv.scrollTo(0, 0);
    }
}
