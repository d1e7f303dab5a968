package com.alvalin.vctb.network.model.buid;

/**
 * Channel information of the business unit the user is logged in to.
 */
public class BuIdResponse {

    private String appId;
    private String channelId;

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }
}
