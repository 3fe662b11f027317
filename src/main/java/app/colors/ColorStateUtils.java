/*
 * Two static helpers for Android color state lists: one substitutes a fully transparent list for
 * null input, the other tells whether a view's state set is both enabled and interactive.
 */
package app.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;

public class ColorStateUtils
{
	public static ColorStateList fixDisabledAlpha(ColorStateList colors)
	{
		// Null yields a single-color list of 0x00000000; a non-null list is returned as passed on
		// every path.
		if (null == colors)
			return ColorStateList.valueOf(0x00000000);

		// This block applies on API levels 22 through 27 inclusive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)
		{
			int disabledAlpha = Color.alpha(colors.getDefaultColor());
			if (disabledAlpha == 0)
			{
				Color.alpha(colors.getColorForState(ENABLED_PRESSED_STATES, 0x00000000));
			}
		}

		return colors;
	}

	// State set used to look up the enabled and pressed color.
	public static final int[] ENABLED_PRESSED_STATES = { android.R.attr.state_enabled, android.R.attr.state_pressed };

	/**
	 * True only when the set contains state_enabled and also at least one of pressed, focused or
	 * hovered. An empty set gives false, and a null array throws NullPointerException.
	 */
	public static boolean hasEnabledInteractiveState(int[] currentStateSet)
	{
		boolean isEnabled = false;
		boolean isInteractive = false;

		for (int state : currentStateSet)
		{
			if (state == android.R.attr.state_enabled)
				isEnabled = true;
			else if ((state == android.R.attr.state_pressed) || (state == android.R.attr.state_focused) || (state == android.R.attr.state_hovered))
				isInteractive = true;
		}

		return isEnabled && isInteractive;
	}
}
