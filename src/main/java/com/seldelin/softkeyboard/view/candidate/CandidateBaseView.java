/*
 * Horizontal strip that draws candidate words, tracks which one is under the finger, and reports
 * taps to a subclass. setCandidates copies the list and runs highlightMatch on each entry. It then
 * calls onDraw with a null canvas to fill item widths, offsets and contentWidth before any real
 * drawing. Every onDraw pass lays out all items again, marks the item under touchX as pressed
 * unless a scroll has happened, reports overflow and steps the scroll position towards
 * scrollTarget. onTouchEvent hands events to a gesture detector first; otherwise it updates
 * touchX, moved and pressedIndex, which the next draw and the tap logic use.
 */
package com.seldelin.softkeyboard.view.candidate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seldelin.ime.Candidate;
import com.seldelin.softkeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply onItemClick and onOverflowChanged. onOverflowChanged runs on every onDraw
 * pass, including the measuring pass with a null canvas.
 */
public abstract class CandidateBaseView extends RelativeLayout {

  /**
   * The current list of items. Never null - the empty list is used when there
   * are no candidates.
   */
  private List items;
  /** The composing buffer when the candidates were shown. */
  private String currentInput;

  private boolean highlightEnabled = true;

  /** Vertical padding of the candidate buttons. */
  private int verticalPadding;

  private Paint textPaint;

  private int normalColor;

  private int yinmaColor;

  private int oovColor;

  private Typeface textTypeface;

  /** A pre-allocated empty list of candidates. */
  private static final List emptyList = new ArrayList();

  /** The item index currently pressed. */
  private int pressedIndex;

  /**
   * Static, so each instance's constructor overwrites the gap for all instances with the resource
   * dimension. Every item is padded by this amount on both sides.
   */
  private static int itemGap = 10;

  /**
   * Left edge of each item, filled by onDraw next to itemWidths. Both arrays start with 120 slots.
   * setCandidates only ever grows them.
   */
  private int[] itemWidths = new int[120];

  private int[] itemOffsets = new int[120];

  /**
   * Scroll x that onDraw moves towards in 20-pixel steps. setCandidates resets it to 0.
   */
  int scrollTarget;

  private Drawable selectedDrawable;

  private GestureDetector gestureDetector;

  /**
   * Total width of all items from the last onDraw pass. It is also reported as the horizontal
   * scroll range.
   */
  int contentWidth;

  /**
   * x of the current touch in view coordinates. It is -1 after setCandidates and after the finger
   * lifts. onDraw adds scrollX to compare it with item offsets.
   */
  private int touchX = -1;

  private Typeface hxTypeface;

  private Paint hxPaint;

  private int hxTextColor;

  /**
   * Background padding, fetched lazily on the first onDraw. Only its top is used, as the top edge
   * of the pressed highlight.
   */
  private Rect padding;

  private int hxTextSize;

  private int dangerColor;

  /**
   * When true, onDraw skips the key hint drawn under fuzzy candidates.
   */
  private boolean hintsHidden;

  /**
   * Whether the user started scrolling.
   */
  boolean moved;

  public CandidateBaseView(Context context) {
    super(context);
    selectedDrawable = context.getResources().getDrawable(
        R.drawable.candidate_selected_drawable);
    // This state list makes the drawable render in its pressed look. It is drawn behind the
    // pressed item.
    int[] pressedState = new int[] {android.R.attr.state_enabled,
        android.R.attr.state_focused, android.R.attr.state_window_focused,
        android.R.attr.state_pressed};
    selectedDrawable.setState(pressedState);
    Resources res = context.getResources();
    setBackgroundColor(res.getColor(R.color.candidate_background));

    itemGap = (int)context.getResources().getDimension(R.dimen.candidate_item_gap);
    normalColor = res.getColor(R.color.candidate_normal);

    yinmaColor = res.getColor(R.color.candidate_yinma);
    oovColor = res.getColor(R.color.candidate_oov);
    verticalPadding = res
        .getDimensionPixelSize(R.dimen.candidate_vertical_padding);
    textTypeface = Typeface.createFromAsset(getResources().getAssets(),
        "ime/fonts/MQG8103.ttf");
    textPaint = new Paint();
    textPaint.setColor(normalColor);
    textPaint.setTypeface(textTypeface);

    textPaint.setAntiAlias(true);
    textPaint.setTextSize(res
        .getDimensionPixelSize(R.dimen.candidate_font_height));
    textPaint.setStrokeWidth(0);

    hxTypeface = Typeface.createFromAsset(getResources().getAssets(),
        "ime/fonts/Roboto-Regular.ttf");
    hxTextColor = res.getColor(R.color.candidate_normal);
    hxTextSize = res.getDimensionPixelSize(R.dimen.candidate_hx_text_size);
    dangerColor = res.getColor(R.color.danger);
    hxPaint = new TextPaint();
    hxPaint.setColor(hxTextColor);
    hxPaint.setTypeface(hxTypeface);

    hxPaint.setAntiAlias(true);
    hxPaint.setTextSize(hxTextSize);
    hxPaint.setStrokeWidth(0);

    // Events the detector consumes return early from onTouchEvent and skip the tap logic.
    gestureDetector = new GestureDetector(new ScrollGestureListener(this));
    setHorizontalFadingEdgeEnabled(false);
    setWillNotDraw(false);
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
  }

