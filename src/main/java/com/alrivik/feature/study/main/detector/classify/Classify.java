/*
 * Enumerates document kinds, each bound to a fixed lowercase snake_case string that getName
 * returns.
 */
package com.alrivik.feature.study.main.detector.classify;

public enum Classify {
    IDCARD("idcard"),
    BANKCARD("bankcard"),
    HOUSEHOLD_REGISTER("household_register"),
    PASSPORT("passport"),
    DRIVING_LICENSE("driving_license"),
    COLLEGE_ENGLISH_TEST_CERTIFICATE("college_english_test_certificate"),
    DIPLOMA("diploma"),
    STUDENT_ID_CARD("student_id_card"),
    RESIDENCE_PERMIT("residence_permit"),
    HK_AND_MC_PASS("hk_and_mc_pass"),
    UNKNOWN("unknown");

    private final String mName;

    Classify(String name) {
        mName = name;
    }

    /**
     * Returns the string given at construction, for example "driving_license" for DRIVING_LICENSE,
     * rather than the constant's own name().
     */
    public String getName() {
        return mName;
    }
}
