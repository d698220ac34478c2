/*
 * Tip data that adds a url string, set once in the constructor and read through getUrl.
 */
package com.alrivik.feature.study.home.toast;

public class TextTipsToastUIData extends TipsToastUIData {

    private String url;

    public TextTipsToastUIData(String text, long duration, String url) {
        super(text, duration);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
