/*
 * Describes a multi-page upgrade introduction parsed by fastjson. It has an items list of pages,
 * each with a page number, two text lines, a content image, separate content and plain Lottie
 * references with night variants, a Lottie type, and two buttons that each carry a label, a colour
 * and a deep link. UpgradePageViewModel turns one page into the labels and flags a page view
 * shows, and pages sort by their page number.
 */
package com.alrivik.feature.upgrade.data;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UpgradeIntroduction {
    public static class Page implements Comparable {
        @JSONField(name = "page")
        private int page;
        @JSONField(name = "line1")
        private String line1;
        @JSONField(name = "line2")
        private String line2;
        @JSONField(name = "content_img")
        private String content_img;
        @JSONField(name = "content_lottie")
        private String content_lottie;
        @JSONField(name = "content_lottie_night")
        private String content_lottie_night;
        @JSONField(name = "lottie")
        private String lottie;
        @JSONField(name = "lottie_night")
        private String lottie_night;
        /**
         * An int read straight from the payload; the view model passes it on unchanged.
         */
        @JSONField(name = "lottie_type")
        private int lottie_type;
        @JSONField(name = "left_button")
        private String left_button;
        @JSONField(name = "left_button_deep_color")
        private String left_button_deep_color;
        @JSONField(name = "left_button_deeplink")
        private String left_button_deeplink;
        @JSONField(name = "update_button")
        private String update_button;
        @JSONField(name = "update_button_deep_color")
        private String update_button_deep_color;
        @JSONField(name = "update_button_deeplink")
        private String update_button_deeplink;

        public String getContentImg() {
            return content_img;
        }

        public String getContentLottie() {
            return content_lottie;
        }

        public String getContentLottieNight() {
            return content_lottie_night;
        }

        /**
         * Orders pages by page number, ascending: page 2 against page 5 gives -1 and equal numbers
         * give 0, so a sort puts page 1 first. The argument must be a Page, or the cast throws
         * ClassCastException.
         */
        @Override
        public int compareTo(@NonNull Object o) {
            Page other = (Page) o;
            return this.page == other.page ? 0 : this.page > other.page ? 1 : -1;
        }

        public String getLeftButton() {
            return left_button;
        }

        public String getLeftButtonDeepColor() {
            return left_button_deep_color;
        }

        public String getLeftButtonDeeplink() {
            return left_button_deeplink;
        }

        public String getLine1() {
            return line1;
        }

        public String getLine2() {
            return line2;
        }

        public String getLottie() {
            return lottie;
        }

        public String getLottieNight() {
            return lottie_night;
        }

        public int getLottieType() {
            return lottie_type;
        }

        public String getUpdateButton() {
            return update_button;
        }

        public String getUpdateButtonDeepColor() {
            return update_button_deep_color;
        }

        public String getUpdateButtonDeeplink() {
            return update_button_deeplink;
        }
    }

    /**
     * Stays null when the payload has no items key; getItems hands back this list itself.
     */
    @JSONField(name = "items")
    List<Page> items;

    public List<Page> getItems() {
        return items;
    }

    public void setItems(List<Page> items) {
        this.items = items;
    }
}
