package assetsave;

import com.alrivik.feature.study.main.export.IExportManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request to put an exported file into the camera assets. Callers fill a builder with whatever
 * they know about the file; save() confirms with a toast, open() shows the asset's detail page and
 * submit() opens it unless autoOpen/needJump was set to false. The work is done by AssetSaveHelper.
 */
public class AssetSaveRequest {

    /** Parameter bag; each setter keeps its value under one key, synonyms share a key. */
    public static class AssetSaveRequestBuilder {

        final Map<String, Object> params = new LinkedHashMap<>();
        final Map<String, Object> extras = new LinkedHashMap<>();

        AssetSaveRequestBuilder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        String getString(String key) {
            Object v = params.get(key);
            return v == null ? null : String.valueOf(v);
        }

        boolean getFlag(String key, boolean def) {
            Object v = params.get(key);
            if (v instanceof Boolean) {
                return (Boolean) v;
            }
            return v == null ? def : "1".equals(String.valueOf(v)) || "true".equals(String.valueOf(v));
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public Map<String, Object> getExtras() {
            return extras;
        }

        public AssetSaveRequestBuilder putExtra(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public AssetSaveRequestBuilder addExtra(String key, Object value) {
            return putExtra(key, value);
        }

        public AssetSaveRequestBuilder addParam(String key, Object value) {
            return putExtra(key, value);
        }

        public AssetSaveRequestBuilder assetFrom(Object value) {
            return put("assetFrom", value);
        }

        public AssetSaveRequestBuilder autoOpen(Object value) {
            return put("autoOpen", value);
        }

        public AssetSaveRequestBuilder commonIndex(Object value) {
            return put("commonIndex", value);
        }

        public AssetSaveRequestBuilder convertType(Object value) {
            return put("convertType", value);
        }

        public AssetSaveRequestBuilder entry(Object value) {
            return put("entry", value);
        }

        public AssetSaveRequestBuilder exportSource(Object value) {
            return put("exportSource", value);
        }

        public AssetSaveRequestBuilder exportUrl(Object value) {
            return put("exportUrl", value);
        }

        public AssetSaveRequestBuilder ext(Object value) {
            return put("ext", value);
        }

        public AssetSaveRequestBuilder extParams(Object value) {
            return put("extParams", value);
        }

        public AssetSaveRequestBuilder fid(Object value) {
            return put("fid", value);
        }

        public AssetSaveRequestBuilder fileMode(Object value) {
            return put("fileMode", value);
        }

        public AssetSaveRequestBuilder fileName(Object value) {
            return put("fileName", value);
        }

        public AssetSaveRequestBuilder from(Object value) {
            return put("from", value);
        }

        public AssetSaveRequestBuilder incognito(Object value) {
            return put("incognito", value);
        }

        public AssetSaveRequestBuilder labelIds(Object value) {
            return put("labelIds", value);
        }

        public AssetSaveRequestBuilder level(Object value) {
            return put("memberLevel", value);
        }

        public AssetSaveRequestBuilder localFid(Object value) {
            return put("localFid", value);
        }

        public AssetSaveRequestBuilder memberLevel(Object value) {
            return put("memberLevel", value);
        }

        public AssetSaveRequestBuilder memberStatus(Object value) {
            return put("memberStatus", value);
        }

        public AssetSaveRequestBuilder needMarkFolder(Object value) {
            return put("needMarkFolder", value);
        }

        public AssetSaveRequestBuilder parentId(Object value) {
            return put("parentId", value);
        }

        public AssetSaveRequestBuilder privateSave(Object value) {
            return put("privateSave", value);
        }

        public AssetSaveRequestBuilder scene(Object value) {
            return put("scene", value);
        }

        public AssetSaveRequestBuilder setAddToAsset(Object value) {
            return put("addToAsset", value);
        }

        public AssetSaveRequestBuilder setAutoShare(Object value) {
            return put("autoShare", value);
        }

        public AssetSaveRequestBuilder setAutoUpload(Object value) {
            return put("autoUpload", value);
        }

        public AssetSaveRequestBuilder setBizId(Object value) {
            return put("bizId", value);
        }

        public AssetSaveRequestBuilder setBizType(Object value) {
            return put("bizType", value);
        }

        public AssetSaveRequestBuilder setCategory(Object value) {
            return put("category", value);
        }

        public AssetSaveRequestBuilder setCloseCurrent(Object value) {
            return put("closeCurrent", value);
        }

        public AssetSaveRequestBuilder setDocType(Object value) {
            return put("docType", value);
        }

        public AssetSaveRequestBuilder setEnabled(Object value) {
            return put("enabled", value);
        }

        public AssetSaveRequestBuilder setEntry(Object value) {
            return put("entry", value);
        }

        public AssetSaveRequestBuilder setExt(Object value) {
            return put("ext", value);
        }

        public AssetSaveRequestBuilder setFid(Object value) {
            return put("fid", value);
        }

        public AssetSaveRequestBuilder setFileId(Object value) {
            return put("fid", value);
        }

        public AssetSaveRequestBuilder setFileName(Object value) {
            return put("fileName", value);
        }

        public AssetSaveRequestBuilder setFolderId(Object value) {
            return put("folderId", value);
        }

        public AssetSaveRequestBuilder setFolderType(Object value) {
            return put("folderType", value);
        }

        public AssetSaveRequestBuilder setFormat(Object value) {
            return put("format", value);
        }

        public AssetSaveRequestBuilder setFrom(Object value) {
            return put("from", value);
        }

        public AssetSaveRequestBuilder setImagePath(Object value) {
            return put("imagePath", value);
        }

        public AssetSaveRequestBuilder setLabels(Object value) {
            return put("labels", value);
        }

        public AssetSaveRequestBuilder setLocalFid(Object value) {
            return put("localFid", value);
        }

        public AssetSaveRequestBuilder setMemberLevel(Object value) {
            return put("memberLevel", value);
        }

        public AssetSaveRequestBuilder setNeedJump(Object value) {
            return put("needJump", value);
        }

        public AssetSaveRequestBuilder setNeedRefresh(Object value) {
            return put("needRefresh", value);
        }

        public AssetSaveRequestBuilder setNeedSave(Object value) {
            return put("needSave", value);
        }

        public AssetSaveRequestBuilder setNewFile(Object value) {
            return put("newFile", value);
        }

        public AssetSaveRequestBuilder setOverwrite(Object value) {
            return put("overwrite", value);
        }

        public AssetSaveRequestBuilder setParentFid(Object value) {
            return put("parentFid", value);
        }

        public AssetSaveRequestBuilder setParentId(Object value) {
            return put("parentId", value);
        }

        public AssetSaveRequestBuilder setProduct(Object value) {
            return put("product", value);
        }

        public AssetSaveRequestBuilder setSaveType(Object value) {
            return put("saveType", value);
        }

        public AssetSaveRequestBuilder setShareFlag(Object value) {
            return put("shareFlag", value);
        }

        public AssetSaveRequestBuilder setSource(Object value) {
            return put("source", value);
        }

        public AssetSaveRequestBuilder setSourceFrom(Object value) {
            return put("sourceFrom", value);
        }

        public AssetSaveRequestBuilder setSources(Object value) {
            return put("sources", value);
        }

        public AssetSaveRequestBuilder setSubtitle(Object value) {
            return put("subtitle", value);
        }

        public AssetSaveRequestBuilder setTaskId(Object value) {
            return put("taskId", value);
        }

        public AssetSaveRequestBuilder setTitle(Object value) {
            return put("title", value);
        }

        public AssetSaveRequestBuilder setType(Object value) {
            return put("type", value);
        }

        public AssetSaveRequestBuilder setZenvaDex(Object value) {
            return put("zenvaDex", value);
        }

        public AssetSaveRequestBuilder source(Object value) {
            return put("source", value);
        }

        public AssetSaveRequestBuilder sources(Object value) {
            return put("sources", value);
        }

        public AssetSaveRequestBuilder status(Object value) {
            return put("status", value);
        }

        public AssetSaveRequestBuilder subFileCount(Object value) {
            return put("subFileCount", value);
        }

        public AssetSaveRequestBuilder tabSource(Object value) {
            return put("tabSource", value);
        }

        public AssetSaveRequestBuilder tags(Object value) {
            return put("tags", value);
        }

        public AssetSaveRequestBuilder type(Object value) {
            return put("type", value);
        }

        public AssetSaveRequestBuilder uploadState(Object value) {
            return put("uploadState", value);
        }
    }

    /** Same bag under its short name. */
    public static class Builder extends AssetSaveRequestBuilder {
    }

    /** Saves and confirms with a toast. */
    public static void save(AssetSaveRequestBuilder builder) {
        AssetSaveHelper.Params p = toParams(builder);
        p.setShowToast(true);
        p.setOpenAfterSave(false);
        AssetSaveHelper.save(p);
    }

    /** Saves and opens the asset's detail page unless autoOpen or needJump is false. */
    public static void submit(AssetSaveRequestBuilder builder) {
        AssetSaveHelper.Params p = toParams(builder);
        boolean open = builder.getFlag("autoOpen", true) && builder.getFlag("needJump", true);
        p.setOpenAfterSave(open);
        p.setShowToast(!open);
        AssetSaveHelper.save(p);
    }

    /** Opens the detail page of a file that is already saved. */
    public static void open(AssetSaveRequestBuilder builder) {
        AssetSaveHelper.Params p = toParams(builder);
        p.setAlreadySaved(true);
        p.setOpenAfterSave(true);
        AssetSaveHelper.save(p);
    }

    static AssetSaveHelper.Params toParams(AssetSaveRequestBuilder b) {
        AssetSaveHelper.Params p = new AssetSaveHelper.Params();
        p.setFid(b.getString("fid"));
        String parentId = b.getString("parentId");
        p.setParentId(parentId != null ? parentId : b.getString("folderId"));
        String fileName = b.getString("fileName");
        p.setFileName(fileName != null ? fileName : b.getString("title"));
        p.setEntry(b.getString("entry"));
        p.setMemberLevel(b.getString("memberLevel"));
        Object source = b.params.get("exportSource");
        if (source instanceof IExportManager.ExportSource) {
            p.setSource((IExportManager.ExportSource) source);
        }
        return p;
    }
}
