// Stand-in for androidx.core.graphics.ColorUtils (androidx.core): alpha and source-over colour blending.
package androidx.core.graphics;

import android.graphics.Color;

public class ColorUtils {
    public static int setAlphaComponent(int color, int alpha) {
        // No 0 to 255 check on alpha here, unlike androidx, which throws.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** The foreground drawn over the background (source-over). */
    public static int compositeColors(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        int alpha = 0xff - (0xff - fa) * (0xff - ba) / 0xff;
        return Color.argb(alpha,
                channel(Color.red(foreground), fa, Color.red(background), ba, alpha),
                channel(Color.green(foreground), fa, Color.green(background), ba, alpha),
                channel(Color.blue(foreground), fa, Color.blue(background), ba, alpha));
    }

    private static int channel(int fc, int fa, int bc, int ba, int alpha) {
        return alpha == 0 ? 0 : (0xff * fc * fa + bc * ba * (0xff - fa)) / (alpha * 0xff);
    }
}