  public abstract void onItemClick(int index);

  public abstract void onOverflowChanged(Boolean overflow);

  /**
   * Clears touch and press state, then replaces items with a copy of candidates, or with the
   * shared empty list when candidates is null or empty. Each candidate is highlighted against
   * composing through highlightMatch, using 15 and dangerColor. The null-canvas onDraw then lays
   * the items out so contentWidth and the overflow report are current before layout is requested.
   */
  public final void setCandidates(List candidates, String composing,
      boolean hintHidden) {
    items = emptyList;
    touchX = -1;
    pressedIndex = -1;
    invalidate();
    currentInput = composing;
    hintsHidden = hintHidden;
    if (candidates != null) {
      items = new ArrayList(candidates);
    }
    if (candidates == null || candidates.size() == 0) {
      items = emptyList;
    }
    for (int i = 0; i < items.size(); i++) {
      Candidate c = (Candidate) items.get(i);
      Candidate.highlightMatch(composing, c, 15, dangerColor);
    }
    // The arrays only grow. For example, 150 candidates replace both 120-slot arrays with 150-slot
    // ones, and a later list of 10 keeps them. Without this step onDraw would index past the end.
    if (items.size() > itemWidths.length) {
      itemWidths = new int[items.size()];
      itemOffsets = new int[items.size()];
    }
    scrollTarget = 0;
    // The measuring pass casts getParent to ViewGroup, so the view must be attached to a ViewGroup
    // parent when setCandidates runs.
    onDraw(null);
    scrollTo(0, 0);
    invalidate();
    requestLayout();
  }

