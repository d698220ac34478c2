/*
 * Implements the bridge that the picture editor calls back into for storage folders, membership
 * checks, page navigation, statistics, tracing and material lists. Navigation serializes
 * parameters to JSON, URL-encodes them into a qk_params query value and sends an OPEN_URL message.
 * applyBatch opens the finish page and then has the editor compile its images. The resulting
 * bitmaps are written to JPEG files on a ThreadManager task; when replacing, EXIF is copied from
 * their sources. The files are then handed to the uploader, and the editor is released. Caption
 * and filter lists come from CMS configuration, with one built-in entry each when none is
 * configured.
 */
package com.alrivik.feature.pictureeditor;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.veltatix.editor.EditManager;
import com.veltatix.editor.PictureEditorBridge;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.editor.filter.bean.FilterTemplateData;
import com.veltatix.editor.filter.bean.FilterTemplateModel;
import com.veltatix.engine.bean.EditorExtras;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.clouddrive.upload.Uploader;
import com.alrivik.feature.pictureeditor.cms.CaptionCmsModel;
import com.alrivik.feature.pictureeditor.cms.FilterCmsModel;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.album.CloudDriveStatsCache;
import app.album.PurchasePanelRunnable;
import appenv.AppEnvironment;
import exif.ExifTagList;
import app.stat4.MutablePageIdentity;
import app.stat4.StatEvent;
import app.text.pinyin.PinyinHelper;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PictureEditorService implements PictureEditorBridge {

    /**
     * Package-private, so only classes in this package can create the bridge.
     */
    PictureEditorService() {
    }

    @Override
    public void reset() {
        // Nothing runs inline: the work is a PurchasePanelRunnable posted through
        // ThreadManager.post with thread argument 2.
        ThreadManager.post(2, new PurchasePanelRunnable());
    }

    @Override
    public String getPageName() {

        // Builds a per-account draft folder under the app's files directory. The uid is joined to
        // CDDraft with no separator, so uid 123 gives <filesDir>/123CDDraft. The folder is created
        // if absent, and the path is returned whether or not it already existed.
        File file = new File(AppEnvironment.getAppContext().getFilesDir().getAbsolutePath() + File.separator + AccountManager.getInstance().getUid() + "CDDraft");
        if (!TextUtils.isEmpty(file.getAbsolutePath())) {
            File appDir = new File(file.getAbsolutePath());
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public String getEditorId() {
        // Unlike the draft folder, this CDMaterial folder sits directly under the files directory
        // and is shared by all accounts; it is created on first use.
        File file = new File(AppEnvironment.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "CDMaterial");
        if (!TextUtils.isEmpty(file.getAbsolutePath())) {
            File appDir = new File(file.getAbsolutePath());
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public boolean isReady() {
        // Readiness here means only the membership state: true when MemberModel reports SVIP or
        // ZVIP.
        return MemberModel.getInstance().isSvipOrZVip();
    }

    @Override
    public void applyBatch(List<ImageInfo> images, final int type, Map<String, String> statMap) {
        // The page parameters are built first. If serialization or encoding fails, encoded stays
        // empty and the page still opens with an empty qk_params value.
        JSONObject jsonObjectParams = new JSONObject();
        String encoded = "";
        try {
            SerializeConfig serializeConfig = new SerializeConfig();
            // Snake case makes ImageInfo properties serialize with underscores, so filePath
            // becomes file_path and fileId becomes file_id.
            serializeConfig.propertyNamingStrategy = PropertyNamingStrategy.SnakeCase;
            JSONArray imageJsonArray = new JSONArray();
            // Type 1 sends one placeholder image with an empty path and id instead of the given
            // list, so images is not read in that case; any other type serializes each given
            // image.
            if (type == 1){
                ImageInfo tempData = new ImageInfo();
                tempData.setFilePath("");
                tempData.setFileId("");
                imageJsonArray.add(JSON.toJSON(tempData, serializeConfig));
            } else {
                for (ImageInfo data : images) {
                    imageJsonArray.add(JSON.toJSON(data, serializeConfig));
                }
            }
            jsonObjectParams.put("images", imageJsonArray);
            jsonObjectParams.put("statParam", JSON.toJSON(statMap));
            JSONObject viewJsonParams = new JSONObject();
            viewJsonParams.put("immerse", true);
            jsonObjectParams.put("flutter_view_mode", viewJsonParams);
            encoded = URLEncoder.encode(jsonObjectParams.toString(), "utf-8");
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
        String url = "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/picture_editor/finish_page";
        String urlFinal = URLUtil.appendParam(url, "qk_params", encoded, true);
        // The finish page is opened before compilation is requested, so it can show while the
        // export is still running.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, urlFinal);

        //执行导出图片
        EditManager.getInstance().compileImages(new EditManager.CompileCallback() {
            @Override
            public void onCompiled(List<Bitmap> bitmaps, List<EditorExtras> extras) {
                // The compile callback does no file work itself; writing and uploading are handed
                // to ThreadManager.execute.
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<File> files = new ArrayList<>();
                        List<org.json.JSONObject> jsonObjectParams = new ArrayList<>();
                        // extras is read at the same index as bitmaps, so when type is 0 the two
                        // lists are expected to line up one to one.
                        for (int i = 0; i < bitmaps.size(); ++i) {
                            Bitmap bitmap = bitmaps.get(i);

                            long ts = System.currentTimeMillis();
                            Date date = new Date(ts);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                            // rand falls in 1000..9999: Math.random() in [0,1) times 9 plus 1
                            // gives [1,10), and times 1000 gives [1000,10000) before truncation;
                            // 0.5 gives 5500. The name is BJQ_ plus a 14-digit timestamp plus
                            // these four digits, so two bitmaps written in the same second differ
                            // only by chance.
                            int rand = (int) ((Math.random() * 9 + 1) * 1000);
                            String fileName = "BJQ_" + sdf.format(date) + rand + ".jpg";
                            // Rebuilt on each pass, but it is the same CDEditorImage folder for
                            // every bitmap.
                            File file = new File(AppEnvironment.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "CDEditorImage");
                            if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                                File appDir = new File(file.getAbsolutePath());
                                if (!appDir.exists()) {
                                    appDir.mkdirs();
                                }
                            }

                            File outputFile = new File(file, fileName);
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            try {
                                // try-with-resources closes the stream before the EXIF step, so
                                // ExifInterface reopens a complete JPEG; quality 100 is the
                                // highest JPEG setting.
                                try (FileOutputStream stream = new FileOutputStream(outputFile)) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
                                    stream.flush();
                                }
                                jsonObject.put("dir_name", "/示例上传文件/图片编辑");

                                //替换0原图，1新图
                                if (type == 0) {
                                    // Only when type is 0 does the upload entry carry relat_fid,
                                    // the id of the matching extras entry; other types send only
                                    // dir_name.
                                    jsonObject.put("relat_fid", extras.get(i).getId());
                                }

                                // The file and its JSON entry are added together, so both lists
                                // stay the same length and aligned by index for uploadJsonFiles. A
                                // failure before this point leaves both out.
                                files.add(outputFile);
                                jsonObjectParams.add(jsonObject);

                                //拷贝exif
                                if (type == 0) {
                                    // An EXIF failure from here on is caught after the file was
                                    // already added, so that file is still uploaded, just without
                                    // the copied tags.
                                    String filePath = extras.get(i).getFilePath();
                                    String editPath = outputFile.getAbsolutePath();
                                    ExifInterface exifInterface = new ExifInterface(filePath);
                                    ExifInterface newExifInterface = new ExifInterface(editPath);
                                    // Copies every tag named in ExifTagList.TAGS that the source
                                    // has, skipping those it lacks; saveAttributes then writes
                                    // them into the new file in one pass.
                                    for (int j = 0; j < ExifTagList.TAGS.length; ++j) {
                                        String name = ExifTagList.TAGS[j];
                                        String rawData = exifInterface.getAttribute(name);
                                        if (rawData != null) {
                                            newExifInterface.setAttribute(name, rawData);
                                        }
                                    }
                                    newExifInterface.saveAttributes();
                                }
                            } catch (Exception e) {

                            }
                        }
                        // Files are uploaded only when at least one was written. The editor is
                        // released in either case.
                        if (!files.isEmpty()) {
                            Uploader.getInstance().uploadJsonFiles(files, jsonObjectParams, CloudDriveUploadModeConst.UPLOAD_MODE_ALBUM_IMG_EDIT.getKey());
                        }
                        EditManager.getInstance().release();
                    }
                });
            }
        });
    }

    @Override
    public void trackPageEvent(String eventName, String pageName, Map<String, String> map) {
        // When a map is given, map1 is that same map, so putAll adds the cached stats into the
        // caller's map; only a null map is replaced by fresh base params.
        Map<String, String> map1 = map;
        if (map1 == null) {
            map1 = CloudDriveStats.createBaseParams();
        }
        map1.putAll(CloudDriveStatsCache.getStats());
        MutablePageIdentity identity = new MutablePageIdentity();
        // eventName is used as the page name and pageName as the spm value.
        identity.setPageName(eventName);
        identity.setSpm(pageName);
        UtStatReporter.onPageShow(identity, false);
        StatAgent.updatePageProperties(identity, map1);
    }

    @Override
    public void trackClick(String eventName, String pageName, String spmc, Map<String, String> map) {
        // Same null handling and caller-map mutation as trackPageEvent.
        Map<String, String> map1 = map;
        if (map1 == null) {
            map1 = CloudDriveStats.createBaseParams();
        }
        map1.putAll(CloudDriveStatsCache.getStats());

        StatAgent.onClick(StatEvent.create(eventName, spmc, pageName), map1);
    }

    @Override
    public void trackEvent(String eventName, String pageName, String spmc, Map<String, String> map) {
        // Differs from trackClick only in reporting through onCustomEvent with event id 19999.
        Map<String, String> map1 = map;
        if (map1 == null) {
            map1 = CloudDriveStats.createBaseParams();
        }
        map1.putAll(CloudDriveStatsCache.getStats());

        StatAgent.onCustomEvent(19999, StatEvent.create(eventName, spmc, pageName), map1);
    }

    @Override
    public void exportImages(List<ImageInfo> dataList, List<ImageInfo> replaceImages, int handleType, int pickType) {
        // As in applyBatch, a serialization or encoding failure leaves qk_params empty. A null
        // dataList or replaceImages throws from its loop, and the catch does not cover that.
        JSONObject jsonObjectParams = new JSONObject();
        String encoded = "";
        try {
            JSONObject viewJsonParams = new JSONObject();
            viewJsonParams.put("immerse", true);
            jsonObjectParams.put("flutter_view_mode", viewJsonParams);
            jsonObjectParams.put("handleType", handleType);

            SerializeConfig serializeConfig = new SerializeConfig();
            serializeConfig.propertyNamingStrategy = PropertyNamingStrategy.SnakeCase;
            JSONArray imageJsonArray = new JSONArray();
            for (ImageInfo data : dataList) {
                imageJsonArray.add(JSON.toJSON(data, serializeConfig));
            }
            jsonObjectParams.put("images", imageJsonArray);

            imageJsonArray = new JSONArray();
            for (ImageInfo data : replaceImages) {
                imageJsonArray.add(JSON.toJSON(data, serializeConfig));
            }
            jsonObjectParams.put("replaceImages", imageJsonArray);

            // pickType 1 selects the single-replace scene; every other value, 0 included, uses the
            // plain picture_editor scene.
            if (pickType == 1) {
                jsonObjectParams.put("pickScene", "picture_editor_single_replace");
            } else {
                jsonObjectParams.put("pickScene", "picture_editor");
            }

            encoded = URLEncoder.encode(jsonObjectParams.toString(), "utf-8");
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
        String url = "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/image_library_picker";

        String urlFinal = URLUtil.appendParam(url, "qk_params", encoded, true);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, urlFinal);
    }

    @Override
    public void showToast(String msg) {
        ToastManager.getInstance().showToast(msg, 1);
    }

    @Override
    public void refresh() {
        // Does nothing but release the shared trace instance.
        PictureEditorTrace.InstanceHolder.getInstance().release();
    }

    @Override
    public void trackEventMap(String eventViewPage, HashMap<String, String> stats) {

        Tracer tracer = PictureEditorTrace.InstanceHolder.getInstance().getTracer();
        // Each call builds a new span named by eventViewPage, starting at the current time, with
        // every stats entry as an attribute; stats must be non-null. The span is wrapped in a
        // SceneTrace and passed to the shared trace instance.
        SpanBuilder builder = new SpanBuilder(eventViewPage, tracer);
        builder.setStartTime(System.currentTimeMillis());
        // 添加埋点属性
        for (Map.Entry<String, String> item : stats.entrySet()) {
            builder.setAttribute(item.getKey(), item.getValue());
        }

        PictureEditorTrace.SceneTrace sceneTrace = new PictureEditorTrace.SceneTrace(builder);
        PictureEditorTrace.InstanceHolder.getInstance().trace(sceneTrace);
    }

    @Override
    public void onExit() {
        // Exit is only reported, as a PICTURE_EDITOR_EXIT notification with argument 1.
        EventDispatcher2.getInstance().sendNotification(NotificationIds.PICTURE_EDITOR_EXIT, 1);
    }

    @Override
    public List<WaterMarkData> getWaterMarks() {
        // Returns a new list of seven fixed watermark entries on each call; only the cover image
        // is set on each one.
        List<WaterMarkData> containerList = new ArrayList<>();
        WaterMarkData data1 = new WaterMarkData();
        data1.setCover("https://cdn.assets.example/static/23/11/21/390ea3d5af7a69e87270f799b75222fc.png");
        containerList.add(data1);

        WaterMarkData data2 = new WaterMarkData();
        data2.setCover("https://cdn.assets.example/static/23/11/21/d77ae5b91829b2826f21ca60b5b48570.png");
        containerList.add(data2);

        WaterMarkData data3 = new WaterMarkData();
        data3.setCover("https://cdn.assets.example/static/23/11/21/964077f5de70b54cbe7afbcdd486d977.png");
        containerList.add(data3);

        WaterMarkData data4 = new WaterMarkData();
        data4.setCover("https://cdn.assets.example/static/23/11/21/ebf060e1644f4d6928fd1367a04071bb.png");
        containerList.add(data4);

        WaterMarkData data5 = new WaterMarkData();
        data5.setCover("https://cdn.assets.example/static/23/11/21/27ad924a07c518183ebdfa9253a41767.png");
        containerList.add(data5);

        WaterMarkData data6 = new WaterMarkData();
        data6.setCover("https://cdn.assets.example/static/23/11/21/021fb3d88b72b1c11c2ba3a1791959f8.png");
        containerList.add(data6);

        WaterMarkData data7 = new WaterMarkData();
        data7.setCover("https://cdn.assets.example/static/23/11/21/a90efe48bef5ad68bdcf250719c675a1.png");
        containerList.add(data7);

        return containerList;
    }

    @Override
    public String getLocalized(String s) {
        // Converts each character to pinyin, separated by single spaces. A null or empty input
        // skips the conversion, and a null input is returned as null.
        if (s != null && s.length() != 0) {
            StringBuffer py = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                py.append(PinyinHelper.toPinyin(s.charAt(i)));
                if (i != s.length() - 1) {
                    py.append(" ");
                }
            }
            s = py.toString();
        }
        // Lower-casing uses the default locale and applies even when no conversion ran, so an
        // empty string comes back unchanged.
        return s == null ? null : s.toLowerCase();
    }

    @Override
    public List<CaptionData> getCaptions() {
        List<CaptionData> captionDataList = new ArrayList<>();

        // Read from the picture_editor_caption_config CMS key. A missing config, a missing list or
        // an empty list all fall back to one built-in caption with benefits set to normal.
        CMSData<CaptionCmsModel> data = CMSService.getInstance().getMultiDataConfig("picture_editor_caption_config", CaptionCmsModel.class);
        if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
            CaptionData captionData = new CaptionData();
            captionData.setCaptionId("2FE55B89-C710-484D-A853-6946E7DE7070");
            captionData.setCover("https://cdn.assets.example/static/23/12/08/7e02eeaa777a6b306045f226bfab6e78.png");
            captionData.setPackageUrl("https://cdn.assets.example/static/23/12/08/d9dd41747cfad4e0535e480d9d18994d.zip");
            captionData.setFontUrl("https://cdn.assets.example/static/23/12/08/8c915014486cfe0a2db003bbd57976ca.zip");
            captionData.setBenefits("normal");
            captionDataList.add(captionData);
        } else {
            // Only the first configured item is used; each of its caption beans becomes one
            // CaptionData with id, cover, package URL, font URL and benefits.
            CaptionCmsModel captionCmsModel = data.getBizDataList().get(0);
            for (CaptionCmsModel.CaptionBean bean : captionCmsModel.getCaptionBeanList()) {
                CaptionData captionData = new CaptionData();
                captionData.setCaptionId(bean.getCaptionId());
                captionData.setCover(bean.getCover());
                captionData.setPackageUrl(bean.getPackageUrl());
                bean.getFontName();
                captionData.setFontUrl(bean.getFontUrl());
                captionData.setBenefits(bean.getBenefits());
                bean.getVersion();
                captionDataList.add(captionData);
            }
        }

        return captionDataList;
    }

    @Override
    public List<FilterTemplateData> getFilterTemplates() {
        List<FilterTemplateData> filterTemplateDataList = new ArrayList<>();

        // Same fallback rule as getCaptions, on the picture_editor_filter_config key. The built-in
        // entry is one person scene holding a single version 2 template.
        CMSData<FilterCmsModel> data = CMSService.getInstance().getMultiDataConfig("picture_editor_filter_config", FilterCmsModel.class);
        if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
            FilterTemplateData filterTemplateData = new FilterTemplateData();
            filterTemplateData.setTemplateScene("person");
            filterTemplateData.setTemplateName("人像");
            List<FilterTemplateModel> templateModelList = new ArrayList<>();
            FilterTemplateModel model = new FilterTemplateModel();
            model.setTemplateId("647136C2-D334-4FFC-8949-36F2B3CC94DC");
            model.setFilterCover("https://cdn.assets.example/static/23/12/08/2d49484fbef4c5cf8b482885df59074b.png");
            model.setFilterName("水嫩MY");
            model.setPackageUrl("https://cdn.assets.example/static/23/12/08/85cbc4b70c91f33a8675c9304f314d44.zip");
            model.setBenefits("normal");
            model.setVersion(2);
            templateModelList.add(model);
            filterTemplateData.setList(templateModelList);
            filterTemplateDataList.add(filterTemplateData);
        } else {
            // Unlike captions, every configured item is used. Each becomes one scene group whose
            // templates keep the configured order and version.
            for (FilterCmsModel cmsModel : data.getBizDataList()) {
                FilterTemplateData filterTemplateData = new FilterTemplateData();
                filterTemplateData.setTemplateScene(cmsModel.getTemplateScene());
                filterTemplateData.setTemplateName(cmsModel.getTemplateName());
                List<FilterTemplateModel> templateModelList = new ArrayList<>();
                for (FilterCmsModel.TemplateBean ba : cmsModel.getTemplateBeanList()) {
                    FilterTemplateModel model = new FilterTemplateModel();
                    model.setTemplateId(ba.getTemplateId());
                    model.setFilterCover(ba.getFilterCover());
                    model.setFilterName(ba.getFilterName());
                    model.setPackageUrl(ba.getPackageUrl());
                    model.setBenefits(ba.getBenefits());
                    model.setVersion(ba.getVersion());
                    templateModelList.add(model);
                }
                filterTemplateData.setList(templateModelList);
                filterTemplateDataList.add(filterTemplateData);
            }
        }


        return filterTemplateDataList;
    }
}
