package com.alvalin.vctb.business.javascript.response;

import java.util.List;

/**
 * The vid sources the device offers, e.g. "nfc.single", "qr.multi".
 */
public class GetVidSourceResponse {

    private List<String> vidSources;

    public void setVidSources(List<String> vidSources) {
        this.vidSources = vidSources;
    }
}
