/*
 * Lets the user drag two labels along one row to pick a start and an end value, shown from 0% to
 * 100% in steps of 10. ViewDragHelper receives the intercept and touch events. Its callback keeps
 * the labels in order and level, and on release snaps the label to one of 11 slots, stores the
 * slot index and notifies the listener. onLayout places the labels from the stored indices, and
 * computeScroll drives the snap animation.
 */
package com.dc.js200.util.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dc.js200.R;

public class AlarmView extends LinearLayoutCompat {

    public int startPercent;
    public int endPercent;


    /**
     * Any child can be captured; only startLabel and endLabel get horizontal bounds.
     */
    public ViewDragHelper dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // startLabel stays between the left edge and the point where its right edge meets
            // endLabel.
            if (child == startLabel) {
                if (left < 0) {
                    return 0;
                } else if (left > endLabel.getLeft() - child.getMeasuredWidth()) {
                    return endLabel.getLeft() - child.getMeasuredWidth();
                } else {
                    return left;
                }
            } else if (child == endLabel) {
                // endLabel stays right of startLabel and inside the view's width.
                if (left < startLabel.getLeft() + startLabel.getMeasuredWidth()) {
                    return startLabel.getLeft() + startLabel.getMeasuredWidth();
                } else if (left > getWidth() - child.getMeasuredWidth()) {
                    return getWidth() - child.getMeasuredWidth();
                } else {
                    return left;
                }
            } else {
                return left;
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Returning the current top locks vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // The slot comes from the label's centre. With width 1100, left 520 and label width
            // 60, the centre is 550, giving 11*550/1100 = 5, and the label snaps to
            // 100*5+(100-60)/2 = 520. Clamping keeps the centre below the width, so the slot is at
            // most 10.
            int percent = 11 * (releasedChild.getLeft() + releasedChild.getMeasuredWidth() / 2) / getWidth();
            dragHelper.settleCapturedViewAt(getWidth() / 11 * percent + (getWidth() / 11 - releasedChild.getMeasuredWidth()) / 2, releasedChild.getTop());
            if (releasedChild == startLabel) {
                startPercent = percent;
                startLabel.setText(10 * percent + "%");
                // The listener receives the slot index 0 to 10, not the percentage shown; slot 5
                // displays "50%".
                if (listener != null) {
                    listener.onStartValueChanged(percent);
                }
            } else if (releasedChild == endLabel) {
                endPercent = percent;
                endLabel.setText(10 * percent + "%");
                if (listener != null) {
                    listener.onEndValueChanged(percent);
                }
            }
            invalidate();
        }
    });

    public TextView startLabel;
    public TextView endLabel;
    public AlarmViewListener listener;

    public AlarmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves the settling label one step, and invalidate requests frames until it
        // arrives.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    // The width is split into 11 slots (0% to 100% in steps of 10%); each label is centred in its slot
    public final void layoutLabels(int limit) {
        // With limit 1100 each slot is 100 wide, so startPercent 3 and label width 60 give left
        // 320 and right 380. limit/11 truncates, so 1000 yields 90-wide slots.
        startLabel.setLeft(startPercent * (limit / 11) + (limit / 11 - startLabel.getMeasuredWidth()) / 2);
        startLabel.setRight(startPercent * (limit / 11) + (limit / 11 - startLabel.getMeasuredWidth()) / 2 + startLabel.getMeasuredWidth());
        endLabel.setLeft(endPercent * (limit / 11) + (limit / 11 - endLabel.getMeasuredWidth()) / 2);
        endLabel.setRight(endPercent * (limit / 11) + (limit / 11 - endLabel.getMeasuredWidth()) / 2 + endLabel.getMeasuredWidth());

        startLabel.setText(startPercent * 10 + "%");
        endLabel.setText(endPercent * 10 + "%");
    }

    public void setAlarmViewListener(AlarmViewListener listener) {
        this.listener = listener;
    }

    /**
     * The values are slot indices 0 to 10. Both labels must already be found, so call this after
     * inflation; onLayout places them again with the real width.
     */
    public void setPercents(int start, int end) {
        this.startPercent = start;
        this.endPercent = end;
        layoutLabels(getMeasuredWidth());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The drag callback and layoutLabels use these labels without null checks, so both ids
        // must exist among the inflated children.
        startLabel = findViewById(R.id.tv_start_label);
        endLabel = findViewById(R.id.tv_end_label);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes the gesture away from child views once it sees a drag start.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This is the width inside the padding. Setting the label bounds after super.onLayout
        // overrides where the linear layout put them.
        int limit = right - left - getPaddingLeft() - getPaddingRight();
        layoutLabels(limit);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface AlarmViewListener {
        void onStartValueChanged(int startPercent);

        void onEndValueChanged(int endPercent);
    }
}
