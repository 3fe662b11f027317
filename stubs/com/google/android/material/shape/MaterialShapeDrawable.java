// Stand-in for com.google.android.material.shape.MaterialShapeDrawable (Material): its state's elevations.
package com.google.android.material.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import com.google.android.material.elevation.ElevationOverlayProvider;

public class MaterialShapeDrawable extends Drawable {
    public final MaterialShapeDrawableState drawableState = new MaterialShapeDrawableState();

    /** Redraws after an elevation change. */
    public void updateZ() {
        // Only redraws; Material also recomputes the shadow and overlay tint from the new
        // elevation.
        invalidateSelf();
    }

    /**
     * Draws nothing, unlike Material, which paints the shape.
     */
    @Override public void draw(Canvas canvas) {}
    @Override public void setAlpha(int alpha) {}
    @Override public void setColorFilter(ColorFilter colorFilter) {}
    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class MaterialShapeDrawableState {
        /** Elevation overlay provider. */
        public ElevationOverlayProvider elevationOverlayProvider;
        /** Parent absolute elevation. */
        public float parentAbsoluteElevation;
        /** Elevation. */
        public float elevation;
    }
}
