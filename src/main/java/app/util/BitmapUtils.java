/*
 * Static helpers: a null-or-empty list check, and conversion of a drawable resource into a PNG
 * data URI string.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class BitmapUtils {
	public static boolean isListEmpty(List list) {
		return list == null || list.isEmpty();
	}

	public static String encodeResourceToDataUri(Context context, int drawableId) {
		Resources resources = context.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		// NO_WRAP keeps the Base64 text on one line, since line breaks inside a data URI would
		// break it.
		return "data:image/png;base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
	}
}
