/*
 * Keeps screen metrics in static fields and fits text sizes to a box. init must run before the
 * fields are read; it stores the pixel size, a small-screen flag and a scale that is the display
 * density times a factor for large diagonals.
 */
package com.BelsaVex.customComponents;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class GfxUtils {

    public static float scale;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * init only ever sets this to true, never back to false; a screen with a 400 px side, for
     * example, is marked small.
     */
    public static boolean isSmallScreen = false;

    public static void init(Context context) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        scale = findScale(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        if (screenWidth < 415 || screenHeight < 415) {
            isSmallScreen = true;
        }

    }

    public static float findScale(DisplayMetrics displayMetrics) {

        // Diagonal in inches is the diagonal in pixels divided by dpi; 1080x1920 at 480 dpi gives
        // about 4.6 inches, so density is returned unchanged, while above 6 inches it is
        // multiplied by 1.5 and above 9 by 2.
        double screenInches = Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels) / displayMetrics.densityDpi;

        float scale = displayMetrics.density;

        if (screenInches > 9) {
            scale *= 2;
        } else if (screenInches > 6) {
            scale *= 1.5;
        }

        return scale;
    }

    public static int findMaxFontSizeToFitWidth(String textToPaint, int widthToFit, int heightToFit, Paint paint) {

        // BECAUSE WE DON'T KNOW THE FONT SIZE THAT ARE ACTUALLY ASSIGNED TO THE TEXT,
        // WE ARE FINDING THE RIGHT ONE BASED ON THE TEXT THAT CONSIST ALL ALPHABETH SIGNES

        Rect bounds = new Rect();
        int size = 10;
        int delta = 50;

        // Grows the size by delta and, on overshoot, steps back and halves delta (50, 25, 12, 6,
        // 3, 1, 0); the loop also stops once the text reaches either bound, and size minus 1 is
        // returned to stay under it.
        do {
            size += delta;
            paint.setTextSize(size);
            paint.getTextBounds(textToPaint, 0, textToPaint.length(), bounds);
            if (bounds.width() > widthToFit || bounds.height() > heightToFit) {
                size = size - delta;
                delta = delta / 2;
                paint.setTextSize(size);
                paint.getTextBounds(textToPaint, 0, textToPaint.length(), bounds);
            }
        } while (delta > 0 && bounds.width() < widthToFit && bounds.height() < heightToFit);

        return size - 1;
    }
}
