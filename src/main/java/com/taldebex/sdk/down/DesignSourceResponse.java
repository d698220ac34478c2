/*
 * Holds the image and text elements of a design source: each entry pairs an element id with an
 * image url or a text string, filled through setters.
 */
package com.taldebex.sdk.down;

import java.util.List;

public class DesignSourceResponse {
    /**
     * Both lists stay null until their setters are called.
     */
    private List<Image> imageIds;
    private List<Text> textIds;

    public List<Image> getImageIds() {
        return imageIds;
    }

    public List<Text> getTextIds() {
        return textIds;
    }

    public void setImageIds(List<Image> imageIds) {
        this.imageIds = imageIds;
    }

    public void setTextIds(List<Text> textIds) {
        this.textIds = textIds;
    }

    /**
     * Image and Text are inner, not static, classes, so creating one directly needs an enclosing
     * DesignSourceResponse instance.
     */
    public class Image {
        private String eleId;
        private String url;

        public String getEleId() {
            return eleId;
        }

        public String getUrl() {
            return url;
        }

        public void setEleId(String eleId) {
            this.eleId = eleId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class Text {
        private String eleId;
        private String text;

        public String getEleId() {
            return eleId;
        }

        public String getText() {
            return text;
        }

        public void setEleId(String eleId) {
            this.eleId = eleId;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
