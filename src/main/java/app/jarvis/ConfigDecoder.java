/*
 * Unpacks a config payload made of Base64 text wrapping gzip data, where each line reads key=JSON
 * object, and gathers the lines into one JSONObject keyed by the text before the first '='.
 * gunzipToString does the decompression and returns an empty string on failure, which decodeConfig
 * treats as having no config. decodeConfig swallows every failure, so callers get a JSONObject,
 * possibly empty, and never an exception.
 */
package app.jarvis;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 配置解压逻辑
 */

public class ConfigDecoder {
    public static JSONObject decodeConfig(String base64Config) {
        JSONObject ret = new JSONObject();
        try {
            byte[] s = Base64.decode(base64Config, Base64.DEFAULT); //进行base64解码操作
            String innerData = gunzipToString(s); //根据解码内容进行gzip解压缩操作
            if (TextUtils.isEmpty(innerData)) {
                return ret;
            }
            String[] innerLines = innerData.split("\n");

            if (innerLines != null && innerLines.length > 0) {
                for (int i = 0; i < innerLines.length; i++) {
                    try {
                        // The limit of 2 splits only at the first '=', so an '=' inside the JSON
                        // value survives, e.g. a={"x":"y=z"} gives key a. A line with no '=' or a
                        // value that isn't a JSON object is skipped without stopping the loop.
                        String[] lineConfig = innerLines[i].split("=", 2);
                        if (lineConfig != null && lineConfig.length == 2) {
                            // 获取所有的配置
                            String key = lineConfig[0];
                            JSONObject value = new JSONObject(lineConfig[1]);
                            // A later line with the same key overwrites the earlier one.
                            ret.put(key, value);
                        }
                    } catch (Throwable t) {

                    }
                }
            }
        } catch (Throwable t) {
        }
        return ret;
    }

    public static String gunzipToString(byte[] bytes) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            // Chunks are collected as bytes and decoded once with the default charset, so a
            // multi-byte character split across chunks stays intact.
            GZIPInputStream gis = new GZIPInputStream(bis, 32);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] data = new byte[32];
            int len = 0;
            while ((len = gis.read(data)) != -1) {
                sb.write(data, 0, len);
            }
            gis.close();
            bis.close();
            // The collected bytes are decoded with the platform default charset, not an explicitly
            // named one.
            return new String(sb.toByteArray());
        } catch (Throwable e) {
            Log.e("EncodeUTF8", "encode err " + e.getMessage());
        }
        return "";
    }
}
