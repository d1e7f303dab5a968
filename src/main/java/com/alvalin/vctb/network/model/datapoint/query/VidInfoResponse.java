package com.alvalin.vctb.network.model.datapoint.query;

public class VidInfoResponse {

    private String version;
    /**
     * Page that shows the vid's information.
     */
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
