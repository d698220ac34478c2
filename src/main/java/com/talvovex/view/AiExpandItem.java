/*
 * Holds one expand option for display. The label, title, description, image URL, enabled flag and
 * AiExpandOptionData are fixed at construction. Callers fill in the index, the crop, content and
 * frame sizes and the ratio through setters afterwards. The text getters turn these into strings
 * for views, and return an empty string when a setter was given null.
 */
package com.talvovex.view;

import com.talvovex.cms.AiExpandOptionData;

public class AiExpandItem {

    private String label;
    private String title;
    private String description;
    private int index;
    private boolean enabled;
    private String imageUrl;
    private AiExpandOptionData optionData;
    /**
     * The sizes and the ratio start as zero values rather than null. Before any setter runs, the
     * size getters give "0:0", and getRatioText gives "0.0:0.0" because its parts are floats.
     */
    private Dimension cropSize = new Dimension(0, 0) ;
    private Ratio ratio = new Ratio(0, 0) ;

    private Dimension contentSize = new Dimension(0, 0) ;

    private Dimension frameSize = new Dimension(0, 0) ;


    public AiExpandItem(String label, String title, boolean enabled, String description, String imageUrl, AiExpandOptionData aiExpandOptionData) {
        this.label = label;
        this.title = title;
        this.enabled = enabled;
        this.description = description;
        this.imageUrl = imageUrl;
        this.optionData = aiExpandOptionData;
    }

    public AiExpandOptionData getOptionData() {
        return optionData;
    }

    /**
     * Unlike the text getters, this returns the stored object with no null check, so it yields
     * null if setCropSize was given null.
     */
    public Dimension getCropSize() {
        return cropSize;
    }

    public String getRatioText() {
        return (ratio!=null) ? ratio.toRatioText() : "";
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getContentSizeText() {
        return (contentSize != null) ? contentSize.toRatioText() : "";
    }

    public String getFrameSizeText() {
        return (frameSize != null) ? frameSize.toRatioText() : "";
    }

    /**
     * index stays 0 until setIndex is called, so this gives "0" by default.
     */
    public String getIndexText() {
        return String.valueOf(index);
    }
    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCropSize(Dimension cropSize) {
        this.cropSize = cropSize;
    }

    public void setRatio(Ratio ratio) {
        this.ratio = ratio;
    }

    public void setContentSize(Dimension contentSize) {
        this.contentSize = contentSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFrameSize(Dimension frameSize) {
        this.frameSize = frameSize;
    }

    public static class Ratio {
        private float ratioX;
        private float ratioY;

        public Ratio(float ratioX, float ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }

        /**
         * Floats print with a decimal part, so Ratio(16, 9) gives "16.0:9.0".
         */
        public String toRatioText() {
            return ratioX + ":" + ratioY;
        }
    }

    public static class Dimension {
        private  int width;
        private  int height;

        public Dimension(int w, int h) {
            width = w;
            height = h;
        }
        /**
         * The content and frame size getters use this colon form. toSizeText gives the same
         * numbers with "*", so 1024 by 768 gives "1024:768" here and "1024*768" there.
         */
        public String toRatioText() {
            return width+ ":" + height;
        }
        public String toSizeText() {
            return width+ "*" + height;
        }
    }
}
