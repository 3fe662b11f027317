// Stand-in for com.google.android.material.shape.ShapePath (Material) on an android.graphics.Path.
package com.google.android.material.shape;

import android.graphics.Path;

public class ShapePath {
    public final Path path = new Path();

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }
}
