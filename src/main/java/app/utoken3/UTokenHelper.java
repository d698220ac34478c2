/*
 * Builds request signatures and supplies fallback profile values for token requests. signParams
 * sorts the parameters by key, joins their values in that order, appends the timestamp and signs
 * the result with the app key. The avatar and nickname getters use the current account, then the
 * cached one, then a fixed default.
 */
package app.utoken3;

import android.text.TextUtils;

import account.AccountInfo;
import app.context2.AppContextHolder;

import com.uc.encrypt.CryptoSigner;
import com.uc.encrypt.EncryptModel;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UTokenHelper {
    public static String signParams(Map<String, String> params, String timeStamp) {
        String sign = "";
        try {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            List<Map.Entry<String, String>> infoIds = new ArrayList<>(entrySet);
            // Sorting by key makes the signature independent of the map's iteration order; a null
            // key can make compareTo throw, which the catch below turns into an empty sign.
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override // java.util.Comparator
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            StringBuffer sb = new StringBuffer();
            Iterator<Map.Entry<String, String>> it = infoIds.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<String, String> s = it.next();
                // Only values are appended, with no keys or separators, e.g. {b=2, a=1} becomes
                // "12" before the timestamp is added; entries whose key is null or empty are
                // skipped.
                if (!TextUtils.isEmpty(s.getKey())) {
                    sb.append(s.getValue());
                }
            }
            String json = sb.toString();
            // When all appended values are empty, the signer is never called and the empty sign is
            // returned.
            if (!TextUtils.isEmpty(json)) {
                String appKey = EncryptModel.getAppKey(AppContextHolder.getContext());
                String signed = CryptoSigner.getInstance().sign(appKey, json + timeStamp);
                sign = signed;
            }
        } catch (Exception e) {
            // Any failure is reported and the method returns an empty string instead of throwing,
            // so callers can receive an empty sign.
            ExceptionReporter.report(e);
        }
        return sign;
    }

    public static String getDefaultAvatarUrl() {
        // The cached account is used only when there is no current account; an empty avatar on the
        // current account falls straight to the default without trying the cached one.
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getCachedAccountInfo();
        }
        if (accountInfo != null) {
            String avatar = accountInfo.getAvatarUrl();
            if (!TextUtils.isEmpty(avatar)) {
                return avatar;
            }
        }
        return "http://image.lumen.example/s/uae/g/72/img/utoken/utoken_default_avatar.png";
    }

    public static String getDefaultNickname() {
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getCachedAccountInfo();
        }
        // Same lookup order as the avatar: an empty nickname on the chosen account falls to the
        // fixed default string.
        if (accountInfo != null) {
            String nickName = accountInfo.getNickname();
            if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            }
        }
        return "Lumen好友";
    }
}
