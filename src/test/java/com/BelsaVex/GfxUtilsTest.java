/*
 * Checks three computations on their own: the scale GfxUtils picks from a screen's metrics, the
 * largest font size that fits a box, and the loading overlay's timed progress and hiding. scaleFor
 * builds DisplayMetrics from the pixel size and dpi and passes them to findScale.
 */
package com.BelsaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.BelsaVex.customComponents.GfxUtils;
import com.BelsaVex.helpers.LoadingHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class GfxUtilsTest extends ClockTestSupport {

    private static float scaleFor(int width, int height, int dpi) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = width;
        metrics.heightPixels = height;
        metrics.densityDpi = dpi;
        // Android's density is dpi over the 160 dpi baseline, so 240 dpi gives 1.5.
        metrics.density = dpi / 160f;
        return GfxUtils.findScale(metrics);
    }

    @Test
    public void scaleIsTheDensityRaisedForScreensOverSixAndNineInches() {
        // The diagonal is sqrt(w² + h²) / dpi; 576x768 at 160 dpi gives 960 / 160 = 6 inches. The
        // expected scale is the density times 1.5 above 6 inches and times 2 above 9 inches, while
        // exactly 6 or 9 inches keeps the lower band's factor.
        assertEquals(1.5f, scaleFor(480, 800, 240), 0f);      // 3.9 inches
        assertEquals(1f, scaleFor(576, 768, 160), 0f);        // 6 inches exactly
        assertEquals(2.25f, scaleFor(1280, 800, 240), 0f);    // 6.3 inches
        assertEquals(1.5f, scaleFor(864, 1152, 160), 0f);     // 9 inches exactly
        assertEquals(3f, scaleFor(1920, 1200, 240), 0f);      // 9.4 inches
    }

    @Test
    public void theFoundFontSizeFitsTheBoxAndTheNextSizeDoesNot() {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        int size = GfxUtils.findMaxFontSizeToFitWidth("ASDKpqgy", 300, 200, paint);
        paint.setTextSize(size);
        paint.getTextBounds("ASDKpqgy", 0, 8, bounds);
        assertTrue(bounds.width() < 300 && bounds.height() < 200);
        paint.setTextSize(size + 2);
        paint.getTextBounds("ASDKpqgy", 0, 8, bounds);
        // The size two above the found one overflows the width or the height; the text mixes
        // capitals and descenders, so the measured height covers both.
        assertTrue(bounds.width() >= 300 || bounds.height() >= 200);
    }

    @Test
    public void theLoadingOverlayFillsItsBarAndHidesAfterSevenSeconds() {
        RelativeLayout overlay = (RelativeLayout) LayoutInflater.from(app).inflate(R.layout.layout_loading, null);
        new LoadingHelper(overlay);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idleFor advances the main looper's clock and runs whatever falls due, so at 6 s the
        // overlay still shows, and by 8 s its bar is full and it is gone.
        looper.idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        looper.idleFor(Duration.ofSeconds(2));
        ProgressBar bar = (ProgressBar) overlay.findViewById(R.id.loadingProgressBar);
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
