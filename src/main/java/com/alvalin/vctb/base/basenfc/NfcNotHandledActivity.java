package com.alvalin.vctb.base.basenfc;

import android.nfc.NfcAdapter;

import com.alvalin.vctb.base.BaseActivity;

/**
 * Base activity for screens that do NOT process NFC tap events.
 * Enables NFC reader mode while the screen is resumed and disables it on pause.
 */
public abstract class NfcNotHandledActivity extends BaseActivity {

    @Override
    public void onNfcCreate() {
    }

    /**
     * getDefaultAdapter returns null on devices without NFC, so both hooks do nothing there.
     */
    @Override
    public void onNfcResume() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // Reader mode for NFC-A and NFC-V is enabled with a callback that does nothing, so tags
            // of these types are picked up, and dropped, while this screen is in front.
            nfcAdapter.enableReaderMode(this, tag -> { },
                    NfcAdapter.FLAG_READER_NFC_A
                            | NfcAdapter.FLAG_READER_NFC_V,
                    null);
        }
    }

    @Override
    public void onNfcPause() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // Undoes onNfcResume. Reader mode must not stay enabled after the activity leaves the
            // foreground.
            nfcAdapter.disableReaderMode(this);
        }
    }

    @Override
    public void onNfcDestroy() {
        // No action needed
    }
}
