package com.solronix.kamenglib.widget.qrcode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The zxing format groups the decode modes choose from. One-D covers the product codes (UPC, EAN,
 * RSS) and the industrial ones (Code 39/93/128, ITF, Codabar).
 */
public final class DecodeFormatManager {

    public static Collection<BarcodeFormat> getOneDFormats() {
        return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    }

    public static Collection<BarcodeFormat> getQrCodeFormats() {
        return EnumSet.of(BarcodeFormat.QR_CODE);
    }
}
