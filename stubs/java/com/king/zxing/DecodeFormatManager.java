/*
 * Stand-in for the QR scanner library's sets of decode formats (the QR code formats handed to
 * CaptureHelper.decodeFormats). The stand-in decodes nothing itself, so the formats are only names.
 */
package com.king.zxing;

import java.util.Collections;
import java.util.Set;

public final class DecodeFormatManager {

    public static final Set<String> QR_CODE_FORMATS = Collections.singleton("QR_CODE");
}
