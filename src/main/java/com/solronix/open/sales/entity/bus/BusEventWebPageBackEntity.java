package com.solronix.open.sales.entity.bus;

/**
 * A web page going back: the page to load, its data, the tag of the presenter it is meant for and
 * the city the page picked.
 */
public class BusEventWebPageBackEntity {
    public String url;
    public String data;
    public String tag;
    public String code;
    public String name;

    public BusEventWebPageBackEntity(String url, String data, String tag, String cityCode, String cityName) {
        this.url = url;
        this.data = data;
        this.tag = tag;
        this.code = cityCode;
        this.name = cityName;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
