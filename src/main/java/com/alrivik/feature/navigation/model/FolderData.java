package com.alrivik.feature.navigation.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A folder of navigation sites handed over as JSON: its name and the sites to put in it.
 */
@Keep
public class FolderData {
    public String folderName;
    public List<FolderBean> navigations;

    /** One site of the folder. */
    @Keep
    public static class FolderBean {
        public String title;
        public String url;
        public String icon;
    }
}
