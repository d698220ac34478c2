/*
 * Downloads, unpacks and parses a zipped navigation JSON named by a CMS config, for subclasses
 * that supply the folder, the file name and a fallback JSON. A CMS push posts checkAndDownload,
 * which starts a download only when file_url is new or the unpacked file is missing. The download
 * listener then calls handleDownloaded, which unpacks the zip, records the URL and posts a
 * DiscoveryNaviLoadTask to refresh already-parsed data. getNavigationData parses lazily and caches
 * the result in navigationData, which subclasses and the load task share.
 */
package com.alrivik.feature.discoverynavigation.model;

import androidx.annotation.NonNull;

import com.uc.quark.DownloadConfig;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.model.SettingFlags;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.download3.DownloadTask2;
import downloadtask.DownloadTaskCreator;
import app.file2.FileUtils3;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import app.util5.StringUtils2;
import fileext.FileExtensionUtil;
import util.zip.ZipUtil;

/**
 * 导航CMS配置业务类, 主要处理CMS的下发及逻辑
 */
@Deprecated
public abstract class PelreToModel {

    private String imageDir;
    /**
     * Null until the first getNavigationData; a subclass can null it to force a re-read of the
     * file.
     */
    protected DiscoveryNaviConfigData navigationData;

    /**
     * Also suffixes the SettingFlags key, so each CMS name keeps its own last-downloaded URL.
     */
    private final String cmsName;

    abstract public String getDirectory();

    abstract public String getDefaultJson();

    abstract public String getFileName();

    private class DiscoveryNaviCmsDataListener implements DataConfigListener<DiscoveryNaviCmsData> {
        @Override
        public void onDataChanged(String cmsKey, CMSData<DiscoveryNaviCmsData> data, boolean fromDiskCache) {
            final PelreToModel owner = PelreToModel.this;
            // Posts the check to ThreadManager queue 0 instead of running it inside the callback;
            // fromDiskCache plays no part.
            Runnable checkTask=()->checkAndDownload(owner,data);
            ThreadManager.post(0, checkTask);
        }
    }

    /**
     * Local zip path, not the remote URL; checkAndDownload sets it, handleDownloaded passes it
     * when deleting the task, and each new download overwrites it.
     */
    private String downloadUrl;

    protected PelreToModel(@NonNull String cmsName) {
         this.cmsName = cmsName;
        DiscoveryNaviCmsDataListener listener=new DiscoveryNaviCmsDataListener();
        CMSService.getInstance().addDataConfigListener(cmsName, true, listener);
    }

    public static void checkAndDownload(PelreToModel owner, CMSData data) {
        if (data != null) {
            // Only the first biz item is considered, and it must be a DiscoveryNaviCmsData.
            if (data.getBizDataList().size() > 0 ) {
                Object dataObject = data.getBizDataList().get(0);
                DiscoveryNaviCmsData naviCmsData = (DiscoveryNaviCmsData) dataObject;
                String fileUrl = naviCmsData.getFile_url();
                boolean hasFileUrl = !StringUtils2.isBlank(fileUrl);
                String name=owner.getFileName();
                String filePath=owner.getBaseDir()+name;
                boolean existFile = new File(filePath).exists();

                String latestDownloadedUrl=SettingFlags.getString("navi_cms_model_json_download_url_"+owner.cmsName, "");

                // Downloads only when file_url is non-blank and either the entry file is missing
                // or the URL differs from the stored one. With the same URL stored and the file
                // present, nothing happens; a push with a changed URL starts a new download.
                if (hasFileUrl && (!existFile || !StringUtils2.equalsIgnoreCaseLength(fileUrl, latestDownloadedUrl))) {
                    //Start downloading target
                    String fileName = FileExtensionUtil.getFileNameFromUrl(fileUrl, "");
                    // The zip is saved directly in the CMS cache root under the name taken from
                    // the URL, outside the subclass folder.
                    owner.downloadUrl = CmsCacheConfig.getInstance().getRootPath() + fileName;
                    HashMap<String,String> downloadParams=new HashMap<>();
                    downloadParams.put("biz_type","navigation");
                    downloadParams.put("biz_stype","discovery");
                    DownloadConfig.Builder2 builder=new DownloadConfig.Builder2();
                    builder.setFilePath(owner.downloadUrl);
                    builder.setBaseUrl(fileUrl);
                    builder.setFileName(fileName);
                    builder.setContentType(fileUrl);
                    builder.setAllowResume(true);
                    builder.setSupportRange(false);
                    builder.setParams(downloadParams);
                    DownloadConfig nativeTask = builder.build();
                    DownloadTask2 latestTask=QuarkDownloader.getInstance().createTask(nativeTask);
                    latestTask.setStateListener(new DiscoveryNaviDownloadListener(owner));
                    latestTask.reset();
                }
            }
        }
    }

    public static void handleDownloaded(PelreToModel owner, DownloadTask2 task) {
        // The zip path to extract is taken from the task's notification title.
        String filePath=task.getNotificationTitle();
        try {
            String name=owner.getFileName();
            String dirPath=owner.getBaseDir();

            String filePathCurrent=dirPath+name;
            boolean existFile = FileUtils3.isExistingPath(filePathCurrent);
            // Deletes the whole folder, images included, but only when the entry file exists;
            // otherwise the zip is extracted over whatever is already there.
            if(existFile) FileUtils3.deletePath(dirPath);

            ZipUtil.extractZipStrict(filePath,dirPath);
            String latestDownloadedUrl=task.getUrl();
            // Recorded only after extraction succeeds; an exception before this point leaves the
            // old URL, so the next push with the same URL downloads again.
            SettingFlags.setString("navi_cms_model_json_download_url_"+owner.cmsName,latestDownloadedUrl);

            String fileName=FileExtensionUtil.getFileNameFromUrl(latestDownloadedUrl,"");
            QuarkDownloader.getInstance().deleteTask(DownloadTaskCreator.generateTaskId(latestDownloadedUrl,fileName,false),owner.downloadUrl,fileName,true);
            String json = owner.readCachedJson();
            DiscoveryNaviLoadTask loader=new DiscoveryNaviLoadTask(owner,json);
            // The refreshed JSON is applied on ThreadManager queue 2 by DiscoveryNaviLoadTask.
            ThreadManager.post(2,loader);
        } catch (Throwable e) {
            // Swallow
        }
    }

    /**
     * Returns "" when the file can't be read, which DiscoveryNaviConfigData treats as blank and
     * replaces with the default JSON.
     */
    protected String readCachedJson(){
        File file = new File(getBaseDir() + getFileName());
        String cachedJson = "";
        try {
            cachedJson = FileUtils3.readText(file);
        } catch (IOException e) {
            // ignore
        }
        return cachedJson;
    }

    public DiscoveryNavigationData getNavigationData() {
        if (navigationData == null) {
            navigationData = new DiscoveryNaviConfigData(readCachedJson(), getDefaultJson());
        }
        return navigationData;
    }

    public String getImagePath(String imageName) {
        // Caches the base folder on the first call; with DiscoveryNaviCmsModel, "a.png" resolves
        // to the CMS root followed by "discovernavi/image/a.png".
        if (StringUtils2.isBlank(imageDir)) {
            imageDir = getBaseDir();
        }
        return imageDir + "image/" + imageName;
    }

    protected String getBaseDir() {
        // Joined without a separator, so getDirectory must end with one.
        return CmsCacheConfig.getInstance().getRootPath() + getDirectory();
    }
}
