package com.alrivik.office;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.model.SettingFlags;

import camerastate.CameraStateHolder;
import app.stat4.ExtraPageInfo;
import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;
import app.util5.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class OfficePageStats implements ExtraPageInfo {
    static class InstanceHolder {
        private final static OfficePageStats INSTANCE = new OfficePageStats();

        static OfficePageStats getInstance() {
            return INSTANCE;
        }
    }

    private OfficePageStats() {
        StatParamsBuilder builder = new StatParamsBuilder();
        builder.withEventCategory("documents");
        builder.withEventSubCategory("office_view");
        statParams = builder.getParams();
    }

    private Map<String, String> statParams;
    private String currentPath;

    private String buildSpm(String part2, String part3) {
        return "documents.office_view"
                + "." + part2 + "." + part3;
    }

    public void setFilePath(@NonNull String path) {
        if (StringUtils2.isBlank(path)) {
            statParams.put("path", "null");
            return;
        }
        if (path.equalsIgnoreCase(currentPath)) {
            return;
        }
        statParams.put("path", path);
        try {
            File file = new File(path);
            statParams.put("file_id", String.valueOf(path.hashCode()));
            String name = file.getName();
            int lastIndexOf = name.lastIndexOf(".");
            statParams.put("title", lastIndexOf != -1 ? name.substring(0, lastIndexOf) : name);
            statParams.put("format", OfficeFileUtil.getExtension(file));
            statParams.put("open_format", OfficeFileUtil.getFileType(file).name());
            statParams.put("size", String.valueOf(file.length()));
            statParams.put("is_invalid", String.valueOf(!file.exists() || !file.isFile()));
        } catch (Exception e) {
        }
        currentPath = path;
    }

    public void addCommonParams(Map<String, String> params) {
        Objects.toString(params);

        if (params != null && !params.isEmpty()) {
            statParams.putAll(params);
        }

        if (!statParams.containsKey("office_ver")) {
            statParams.put("office_ver", SettingFlags.getStringValue("office_sdk_version_name", "unknown"));
        }
    }

    public void sendStat(String part2, String part3, String part4, Map<String, String> params) {
        StatEvent event = StatEvent.build(getPageName(),
                part2, buildSpm(part3, part4), getExtras());
        Map<String, String> map = new HashMap<>(16);
        if (params != null) {
            map.putAll(params);
        }
        StatAgent.track(event, map);
    }

    public void sendCustomStat(String part2, String part3, String part4, Map<String, String> params) {
        StatEvent event = StatEvent.build(getPageName(), part2,
                buildSpm(part3, part4), getExtras());
        Map<String, String> map = new HashMap<>(16);
        if (params != null) {
            map.putAll(params);
        }
        StatAgent.sendCustomStat(19999, event, map);
    }

    public void sendEvent(String part2, String part3, String part4, Map<String, String> params) {
        StatEvent event = StatEvent.build(getPageName(), part2,
                buildSpm(part3, part4), getExtras());
        Map<String, String> map = new HashMap<>(16);
        if (params != null) {
            map.putAll(params);
        }
        StatAgent.expose(event, map);
    }


    public void reportLoadResult(boolean isSuccess, long consuming, long loadtime, String error, boolean b) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("time_consuming", String.valueOf(consuming));
        params.put("doc_load_time", String.valueOf(loadtime));
        params.put("is_success", String.valueOf(isSuccess ? 1 : 0));
        params.put("error_code", error);
        params.put("quark_edited", b ? "1" : "0");
        sendCustomStat("load_result", "function", "load_result", params);
        if (StringUtils2.isNotBlank(currentPath)) {
            CameraStateHolder.getInstance().recordOpen(currentPath);
        }
    }

    @Override
    public Map<String, String> getExtras() {
        Map<String, String> map = new HashMap<>(16);
        Map<String, String> baseParams = new HashMap<>(4);
        baseParams.put("ev_ct", "documents");

        MemberModel.getInstance().loadLocalCache();
        String type = MemberModel.getInstance().getMemberType();
        String uType;
        if (TextUtils.equals(type, "VIP")) {
            uType = "1";
        } else if (TextUtils.equals(type, "SUPER_VIP")) {
            uType = "2";
        } else if (TextUtils.equals(type, "EXP_VIP")) {
            uType = "3";
        } else if (TextUtils.equals(type, "EXP_SVIP")) {
            uType = "4";
        } else if (TextUtils.equals(type, "Z_VIP")) {
            uType = "5";
        } else {
            uType = "0";
        }
        baseParams.put("user_type", uType);
        baseParams.put("log_type", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
        map.putAll(baseParams);
        map.putAll(statParams);
        return map;
    }

    @Override
    public String getPageName() {
        return "page_documents_office_view";
    }

    @Override
    public String getSpm() {
        return "documents.office_view";
    }
}
