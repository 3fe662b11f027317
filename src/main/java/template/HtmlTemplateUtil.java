package template;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jp.co.weltalin.android.psmorganizer.R;

/**
 * Reads the SDK's HTML pages from raw resources and fills their %name placeholders from a bundle.
 */
public final class HtmlTemplateUtil {
    private HtmlTemplateUtil() {
    }

    public static String readRawResource(Context context, int rawId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Each %key of the page becomes the bundle's string under key (HTML-escaped). */
    public static String applyExtras(Context context, Bundle extras, String html) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    html = html.replace("%" + key, android.text.TextUtils.htmlEncode((String) value));
                }
            }
        }
        return html;
    }

    /** The account chooser page filled from the bundle. */
    public static String load(Context context, Bundle extras) throws IOException {
        return applyExtras(context, extras, readRawResource(context, R.raw.appsso_select_yid));
    }
}
