// Stand-in for com.google.android.material.shape.RoundedCornerTreatment (Material).
package com.google.android.material.shape;

public class RoundedCornerTreatment extends CornerTreatment {
}
