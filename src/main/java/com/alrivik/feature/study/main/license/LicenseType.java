/*
 * Defines the fixed set of document kinds the scan feature knows: each LicenseType bundles a name,
 * display data, an ordered list of scan steps, an enabled flag and an optional LicenseOcrItem. The
 * static constants are built in textual order, and a later static block maps classifier names from
 * Classify to ten of them. Lookups prefer the list converted from LicenseItemCMSData and fall back
 * to GenreDefaults; getTypesetMode and isMultiPageName mix hard-coded rules with CMS settings read
 * by name. The nested ScanStepList, ScanStepConfig and ScanGuide are chainable builders giving
 * each step its view factory, aspect ratio and frame guide.
 */
package com.alrivik.feature.study.main.license;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.detector.classify.Classify;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepFactory;
import com.alrivik.feature.study.main.license.view.GeneralLicenseView;
import com.alrivik.feature.study.main.license.view.ImageLicenseView;
import com.alrivik.feature.study.main.license.view.LicenseOcrItem;
import com.alrivik.feature.study.main.license.view.accountbook.AccountBookView;
import com.alrivik.feature.study.main.license.view.accountbook.ScanStepAccountBook1View;
import com.alrivik.feature.study.main.license.view.accountbook.ScanStepAccountBook2View;
import com.alrivik.feature.study.main.license.view.bankcard.ScanStepBankCard1View;
import com.alrivik.feature.study.main.license.view.bankcard.ScanStepBankCard2View;
import com.alrivik.feature.study.main.license.view.defstyle.ScanStepDefaultView;
import com.alrivik.feature.study.main.license.view.deviceslicense.ScanStepDeviceLicense1View;
import com.alrivik.feature.study.main.license.view.deviceslicense.ScanStepDeviceLicense2View;
import com.alrivik.feature.study.main.license.view.graduation.GraduationCertView;
import com.alrivik.feature.study.main.license.view.idcard.ScanStepIDCard1View;
import com.alrivik.feature.study.main.license.view.idcard.ScanStepIDCard2View;
import com.alrivik.feature.study.main.license.view.marriage.MarriageHView;
import com.alrivik.feature.study.main.license.view.marriage.MarriageVView;
import com.alrivik.feature.study.main.license.view.passport.PassportView;
import com.alrivik.ui.resource.ResourceUtil;

import app.license.genre.GenreDefaults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances are compared by identity in getTypesetMode, so a LicenseType built elsewhere with the
 * same name as a constant does not take the constant's hard-coded branch.
 */
public class LicenseType {
    /**
     * Not final, but no member here reassigns it after construction; it is the key for the CMS
     * lookups and for findByName.
     */
    private String name;
    private final LicenseUIData uiData;
    private final ScanStepList steps;
    /**
     * Every constant below passes false here; setEnabled is the only way to change it afterwards.
     */
    private boolean enabled;
    private LicenseOcrItem pelreTo;

    /**
     * One auto-advancing step with GeneralLicenseView; its ratio is passed as a fixed literal,
     * slightly above the 85.6 / 54 ≈ 1.585 of its own UI size. Its name is one of the three fixed
     * multi-page names.
     */
    public static final LicenseType GENERAL = new LicenseType("multi_page_model",
            new LicenseUIData("通用证件", R.drawable.general_license, 85.6f, 54),
            new ScanStepList()
                    .addStep(new ScanStepConfig(GeneralLicenseView::new,
                            new ScanGuide("通用证件"), 1.5873786f).setAutoAdvance(true)),
            false,
            GenreDefaults.DEFAULT_VALUE());

    /**
     * Two steps, run in the order added, each auto-advancing to the next; getTypesetMode returns
     * "double" for this constant.
     */
    public static final LicenseType ID_CARD = new LicenseType("idcard",
            new LicenseUIData("身份证", R.drawable.entry_id_card, 85.6f, 54),
            new ScanStepList()
                    .addStep(new ScanStepConfig(ScanStepIDCard1View::new,
                            new ScanGuide("人像面"), 1.5873786f).setAutoAdvance(true))
                    .addStep(new ScanStepConfig(ScanStepIDCard2View::new,
                            new ScanGuide("国徽面"), 1.5873786f).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i2/O1CN01fTtoON1LpQgrAaBuk_!!6000000001348-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i2/O1CN01SALmdQ1rBdzNWzzUQ_!!6000000005593-2-tps-1005-486.png",
                    "light", "owner_name:姓名, cert_id:证件号,address:地址", true,
                    0));

