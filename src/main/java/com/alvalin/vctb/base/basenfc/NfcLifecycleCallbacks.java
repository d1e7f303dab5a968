package com.alvalin.vctb.base.basenfc;

/**
 * Lifecycle hooks for NFC handling in activities.
 */
public interface NfcLifecycleCallbacks {
    /**
     * In both implementations, whatever onNfcResume enables is released again by onNfcPause.
     */
    void onNfcCreate();
    void onNfcResume();
    void onNfcPause();
    void onNfcDestroy();
}
