package com.alvalin.vctb.network.model.uhf;

/**
 * Reader information looked up by device MAC. Not wrapped in HttpResult.
 */
public class UHFInfoResponse {

    /**
     * Free text with the frequency range, e.g. "UHF(...&920-925_...)".
     */
    private String pz;

    public String getPz() {
        return pz;
    }
}