    /**
     * Also two steps, but unlike ID_CARD it is not in getTypesetMode's hard-coded list, so its
     * mode comes from the CMS setting for "bankcard" or defaults to "single".
     */
    public static final LicenseType BANK_CARD = new LicenseType("bankcard",
            new LicenseUIData("银行卡", R.drawable.entry_bank_card, 85.6f, 54),
            new ScanStepList()
                    .addStep(new ScanStepConfig(ScanStepBankCard1View::new,
                            new ScanGuide("银行卡正面"), 1.5873786f).setAutoAdvance(true))
                    .addStep(new ScanStepConfig(ScanStepBankCard2View::new,
                            new ScanGuide("银行卡背面"), 1.5873786f).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "http://files.example/file/1691738276709_3977449769_6133_icon_bankcard.png",
                    "http://files.example/file/1691660958259_4126887535_2981_bankcard_bg.png",
                    "light", "cert_id:证件号", true, 4));

    /**
     * The step ratio 143f / 105f ≈ 1.362 matches the UI width and height; the name is one of the
     * three fixed multi-page names.
     */
    public static final LicenseType HOUSEHOLD_REGISTER = new LicenseType("hukouben",
            new LicenseUIData("户口本", R.drawable.account_book_multi, 143f, 105f),
            new ScanStepList()
                    .addStep(new ScanStepConfig(AccountBookView::new,
                            new ScanGuide("户口本"), 143f / 105f).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i3/O1CN01jHamjE1tPxbIox6II_!!6000000005895-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i4/O1CN013A91fs1CiFwbHaZtU_!!6000000000114-2-tps-1005-486.png",
                    "dark", "owner_name:户主", true, 1));

    static {
        // The looked-up text is not used.
        ResourceUtil.getString(R.string.LicenseUIData_4445e4b1);
    }

    /**
     * Both steps pass a null guide, so any caller of getGuide must handle null. The OCR item
     * repeats HOUSEHOLD_REGISTER's arguments except the fifth, which is false here; this type has
     * no entry in TYPES_BY_NAME and getTypesetMode reports it as "double".
     */
    public static final LicenseType HOUSEHOLD_REGISTER_COLLAGE = new LicenseType(
            "hukouben_pingtu",
            new LicenseUIData("户口本拼页", R.drawable.entry_account_book, 143f, 105f),
            new ScanStepList()
                    .addStep(new ScanStepConfig(ScanStepAccountBook1View::new, null,
                            143f / 105f).setAutoAdvance(true))
                    .addStep(new ScanStepConfig(ScanStepAccountBook2View::new, null,
                            143f / 105f).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i3/O1CN01jHamjE1tPxbIox6II_!!6000000005895-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i4/O1CN013A91fs1CiFwbHaZtU_!!6000000000114-2-tps-1005-486.png",
                    "dark", "owner_name:户主", false, 1));

    /**
     * Ratio 88f / 60F ≈ 1.467 for both pages; getTypesetMode reports "double".
     */
    public static final LicenseType DRIVING_LICENSE = new LicenseType(
            "jiazhao",
            new LicenseUIData("驾驶证", R.drawable.entry_driver_license, 88f, 60f),
            new ScanStepList()
                    .addStep(new ScanStepConfig(ScanStepDeviceLicense1View::new,
                            new ScanGuide("驾驶证主页"), 88f / 60F).setAutoAdvance(true))
                    .addStep(new ScanStepConfig(ScanStepDeviceLicense2View::new,
                            new ScanGuide("驾驶证副页"), 88f / 60F).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i3/O1CN01gwiR3d1n7Hkvwwjfn_!!6000000005042-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i3/O1CN01U5JZOq253lnc1FAlG_!!6000000007471-2-tps-1005-486.png",
                    "dark", "cert_id:证件号,valid_date:有效期", true, 3));

    /**
     * 100f / 70 is float division because the numerator is a float, giving about 1.4286; the step
     * reuses GeneralLicenseView.
     */
    public static final LicenseType STUDENT_CARD = new LicenseType("studentcard",
            new LicenseUIData("学生证", R.drawable.entry_student_id_card, 100f, 70f),
            new ScanStepList()
                    .addStep(new ScanStepConfig(GeneralLicenseView::new,
                            new ScanGuide("学生证"), 100f / 70).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i1/O1CN01EDcKXa1R4btacHuma_!!6000000002058-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i3/O1CN01ZCaGzf1FxmD4aTlP1_!!6000000000554-2-tps-1005-486.png",
                    "light", "cert_id:证件号", false, 6));

