// Stand-in for com.google.android.material.shape.ShapePath (Material) on an android.graphics.Path; d is lineTo.
package com.google.android.material.shape;

import android.graphics.Path;

public class ShapePath {
    public final Path path = new Path();

    public void d(float x, float y) {
        path.lineTo(x, y);
    }
}
