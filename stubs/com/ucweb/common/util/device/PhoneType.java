// Stand-in for the maker's phone maker classification (not served by any registry): by Build.BRAND.
package com.ucweb.common.util.device;

import java.util.Locale;

public enum PhoneType {
    HUAWEI, HONOR, XIAOMI, OPPO, VIVO, ONEPLUS, REALME, MEIZU, SAMSUNG, OTHER;

    public static PhoneType getPhoneTypeByBrand(String brand) {
        if (brand == null) {
            return OTHER;
        }
        String b = brand.trim().toLowerCase(Locale.ROOT);
        switch (b) {
            case "huawei":
                return HUAWEI;
            case "honor":
                return HONOR;
            case "xiaomi":
            case "redmi":
                return XIAOMI;
            case "oppo":
                return OPPO;
            case "vivo":
                return VIVO;
            case "oneplus":
                return ONEPLUS;
            case "realme":
                return REALME;
            case "meizu":
                return MEIZU;
            case "samsung":
                return SAMSUNG;
            default:
                return OTHER;
        }
    }
}