    /**
     * The only portrait ratio with a guide among the first constants: 125f / 176F ≈ 0.710. Its
     * name is one of the fixed multi-page names.
     */
    public static final LicenseType PASSPORT = new LicenseType("passport",
            new LicenseUIData("护照", R.drawable.entry_passport, 125f, 176f),
            new ScanStepList()
                    .addStep(new ScanStepConfig(PassportView::new, new ScanGuide("护照"),
                            125f / 176F).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i1/O1CN01JSxZfW25aHvEoEjCi_!!6000000007542-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i4/O1CN01j0wa6w1uVkDc7ElG9_!!6000000006043-2-tps-1005-486.png",
                    "dark", "cert_id:护照号,valid_date:有效期至", true, 2));

    /**
     * Built like GENERAL, with the same view and ratio literal, but with its own name, UI data and
     * OCR item.
     */
    public static final LicenseType HK_MACAU_PASS = new LicenseType("gangao",
            new LicenseUIData("港澳通行证", R.drawable.entry_hong_kong_and_macau_pass, 85.6f, 54),
            new ScanStepList()
                    .addStep(new ScanStepConfig(GeneralLicenseView::new, new ScanGuide("港澳通行证"),
                            1.5873786f).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i3/O1CN016ZoMQX1svH40khLGx_!!6000000005828-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i4/O1CN01N1YCXc1ZZJN7XB9PO_!!6000000003208-2-tps-1005-486.png",
                    "dark", "cert_id:证件号", false, 5));

    /**
     * Portrait ratio 133f / 203 ≈ 0.655, and the single step has a null guide.
     */
    public static final LicenseType COLLEGE_ENGLISH_TEST =
            new LicenseType("siliuji",
                    new LicenseUIData("四六级证书", R.drawable.entry_ertificate_4_and_6, 133f, 203f),
                    new ScanStepList()
                            .addStep(new ScanStepConfig(ScanStepDefaultView::new, null,
                                    133f / 203).setAutoAdvance(true)),
                    false,
                    new LicenseOcrItem(
                            "https://img.cdn.example/imgextra/i2/O1CN01kfsrIg1IlMK2hkfrm_!!6000000000933-2-tps-72-72.png",
                            "https://img.cdn.example/imgextra/i3/O1CN016JH6jj1MWwJd0sino_!!6000000001443-2-tps-1005-486.png",
                            "dark", "cert_id:证件号", false, 7));

    /**
     * The only constant that turns on setCropEnabled; the ratio 165f / 235f ≈ 0.702.
     */
    public static final LicenseType DIPLOMA = new LicenseType("biyezheng",
            new LicenseUIData("毕业证", R.drawable.entry_graduation_certificate, 165f, 235f),
            new ScanStepList()
                    .addStep(new ScanStepConfig(GraduationCertView::new, new ScanGuide("毕业证"),
                            165f / 235f).setCropEnabled(true).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i3/O1CN016eY2po1mFhPuHFA0C_!!6000000004925-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i3/O1CN01gdliJZ1GlhNt4gTF4_!!6000000000663-2-tps-1005-486.png",
                    "dark", "cert_id:证件号", false, 8));

    /**
     * Same step shape as GENERAL and HK_MACAU_PASS.
     */
    public static final LicenseType RESIDENCE_PERMIT = new LicenseType(
            "juzhuzheng",
            new LicenseUIData("居住证", R.drawable.entry_residence_permit, 85.6f, 54),
            new ScanStepList()
                    .addStep(new ScanStepConfig(GeneralLicenseView::new,
                            new ScanGuide("居住证"), 1.5873786f).setAutoAdvance(true)),
            false,
            new LicenseOcrItem(
                    "https://img.cdn.example/imgextra/i1/O1CN01S35sIU1QWiaXdJ4sE_!!6000000001984-2-tps-72-72.png",
                    "https://img.cdn.example/imgextra/i1/O1CN01dgswlZ22wmWgXEOd6_!!6000000007185-2-tps-1005-486.png",
                    "dark", "cert_id:证件号", false, 9));

    /**
     * The marriage types pass a null CMS configuration, so getPelreTo returns null for them. 188
     * / 128F is float division because 128F is a float, giving about 1.469; the vertical type uses
     * the inverse, about 0.681.
     */
    public static final LicenseType MARRIAGE_H = new LicenseType("marriage_h",
            new LicenseUIData("结婚证-横", R.drawable.entry_marriage_h, 188f, 128f),
            new ScanStepList()
                    .addStep(new ScanStepConfig(MarriageHView::new, new ScanGuide("结婚证"),
                            188 / 128F).setAutoAdvance(true)),
            false,
            null);

