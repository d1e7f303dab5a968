/*
 * Wraps the uploaded images, each a FileMode, under the key images.
 */
package com.alvalin.vctb.business.javascript.response;

import java.util.List;

public class ImageResponse {

    private List<FileMode> images;

    public void setImages(List<FileMode> images) {
        this.images = images;
    }
}
