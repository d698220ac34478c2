/*
 * Sends statistic reports to ParsStat under its PARS category, first letting one registered
 * watcher inspect each report and veto it. A second entry point parses a packed string into a map
 * and takes the same path.
 */
package com.uc.pars.statistic;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.uc.pars.api.ParsStat;
import com.uc.pars.util.ParsLogUtils;

import java.util.HashMap;
import java.util.Map;

// NOT ALLOWED TO CHANGE CLASS NAME!
@Keep
public class StatAdapter {

    /**
     * 统计变量接口
     * 通过该接口可以监听统计代码，并根据统计点做一些特殊处理,如生成一些衍生统计点
     *
     */
    public interface Watcher{
        /**
         * 提交统计时的回调
         * @param category  统计类别
         * @param data 统计数据
         * @return true 继续提交统计  false,取消提交统计
         */
        public boolean onCommit(String category, Map<String, String> data);
    }
    /**
     * Volatile so a watcher set on one thread is seen by commits on others; setWatcher replaces
     * it.
     */
    private static volatile Watcher mWatcher;

    public static void setWatcher(Watcher watcher){
        mWatcher = watcher;
    }

    /**
     * 提交统计数据
     * @param category 统计类别
     * @param data 统计数据
     */
    @Keep
    public static void commit(String category, HashMap<String, String> data){
        ParsLogUtils.log("evac=" + category + ",data=" + data);
        boolean cont = true;
        if(mWatcher != null) {
            cont = mWatcher.onCommit(category, data);
        }
        // With no ParsStat instance the report is dropped after the watcher has seen it.
        if(ParsStat.getInstance()!=null && cont)
            ParsStat.getInstance().commit(ParsStat.PARS_CATEGORY, category, data);
    }

    /**
     * 提交统计数据
     * @param category 统计类别
     * @param data 统计数据
     */
    @Keep
    public static void commit(String category, String data){

        // Parses backtick-separated key:value pairs: "a:1`b:2`c`d:1:2" yields {a=1, b=2}, since
        // pieces without exactly one colon or with an empty side are skipped; a map left empty is
        // still committed.
        if(!TextUtils.isEmpty(category) && !TextUtils.isEmpty(data)){
            String[] pairs = data.split("`");
            if(pairs != null && pairs.length != 0){
                HashMap<String, String>dataMap = new HashMap<String, String>();
                for(String pair: pairs){
                    String[] kv = pair.split(":");
                    if(kv != null && kv.length == 2){
                        String key = kv[0];
                        String value = kv[1];
                        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                            dataMap.put(kv[0], kv[1]);
                        }
                    }
                }
                commit(category, dataMap);
            }
        }
    }
}