    /**
     * Like MARRIAGE_H, it has no entry in TYPES_BY_NAME, so a classifier result never maps to it
     * through that map.
     */
    public static final LicenseType MARRIAGE_V = new LicenseType("marriage_v",
            new LicenseUIData("结婚证-竖", R.drawable.entry_marriage_v, 128f, 188f),
            new ScanStepList()
                    .addStep(new ScanStepConfig(MarriageVView::new, new ScanGuide("结婚证"),
                            128f / 188).setAutoAdvance(true)),
            false,
            null);

    /**
     * The guide title is empty and the step gets its text from setHint instead; border and corner
     * radius are set explicitly, and the ratio is computed as 85.6f / 54 ≈ 1.585.
     */
    public static final LicenseType ID_CARD_OTHER = new LicenseType(
            "idcard_qt",
            new LicenseUIData("General", R.drawable.entry_idcard_qt, 85.6f, 54),
            new ScanStepList()
                    .addStep(new ScanStepConfig(ImageLicenseView::new,
                            new ScanGuide("").setHint("Align with the frame and shoot")
                                    .setBorderRes(R.drawable.license_shoot_border_default)
                                    .setCornerRadius(ResourceUtil.dpToPixels(24)), 85.6f / 54)
                            .setAutoAdvance(true)),
            false,
            GenreDefaults.DEFAULT_VALUE());

    /**
     * Two identical steps, each with its own new ScanGuide object; getTypesetMode reports this
     * type as "double".
     */
    public static final LicenseType BANK_CARD_OTHER = new LicenseType(
            "bankcard_qt",
            new LicenseUIData("Credit Card", R.drawable.entry_bankcard_qt, 85.6f, 54),
            new ScanStepList()
                    .addStep(new ScanStepConfig(ImageLicenseView::new,
                            new ScanGuide("").setHint("Align with the frame and shoot")
                                    .setBorderRes(R.drawable.license_shoot_border_default)
                                    .setCornerRadius(ResourceUtil.dpToPixels(24)), 85.6f / 54)
                            .setAutoAdvance(true))
                    .addStep(new ScanStepConfig(ImageLicenseView::new,
                            new ScanGuide("").setHint("Align with the frame and shoot")
                                    .setBorderRes(R.drawable.license_shoot_border_default)
                                    .setCornerRadius(ResourceUtil.dpToPixels(24)), 85.6f / 54)
                            .setAutoAdvance(true)),
            false,
            GenreDefaults.DEFAULT_VALUE());

    /**
     * Same two-step layout as BANK_CARD_OTHER, but not in getTypesetMode's hard-coded list, so its
     * mode depends on the CMS value or "single".
     */
    public static final LicenseType BUSINESS_CARD_OTHER =
            new LicenseType("businesscard_qt",
                    new LicenseUIData("Business Card", R.drawable.entry_businesscard_qt, 85.6f,
                            54),
                    new ScanStepList()
                            .addStep(new ScanStepConfig(ImageLicenseView::new,
                                    new ScanGuide("").setHint("Align with the frame and shoot")
                                            .setBorderRes(R.drawable.license_shoot_border_default)
                                            .setCornerRadius(ResourceUtil.dpToPixels(24)), 85.6f / 54)
                                    .setAutoAdvance(true))
                            .addStep(new ScanStepConfig(ImageLicenseView::new,
                                    new ScanGuide("").setHint("Align with the frame and shoot")
                                            .setBorderRes(R.drawable.license_shoot_border_default)
                                            .setCornerRadius(ResourceUtil.dpToPixels(24)), 85.6f / 54)
                                    .setAutoAdvance(true)),
                    false,
                    GenreDefaults.DEFAULT_VALUE());

    /**
     * Keys are the names from Classify, not LicenseType names, so it is looked up with a
     * classifier result; it is public and mutable.
     */
    public static final HashMap<String, LicenseType> TYPES_BY_NAME = new HashMap();

