/*
 * A title with an image link and a video link, read only through getters. Serializable lets the
 * whole object be passed as one value.
 */
package com.velrato.rtekampus.model;

import java.io.Serializable;

public class Uni360Model implements Serializable {
    private String title;
    private String imgUrl;
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
