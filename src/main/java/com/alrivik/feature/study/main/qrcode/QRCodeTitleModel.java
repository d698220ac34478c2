package com.alrivik.feature.study.main.qrcode;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "camera_qrcode_title_msg": the title and message the QR scan effect shows, per camera
 * entry.
 */
public class QRCodeTitleModel extends BaseCMSBizData {

    @JSONField(name = "keyMap")
    public List<TitleData> keyMap;

    public List<TitleData> getKeyMap() {
        return keyMap;
    }

    public static class TitleData {
        @JSONField(name = "entry")
        public String entry;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "message")
        public String message;

        public String getEntry() {
            return entry;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
