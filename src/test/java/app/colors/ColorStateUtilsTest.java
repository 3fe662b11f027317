/*
 * Checks two color-state helpers under Robolectric. A state set counts as enabled and interactive
 * with enabled plus hovered, but not with enabled alone or pressed alone. A null color list is
 * replaced by one whose default color is 0.
 */
package app.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorStateUtilsTest {
    @Test
    public void interactiveStateNeedsEnabledAndPressedFocusedOrHovered() {
        assertTrue(ColorStateUtils.hasEnabledInteractiveState(new int[] {android.R.attr.state_enabled, android.R.attr.state_hovered}));
        assertFalse(ColorStateUtils.hasEnabledInteractiveState(new int[] {android.R.attr.state_enabled}));
        assertFalse(ColorStateUtils.hasEnabledInteractiveState(new int[] {android.R.attr.state_pressed}));
    }

    @Test
    public void nullColorsBecomeTransparent() {
        // 0 is the ARGB value for fully transparent.
        assertEquals(0, ColorStateUtils.fixDisabledAlpha(null).getDefaultColor());
    }
}