  @Override
  public int computeHorizontalScrollRange() {
    return contentWidth;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // A null canvas only lays out the items and updates the content width.
    if (canvas != null) {
      super.onDraw(canvas);
    }
    // Reset before the item loop, so an empty list leaves a content width of 0.
    contentWidth = 0;
    if (items == null)
      return;

    if (padding == null) {
      padding = new Rect(0, 0, 0, 0);
      if (getBackground() != null) {
        getBackground().getPadding(padding);
      }
    }
    int x = 0;
    final int count = items.size();
    final int height = getHeight();
    final Rect bgPadding = this.padding;
    final Paint paint = this.textPaint;
    final int touchX = this.touchX;
    final int scrollX = getScrollX();
    final boolean scrolled = moved;

    // Centres the text box vertically and subtracts the negative ascent to get the baseline, then
    // shifts it down by a sixth of the hint text size. For example, height 60, text size 30,
    // ascent -28 and hint size 24 give 15 + 28 + 4 = 47.
    final int y = (int) (((height - textPaint.getTextSize()) / 2.0f - textPaint
        .ascent()))
        + (hxTextSize / 6);

    for (int i = 0; i < count; i++) {
      Candidate candidate = (Candidate) this.items.get(i);
      String candidateStr = candidate.getText();
      // Text width plus the gap on both sides. For example, text 40 px wide with a gap of 10 gives
      // 60.
      final int wordWidth = (int) (paint.measureText(candidateStr) + itemGap * 2);
      itemOffsets[i] = x;
      itemWidths[i] = wordWidth;

      paint.setColor(normalColor);

      // The touch is converted to content coordinates and tested against [x, x + wordWidth). Items
      // do not overlap, so at most one matches. The match is recorded even in the measuring pass.
      if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth
          && !scrolled) {
        if (canvas != null) {
          canvas.translate(x, 0);
          selectedDrawable.setBounds(0, bgPadding.top, wordWidth, height);
          selectedDrawable.draw(canvas);
          canvas.translate(-x, 0);
        }
        pressedIndex = i;
      }
      if (canvas != null) {
        // Only the first candidate is drawn in fake bold.
        paint.setFakeBoldText(i == 0);
        if (candidate.getType() == Candidate.CandidateType.ISYINMA) {
          paint.setColor(yinmaColor);
        } else if (candidate.getType() == Candidate.CandidateType.OOV_EXACT
            || candidate.getType() == Candidate.CandidateType.OOV_EXTENSION) {
          paint.setColor(oovColor);
        } else {
          paint.setColor(normalColor);
        }
        canvas.drawText(candidateStr, x + itemGap, y, paint);
        // Fuzzy matches show their highlighted key below the candidate.
        String input = candidate.getKey().toLowerCase().replace(":", "");
        // Unless hints are hidden, currentInput must be non-null here. A hint is drawn only for
        // fuzzy candidates whose key, lowercased with colons removed, differs from the composing
        // text. For example, key "Ab:c" against composing "abd" gives "abc", which differs, so the
        // hint shows.
        if (!hintsHidden
            && !currentInput.equals(input) && candidate.fuzzy) {
          // The hint is laid out across the full view width so it stays on one line under a narrow
          // item. hxPaint was created as a TextPaint, so the cast holds.
          StaticLayout layout = new StaticLayout(candidate.highlighted, (TextPaint) hxPaint,
              this.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0f, false);
          // save and restore keep the hint's translation from shifting the items drawn after it.
          canvas.save();
          canvas.translate(x + itemGap, y + hxTextSize / 2 / 2);
          layout.draw(canvas);
          canvas.restore();
        }
        paint.setFakeBoldText(false);
      }
      x += wordWidth;
    }
    contentWidth = x;
    // Overflow is judged against the parent's measured width, not this view's own width, and it is
    // reported on every pass.
    if (contentWidth > ((ViewGroup) this.getParent()).getMeasuredWidth()) {
      this.onOverflowChanged(true);
    } else {
      this.onOverflowChanged(false);
    }

    // Step the scroll position towards the target by 20 pixels per frame.
    if (scrollTarget != getScrollX()) {
      int newScrollX = getScrollX();
      if (scrollTarget > newScrollX) {
        newScrollX += 20;
        if (newScrollX >= scrollTarget) {
          newScrollX = scrollTarget;
          requestLayout();
        }
      } else {
        newScrollX -= 20;
        if (newScrollX <= scrollTarget) {
          newScrollX = scrollTarget;
          requestLayout();
        }
      }
      scrollTo(newScrollX, getScrollY());
      invalidate();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Asks for 300 px wide. resolveSize returns that when the spec is unspecified, caps it under
    // AT_MOST and uses the given size under EXACTLY.
    int measuredWidth = resolveSize(300, widthMeasureSpec);

    Rect padding = new Rect();
    selectedDrawable.getPadding(padding);
    int textSize = (int) textPaint.getTextSize();
    // Height is text size plus vertical padding plus the highlight drawable's top and bottom
    // padding. For example, 30 + 10 + 4 + 4 = 48.
    final int measuredHeight = resolveSize(textSize + verticalPadding + padding.top
        + padding.bottom, heightMeasureSpec);
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  @Override
  public boolean onTouchEvent(MotionEvent me) {
    // Gestures the detector consumes return before touchX or the press state are touched.
    if (gestureDetector.onTouchEvent(me))
      return true;

    int action = me.getAction();
    int x = (int) me.getX();
    int y = (int) me.getY();
    touchX = x;

    switch (action) {
      case MotionEvent.ACTION_DOWN :
        moved = false;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE :
        // Sliding to or above the top edge picks the pressed item at once. Clearing pressedIndex
        // stops the later up event from picking it again.
        if (y <= 0) {
          if (pressedIndex >= 0) {
            onItemClick(pressedIndex);
            pressedIndex = -1;
          }
        }
        invalidate();
        break;
      // The pressed item is chosen only if no scroll happened.
      case MotionEvent.ACTION_UP :
        if (!moved) {
          if (pressedIndex >= 0)
            onItemClick(pressedIndex);
        }
        // Clearing both values means the next draw shows no highlight until a new touch lands.
        pressedIndex = -1;
        touchX = -1;
        invalidate();
        requestLayout();
        break;
    }
    // Every event is consumed, so this view keeps receiving the move and up events of a gesture.
    return true;
  }
}
