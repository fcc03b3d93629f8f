package com.solronix.open.sales.entity.web;

/**
 * A web page asking to load another page (url) with the given title (depiction).
 */
public class WebPageReloadEntity {
    public String url;
    public String depiction;

    public String getUrl() {
        return url;
    }

    public String getDepiction() {
        return depiction;
    }
}
