/*
 * Asks the system to kill the background processes of installed non-system apps, skipping a fixed
 * list of package names. The single static method gets the app context from AppContextHolder and
 * checks the KILL_BACKGROUND_PROCESSES permission. It then reads the package list cached by
 * PackageInfoHelper and calls ActivityManager.killBackgroundProcesses for each package that is
 * neither flagged as system nor matched against the list. Nothing is returned and errors are
 * swallowed, so callers cannot tell which packages were targeted.
 */
package app.cleaning;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.context2.AppContextHolder;

import app.packageinfo.PackageInfoHelper;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundProcessKiller {

    // packages whose background processes are never killed
    private static List<String> protectedPackages = new ArrayList<>(Arrays.asList(
            "com.duowan.mobile", "com.tencent.qqlive", "com.ss.android.article.video",
            "com.youku.phone", "com.ss.android.ugc.aweme.lite", "com.kugou.android", "com.kuaishou.nebula",
            "tv.danmaku.bili", "com.video.lizhi", "com.baidu.haokan", "com.qiyi.video", "com.le123.ysdq",
            "com.tencent.qqmusic", "com.netease.cloudmusic", "com.tencent.karaoke", "cn.kuwo.player",
            "com.duowan.kiwi", "com.baidu.yinbo", "android.zhibo8", "com.huajiao", "com.meitu.meipaimv",
            "com.baidu.minivideo", "com.xunlei.downloadprovider", "com.bririlin.browser", "com.snda.wifilocating",
            "com.baidu.netdisk", "com.tencent.mm", "com.tencent.mobileqq", "com.dragon.read", "com.qq.reader",
            "com.wbxm.icartoon", "com.comic.manhuatai", "com.kmxs.reader", "com.duokan.free", "com.kuaikan.comic",
            "com.ximalaya.ting.lite", "com.ximalaya.ting.android", "com.chaozh.iReaderFree", "cc.quanben.novel",
            "fm.qingting.qtradio", "com.qq.ac.android", "cn.zymk.comic", "com.mallestudio.gugu.app", "com.ss.android.ugc.live",
            "com.ss.android.ugc.aweme", "com.tencent.weishi", "com.smile.gifmaker",
            "com.sdu.didi.psnger", "com.baidu.BaiduMap", "com.jingyao.easybike", "com.autonavi.minimap", "com.huaxiaozhu.rider",
            "com.tencent.map", "com.ygkj.chelaile.standard", "com.didapinche.booking",
            "com.jiliguala.niuwa", "com.liulishuo.sprout", "com.babytree.apps.pregnancy",
            "com.bubuleyu.bubushizi.huawei", "com.hhdd.kada", "com.ks.kaishustory", "com.tencent.qqlivekid",
            "com.qiyi.video.child", "com.duoduo.child.story", "com.mampod.ergedd", "com.xiaobanlong.main",
            "com.tencent.portfolio", "com.eastmoney.android.berlin", "com.jd.jrapp", "com.eastmoney.android.fund",
            "com.duxiaoman.umoney", "com.eg.android.AlipayGphone", "com.unionpay", "com.android.bankabc", "com.icbc",
            "com.funengqihuo.mhdxh", "com.hexin.plat.android", "com.chinamworld.main", "com.android.dazhihui", "com.chinamworld.bocmbci",

            "com.tencent.tmgp.wuxia", "com.netease.sky.huawei",
            "com.anzhuojpzmg.ckhd.huawei", "com.tencent.fifamobile", "com.guandan.huawei", "com.tencent.shootgame",
            "com.tencent.tmgp.sgame", "com.tencent.tmgp.pubgmhd", "com.minitech.miniworld.TMobile.mi",
            "com.netease.mc.mi", "com.tencent.tmgp.cf", "com.flyfish.supermario", "cn.emagsoftware.gamehall",
            "com.pfu.xcxxl.jw2", "com.dofun.zhw.pro", "com.tencent.djcity", "com.wepie.snake.new.mi",
            "com.ehearts.shendu.vivo", "com.tencent.tmgp.speedmobile", "com.tencent.KiHan",
            "com.outfit7.mytalkingtomfriends.vivo", "com.jsdw.huochaizzx2.vivo", "com.netease.my.nearme.gamecenter",
            "com.ckgame.dfsn.yw.mz",
            "com.gamelegend.popstar.yw.mz",
            "com.minigame.pinball.yw.mz",
            "com.pandadastudio.ninjamustdie3",
            "com.lilithgames.rok.offical.cn",
            "com.supercell.boombeach.BD",
            "com.ddianle.lovedance.DK"
    ));

    /**
     * Runs synchronously on the calling thread. Each non-system package is compared against the
     * whole protected list, so the cost grows with the number of installed apps times the list
     * size.
     */
    public static void killBackgroundApps() {
        try {
            Context context = AppContextHolder.getContext();
            PackageManager pm = context.getPackageManager();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // The permission is checked first because killBackgroundProcesses requires this grant.
            // When the permission is denied, the method does nothing and reports nothing.
            int permreturn = context
                    .checkCallingOrSelfPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES);
            if (permreturn == PackageManager.PERMISSION_GRANTED) {
                int flags = PackageInfoHelper.NO_FLAGS;
                ArrayList<ApplicationInfo> allApps = new ArrayList<ApplicationInfo>();
                // A null cache leaves allApps empty, and the size check below then turns the call
                // into a no-op.
                List<PackageInfo> packages = PackageInfoHelper.getCachedPackages();
                if (packages != null) {
                    for (PackageInfo packageInfo : packages) {
                        allApps.add(packageInfo.applicationInfo);
                    }
                }
                if (allApps.size() > 0) {
                    for (ApplicationInfo info : allApps) {
                        // System apps are skipped before the list lookup. For example, a package
                        // with FLAG_SYSTEM set is not killed even when it is absent from
                        // protectedPackages.
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            continue;
                        }

                        String pkg = info.packageName;
                        boolean pro = false;
                        // This is a linear scan that stops at the first match. The exact matching
                        // rule belongs to StringUtils.equalsIgnoreCaseLength.
                        for (String pros : protectedPackages) {
                            if (StringUtils.equalsIgnoreCaseLength(pkg, pros)) {
                                pro = true;
                                break;
                            }
                        }
                        if (!pro) {
                            // Only packages that are neither system apps nor matched by the
                            // protected list reach this call.
                            activityManager.killBackgroundProcesses(info.packageName);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
}
