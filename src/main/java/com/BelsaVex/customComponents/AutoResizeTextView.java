package com.BelsaVex.customComponents;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that fits its text into its own width and height whenever its size or its text
 * changes, so that a long ad title or button word shows whole.
 */
public class AutoResizeTextView extends TextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        String text = getText().toString();
        // The box is the view minus its padding, since the text is drawn inside the padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // findMaxFontSizeToFitWidth never ends while the text's bounds stay zero, so only
        // visible text in a box that has a size is fitted.
        if (text.trim().length() == 0 || width <= 0 || height <= 0) {
            return;
        }
        // Measuring happens on a copy, so the view's own paint keeps its size until setTextSize
        // below.
        Paint paint = new Paint(getPaint());
        int size = GfxUtils.findMaxFontSizeToFitWidth(text, width, height, paint);
        // A line runs from the font's top to its bottom, which is taller than the glyphs, so the
        // size shrinks until the whole line fits the height.
        paint.setTextSize(size);
        Paint.FontMetricsInt line = paint.getFontMetricsInt();
        // The floor of 1 keeps the size positive even when no size fits the height.
        while (size > 1 && line.bottom - line.top > height) {
            size--;
            paint.setTextSize(size);
            line = paint.getFontMetricsInt();
        }
        // The size was measured in pixels, so it is set as pixels; a plain setTextSize would read
        // it as sp and scale it again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
