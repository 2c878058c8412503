/*
 * Stand-in written for this project for zbar's ImageScanner (the real zbar decodes in native code
 * that cannot load here): hands the decoding on to ZXing, limited to the symbologies enabled
 * through setConfig.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    /**
     * ZXing format -> zbar symbol id. zbar's ISBN10/ISBN13 and PARTIAL have no ZXing format: books
     * come back as EAN13.
     */
    private static final Map<BarcodeFormat, Integer> TYPES = new EnumMap<>(BarcodeFormat.class);

    static {
        TYPES.put(BarcodeFormat.EAN_8, Symbol.EAN8);
        TYPES.put(BarcodeFormat.UPC_E, Symbol.UPCE);
        TYPES.put(BarcodeFormat.UPC_A, Symbol.UPCA);
        TYPES.put(BarcodeFormat.EAN_13, Symbol.EAN13);
        TYPES.put(BarcodeFormat.ITF, Symbol.I25);
        TYPES.put(BarcodeFormat.RSS_14, Symbol.DATABAR);
        TYPES.put(BarcodeFormat.RSS_EXPANDED, Symbol.DATABAR_EXP);
        TYPES.put(BarcodeFormat.CODABAR, Symbol.CODABAR);
        TYPES.put(BarcodeFormat.CODE_39, Symbol.CODE39);
        TYPES.put(BarcodeFormat.PDF_417, Symbol.PDF417);
        TYPES.put(BarcodeFormat.QR_CODE, Symbol.QRCODE);
        TYPES.put(BarcodeFormat.CODE_93, Symbol.CODE93);
        TYPES.put(BarcodeFormat.CODE_128, Symbol.CODE128);
    }

    private final Set<BarcodeFormat> mEnabled = EnumSet.copyOf(TYPES.keySet());
    private final SymbolSet mResults = new SymbolSet();

    /**
     * Symbol 0 means every symbology. Only Config.ENABLE is honoured: ZXing picks its own scan
     * density.
     */
    public void setConfig(int symbol, int config, int value) {
        if (config != Config.ENABLE) {
            return;
        }
        for (Map.Entry<BarcodeFormat, Integer> type : TYPES.entrySet()) {
            if (symbol == 0 || symbol == type.getValue()) {
                if (value != 0) {
                    mEnabled.add(type.getKey());
                } else {
                    mEnabled.remove(type.getKey());
                }
            }
        }
    }

    /**
     * Returns the number of symbols found, 0 for none.
     */
    public int scanImage(Image image) {
        mResults.clear();
        // ZXing would try every format when given none.
        if (mEnabled.isEmpty()) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, mEnabled);
        // zbar scans lines across and down the whole frame; ZXing does so only when trying harder.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                image.mData, image.mWidth, image.mHeight, 0, 0, image.mWidth, image.mHeight, false)));
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints)) {
                mResults.add(new Symbol(TYPES.get(result.getBarcodeFormat()), result.getText()));
            }
        } catch (NotFoundException e) {
            // no symbols
        }
        return mResults.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }
}
