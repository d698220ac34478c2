package com.alrivik.feature.study.shortcut.desktop;

/**
 * CMS data of the prompt that offers the standalone scanner app: its title, grey subtitle, image URL and the
 * texts of its left (no) and right (yes) buttons.
 */
public class DownloadMeltabexAppCmsModel {
    public String title;
    public String subTitle;
    public String imgResUrl;
    public String leftText;
    public String rightText;
}
