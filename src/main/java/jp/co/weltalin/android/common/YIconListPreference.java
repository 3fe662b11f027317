/*
 * Adds no behaviour to YListPreference; it only passes the context and attributes on.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;

public class YIconListPreference extends YListPreference {
    public YIconListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
