/*
 * Shared helpers for CMS entries. selectData filters a list and picks one entry by type, time
 * window and priority, and findFirst returns the first accepted entry. parsePreParseData turns a
 * JSON response into PreParseDataInfo entries. The remaining methods convert strings to and from
 * UTF-8 bytes and hand results to callbacks.
 */
package com.alrivik.services.cms;

import com.alrivik.services.cms.data.AbsCMSData;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.util5.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsUtils {

    /**
     * Wall-clock seconds since the epoch, truncated. selectData compares entry start and end times
     * against this value, so those times are treated as seconds.
     */
    public static long currentTimeSeconds() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public static long getCurrentTime() {
        return currentTimeSeconds();
    }

    /**
     * Returns null for a null list and skips null entries. Entries of type "1" (case-insensitive)
     * go to a fallback list when the filter accepts them or is null, with no time check. Type "3"
     * entries are never selected. Every other type is kept only when it lies inside its time
     * window and is accepted. The best in-window entry wins, and the fallback list is used only
     * when no in-window entry qualifies.
     */
    public static <T extends AbsCMSData>T selectData(List<T> dataList, CmsFilter<T> filter) {
        if (dataList == null) {
            return null;
        }
        List<T> str2VighPriorityList = new ArrayList<>();
        List<T> canaryTestList = new ArrayList<>();
        for (T data : dataList) {
            if (data == null) {
                continue;
            }
            if ("1".equalsIgnoreCase(data.getDataType())) {
                // 灰度数据
                if (filter == null) {
                    canaryTestList.add(data);
                } else if (filter.accept(data)) {
                    canaryTestList.add(data);
                }
                continue;
            } else if ("3".equalsIgnoreCase(data.getDataType())) {
                if (filter == null) {
                } else {
                    filter.accept(data);
                }
                continue;
            }
            // Both bounds are strict. With start 100 and end 200, an entry passes at now = 150 but
            // not at now = 100 or now = 200.
            if (data.getStartTime() < currentTimeSeconds()  &&  data.getEndTime() > currentTimeSeconds()) {
                // 有效数据
                if (filter == null) {
                    str2VighPriorityList.add(data);
                } else if (filter.accept(data)){
                    str2VighPriorityList.add(data);
                }
            }
        }
        T res = pickHighestPriority(str2VighPriorityList);
        if (res == null) {
            res = pickHighestPriority(canaryTestList);
        }
        return res;
    }

    /**
     * A lower priority number wins. Ties keep the earlier entry because only a strictly smaller
     * value replaces res, so priorities [3, 1, 1] select the second entry. Entries with no
     * priority set read as 0 and rank above any positive value. A single-entry list is returned
     * without reading its priority.
     */
    private static <T extends AbsCMSData>T pickHighestPriority(List<T> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        if (dataList.size() == 1) {
            return dataList.get(0);
        }
        T res = null;
        // 数值越小优先级越高，相同时保留靠前的
        int t_priority = Integer.MAX_VALUE;
        for (T data : dataList) {
            int d_priority = data.getPriority();
            // The res == null check lets the first entry win even when its priority equals
            // Integer.MAX_VALUE.
            if (res == null || d_priority < t_priority) {
                res = data;
                t_priority = d_priority;
            }
        }
        return res;
    }

    /**
     * Alias of bytesToString; encodeString below likewise forwards to stringToBytes.
     */
    public static String decodeString(byte[] bytes) {
        return bytesToString(bytes);
    }

    public static byte[] encodeString(String s) {
        return stringToBytes(s);
    }

    /**
     * A null array gives null. The catch returns null, but UTF-8 is a charset every Java platform
     * must provide.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * A null string gives null; the catch path mirrors bytesToString.
     */
    public static byte[] stringToBytes(String s) {
        if (s == null) {
            return null;
        }
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** Same as dispatchResult. */
    public static <T> void deliverResult(CmsCallback<T> callback, int code, T t) {
        dispatchResult(callback, code, t);
    }

    /** Same as dispatchResult. */
    public static <T> void notifyResult(CmsCallback<T> callback, int code, T t) {
        dispatchResult(callback, code, t);
    }

    /**
     * A null callback drops the result. On the main thread the callback runs before this method
     * returns. From any other thread the callback is posted through ThreadManager and runs later,
     * so a caller cannot assume it has run on return.
     */
    public static <T> void dispatchResult(CmsCallback<T> callback, int code, T t) {
        if (callback == null) {
            return;
        }

        if (ThreadManager.isMainThread()){
            callback.onResult(code, t);
        } else {
            ThreadManager.post(2, ()->{
                callback.onResult(code, t);
            });
        }
    }

    public interface CmsCallback<T> {
        void onResult(int code, T data);
    }

    /**
     * Used by selectData; passing a null filter there accepts every entry.
     */
    public interface CmsFilter<T extends AbsCMSData> {
        boolean accept(T data);
    }

    /** Filter over any CMS entry, as the bubble checks pass it to {@link #findFirst(List, DataFilter)}. */
    public interface DataFilter {
        boolean accept(AbsCMSData data);
    }

    /** The same filter under the name {@code test}. */
    public interface TransformListener {
        boolean test(AbsCMSData data);
    }

    /** The first non-null entry, in list order, that the filter accepts; null when none does or the list is null. */
    public static <T extends AbsCMSData> T findFirst(List<T> dataList, DataFilter filter) {
        if (dataList == null) {
            return null;
        }
        for (T data : dataList) {
            if (data != null && (filter == null || filter.accept(data))) {
                return data;
            }
        }
        return null;
    }

    /**
     * Adapts a TransformListener to a DataFilter through a method reference. A null listener stays
     * null, so every non-null entry passes.
     */
    public static <T extends AbsCMSData> T findFirst(List<T> dataList, TransformListener filter) {
        return findFirst(dataList, filter == null ? null : (DataFilter) filter::test);
    }

    // 用于预解析数据
    public static class PreParseDataInfo extends AbsCMSData {
        /**
         * Holds non-blank mid values in item order. parsePreParseData appends to this list
         * directly, and getMidList returns the same list object rather than a copy.
         */
        private List<String> midList = new ArrayList<>();
        private String resCode;

        @Override
        public List<String> getMidList() {
            return midList;
        }

        public String getResCode() {
            return resCode;
        }

        public void setResCode(String resCode) {
            this.resCode = resCode;
        }
    }


    /**
     * Returns null for blank input. Each element of the "data" array becomes one PreParseDataInfo
     * tagged with resCode. Scalar fields use opt getters, so a missing key yields an empty string
     * or 0 instead of an error.
     */
    public static List<PreParseDataInfo> parsePreParseData(String resCode, String data) {
        if (StringUtils2.isBlank(data)) {
            return null;
        }
        List<PreParseDataInfo> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            //data key下面可能包含多条数据
            JSONArray listArray = jsonObject.getJSONArray("data");
            int len = listArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = listArray.getJSONObject(i);
                PreParseDataInfo pbCmsStruct = new PreParseDataInfo();
                pbCmsStruct.setDataId(obj.optString("data_id"));
                pbCmsStruct.setTestId(obj.optString("test_id"));
                pbCmsStruct.setAppKey(obj.optString("app_key"));
                pbCmsStruct.setABTestDataId(obj.optString("test_data_id"));
                pbCmsStruct.setCmsEvt(obj.optString("cms_evt"));
                pbCmsStruct.setStartTime(obj.optLong("start_time"));
                pbCmsStruct.setEndTime(obj.optLong("end_time"));
                // Priority goes into the int key-value map under KEY_PRIORITY, where
                // pickHighestPriority reads it back through getPriority.
                pbCmsStruct.setPriority(obj.optInt("priority"));
                pbCmsStruct.setDataType(obj.optString("data_type"));
                pbCmsStruct.setResCode(resCode);
                //item
                JSONArray itemsArray = obj.getJSONArray("items");
                int itemLen = itemsArray.length();
                for (int j = 0; j < itemLen; ++j) {
                    JSONObject item = itemsArray.getJSONObject(j);
                    String mid = item.optString("mid");
                    if (StringUtils2.isNotBlank(mid)) {
                        pbCmsStruct.midList.add(mid);
                    }
                }

                dataList.add(pbCmsStruct);
            }
        } catch (JSONException e) {
            // The error is logged with an empty message and is not rethrown.
            Logger2.error("",e);
        }
        return dataList;
    }

}
