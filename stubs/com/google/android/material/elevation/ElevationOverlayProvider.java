// Stand-in for com.google.android.material.elevation.ElevationOverlayProvider (Material): whether the theme's elevation overlay is on.
package com.google.android.material.elevation;

public class ElevationOverlayProvider {
    public boolean elevationOverlayEnabled;
}
