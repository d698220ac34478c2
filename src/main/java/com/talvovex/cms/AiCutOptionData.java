package com.talvovex.cms;

import androidx.annotation.Keep;

/**
 * One cut definition option from the CMS list: its id and the title shown (and used to pick the
 * resolution preset).
 */
@Keep
public class AiCutOptionData {

    public String id;

    public String title;

    /**
     * No-arg constructor needed for fastjson to instantiate the bean.
     */
    public AiCutOptionData() {
    }

    public AiCutOptionData(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
