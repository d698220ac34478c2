/*
 * Models the JSON body of an ad request: each field's @JsonName gives its key, and nested static
 * classes model the app, device, GPS, page, resource, open-screen and ad-position parts. All leaf
 * values are strings; the AdPosInfo constructors convert their int arguments to decimal strings
 * before storing them. Most list fields name their element class through listParameterType.
 */
package com.norveza.controller.ad.huichuan.data;

import com.norveza.controller.ad.huichuan.utils.JsonName;

import java.util.ArrayList;
import java.util.List;

public class HCAdRequest {

    @JsonName("open_screen_request")
    public OpenScreenInfo openScreenInfo;

    @JsonName("protocol_version")
    public String protocolVersion;

    @JsonName("ad_app_info")
    public AdAppInfo adAppInfo;

    @JsonName("ad_device_info")
    public AdDeviceInfo adDeviceInfo;

    @JsonName("ad_gps_info")
    public AdGpsInfo adGpsInfo;

    /**
     * listParameterType names AdPosInfo as the element class of this list.
     */
    @JsonName(value = "ad_pos_info", listParameterType = AdPosInfo.class)
    public List<AdPosInfo> adPosInfoList;

    @JsonName("page_info")
    public PageInfo pageInfo;

    @JsonName("res_info")
    public ResInfo resInfo;

    /**
     * Unlike the other list fields, ext_info gives no listParameterType.
     */
    @JsonName(value = "ext_info")
    public List<KeyValue> extInfo;

    /**
     * Resource part, sent under res_info.
     */
    public static class ResInfo {
        @JsonName("res_url")
        public String res_url;
        @JsonName("res_title")
        public String res_title;
        @JsonName("src_url")
        public String src_url;
    }

    /**
     * Page part, sent under page_info.
     */
    public static class PageInfo {
        @JsonName("page_refer")
        public String page_refer;
        @JsonName("page_title")
        public String page_title;
        @JsonName("page_url")
        public String page_url;
        @JsonName("meta_kw")
        public String meta_kw;
    }

    /**
     * One key and value pair, the element type of both ext_info and ad_pos_ext_info.
     */
    public static class KeyValue {
        @JsonName("key")
        public String key;
        @JsonName("value")
        public String value;
    }

    /**
     * One ad position entry of ad_pos_info; the int constructors fill it through init.
     */
    public static class AdPosInfo {

        /**
         * Leaves every field null.
         */
        public AdPosInfo() {
        }

        /**
         * Stores the given strings as they are. ad_style is converted element by element, so {1,
         * 2} becomes ["1", "2"]; a null or empty array leaves ad_style null rather than an empty
         * list.
         */
        private void init(String slot_type,
                          String slot_id,
                          int[] ad_style,
                          String req_cnt,
                          String aw,
                          String ah,
                          String query,
                          List<KeyValue> ad_pos_ext_info) {

            this.slot_type = slot_type;
            this.slot_id = slot_id;

            if (ad_style != null && ad_style.length > 0) {
                this.ad_style = new ArrayList<>();
                for (int i = 0; i < ad_style.length; i++)
                    this.ad_style.add(Integer.toString(ad_style[i]));
            }
            this.req_cnt = req_cnt;
            this.aw = aw;
            this.ah = ah;
            this.query = query;
            this.ad_pos_ext_info = ad_pos_ext_info;
        }

        /**
         * No constructor sets this; only setWid does.
         */
        @JsonName("wid")
        public String wid;

        @JsonName("slot_type")
        public String slot_type;

        @JsonName("slot_id")
        public String slot_id;

        @JsonName(value = "ad_style", listParameterType = String.class)
        public List<String> ad_style;

        @JsonName("req_cnt")
        public String req_cnt;

        @JsonName("aw")
        public String aw;

        @JsonName("ah")
        public String ah;

        @JsonName("query")
        public String query;


        @JsonName(value = "ad_pos_ext_info", listParameterType = KeyValue.class)
        public List<KeyValue> ad_pos_ext_info;

        /**
         * None of the support_ fields is set by the constructors shown, so they stay null unless
         * assigned directly.
         */
        @JsonName("support_curl")
        public String support_curl;

        @JsonName("support_furl")
        public String support_furl;

        @JsonName("support_vurl")
        public String support_vurl;

        /**
         * Each int is turned into its decimal string, so req_cnt 1 is stored as "1" and slot_id 42
         * as "42".
         */
        public AdPosInfo(int slot_type,
                         int slot_id,
                         int[] ad_style,
                         int req_cnt,
                         int aw,
                         int ah,
                         String query,
                         List<KeyValue> ad_pos_ext_info) {
            this.init(Integer.toString(slot_type), Integer.toString(slot_id), ad_style, Integer.toString(req_cnt), Integer.toString(aw), Integer.toString(ah), query, ad_pos_ext_info);
        }

        public void setWid(String wid) {
            this.wid = wid;
        }

        /**
         * Same as the longer constructor, but aw and ah are passed as null.
         */
        public AdPosInfo(int slot_type, int slot_id, int[] ad_style, int req_cnt, String query, List<KeyValue> ad_pos_ext_info) {
            this.init(Integer.toString(slot_type), Integer.toString(slot_id), ad_style, Integer.toString(req_cnt), null, null, query, ad_pos_ext_info);
        }
    }

    /**
     * GPS part, sent under ad_gps_info.
     */
    public static class AdGpsInfo {
        @JsonName("lng")
        public String lng;

        @JsonName("lat")
        public String lat;

        @JsonName("gps_time")
        public String gps_time;

        @JsonName("amap_code")
        public String amap_code;
    }

    /**
     * App part, sent under ad_app_info.
     */
    public static class AdAppInfo {
        @JsonName("app_country")
        public String app_country;

        @JsonName("app_name")
        public String app_name;

        @JsonName("pkg_name")
        public String pkg_name;

        @JsonName("pkg_ver")
        public String pkg_ver;

        @JsonName("lang")
        public String lang;

        @JsonName("timezone")
        public String timezone;

        @JsonName("ua")
        public String ua;

        @JsonName("dn")
        public String dn;

        @JsonName("is_ssl")
        public String is_ssl;

        @JsonName("utdid")
        public String utdid;

        @JsonName("sn")
        public String sn;

        @JsonName("fr")
        public String fr;
    }

    /**
     * Device part, sent under ad_device_info, holding device identifiers and screen and system
     * fields as strings.
     */
    public static class AdDeviceInfo {
        @JsonName("mac")
        public String mac;

        @JsonName("imei")
        public String imei;

        @JsonName("idfa")
        public String idfa;

        @JsonName("oaid")
        public String oaid;

        @JsonName("udid")
        public String udid;

        @JsonName("open_udid")
        public String open_udid;

        @JsonName("access")
        public String access;

        @JsonName("cp")
        public String cp;

        @JsonName("brand")
        public String brand;

        @JsonName("os")
        public String os;

        @JsonName("osv")
        public String osv;

        @JsonName("sw")
        public String sw;

        @JsonName("sh")
        public String sh;

        @JsonName("cpu")
        public String cpu;

        @JsonName("aid")
        public String aid;

        @JsonName("is_jb")
        public String is_jb;

        @JsonName("devid")
        public String devid;

        @JsonName("carrier")
        public String carrier;

        @JsonName("android_id")
        public String android_id;

        @JsonName("client_ip")
        public String client_ip;

        @JsonName("device")
        public String device;
    }

    /**
     * Open-screen part, sent under open_screen_request.
     */
    public static class OpenScreenInfo {

        @JsonName("type")
        public String type;

        @JsonName("local_ad_keys")
        public String local_ad_keys;
    }

}
