package com.solronix.open.sales.entity.web;

/**
 * A page action asked for by a web page (pageJump / pageBack): stepCode picks the action,
 * depiction is the title, url the page; isDestroyed = close the web screen afterwards,
 * isLoad = the page going back asks its opener to load url. data carries action-specific data.
 */
public class WebPageActionEntity<T> {
    public String stepCode;
    public String depiction;
    public String url;
    public boolean isDestroyed;
    public boolean isLoad;
    public String cityCode;
    public String cityName;
    public T data;

    public String getStepCode() {
        return stepCode;
    }

    public String getDepiction() {
        return depiction;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public T getData() {
        return data;
    }
}
