/*
 * Shows the license folder dialog through a ThreadManager task while the stored
 * has_agreed_folder_privacy flag is still false.
 */
package com.alrivik.feature.study.main.license.model;

import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

public class PrivacyAgreementChecker {
    public static void checkAndRequestPrivacy() {
        boolean hasAgreed = SettingFlags.getBoolean("has_agreed_folder_privacy", false);
        if (!hasAgreed) {
            ThreadManager.execute(new ShowLicenseDialogTask());
        }
    }
}
