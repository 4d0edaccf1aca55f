package com.pritafen.app.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public interface DrawableClickListener {

    boolean onDrawableClick();

    /**
     * Touch listener for a TextView or EditText: a tap released on the right compound drawable
     * calls onDrawableClick(), whose result is returned as consumed. Other touches go on to the view.
     */
    abstract class RightDrawableClickListener implements View.OnTouchListener, DrawableClickListener {
        private static final int RIGHT = 2;
        private final TextView view;

        public RightDrawableClickListener(TextView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable drawable = view.getCompoundDrawables()[RIGHT];
            if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                int drawableStart = view.getWidth() - view.getPaddingRight() - drawable.getBounds().width();
                if (event.getX() >= drawableStart) {
                    return onDrawableClick();
                }
            }
            return false;
        }
    }
}
