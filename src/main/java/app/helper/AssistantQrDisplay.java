/*
 * Renders the request's assistant code as a QR image and opens the assistant QR panel over the
 * current screen. The code is encoded into a bit matrix, which is copied pixel by pixel into a
 * bitmap and set on the image view. Then the panel and its background layouts become visible. The
 * mail share, line share and close controls get listeners built from the request's title,
 * assistant code and QR text.
 */
package app.helper;

import app.api.AssistantQrCodeRequest;
import app.organizer.ActionClickListener;
import app.organizer.ViewClickListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.psmorganizer.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

public class AssistantQrDisplay {
    public static void showAssistantQr(Context context, Activity activity, AssistantQrCodeRequest request) {
        // アシスタントQRコードを表示する処理
        // アシスタントコード
        String assistantCode = request.assistantCode;
        // バーコード
        Bitmap bitmapQR = null;
        try {
            // Asks for a 512 by 512 matrix; the bitmap below takes its size from the matrix that
            // comes back, not from these two numbers.
            BitMatrix qrCodeBitMatrix = (new com.google.zxing.qrcode.QRCodeWriter()).encode(assistantCode, BarcodeFormat.QR_CODE, 512, 512);
            int width = qrCodeBitMatrix.getWidth();
            int height = qrCodeBitMatrix.getHeight();
            bitmapQR = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // Set and unset modules get two different colour values, and every pixel is written
            // once, column by column.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++)
                    bitmapQR.setPixel(x, y, qrCodeBitMatrix.get(x, y) ? -16777216 : -1);
            }
        } catch (WriterException writerException) {
            // On an encoding failure bitmapQR stays null, so the image view below is given null
            // while the panel still opens and the listeners are still wired.
            writerException.printStackTrace();
        }
        ((ImageView)activity.findViewById(R.id.assistant_qr_imageview)).setImageBitmap(bitmapQR);
        RelativeLayout relativeLayout1 = (RelativeLayout)activity.findViewById(R.id.assistant_qr_relative_layout);
        relativeLayout1.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout2 = (RelativeLayout)activity.findViewById(R.id.assistant_qr_background_relative_layout);
        relativeLayout2.setVisibility(View.VISIBLE);
        String title = request.title;
        String qrText = request.qrCodeImageUrl;
        // The mail listener receives the request's qrCodeImageUrl as the text appended at the end
        // of the mail body; the close listener gets both layouts so it can act on the panel and
        // its background together.
        activity.findViewById(R.id.share_mail_layout).setOnClickListener(new ShareMailClickListener(context, title, assistantCode, qrText));
        activity.findViewById(R.id.share_line_layout).setOnClickListener(new ActionClickListener(context, title, assistantCode, 1));
        ((ImageView)activity.findViewById(R.id.assistant_qr_close)).setOnClickListener(new ViewClickListener(relativeLayout1, relativeLayout2, 2));
    }
}
