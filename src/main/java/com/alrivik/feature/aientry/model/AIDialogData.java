/*
 * Holds the texts, icons, link URLs and statistics names that one AI entry dialog shows, as plain
 * public fields with matching getters and setters. AIDialogDataRepository writes the fields
 * directly, either from its built-in defaults or from a CMS entry laid over those defaults, and
 * hands the object to callers. @Keep stops the class and its members from being removed or renamed
 * when the app is shrunk.
 */
package com.alrivik.feature.aientry.model;

import androidx.annotation.Keep;

@Keep
public class AIDialogData {

    /**
     * Dialog heading; when a matching CMS entry is used, its title always overwrites this, even
     * with null.
     */
    public String title;
    public String sub_title;
    public String bottom_text;
    public String title_url;
    /**
     * Either a bare asset file name from the defaults or, when CMS supplies an icon, the value
     * AIDialogIcons.buildFileUrl returns; the same holds for the two button icons.
     */
    public String title_left_icon;
    /**
     * The left_* fields come from the first CMS action and the right_* fields from the second.
     */
    public String left_button_icon;
    public String right_button_icon;
    public String left_button_text;
    public String right_button_text;
    public String left_button_url;
    public String right_button_url;
    public String sample_text;
    public String sample_url;
    /**
     * Content type value, also the key under which the repository stores CMS-built objects; the
     * built-in defaults leave it unset, so only CMS-built objects carry it.
     */
    public String type;
    /**
     * Statistics names per button; the defaults use upload and clouddirve, and a CMS statOption
     * replaces them even when empty.
     */
    public String left_ut_stat_name;
    public String right_ut_stat_name;

    public String getBottom_text() {
        return bottom_text;
    }

    public String getLeft_button_icon() {
        return left_button_icon;
    }

    public String getLeft_button_text() {
        return left_button_text;
    }

    public String getLeft_button_url() {
        return left_button_url;
    }

    public String getLeft_ut_stat_name() {
        return left_ut_stat_name;
    }

    public String getRight_button_icon() {
        return right_button_icon;
    }

    public String getRight_button_text() {
        return right_button_text;
    }

    public String getRight_button_url() {
        return right_button_url;
    }

    public String getRight_ut_stat_name() {
        return right_ut_stat_name;
    }

    public String getSample_text() {
        return sample_text;
    }

    public String getSample_url() {
        return sample_url;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_left_icon() {
        return title_left_icon;
    }

    public String getTitle_url() {
        return title_url;
    }

    public String getType() {
        return type;
    }

    public void setBottom_text(String bottom_text) {
        this.bottom_text = bottom_text;
    }

    public void setLeft_button_icon(String left_button_icon) {
        this.left_button_icon = left_button_icon;
    }

    public void setLeft_button_text(String left_button_text) {
        this.left_button_text = left_button_text;
    }

    public void setLeft_button_url(String left_button_url) {
        this.left_button_url = left_button_url;
    }

    public void setLeft_ut_stat_name(String left_ut_stat_name) {
        this.left_ut_stat_name = left_ut_stat_name;
    }

    public void setRight_button_icon(String right_button_icon) {
        this.right_button_icon = right_button_icon;
    }

    public void setRight_button_text(String right_button_text) {
        this.right_button_text = right_button_text;
    }

    public void setRight_button_url(String right_button_url) {
        this.right_button_url = right_button_url;
    }

    public void setRight_ut_stat_name(String right_ut_stat_name) {
        this.right_ut_stat_name = right_ut_stat_name;
    }

    public void setSample_text(String sample_text) {
        this.sample_text = sample_text;
    }

    public void setSample_url(String sample_url) {
        this.sample_url = sample_url;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_left_icon(String title_left_icon) {
        this.title_left_icon = title_left_icon;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
