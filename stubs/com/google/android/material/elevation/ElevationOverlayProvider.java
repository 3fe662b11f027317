// Stand-in for com.google.android.material.elevation.ElevationOverlayProvider (Material); a tells whether the overlay is on.
package com.google.android.material.elevation;

public class ElevationOverlayProvider {
    public boolean a;
}
