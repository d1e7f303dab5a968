/*
 * Wraps the uploaded videos, each a FileMode, under the key videos.
 */
package com.alvalin.vctb.business.javascript.response;

import java.util.List;

public class VideoResponse {

    private List<FileMode> videos;

    public void setVideos(List<FileMode> videos) {
        this.videos = videos;
    }
}
