/*
 * Holds one row of chart data as a title, a content value and a unit, all strings set once in the
 * constructor. Only title and content have getters.
 */
package com.solronix.open.sales.entity.http;

/**
 * One row of the statistical chart data (table statistical).
 */
public class StatisticalDataEntity {
    public String title;
    public String content;
    public String unit;

    /**
     * Values are stored exactly as passed, null included; content is not parsed into a number.
     */
    public StatisticalDataEntity(String title, String content, String unit) {
        this.title = title;
        this.content = content;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
