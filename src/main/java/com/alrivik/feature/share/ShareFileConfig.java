package com.alrivik.feature.share;

import android.text.TextUtils;
import androidx.annotation.StringRes;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.share.inter.SharePlatform;

/**
 * Groups the nested types that callers name as ShareFileConfig.*.
 */
public final class ShareFileConfig {

    /**
     * Icon, label and platform for file-share entries. Unlike ShareType, a null platform is accepted
     * here.
     */
    public enum FileType {
        SAVE_IMAGE("share_image.png", R.string.share_picture, SharePlatform.SAVE_IMAGE),
        WORD("share_word.png", R.string.share_word,SharePlatform.WORD),
        PDF("share_pdf.png", R.string.share_pdf, SharePlatform.PDF),
        ;
        private String mDesc;
        private final String mDrawableName;
        private final int mDescId;
        private final SharePlatform mSharePlatform;

        FileType(String drawableName, @StringRes int descId, SharePlatform sharePlatform) {
            mDrawableName = drawableName;
            mDescId = descId;
            mSharePlatform = sharePlatform;
        }

        /**
         * Same caching as ShareType.getDesc: the label is resolved once and resolved again only while
         * the result is empty.
         */
        public String getDesc() {
            if (TextUtils.isEmpty(mDesc)) {
                mDesc = ResourceUtil.getString(mDescId);
            }
            return mDesc;
        }

        public String getDrawableName() {
            return mDrawableName;
        }

        public SharePlatform getSharePlatform() {
            return mSharePlatform;
        }
    }
}
