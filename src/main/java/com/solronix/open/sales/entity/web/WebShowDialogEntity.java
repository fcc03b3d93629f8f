package com.solronix.open.sales.entity.web;

/**
 * A dialog a web page asks for: code (its title), content, button texts; yes set = answer through the callback.
 */
public class WebShowDialogEntity {
    public String yes;
    public String code;
    public String content;
    public String[] btn;

    public String getYes() {
        return yes;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String[] getBtn() {
        return btn;
    }
}
