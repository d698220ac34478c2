/*
 * Keeps the U-token regular rules and their code table, taken from the CMS multi-data config
 * "cms_utoken_regular_rules" and backed by the "u_token_regular" preferences. getRules loads the
 * first rule entry once, registers for changes and, when the entry names a code table, has
 * loadRulesFile read that file on another task; onMultiDataChanged repeats this for pushed data
 * and saves the rules JSON. When memory holds nothing, getRules and getCodeTable fall back to JSON
 * saved by an earlier run.
 */
package app.utoken2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.utoken.cms.UTokenRegularRules;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import file.detect.ByteReader;
import collectionutil.CollectionUtils;
import util.StringUtils;

import java.io.File;
import java.util.HashMap;

public class RegularRulesManager implements MultiDataConfigListener<UTokenRegularRules> {

    /**
     * True while loadRulesFile runs; both callers skip posting a new load while it is set.
     */
    private volatile boolean updating = false;

    private static class Holder {
        static RegularRulesManager instance = new RegularRulesManager();
    }

    /**
     * Static synchronized, so runs serialize on the class lock, which is separate from the
     * instance lock getRules takes. The file is the rule's codeTable name under the multi-data
     * save path; a missing file, unreadable bytes or bad JSON leave codeTable and the saved copy
     * unchanged.
     */
    public static synchronized void loadRulesFile(final RegularRulesManager manager,final UTokenRegularRules referData, final CMSMultiData multiData) {
        // The flag is set here on the worker thread, not by the caller, so two posts made close
        // together can both run, one after the other.
        manager.updating = true;
        if (referData != null) {
            if (!TextUtils.isEmpty(referData.codeTable)) {
                File codeTableFile = new File(multiData.getTorleNiaSavePath() + File.separator + referData.codeTable);
                if (codeTableFile.exists()) {
                    String jsonStr = null;
                    try {
                        byte[] bytes = ByteReader.readBytes(codeTableFile);
                        // Null bytes become an empty string, which the blank check below turns
                        // into no update.
                        if (bytes != null) {
                            jsonStr = new String(bytes);
                        } else {
                            jsonStr = "";
                        }
                    } catch (Exception e) {
                    }
                    if (!StringUtils.isBlank(jsonStr)) {
                        try {
                            // Parsed once to check it is a JSON object, then re-serialized and
                            // parsed into a String-to-String map; the raw file text, not the map,
                            // is what gets saved for getCodeTable.
                            JSON codTableUsingAli = JSON.parseObject(jsonStr);
                            if (codTableUsingAli != null) {
                                //用fastjson解析
                                manager.codeTable = JSON.parseObject(codTableUsingAli.toJSONString(), new StringMapTypeRef(manager));
                                //本地保存一份数据
                                if (!TextUtils.isEmpty("code_table") && !TextUtils.isEmpty(jsonStr)) {
                                    //使用codetable文件内容
                                    SharedPrefs.putStringIn(AppContextHolder.getContext(), "u_token_regular", "code_table", jsonStr);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // Reached on every path, since each exception above is caught.
        manager.updating = false;
    }

    private RegularRulesManager() {
    }

    public static RegularRulesManager getInstance() {
        return Holder.instance;
    }

    private UTokenRegularRules rules;

    /**
     * Written by loadRulesFile on another thread and read by getCodeTable, hence volatile.
     */
    private volatile HashMap<String, String> codeTable;

    /**
     * Read and set only under the instance lock in getRules, once the first fetch is done.
     */
    private boolean loaded = false;

    public UTokenRegularRules getRules() {
        synchronized (RegularRulesManager.this) {
            if (!loaded) {
                CMSMultiData<UTokenRegularRules> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_utoken_regular_rules", UTokenRegularRules.class);
                if (multiDataConfig != null) {
                    //多业务数据
                    if (!CollectionUtils.isEmpty(multiDataConfig.getBizDataList())) {
                        // Only the first biz entry is used as the rules.
                        UTokenRegularRules loadedRules = multiDataConfig.getBizDataList().get(0);
                        rules = loadedRules;
                        //加载codetable文件
                        if (loadedRules != null && !updating) {
                            ThreadManager.post(3, () -> loadRulesFile(this, loadedRules, multiDataConfig));
                        }
                    }
                }
                // Registered even when the fetch found nothing, so a later push can supply the
                // rules.
                CMSService.getInstance().addMultiDataConfigListener("cms_utoken_regular_rules", true, RegularRulesManager.this);
                loaded = true;
            }
        }
        // Also reached when the config exists but holds no entries; the rules JSON saved by
        // onMultiDataChanged is parsed, and a parse failure leaves null.
        if (rules == null) {
            String jsonStr = null;
            if (!TextUtils.isEmpty("regular_rules")) {
                jsonStr = SharedPrefs.getStringIn(AppContextHolder.getContext(), "u_token_regular", "regular_rules", "");
            }
            //使用本地上一次保存的数据
            if (StringUtils.isNotBlank(jsonStr)) {
                try {
                    rules = JSON.parseObject(jsonStr, UTokenRegularRules.class);
                } catch (Exception e) {
                }
            }
        }
        return rules;
    }


    public HashMap<String, String> getCodeTable() {
        // Until a code-table load succeeds this reads the copy loadRulesFile saved; the result is
        // cached in codeTable, and null is returned when nothing was saved or it fails to parse.
        if (codeTable == null) {
            String jsonStr = null;
            if (!TextUtils.isEmpty("code_table")) {
                jsonStr = SharedPrefs.getStringIn(AppContextHolder.getContext(), "u_token_regular", "code_table", "");
            }
            //使用本地上一次保存的数据
            if (StringUtils.isNotBlank(jsonStr)) {
                try {
                    codeTable = JSON.parseObject(jsonStr, new TypeReference<HashMap<String, String>>() {
                    });
                } catch (Exception e) {
                }
            }
        }
        return codeTable;
    }

    @Override
    public void onMultiDataChanged(String testKey, CMSMultiData<UTokenRegularRules> cmsMultiData, boolean clear) {
        if (cmsMultiData != null) {
            if (!CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
                // As in getRules, only the first entry counts; a null or empty update keeps the
                // old rules and code table.
                UTokenRegularRules changedRules = cmsMultiData.getBizDataList().get(0);
                rules = changedRules;
                if (changedRules != null) {
                    if (!updating) {
                        //在后台线程加载码表文件
                        ThreadManager.l(3, () -> loadRulesFile(this, changedRules, cmsMultiData));
                    }
                }
                // Saved so that getRules can rebuild the rules from preferences when CMS returns
                // nothing.
                if (rules != null) {
                    try {
                        String ruleStr = JSON.toJSONString(rules);
                        if (!TextUtils.isEmpty("regular_rules") && !TextUtils.isEmpty(ruleStr)) {
                            SharedPrefs.putStringIn(AppContextHolder.getContext(), "u_token_regular", "regular_rules", ruleStr);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
