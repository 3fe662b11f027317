/*
 * Decodes a MaxiCode from an image that holds only the symbol, using the ZXing Decoder. decode
 * finds the bounding box of all dark pixels and samples it onto a fixed 30 by 33 module grid, with
 * odd rows shifted half a module. It hands that grid to the decoder, whose text, raw bytes and
 * error-correction level go into the Result. decode keeps no state of its own between calls, so
 * reset has nothing to clear.
 */
package app.barcode;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 *
 */
public final class MaxiCodeReader implements Reader {

	public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

	private static final int MATRIX_WIDTH = 30;
	private static final int MATRIX_HEIGHT = 33;

	public final Decoder decoder = new Decoder();

	/**
	 * Locates and decodes a MaxiCode in an image.
	 *
	 * @return the decoded result
	 * @throws NotFoundException if a MaxiCode cannot be found
	 */
	@Override
	public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
		return decode(image, null);
	}

	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
			throws NotFoundException, ChecksumException, FormatException {
		// Only pure barcode images are supported.
		if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
			// Only the presence of the PURE_BARCODE key is checked, not its value. Null hints or a
			// missing key reject the image as not found.
			throw NotFoundException.getNotFoundInstance();
		}
		BitMatrix matrix = image.getBlackMatrix();
		int left = matrix.getWidth();
		int top = matrix.getHeight();
		int right = -1;
		int bottom = -1;
		// Scan the grid to find the outer bounds of the pattern; decoding comes later.
		for (int y = 0; y < matrix.getHeight(); y++) {
			// Each row is read as packed 32-bit words, so x walks words rather than pixels, and a
			// non-zero word holds at least one dark pixel.
			int[] row = matrix.getRow(y, null).getBitArray();
			for (int x = 0; x < matrix.getRowSize(); x++) {
				int b = row[x];
				if (b != 0) {
					if (y < top) {
						top = y;
					}
					if (y > bottom) {
						bottom = y;
					}
					// x << 5 is the pixel column of the word's first bit. Example: word 2 holding
					// 0b1000 gives 64 + 3 = 67, both as the lowest set bit for left and as 31 - 28
					// = 3 for right.
					int sixteen = x << 5;
					if (sixteen < left) {
						int p = Integer.numberOfTrailingZeros(b);
						if (sixteen + p < left) {
							left = sixteen + p;
						}
					}
					if (sixteen + 31 > right) {
						int p = 31 - Integer.numberOfLeadingZeros(b);
						if (sixteen + p > right) {
							right = sixteen + p;
						}
					}
				}
			}
		}

		int[] bounds;
		if (right >= left && bottom >= top) {
			// Bounds are {left, top, width, height}, inclusive of both edges. An image with no
			// dark pixel leaves right and bottom at -1 and is rejected as not found.
			bounds = new int[] {left, top, right - left + 1, bottom - top + 1};
		} else {
			bounds = null;
		}
		if (bounds == null) {
			throw NotFoundException.getNotFoundInstance();
		}
		int left2 = bounds[0];
		int top2 = bounds[1];
		int width = bounds[2];
		int height = bounds[3];
		BitMatrix bits = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
		for (int y = 0; y < MATRIX_HEIGHT; y++) {
			// Each sample is taken at the centre of its module band. Example with width 300 and
			// height 330: row 0 samples top+5 and column 0 samples left+5, while odd row 1 adds
			// 150/30 and samples left+10.
			int iy = top2 + (y * height + height / 2) / MATRIX_HEIGHT;
			for (int x = 0; x < MATRIX_WIDTH; x++) {
				int ix = left2 + (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH;
				if (matrix.get(ix, iy)) {
					bits.set(x, y);
				}
			}
		}
			// ChecksumException and FormatException from the decoder pass straight to the caller.
			DecoderResult decoderResult = decoder.decode(bits);
		Result result = new Result(
			decoderResult.getText(),
			decoderResult.getRawBytes(),
			EMPTY_POINTS,
			BarcodeFormat.MAXICODE);
		// The error-correction level is added as metadata only when the decoder reports one; the
		// result carries no result points.
		String ecLevel = decoderResult.getECLevel();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}
		return result;
	}

	@Override
	public void reset() {
		// do nothing
	}

}
