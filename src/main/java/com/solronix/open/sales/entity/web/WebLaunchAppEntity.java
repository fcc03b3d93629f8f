package com.solronix.open.sales.entity.web;

/**
 * An app a web page asks to open: its URL scheme, and the web URL used when the app is missing.
 */
public class WebLaunchAppEntity {
    public String schema;
    public String subUrl;

    public String getSchema() {
        return schema;
    }

    public String getSubUrl() {
        return subUrl;
    }
}
