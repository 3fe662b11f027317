/*
 * Builds a MaxiCode image in memory and checks that MaxiCodeReader decodes it when told the image
 * is a pure barcode, and fails without that hint. maxiCode turns the text into mode 4 codewords
 * and adds parity with zxing's Reed-Solomon encoder. It then reads the decoder's bit table by
 * reflection to place each codeword bit on the module grid.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;

public class MaxiCodeReaderTest {

    @Test
    public void decodesPureMaxiCodeImage() throws Exception {
        BinaryBitmap image = maxiCode("HELLO");
        Result result = new MaxiCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        assertEquals("HELLO", result.getText());
        assertEquals(BarcodeFormat.MAXICODE, result.getBarcodeFormat());
        // The reader reports the symbol's mode, 4 here, as the error correction level.
        assertEquals("4", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        // Without PURE_BARCODE the reader finds no symbol in this image and throws
        // NotFoundException.
        assertThrows(NotFoundException.class, () -> new MaxiCodeReader().decode(image));
    }

    // Mode 4 symbol: code set A (A-Z = 1-26, pad 33), Reed-Solomon over GF(64), modules placed by zxing's own bit table,
    // drawn 2x2 pixels a module, odd rows half a module to the right, on a white margin.
    private static BinaryBitmap maxiCode(String text) throws Exception {
        // Mode 4 holds 94 data codewords: 10 in the primary message and 84 in the secondary.
        int[] data = new int[94];
        data[0] = 4;
        for (int i = 1; i < data.length; i++) {
            // Index 0 holds the mode. For example, "HELLO" gives 8, 5, 12, 12, 15 in codewords 1
            // to 5, and 6 to 93 are padded with 33.
            data[i] = i <= text.length() ? text.charAt(i - 1) - 'A' + 1 : 33;
        }
        ReedSolomonEncoder rs = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        // 144 codewords in all, 20 primary and 124 secondary; every position is overwritten below.
        int[] codewords = Arrays.copyOf(data, 144);
        int[] primary = Arrays.copyOf(data, 20);
        // Encodes the first 10 codewords and writes 10 parity codewords into indices 10 to 19.
        rs.encode(primary, 10);
        System.arraycopy(primary, 0, codewords, 0, 20);
        // The 84 secondary codewords are split into even and odd halves of 42. Each half gets 20
        // parity codewords, and the halves are woven back at alternating positions from index 20,
        // which fills indices 20 to 143.
        for (int parity = 0; parity < 2; parity++) {
            int[] half = new int[62];
            for (int k = 0; k < 42; k++) {
                half[k] = data[10 + 2 * k + parity];
            }
            rs.encode(half, 20);
            for (int k = 0; k < 62; k++) {
                codewords[20 + 2 * k + parity] = half[k];
            }
        }
        // BITNR maps each of the 33x30 module positions to a codeword bit; below, -2 entries are
        // drawn dark whatever the data, and other negatives stay light.
        Field table = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
        table.setAccessible(true);
        int[][] bitnr = (int[][]) table.get(null);
        // 70x74 fits 30 columns (60 px plus the one-pixel odd-row shift) and 33 rows (66 px) after
        // the 4-pixel margin.
        int w = 70, h = 74;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                int bit = bitnr[y][x];
                // Bit b lives in codeword b/6, most significant bit first; for example, bit 13 is
                // bit 4 counted from the right of codeword 2.
                if (bit == -2 || bit >= 0 && (codewords[bit / 6] >> (5 - bit % 6) & 1) != 0) {
                    // For example, row 1, column 0 starts at pixel (5, 6): the 4-pixel margin plus
                    // the one-pixel shift of odd rows.
                    int px = 4 + 2 * x + (y & 1), py = 4 + 2 * y;
                    for (int d = 0; d < 4; d++) {
                        pixels[(py + d / 2) * w + px + d % 2] = 0xFF000000;
                    }
                }
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }
}
