/*
 * Checks two StringUtils helpers for scanned codes: extractVid keeps the trimmed text after the
 * last slash, and toPaddedHex upper-cases a hex vid and pads it to whole bytes, leaving text that
 * is not hex as it is.
 */
package com.alvalin.vctb.business.action.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvalin.vctb.utils.StringUtils;
import org.junit.Test;

/** The vid of a scanned code and the form the server knows it by. */
public class VidTextTest {

    @Test
    public void theVidIsTheTrimmedTextAfterTheLastSlash() {
        assertEquals("4a1b2c3d4e5f6", StringUtils.extractVid("https://tags.example/v/ 4a1b2c3d4e5f6 "));
        assertEquals("04A1B2", StringUtils.extractVid("04A1B2"));
        assertEquals("", StringUtils.extractVid("https://tags.example/v/"));
        assertEquals("", StringUtils.extractVid(null));
    }

    @Test
    public void aHexVidIsSentInUpperCaseFilledToWholeBytes() {
        // Thirteen hex digits are an odd count, so one leading zero is added to make fourteen,
        // which is seven whole bytes.
        assertEquals("04A1B2C3D4E5F6", StringUtils.toPaddedHex("4a1b2c3d4e5f6"));
        assertEquals("04A1B2", StringUtils.toPaddedHex("04a1b2"));
        assertEquals("LABEL-7", StringUtils.toPaddedHex("LABEL-7"));
        assertNull(StringUtils.toPaddedHex(null));
    }
}
