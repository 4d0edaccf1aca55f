/*
 * Draws one dot per page of a ViewPager, filling the dot of the selected page and outlining the
 * rest. setViewPager stores the pager, takes its current page and adds a page listener that
 * updates currentPage and redraws. getCount reads the pager's adapter on each measure and draw,
 * and gives 0 before setViewPager or without an adapter. onMeasure and onDraw both lay out the row
 * as count * 4 - 2 radii.
 */
package com.pritafen.app.view.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.pritafen.app.R;

/**
 * A row of dots, one per page of the ViewPager given to setViewPager. The dot of the current page
 * is filled, the others are outlined.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 4dp in pixels; the outline stroke is 1dp wide.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(color);
    }

    /**
     * Call after the pager has its adapter: the number of dots is the adapter's page count.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Later page changes reach currentPage through onPageSelected below.
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        // Relayout is needed because the dot count sets the measured width.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    /**
     * Dot centres are 4 radii apart, so neighbouring dots have one diameter of space between them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // At density 2 with three dots: radius 8, span (12 - 2) * 8 = 80, plus the 2 pixel stroke
        // = 82, plus 1 for the truncating cast = 83 pixels; with no pages the max keeps the span
        // at 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, count * 4 - 2) * radius
                + strokePaint.getStrokeWidth()) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius
                + strokePaint.getStrokeWidth()) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float rowWidth = (count * 4 - 2) * radius;
        // Centres the row inside the padding and steps on to the first centre: width 100, no
        // padding and rowWidth 80 give startX 18 and dots at 18, 50 and 82.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // A currentPage outside 0..count-1 leaves every dot outlined.
            canvas.drawCircle(startX + i * 4 * radius, centerY, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
