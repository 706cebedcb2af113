package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Stand-in for com.viewpagerindicator.TitlePageIndicator (ViewPagerIndicator, served only as an
 * apklib for the old support ViewPager): the pages' titles (PagerAdapter.getPageTitle) in a strip
 * over an androidx ViewPager. The current title sits in the middle in the selected colour, its
 * neighbours at the edges, and all of them slide with the pages.
 */
public class TitlePageIndicator extends PagerIndicatorView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = 0xFFAAAAAA;
    private int selectedColor = 0xFFFFFFFF;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float padding = 8 * getResources().getDisplayMetrics().density;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec, fm.descent - fm.ascent + padding * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float center = getPaddingLeft() + width / 2 - pageOffset * width / 2;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (getHeight() - fm.ascent - fm.descent) / 2;
        // The nearer page of the two shown is the selected one.
        int selected = pageOffset > 0.5f ? currentPage + 1 : currentPage;
        for (int i = Math.max(0, currentPage - 1); i <= Math.min(count - 1, currentPage + 2); i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            if (title == null) {
                continue;
            }
            float x = center + (i - currentPage) * width / 2;
            float half = textPaint.measureText(title, 0, title.length()) / 2;
            // Side titles are kept inside the view's edges.
            x = Math.max(getPaddingLeft() + half, Math.min(getWidth() - getPaddingRight() - half, x));
            if (i != selected && Math.abs(x - getWidth() / 2f) < half) {
                continue;
            }
            textPaint.setColor(i == selected ? selectedColor : textColor);
            textPaint.setFakeBoldText(i == selected);
            canvas.drawText(title, 0, title.length(), x, baseline, textPaint);
        }
    }
}
