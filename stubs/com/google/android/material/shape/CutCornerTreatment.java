// Stand-in for com.google.android.material.shape.CutCornerTreatment (Material).
package com.google.android.material.shape;

public class CutCornerTreatment extends CornerTreatment {
}
