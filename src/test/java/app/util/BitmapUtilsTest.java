/*
 * Checks that BitmapUtils turns a drawable resource into a PNG data URI whose payload decodes to
 * an image as wide as the source. It also checks that isListEmpty treats null like an empty list.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Test
    public void encodesDrawableAsPngDataUri() {
        String uri = BitmapUtils.encodeResourceToDataUri(RuntimeEnvironment.getApplication(), android.R.drawable.star_big_on);
        String prefix = "data:image/png;base64,";
        assertTrue(uri.startsWith(prefix));
        byte[] png = Base64.decode(uri.substring(prefix.length()), Base64.DEFAULT);
        // In a PNG file, the bytes at offsets 1 to 3 spell PNG, right after the signature's first
        // byte.
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap source = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), android.R.drawable.star_big_on);
        // Only the width is compared, as the sign that the round trip kept the bitmap's size.
        assertEquals(source.getWidth(), decoded.getWidth());
    }

    @Test
    public void nullListCountsAsEmpty() {
        assertTrue(BitmapUtils.isListEmpty(null));
        assertTrue(BitmapUtils.isListEmpty(List.of()));
        assertFalse(BitmapUtils.isListEmpty(List.of("a")));
    }
}
