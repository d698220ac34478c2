/*
 * Builds string maps of statistics parameters for document and cloud-drive events. Both builders
 * set the same three keys and differ only in the "ev_ct" category. Each reads the login state from
 * the account manager and a numeric member tier from userType, so the values reflect the state at
 * the moment of the call.
 */
package com.alrivik.office.pdf;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;

import java.util.HashMap;

public class DocumentStatParams {

    public static HashMap<String, String> documentStats() {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("ev_ct", "documents");
        params.put("user_type", userType());
        // "1" means logged in and "0" means not logged in; the value is read fresh on every call.
        params.put("log_type", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
        return params;
    }

    public static HashMap<String, String> cloudDriveStats() {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("ev_ct", "clouddrive");
        params.put("user_type", userType());
        params.put("log_type", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
        return params;
    }

    /**
     * Maps the member type to a digit string by exact, case-sensitive match. For example
     * "SUPER_VIP" gives "2" and "Z_VIP" gives "5", while a null, empty or unlisted type falls
     * through to "0".
     */
    public static String userType() {
        String memberType = MemberModel.getInstance().getMemberType();
        String machineLevelInfo = "0";
        if (TextUtils.equals(memberType, "VIP")) {
            machineLevelInfo = "1";
        } else if (TextUtils.equals(memberType, "SUPER_VIP")) {
            machineLevelInfo = "2";
        } else if (TextUtils.equals(memberType, "EXP_VIP")) {
            machineLevelInfo = "3";
        } else if (TextUtils.equals(memberType, "EXP_SVIP")) {
            machineLevelInfo = "4";
        } else if (TextUtils.equals(memberType, "Z_VIP")) {
            machineLevelInfo = "5";
        }
        return machineLevelInfo;
    }
}
