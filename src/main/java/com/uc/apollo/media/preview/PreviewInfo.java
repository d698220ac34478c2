package com.uc.apollo.media.preview;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewInfo {
    public int mId;                        // 预览图ID
    public String mFilePath;               // 对应多媒体文件路径
    public long mTimeMs;                   // 对应的播放时刻（ms）
    public long mBytePosition = -1;        // 对应的文件位置（bytes），注意，一些文件类型没有此参数
    public String mKey;                    // 解密的密钥
    public String mIv;                     // 密钥向量

    public PreviewInfo(int id, String filePath, long timeMs, long bytePosition) {
        mId = id;
        mFilePath = filePath;
        mTimeMs = timeMs;
        mBytePosition = bytePosition;
    }

    public PreviewInfo(int id, String filePath, long timeMs, String key, String iv) {
        mId = id;
        mFilePath = filePath;
        mTimeMs = timeMs;
        mKey = key;
        mIv = iv;
    }

    /**
     * Two shapes are handled: {path, infos[{id,time,pos}]}, or, when "ts" is present, {dir,
     * ts[{no,name,start,key,iv}]}. Malformed JSON gives whatever was parsed before the error. It
     * never gives null.
     */
    public static ArrayList<PreviewInfo> parseFromJson(String jsonStr) {
        ArrayList<PreviewInfo> infos = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);

            if (json.isNull("ts")) {
                String filePath = json.optString("path");
                JSONArray array = json.optJSONArray("infos");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        int id = item.optInt("id");
                        long time = item.optLong("time");
                        long pos = item.optLong("pos");
                        infos.add(new PreviewInfo(id, filePath, time, pos));
                    }
                }
            } else {
                String dir = json.optString("dir");
                JSONArray array = json.optJSONArray("ts");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        int no = item.optInt("no");
                        String path = item.optString("name");
                        long time = item.optLong("start");
                        String key = item.optString("key");
                        String iv = item.optString("iv");
                        // dir and name are joined as they are, with no separator added, so dir
                        // must end with its own separator.
                        infos.add(new PreviewInfo(no, dir + path, time, key, iv));
                    }
                }
            }

        } catch (JSONException e) {
        }
        return infos;
    }

    /**
     * All numbers are written as strings. A pos of -1 marks entries that have no byte position.
     * Empty path, image path, key and iv are left out.
     */
    public String asPreviewOption(String imagePath, int width, int height) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", String.valueOf(mId));

            if (!TextUtils.isEmpty(mFilePath)) {
                json.put("path", mFilePath);
            }
            json.put("time", String.valueOf(mTimeMs));
            json.put("pos", String.valueOf(mBytePosition));
            if (!TextUtils.isEmpty(imagePath)) {
                json.put("image_path", imagePath);
            }
            json.put("width", String.valueOf(width));
            json.put("height", String.valueOf(height));
            if (!TextUtils.isEmpty(mKey)) {
                json.put("key", mKey);
            }
            if (!TextUtils.isEmpty(mIv)) {
                json.put("iv", mIv);
            }
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
