/*
 * Write-only request body of five strings, each set through its own setter; any value left unset
 * stays null.
 */
package com.alvalin.vctb.network.model.update;

/**
 * Body of the app version check request.
 */
public class CheckVersion {

    private String channel;
    private String language;
    private String platformType;
    private String softwareVersion;
    /**
     * Spelled all lower case; the setter is setAppid accordingly.
     */
    private String appid;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