    static {
        // This block must come after the constants, since static initializers run in textual order
        // and an earlier block would store nulls. Ten entries are added, and two equal Classify
        // names would leave only the last put.
        TYPES_BY_NAME.put(Classify.BANKCARD.getName(), BANK_CARD);
        TYPES_BY_NAME.put(Classify.IDCARD.getName(), ID_CARD);
        TYPES_BY_NAME.put(Classify.DRIVING_LICENSE.getName(), DRIVING_LICENSE);
        TYPES_BY_NAME.put(Classify.HK_AND_MC_PASS.getName(), HK_MACAU_PASS);
        TYPES_BY_NAME.put(Classify.HOUSEHOLD_REGISTER.getName(), HOUSEHOLD_REGISTER);
        TYPES_BY_NAME.put(Classify.PASSPORT.getName(), PASSPORT);
        TYPES_BY_NAME.put(Classify.COLLEGE_ENGLISH_TEST_CERTIFICATE.getName(),
                COLLEGE_ENGLISH_TEST);
        TYPES_BY_NAME.put(Classify.DIPLOMA.getName(), DIPLOMA);
        TYPES_BY_NAME.put(Classify.STUDENT_ID_CARD.getName(), STUDENT_CARD);
        TYPES_BY_NAME.put(Classify.RESIDENCE_PERMIT.getName(), RESIDENCE_PERMIT);
    }

    /**
     * Read once, when the class is initialized.
     */
    public static final int DEFAULT_SIZE = GenreDefaults.getDefaultCode();

    /**
     * The name, uiData and steps are stored without being copied or checked, and pelreTo may be
     * null.
     */
    public LicenseType(String name, @NonNull LicenseUIData uiData, @NonNull ScanStepList steps,
                       boolean enabled, LicenseOcrItem pelreTo) {
        // Fields are assigned in declaration order with no derived state; enabled may later change
        // through setEnabled.
        this.name = name;
        this.uiData = uiData;
        this.steps = steps;
        this.enabled = enabled;
        this.pelreTo = pelreTo;
    }

    /**
     * The four hard-coded checks use ==, so only these exact constants match; for example, ID_CARD
     * returns "double" without consulting the CMS. The argument must not be null, because the CMS
     * lookup reads its name.
     */
    public static String getTypesetMode(LicenseType licenseType) {
        if (licenseType == ID_CARD) {
            return "double";
        }

        if (licenseType == DRIVING_LICENSE) {
            return "double";
        }

        if (licenseType == HOUSEHOLD_REGISTER_COLLAGE) {
            return "double";
        }

        if (licenseType == BANK_CARD_OTHER) {
            return "double";
        }

        // The CMS value wins only when non-empty; a null or "" result falls through to the
        // default.
        String mode = LicenseItemCMSData.getDefaultTypeset(licenseType.name);
        if (!TextUtils.isEmpty(mode)) {
            return mode;
        }

        // Example: BANK_CARD with no CMS typeset for "bankcard" ends here with "single".
        return "single";
    }

    /**
     * Calls the CMS conversion on every invocation, so callers such as findByName see whatever the
     * CMS data holds at that moment.
     */
    public static List<LicenseType> getLicenseTypes() {
        List<LicenseType> licenseTypes = LicenseItemCMSData.transCMSToLicenseType(
                LicenseItemCMSData.getLicenseList());
        // A null or empty converted list means the defaults from GenreDefaults are used instead.
        if (licenseTypes != null && !licenseTypes.isEmpty()) {
            return licenseTypes;
        }
        return GenreDefaults.getDefaultLicenseTypes();
    }

    /**
     * Delegates by name, so the result is the same for a constant and a CMS-built type sharing
     * that name; type must be non-null.
     */
    public static boolean isMultiPageType(LicenseType type) {
        return isMultiPageName(type.name);
    }

    /**
     * Filled on the first isMultiPageName call rather than at class initialization.
     */
    private static List<String> MULTI_PAGE_NAMES;

    /**
     * Checks run from cheapest to the CMS: the three fixed names, then all-digit names, then the
     * CMS mode; the first match returns true.
     */
    public static boolean isMultiPageName(String name) {
        if (MULTI_PAGE_NAMES == null) {
            MULTI_PAGE_NAMES = new ArrayList<>();
            MULTI_PAGE_NAMES.add(HOUSEHOLD_REGISTER.name);
            MULTI_PAGE_NAMES.add(PASSPORT.name);
            MULTI_PAGE_NAMES.add(GENERAL.name);
        }
        if (MULTI_PAGE_NAMES.contains(name)) {
            return true;
        }

        // Any name made only of digits, such as "12", counts as multi-page without a CMS lookup.
        if (TextUtils.isDigitsOnly(name)) {
            return true;
        }

        if (LicenseItemCMSData.isMultiPageMode(name)) {
            return true;
        }

        return false;
    }

