package com.talvovex.cms;

import androidx.annotation.Keep;

/**
 * One expand size option from the CMS list: id, title, icon url and the output size in pixels
 * ("width*height").
 */
@Keep
public class AiExpandOptionData {

    public String id;

    public String title;

    public String pic;

    public String expandSizePixel;

    /**
     * No-arg constructor needed for fastjson to instantiate the bean.
     */
    public AiExpandOptionData() {
    }

    public AiExpandOptionData(String id, String title, String pic, String expandSizePixel) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.expandSizePixel = expandSizePixel;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
