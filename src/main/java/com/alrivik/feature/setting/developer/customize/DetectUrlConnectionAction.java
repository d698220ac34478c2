/*
 * Menu action that builds a fixed list of ten URLs and hands it to the shared connection detector,
 * together with a logger that receives the detection results. The list is rebuilt on every tap, so
 * edits to it apply from the next run.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.base.connectcheck.UrlConnectionDetector;

import java.util.ArrayList;

import devsetting.ActionCallback;

public final class DetectUrlConnectionAction implements ActionCallback {
    @Override
    public final void onAction() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("https://connecttest1.example");
        arrayList.add("https://connecttest2.example");
        arrayList.add("https://www.baidu.com");
        arrayList.add("https://www.yourbiquge.com/read/5758/2598720.html");
        arrayList.add("https://book/38099551193/");
        arrayList.add("https://m.txtduo.net/html/138373/178716024.html");
        arrayList.add("https://www.0qixs.com/qia/1234962/18679446.html");
        arrayList.add("https://m.ranwen8.cc/book_89930/51362848.html");
        arrayList.add("https://www.haoman8.com/comic/14321/1148900");
        arrayList.add("https://www.dengtaizw.com/dt/AVBSAA/78366909.html");
        UrlConnectionDetector.getInstance().startDetect(arrayList, new UrlDetectResultLogger());
    }
}
