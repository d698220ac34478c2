/*
 * Collects statistic key/value pairs per package in PackageStat objects kept in a static
 * name-to-instance map, plus a separate per-package map of download info. The instance named
 * "public" is created in the static block and installed as the StatAdapter watcher, so every
 * StatAdapter commit passes through onCommit, which feeds traffic and parsdata reports back into
 * package stats. The public instance commits on the calling thread; other packages post their
 * commit to the "PackageStat" handler thread, which can hold a report back until expected results
 * arrive. After a commit, only sent entries whose values are unchanged are removed.
 */
package com.uc.pars.statistic;

import android.os.Handler;
import android.os.HandlerThread;

import com.uc.pars.ParsImpl;
import com.uc.pars.util.ParsLogUtils;
import com.uc.pars.util.ParsThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackageStat implements StatAdapter.Watcher {
    public static final String PUBLIC = "public";
    // 公共参数
    public static final String KEY_UPDATE_SOURCE = "source";
    public static final String KEY_UP_COUNT = "count";
    public static final String KEY_CUTPEAK = "cutpeak";
    public static final String NEW_COMPONENT_SOURCE = "new_com_source";

    public static final String GOT_PARS = "gp"; // 下载完成pars
    public static final String REQUEST_PARS = "rp"; // 新建下载任务加入队列
    public static final String PARS_NAME = "pn"; // pars 名字
    public static final String PARS_NAME_ERROR = "pne";// pars name error 当启动app时发现该字段不等于1，说明可能lpn对应的pars不正确.
    public static final String PARS_UPGRADE = "pup"; // pars 升级发起
    public static final String REQUEST_MANIFIEST = "rm"; // 下载马尼菲斯特
    public static final String GOT_MANIFIEST = "gm"; // 下载马尼菲斯特
    public static final String GOT_MANIFIEST_ERROR_CODE = "gmec"; // 下载马尼菲斯特失败错误码
    public static final String MAMNIFEST_FOR_DOCURL = "mfd"; // 下载马尼菲斯特
    public static final String READ_MANIFEST_ERR = "rme"; // 读取本地马尼菲斯特失败
    public static final String CHECKUPDATE = "chk"; // 检查更新回调
    public static final String GOT_PARS_ERROR_CODE = "gpec"; // 下载pars错误码
    public static final String DELETE_PARS = "dp"; // 删除无用pars
    public static final String INIT = "init";
    public static final String INIT_PARSE_JSON = "parse";
    public static final String INIT_BUILD_PM = "build_pm";
    public static final String INIT_LOAD_MANIFEST = "load_manifest";
    public static final String INIT_LOAD_FILE_OK = "load";
    public static final String INIT_INFO_REC = "rcin";//到该节点时收集数据
    public static final String INIT_INFO_REC2 = "rcin2";//如果PM没有初始化完。存INIT_INFO_REC，初始化完了，更新为改节点状态
    public static final String INIT_NOTIFY_MANIFEST = "notify_manifest";
    //初始化加载完成，但未达init方法的回调前->
    public static final String INIT_REC_RES = "rcrs";//到该节点时收集数据
    public static final String TIMEOUT = "to";//马尼菲斯特下载超时

    public static final String MISSED_URL = "miss_url";
    //
    public static final String UP_REQ = "upreq"; // 升级请求回调
    public static final String UP_RESULT = "upret";// 升级成功结果
    public static final String UPGRADE_TYPE = "updtype";// 升级类型 -0 -on_checkupdate，正常更新，1.checkUpdate ByBundle.
    public static final String UP_CODE = "upcode";//升级返回码,有值代表发生异常
    public static final String UP_ERR_PH = "uperrph";//升级出错时期点（error phrase）
    public static final String UP_COST = "upcost";//升级总共耗时
    public static final String UP_CUT_PEAK = "cp";//升级过程中，有业务调用该param API
    public static final String IS_CONFIG_MANIFEST_URL = "icmu";//有业务调用了该param API
    public static final String IS_CONFIG_BUNDLE_URL = "icbu";//有业务调用了该param API
    public static final String IS_EXT_DL = "ext_dl";//主动来调用checkUpdate的时候。PM要通过其配置的api获取下载地址。


    public static final String UPGRADE_LOCAL_NOT_READY = "local_not_ready";//升级完成，本地文件不存在无法loadPars.
    public static final String UPATE_AFTER_ROLLBACK = "updateafterrollback";//回滚后的升级
    //多包
    public static final String RES_TYPE = "res_type"; // 资源类型 20000|21000|20100:main;21100:子包名
    //升级方式
    public static final int CHECK_UPDATE_MANIFEST_FOR_MAINURL = 0;//checkupdate by maindownloadurl
    public static final int CHECK_UPDATE_MANIFEST_BY_BUNDLENAME = 1;//checkupdate by bundleName,mainfestonly
    public static final int CHECK_UPDATE_PACKAGE_BY_BUNDLENAME = 2;//checkupdate by bundleName,Package
    public static final int CHECK_UPDATE_NORMAL = 3;//正常检查更新。
    /**
     * 多包
     */
    public static final String UPGRADE = "up"; // 就用这个区分新旧了: up:0 up_on_checkupadate_corresponding_Pars,
    // 1 up_datapackage:逻辑层主动调用checkupdate by Bundle（因无数据包足迹，无法对应到对应的pars任务,只能在checkupdate后打足迹）
    // 2 up_new_pkg_dlformiss:主要针对多包，加载数据包时发现不存在了回调的情况.（比如包名更新或者不小心删了files包或者lib包）

    /**
     * 以下是missupdate要打的点.（都需要单独增加个性化参数）,先于所有业务统计放app启动后。
     */
    //xxx包名1 url miss 去检查更新。
    //并且此时立即验证下本包是否存在（因为此时pm获取到的本地的包名可能找不到对应的包名,只能该出该包名采用loadPackage（否会覆盖回去）,unread的package的ver采用loadPackgage一定会加载存在的pars的版本）.如果不满足。则删除它{
    //确认该包名放在“丢失MISS阶段验证通过的正常的可读的包”的列表。
    public static final String UPGRADE_FOR_MISS = "upformiss";//因包找不到的去checkUpdate.
    //}
    //逻辑层加载该包时来下载.(非loadPackage，是普通的checkUpdate下载)
    public static final String DOWNLOAD_FOR_MISS = "dlformiss";//因包找不到的去checkUpdate.
    //回调 存该标志.
    public static final String DOWNLOAD_FOR_MISS_RET = "dlformissret";//因包找不到的去checkUpdate.
    //新包加载回调通知时，若不存在该包。 则判断是否为mis后再标记一次该标记。 为用户点击后又加载成功提供数据
    public static final int NEW_COMPONENT_SOURCE_UPGRADE_NAME = 1;//来自于数据包MISS阶段的主动更新
    public static final int NEW_COMPONENT_SOURCE_LOADPACKAGE = 0;//来自于checkupdatecallback后的loadPackage回调。
    public static final int NEW_COMPONENT_DL_FOR_MISS = 2;//逻辑层加载该包时来下载.(非loadPackage，是普通的checkUpdate下载)。//来自于checkupdatecallback后的loadPackage回调。
    /**
     * 下载bundle信息。
     */
    public static final String BUNDLE_DOWNLOAD_BEGIN_TIME = "bnbgn";
    public static final String BUNDLE_DOWNLOAD_FINISH_TIME = "bnfn";
    public static final String BUNDLE_DOWNLOAD_BN_SIZE = "bnsz";
    public static final String BUNDLE_DOWNLOAD_PROGRESS = "bnpro";
    /**
     * 下载manifest信息。
     */
    public static final String MANIFEST_DOWNLOAD_BEGIN_TIME = "mnbgn";
    public static final String MANIFEST_DOWNLOAD_FINISH_TIME = "mnfn";
    public static final String MANIFEST_CONTENT = "mc";
    public static final String GET_MAMNIFEST_CONTENT = "gmc";

    public static final String INIT_TSK_FN = "tkfn";//0-没有Pars增量任务，1--即将进行增量任务更新（如果有的话）
    public static final String INIT_SEND_UPDATE = "sdup";

    public static final String STAT_KEY_CHECK_PRODUCT = "chk_prd";//checkUpdateAll（）入参带的自定义产品名

    public String bundleName; // 包名
    /**
     * Set by addStat on GOT_MANIFIEST; while false, a package whose IS_CONFIG_MANIFEST_URL stat is
     * "1" is not committed.
     */
    public boolean gotManifest ;
    /**
     * Set by addStat on GOT_PARS or DELETE_PARS; gates commits the same way for
     * IS_CONFIG_BUNDLE_URL.
     */
    public boolean gotPars ;
    /**
     * Pending stats for this package; the sent entries are removed after each commit, so keys
     * build up only between commits.
     */
    public ConcurrentHashMap<String, String> stats = new ConcurrentHashMap<String, String>();

    /**
     * Name-to-instance registry; getPackageStat(name) adds entries and the static block seeds
     * PUBLIC.
     */
    public static ConcurrentHashMap<String, PackageStat> instances = new ConcurrentHashMap<String, PackageStat>();
    /**
     * Download info per package, kept apart from stats and read or written here only through
     * addDlInfo and getDlInfo.
     */
    public static ConcurrentHashMap<String, ConcurrentHashMap<String,String>> dlInfos =
        new ConcurrentHashMap<String, ConcurrentHashMap<String,String>>();

    /**
     * Both result flags start false, so a package with a configured url waits for its results
     * before committing.
     */
    public PackageStat(String name) {
        gotPars = false;
        gotManifest = false;
        bundleName = name;
    }
    /**
     * The first key for a package installs its map with putIfAbsent, so concurrent callers share
     * one map.
     */
    public static void addDlInfo(String packageName,String key, String value){
        ConcurrentHashMap<String,String> map = dlInfos.get(packageName);
        if(map == null){
            map = new ConcurrentHashMap<String, String>();
            ConcurrentHashMap<String,String> existing = dlInfos.putIfAbsent(packageName,map);
            if(existing != null){
                map = existing;
            }
        }
        map.put(key,value);
    }

    /**
     * Returns null when the package has no map yet or the key is absent.
     */
    public static String getDlInfo(String packageName, String key){
        ConcurrentHashMap<String,String> map = dlInfos.get(packageName);
        if(map == null){
            return null;
        }
        return map.get(key);
    }

    public void addStat(String key, String value) {
        addStat(key, value, false);
    }

    /**
     * Stores the value, replacing any earlier one for the key, after setting gotManifest or
     * gotPars when the key is one of the marker keys that asyncCommitPkgStat checks.
     */
    public void addStat(String key, String value, boolean overwrite) {
        if (key.equals(GOT_MANIFIEST)) {
            gotManifest = true;
        } else if (key.equals(GOT_PARS) || key.equals(DELETE_PARS)) {
            gotPars = true;
        }

        stats.put(key, value);
    }

    /**
     * True only if an instance for name already exists; unlike getPackageStat it never creates
     * one.
     */
    public static boolean checkPackageStat(String name){
        PackageStat instance = instances.get(name);
        if(instance == null){
            return false;
        }
        return true;
    }

    public static void asyncCommitPkgStat(final String packName) {
		// Runs on the PackageStat handler thread, so statSeq and the removal after commit happen in
		// posting order.
		handler.post(new Runnable() {
            @Override
            public void run() {
                // getPackageStat creates the instance if missing, so s is never null; a fresh one
                // has empty stats and is skipped below.
                PackageStat s = PackageStat.getPackageStat(packName);
                // && binds tighter than ||, so this holds when the bundle url flag is "1" and
                // gotPars is false, or the manifest url flag is "1" and gotManifest is false.
                // Example: IS_CONFIG_BUNDLE_URL "1", gotPars false, gotManifest true gives true,
                // so the report waits.
                boolean tmp = !s.gotPars && "1".equals(s.stats.get(IS_CONFIG_BUNDLE_URL)) || !s.gotManifest && "1".equals(s.stats.get(IS_CONFIG_MANIFEST_URL));
                //配置了下载地址但尚未拿到对应结果时，或没有数据时，暂不上报
                if(tmp || s.stats.isEmpty()){
                    ParsLogUtils.log("commit pending. bn="+s.bundleName+",mGotPars="+s.gotPars+",mGotManifiest"+s.gotManifest);
                    // Nothing is removed or requeued; the stats stay for a later commit call.
                    return;
                }
                // The name and sequence number are written into stats, so they are sent and then
                // removed with the rest; in this file statSeq is advanced only here, on the
                // handler thread, giving each async report an increasing id.
                s.stats.put("n", s.bundleName);
                s.stats.put("pkgstatid", statSeq+"");//多包进程中计数
                statSeq++;
                HashMap<String, String> data = new HashMap<String, String>();
                // Sends a copy so removing the sent stats afterwards does not empty the data handed
                // to StatAdapter.
                data.putAll(s.stats);
                StatAdapter.commit("parspkg", data);
                // remove(key, value) deletes an entry only if it still holds the sent value, so a
                // value written by another thread during the commit stays for the next report.
                for (Map.Entry<String, String> e : data.entrySet()) {
                    s.stats.remove(e.getKey(), e.getValue());
                }
            }
        });
	}

    /**
     * Returns the public instance registered by the static block; it never creates one.
     */
    public static PackageStat getPackageStat() {
        return instances.get(PUBLIC);
    }

    /**
     * Creates the entry on first use; putIfAbsent keeps concurrent first calls for one name on a
     * single instance.
     */
    public static PackageStat getPackageStat(String name) {
        PackageStat instance = instances.get(name);
        if (instance == null) {
            instance = new PackageStat(name);
            PackageStat existing = instances.putIfAbsent(name, instance);
            if (existing != null) {
                instance = existing;
            }
        }
        return instance;
    }

    /**
     * The public instance commits on the caller's thread, without the pending check and without
     * the n and pkgstatid keys; other names go through the handler.
     */
    public void commit() {
        ParsLogUtils.log("commit bn=" + bundleName+",stat="+stats.toString());
        if (bundleName.equals(PUBLIC)) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.putAll(stats);
            StatAdapter.commit("parspkg", data);
            for (Map.Entry<String, String> e : data.entrySet()) {
                stats.remove(e.getKey(), e.getValue());
            }
        } else { // multi-package
            asyncCommitPkgStat(bundleName);
        }
    }

    /**
     * Stores elapsed milliseconds since init as a string: init time 1000 and current time 1450
     * store "450".
     */
    public void markTimeStamp(String key) {
        // Use the PARS init time as baseline to calculate pars running time.
        long timeInit = ParsImpl.getInstance().getInitTime();
        long time = System.currentTimeMillis() - timeInit;
        stats.put(key, String.valueOf(time));
    }

    /**
     * Copies all entries in, replacing equal keys; addStat is bypassed, so gotPars and gotManifest
     * are not touched.
     */
    public void mergeFrom(Map<String, String> data) {
        stats.putAll(data);
    }

    /**
     * Copies this package's stats into data, replacing data's values for shared keys.
     */
    public void mergeTo(Map<String, String> data) {
        data.putAll(stats);
    }

    public String getStringStats(){
        return stats.toString();
    }

    public String getValue(String key){
        return stats.get(key);
    }


    @Override
    public boolean onCommit(String category, Map<String, String> ret) {
        if (category.equals("traffic")) {
            String name = ret.get("bundle_name");
            if(name == null){
                return true;
            }
            // An unknown name is logged and gets a new instance before its stat is added.
            if(!checkPackageStat(name)){
                ParsLogUtils.log("uclog error parse data, ret="+ret.toString());
                PackageStat.getPackageStat(name);
            }
            String url = ret.get("url");
            if(url == null){
                return true;
            }
            // The text after the last underscore becomes PARS_NAME: url "x_main_12" gives "12";
            // with no underscore lastIndexOf returns -1 and the whole url is used.
            int position = url.lastIndexOf("_");
            String resource = url.substring(position+1);
            PackageStat s = PackageStat.getPackageStat(name);
            s.addStat(PARS_NAME,resource);
        } else if (category.equals("parsdata")) {
            String name = ret.get("n");
            if (name == null) {
                return true;
            }
            PackageStat s = PackageStat.getPackageStat(name);
            // The whole report, "n" included, is merged, so it goes out with the package's next
            // commit.
            s.mergeFrom(ret);
        }
        return true;
    }
    static {
        // Runs at class load: the public instance is registered and becomes the StatAdapter
        // watcher, replacing any watcher set before.
        PackageStat public_stat = new PackageStat(PUBLIC);
        instances.put(PUBLIC, public_stat);
        StatAdapter.setWatcher(public_stat);
    }

    /**
     * Handler on the looper of the "PackageStat" ParsThread; posted package commits run there in
     * posting order.
     */
    public static final Handler handler;
    static {
        HandlerThread thread = new ParsThread("PackageStat");
        handler = new Handler(thread.getLooper());
    }
    /**
     * Per-process counter sent as pkgstatid.
     */
    public static int statSeq = 0;
}