    /**
     * Searches the list from getLicenseTypes, not TYPES_BY_NAME, and returns the first type whose
     * name equals the argument. TextUtils.equals lets a null name match a type whose name is also
     * null; with no match the result is null.
     */
    public static LicenseType findByName(String name) {
        List<LicenseType> licenseTypes = getLicenseTypes();
        for (LicenseType type : licenseTypes) {
            if (TextUtils.equals(type.name, name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Null for MARRIAGE_H and MARRIAGE_V, which pass null to the constructor.
     */
    public LicenseOcrItem getPelreTo() {
        return pelreTo;
    }

    public String getName() {
        return name;
    }

    public ScanStepList getSteps() {
        return steps;
    }

    public LicenseUIData getUiData() {
        return uiData;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The only mutator on a LicenseType, so it changes shared state when called on a static
     * constant.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Keeps steps in the order addStep was called, which is the order they are scanned.
     */
    public static class ScanStepList {
        private final List<ScanStepConfig> steps = new ArrayList();

        public ScanStepList() {
        }

        /**
         * Returns this so the constants can chain calls; it does not check the config, so null is
         * stored as given.
         */
        public ScanStepList addStep(ScanStepConfig config) {
            steps.add(config);
            return this;
        }

        /**
         * Returns the internal list itself, so changes a caller makes to it change this type's
         * steps.
         */
        public List<ScanStepConfig> getPelreTo() {
            return steps;
        }

        public List<ScanStepConfig> getConfigs() {
            return getPelreTo();
        }
    }

    /**
     * View factory, guide and ratio are fixed at construction; crop and auto-advance start false
     * and are set through chained setters.
     */
    public static class ScanStepConfig {
        private final ScanStepFactory viewFactory;
        private final float ratio;
        private final ScanGuide guide;
        private boolean cropEnabled = false;
        private boolean autoAdvance = false;

        /**
         * The guide may be null, as in HOUSEHOLD_REGISTER_COLLAGE; the ratio is stored as given,
         * which the constants compute as width over height.
         */
        public ScanStepConfig(ScanStepFactory factory, ScanGuide guide, float ratio) {
            this.viewFactory = factory;
            this.ratio = ratio;
            this.guide = guide;
        }

        public ScanGuide getGuide() {
            return guide;
        }

        public ScanStepFactory getViewFactory() {
            return viewFactory;
        }

        public float getRatio() {
            return ratio;
        }

        public boolean isAutoAdvance() {
            return autoAdvance;
        }

        public boolean isCropEnabled() {
            return cropEnabled;
        }

        /**
         * Returns this so it can be chained after the constructor, as every constant does.
         */
        public ScanStepConfig setAutoAdvance(boolean autoAdvance) {
            this.autoAdvance = autoAdvance;
            return this;
        }

        public ScanStepConfig setCropEnabled(boolean cropEnabled) {
            this.cropEnabled = cropEnabled;
            return this;
        }
    }

    /**
     * Only the title is set by the constructor; tip and hint stay null until their setters are
     * called.
     */
    public static class ScanGuide {
        private String title;
        private String tip;
        /**
         * Stays -1 until setBorderRes is called, so callers can test for that value to tell that
         * no border was set.
         */
        private int borderRes = -1;
        /**
         * Computed when each ScanGuide is created; setCornerRadius replaces it.
         */
        private float cornerRadius = ResourceUtil.dpToPixels(24f);
        private String hint;

        public ScanGuide(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getTip() {
            return tip;
        }

        public int getBorderRes() {
            return borderRes;
        }

        public float getCornerRadius() {
            return cornerRadius;
        }

        public String getHint() {
            return hint;
        }

        /**
         * This and the next three getters are aliases that return the same values as getBorderRes,
         * getTip, getCornerRadius and getHint.
         */
        public int getDrawableResId() {
            return getBorderRes();
        }

        public String getImagePath() {
            return getTip();
        }

        public float getPadding() {
            return getCornerRadius();
        }

        public String getText() {
            return getHint();
        }

        /**
         * Like the other setters, it returns this so a guide can be built in one chained
         * expression.
         */
        public ScanGuide setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public ScanGuide setBorderRes(int borderRes) {
            this.borderRes = borderRes;
            return this;
        }

        public ScanGuide setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ScanGuide setHint(String hint) {
            this.hint = hint;
            return this;
        }
    }
}
