/*
 * Lays its children out in one horizontal row and slides the whole row left through its own
 * scrollX to uncover the menu views on the right. scrollX 0 is closed, and scrollX equal to the
 * menu width is fully open. Open and close animate through a Scroller that computeScroll steps
 * once per frame. The nested listener drives dragBy and settle from the RecyclerView's touch
 * stream. It remembers the last row it settled, and a later touch that goes down anywhere else
 * closes that row and is swallowed whole.
 */
package com.dc.js200.util.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row layout that can be swiped left to reveal a menu. The first child is the row content and
 * fills the width; every further child is a menu view laid out to the right of it. The swipe is
 * driven by {@link OnSwipeItemTouchListener} added to the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Animates scrollX for open and close. It is started by smoothScrollTo, stepped by
     * computeScroll and stopped on detach.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            // The row content is measured to exactly the parent's width, so at scrollX 0 it covers
            // the full width and every menu sits off-screen. Menus get at most that width, sized
            // by their own layout width.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            // Heights follow the parent's spec with no padding or margins applied, and the tallest
            // child sets the row height.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Menus with match_parent height follow the row content's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                // Such a menu is remeasured at its current width and exactly the tallest child's
                // height. For example, 120 px content next to a 60 px wrap_content menu gives a
                // match_parent menu 120 px.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        // The width is always the parent's size. resolveSize fits the tallest height into an
        // AT_MOST or EXACTLY parent spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children sit side by side from x 0 at their measured sizes, with no margins applied.
            // For example, 1080 px content followed by menus of 200 and 150 px occupies 0..1080,
            // 1080..1280 and 1280..1430.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // MarginLayoutParams are used throughout so that checkLayoutParams accepts them. The
        // margins are stored, but measure and layout never read them.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Total width of the menu views. */
    public int getMenuWidth() {
        // Sums measured widths, so it is 0 before the first measure pass, and open or dragBy then
        // have no room to move.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) width += child.getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // Any leftward offset counts as open, including a row that is still part-way through its
        // close animation.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /** Moves the content by dx pixels, kept between closed and fully open. */
    void dragBy(int dx) {
        // Example with a 350 px menu and scrollX 300: dx 80 gives min(350, 380) = 350, and dx -400
        // gives max(0, -100) = 0.
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    /** Opens when more than half of the menu shows, otherwise closes. */
    void settle() {
        // Uses integer halving, so a 351 px menu needs scrollX 176 or more to open.
        if (getScrollX() > getMenuWidth() / 2) open();
        else close();
    }

    private void smoothScrollTo(int x) {
        // Aborting first lets a new target replace a running animation. The 200 ms animation
        // starts from the current offset, so a half-dragged row continues from where the finger
        // left it.
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        // The redraw calls computeScroll, which starts stepping the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycled rows come back closed.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    /**
     * Lets the rows of a RecyclerView be swiped open one at a time. A touch outside the open row
     * closes it and is not passed on.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Distance a finger must travel sideways before the gesture becomes a swipe.
         */
        private final int touchSlop;
        /**
         * Row under the current gesture's down point, or null when that point is not on a
         * SwipeItemLayout.
         */
        private SwipeItemLayout target;
        /**
         * Last row settled by a swipe. It is checked on the next down so that at most one row
         * stays open.
         */
        private SwipeItemLayout openItem;
        private float downX;
        private float downY;
        private float lastX;
        /**
         * True once this gesture has become a horizontal swipe that this listener handles.
         */
        private boolean dragging;
        /**
         * True when this gesture's down closed another row, which makes the whole gesture
         * swallowed.
         */
        private boolean consuming;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Every down resets the gesture state.
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    consuming = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    target = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A down anywhere other than the open row, including on a non-swipeable child,
                    // closes that row. Returning true takes the gesture away from the list and its
                    // items.
                    if (openItem != null && openItem.isOpen() && openItem != target) {
                        openItem.close();
                        openItem = null;
                        consuming = true;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Keeps intercepting once a drag has started, and never starts a drag without
                    // a swipeable row under the finger.
                    if (target == null || dragging) return dragging;
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // With a slop of 16, dx -30 and dy 10 start a drag, while dx -30 and dy 40
                    // leave the gesture for the list to scroll.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // lastX restarts here, so the slop distance already travelled does not
                        // make the row jump.
                        lastX = e.getX();
                        // Stops the list's parent from taking the gesture back in the middle of a
                        // swipe.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return consuming || dragging;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Swallowed close gestures also end up here and do nothing.
            if (!dragging || target == null) return;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left lowers x and gives a positive dx that opens the row.
                    // For example, lastX 500 to 470 drags the row 30 px.
                    target.dragBy((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    target.settle();
                    // The row is remembered even when it settled closed, because the isOpen check
                    // on the next down handles that case.
                    openItem = target;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
