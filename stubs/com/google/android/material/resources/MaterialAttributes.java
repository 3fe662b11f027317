// Stand-in for com.google.android.material.resources.MaterialAttributes (Material): theme attribute lookup.
package com.google.android.material.resources;

import android.content.Context;
import android.util.TypedValue;

public class MaterialAttributes {
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static int resolveOrThrow(Context context, int attr, String errorMessageComponent) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            // The message gives the attribute's id; Material's message gives its resource name.
            throw new IllegalArgumentException(errorMessageComponent + " requires a value for the attribute " + attr);
        }
        return value.data;
    }
}
