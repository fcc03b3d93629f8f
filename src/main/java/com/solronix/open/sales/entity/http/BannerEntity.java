package com.solronix.open.sales.entity.http;

/**
 * One home-page banner: its image, title and the page it opens.
 */
public class BannerEntity {
    public String imgUrl;
    public String jumpUrl;
    public String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTitle() {
        return title;
    }
}
