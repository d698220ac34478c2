/*
 * Holds the file-selection limits for two file types: images as type 1 and documents as type 2.
 * Both start from built-in defaults and are replaced by CMS config. load() reads the config once,
 * applies it and registers this object for changes. Each later change goes through the same
 * applyConfigs step and then runs the single change listener. The getters return whichever config
 * object is current.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileSelectConfigManager implements MultiDataConfigListener<FileSelectConfig> {
    private FileSelectConfig imageConfig;
    private Runnable changeListener;
    private FileSelectConfig documentConfig;
    /**
     * Set only at the end of load, so a load that throws stays retryable.
     */
    private volatile boolean initialized = false;


    /**
     * Holder idiom: the singleton is built on the first getInstance call, when the JVM initialises
     * this nested class.
     */
    private static class FileSelectConfigHolder {
        static FileSelectConfigManager INSTANCE = new FileSelectConfigManager();
    }

    public static FileSelectConfigManager getInstance() {
        return FileSelectConfigHolder.INSTANCE;
    }

    FileSelectConfigManager() {
        // Defaults: images allow 10 files and documents 5; both cap size at 10 * 1024 = 10240.
        FileSelectConfig imageConfig = new FileSelectConfig();
        imageConfig.setFileType(1);
        imageConfig.setMaxFileSize(10 * 1024L);
        imageConfig.setMaxSelectCount(10);
        imageConfig.setFormatList(Arrays.asList("jpg", "png", "webp", "bmp"));

        FileSelectConfig documentConfig = new FileSelectConfig();
        documentConfig.setFileType(2);
        documentConfig.setMaxFileSize(10 * 1024L);
        documentConfig.setMaxSelectCount(5);
        documentConfig.setFormatList(Arrays.asList("pdf", "doc", "docx", "ppt", "pptx"));

        this.imageConfig = imageConfig;
        this.documentConfig = documentConfig;
    }

    /**
     * Later items of the same type win; items of any other type replace nothing, but the loop
     * below still extends their format lists.
     */
    private void applyConfigs(List<FileSelectConfig> fileSelectConfigs) {
        if (fileSelectConfigs == null || (fileSelectConfigs.isEmpty())) return;
        for (FileSelectConfig config : fileSelectConfigs) {
            if (config == null) {
                continue;
            }
            if (config.getFileType() == 1) {
                imageConfig = config;
            } else if (config.getFileType() == 2) {
                documentConfig = config;
            }
            // Each format gets a lower-case twin if it is missing, so ["JPG", "png"] becomes
            // ["JPG", "png", "jpg"]; the config's own list is changed in place.
            List<String> formatList = config.getFormatList();
            final ArrayList<String> lowList = new ArrayList<>();
            for (String format : formatList) {
                lowList.add(format.toLowerCase());
            }
            for (String s : lowList) {
                if (!formatList.contains(s)) {
                    formatList.add(s);
                }
            }
        }
    }

    @NonNull
    public FileSelectConfig getDocumentConfig() {
        return documentConfig;
    }

    @NonNull
    public FileSelectConfig getImageConfig() {
        return imageConfig;
    }

    /**
     * synchronized plus the flag means concurrent or repeated calls read CMS and register the
     * listener only once.
     */
    public synchronized void load() {
        if (initialized) return;
        CMSMultiData<FileSelectConfig> data = CMSService.getInstance().getMultiDataConfig("cms_search_file_select_limit_config", FileSelectConfig.class);
        if (data != null) {
            applyConfigs(data.getBizDataList());
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_search_file_select_limit_config", true, this);
        initialized = true;
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<FileSelectConfig> data, boolean b) {
        // A null event is ignored; a non-null event with an empty list changes nothing but still
        // runs the listener.
        if (data == null) return;
        applyConfigs(data.getBizDataList());
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
