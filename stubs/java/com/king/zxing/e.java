/*
 * Stand-in for the QR scanner library's set of decode formats, under the short name the app's code
 * calls it by (`e.d`, the QR code formats handed to CaptureHelper.a(Collection)). The stand-in
 * decodes nothing itself, so the formats are only names.
 */
package com.king.zxing;

import java.util.Collections;
import java.util.Set;

public final class e {

    public static final Set<String> d = Collections.singleton("QR_CODE");
}
