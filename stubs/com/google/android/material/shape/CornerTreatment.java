// Stand-in for com.google.android.material.shape.CornerTreatment (Material): how a shape's corner is drawn.
package com.google.android.material.shape;

public class CornerTreatment {
}
