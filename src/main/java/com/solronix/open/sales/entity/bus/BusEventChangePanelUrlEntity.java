/*
 * Event payload with one URL string, set in the constructor and read through getUrl.
 */
package com.solronix.open.sales.entity.bus;

public class BusEventChangePanelUrlEntity {
    public String url;

    public BusEventChangePanelUrlEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
