// Stand-in for com.journeyapps.barcodescanner.DefaultDecoderFactory (zxing-android-embedded): a zxing reader for the given formats.
package com.journeyapps.barcodescanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class DefaultDecoderFactory {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public DefaultDecoderFactory(Collection<BarcodeFormat> formats) {
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
    }

    /**
     * Gives the bare zxing reader; the library's createDecoder takes base hints and returns its
     * own Decoder.
     */
    public MultiFormatReader createDecoder() {
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        return reader;
    }
}
