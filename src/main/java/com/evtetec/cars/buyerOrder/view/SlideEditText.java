/*
 * An EditText that, on touch down and move, asks its parent chain not to intercept touch events.
 * This keeps an enclosing scrolling container from taking over drags that start in the field, and
 * the gesture is then handled by the normal EditText handling.
 */
package com.evtetec.cars.buyerOrder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class SlideEditText extends EditText {
    /**
     * Always refers to this view itself.
     */
    private SlideEditText mthis;

    public SlideEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mthis = this;
    }

    public SlideEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mthis = this;
    }

    public SlideEditText(Context context) {
        super(context);
        mthis = this;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mthis.getParent().requestDisallowInterceptTouchEvent(true);

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            mthis.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
        }

        return super.onTouchEvent(e);

    }
}
