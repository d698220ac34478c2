/*
 * Maps each ad provider to an integer ID, a lookup name and a module name. Lookups by name or by
 * ID scan values() and fall back to UNKNOWN. supportSplit checks the ID against a fixed list. The
 * constant fields and the nested annotation mirror the enum's module names and IDs as plain
 * values.
 */
package com.belnotec.adversdk.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AdSDKType {
    UNKNOWN(-1, "unknown", "unsupported"),
    HC(1, "huichuan", "adQ-huichuan"),
    GDT(2, "tencent", "adQ_gdt"),
    TT(3, "pangolin", "adQ_tt"),
    HONGSHUN(4, "hongshun", "adQ_hongshun"),
    ALIMM(5, "alimm", "adQ-mm"),
    KUAISHOU(6, "kuaishou", "adQ_kuaishou"),
    IFLY(7, "ifly", "adQ_ifly"),
    BAIDU(8, "baidu", "adQ_baidu"),
    PAIJIN(9, "paijin", "adQ-px"),
    KAIJIA(10, "kaijia", "adQ-kaijia-mix"),
    /**
     * IDs are not in declaration order (12 comes before 11), so ordinal() differs from the ID. Use
     * getSdkId for the numeric value.
     */
    JINGDONG(12, "jingdong", "adQ_jingdong"),
    HUAWEI(11, "huawei", "adQ-huawei-pps");
    
    /**
     * Each constant equals the moduleName() of one enum entry, for example MODULE_NAME_GDT matches
     * GDT.moduleName().
     */
    public static final String MODULE_NAME_BAIDU = "adQ_baidu";
    public static final String MODULE_NAME_GDT = "adQ_gdt";
    public static final String MODULE_NAME_HC = "adQ-huichuan";
    public static final String MODULE_NAME_HS = "adQ_hongshun";
    public static final String MODULE_NAME_IFLY = "adQ_ifly";
    public static final String MODULE_NAME_JINGDONG = "adQ_jingdong";
    public static final String MODULE_NAME_KAIJIA = "adQ-kaijia-mix";
    public static final String MODULE_NAME_KS = "adQ_kuaishou";
    public static final String MODULE_NAME_KUWEI = "adQ-huawei-pps";
    public static final String MODULE_NAME_MM = "adQ-mm";
    public static final String MODULE_NAME_PX = "adQ-px";
    public static final String MODULE_NAME_TT = "adQ_tt";
    /**
     * Holds the IDs for GDT, KUAISHOU, BAIDU, HONGSHUN, JINGDONG and TT. Arrays.asList gives a
     * fixed-size list.
     */
    private static final List<Integer> splitSdkIds = Arrays.asList(new Integer[]{2, 6, 8, 4, 12, 3});
    @NonNull
    private String mModuleName;
    @NonNull
    private String mSDKName;
    private int mSdkId;

    static {
        new ArrayList<>();
    }

    /**
     * Int constants equal to each entry's sdkId, for places that pass plain ints instead of the
     * enum.
     */
    public @interface AdSdkTypeDef {
        public static final int ALIMM = 5;
        public static final int BAIDU = 8;
        public static final int GDT = 2;
        public static final int HC = 1;
        public static final int HONGSHUN = 4;
        public static final int HUAWEI = 11;
        public static final int IFLY = 7;
        public static final int JINGDONG = 12;
        public static final int KAIJIA = 10;
        public static final int KUAISHOU = 6;
        public static final int PAIJIN = 9;
        public static final int TT = 3;
        public static final int UNKNOWN = -1;
    }

    private AdSDKType(int sdkId, @NonNull String sdkName, @NonNull String moduleName) {
        this.mSDKName = sdkName;
        this.mSdkId = sdkId;
        this.mModuleName = moduleName;
    }

    /**
     * Matches on the provider name, not the module name: "tencent" returns GDT, while "adQ_gdt"
     * returns UNKNOWN. TextUtils.equals handles null, so a null name also returns UNKNOWN.
     */
    public static AdSDKType getTypeByValue(String sdkName) {
        for (AdSDKType e : values()) {
            if (TextUtils.equals(e.getName(), sdkName)) {
                return e;
            }
        }
        return UNKNOWN;
    }

    @NonNull
    public String getName() {
        return this.mSDKName;
    }

    public int getSdkId() {
        return this.mSdkId;
    }

    @NonNull
    public String moduleName() {
        return this.mModuleName;
    }

    /**
     * The ID is boxed for the list lookup. TT (3) returns true, while HC (1) and UNKNOWN (-1)
     * return false.
     */
    public boolean supportSplit() {
        return splitSdkIds.contains(Integer.valueOf(this.mSdkId));
    }

    /**
     * IDs are distinct, so the first match is the only one. -1 finds UNKNOWN as a real entry, and
     * an unlisted ID such as 13 falls through to UNKNOWN.
     */
    @NonNull
    public static AdSDKType getTypeByValue(int sdkId) {
        for (AdSDKType e : values()) {
            if (e.getSdkId() == sdkId) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
