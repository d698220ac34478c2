/*
 * Models a test-paper result payload for fastjson. The data block holds the result id, recapture
 * index, paper id, reset flag and image list. The session block holds the tab name and a
 * full-update flag.
 */
package com.alrivik.feature.study.main.testpaper.result;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaperResultData {

    @JSONField(name = "data")
    private Data data;

    @JSONField(name = "session")
    private Session session;

    @Keep
    public PaperResultData() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setSession(Session session) {
        this.session = session;
    }


    public static class Data {

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "re_capture_index")
        public String reCaptureIndex;

        @JSONField(name = "paper_id")
        public String paperID;

        @JSONField(name = "should_reset")
        public String shouldReset;

        @JSONField(name = "imgs")
        public List<PaperImageInfo> imgs;

        @Keep
        public Data() {
            // The Random is seeded with the current millisecond, so instances created in the same
            // millisecond draw the same 0–999 suffix, and their ids differ only through nanoTime,
            // e.g. "paper_result123456789_42".
            int random = new Random(System.currentTimeMillis()).nextInt(1000);
            id = "paper_result" + System.nanoTime() + "_" + random;
            imgs = new ArrayList<>();
            // The strings start empty instead of null, and the image list starts empty.
            paperID = "";
            reCaptureIndex = "";
            shouldReset = "";
        }
    }

    public static class Session {

        @JSONField(name = "tab_name")
        public String tabName;

        @JSONField(name = "full_update")
        public int fullUpdate;

    }
}
