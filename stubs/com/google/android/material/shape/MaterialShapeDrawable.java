// Stand-in for com.google.android.material.shape.MaterialShapeDrawable (Material): its state's elevations; w() is updateZ.
package com.google.android.material.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import com.google.android.material.elevation.ElevationOverlayProvider;

public class MaterialShapeDrawable extends Drawable {
    public final MaterialShapeDrawableState g = new MaterialShapeDrawableState();

    /** Redraws after an elevation change. */
    public void w() {
        invalidateSelf();
    }

    @Override public void draw(Canvas canvas) {}
    @Override public void setAlpha(int alpha) {}
    @Override public void setColorFilter(ColorFilter colorFilter) {}
    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class MaterialShapeDrawableState {
        /** Elevation overlay provider. */
        public ElevationOverlayProvider b;
        /** Parent absolute elevation. */
        public float n;
        /** Elevation. */
        public float o;
    }
}
