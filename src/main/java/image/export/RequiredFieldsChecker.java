/*
 * RxJava pass-through step that lets the save path through only when all three strings given at
 * construction are non-empty.
 */
package image.export;

import android.text.TextUtils;

import io.reactivex.functions.Function;

public final class RequiredFieldsChecker implements Function {

    public final String accountId;
    public final String accessKey;
    public final String signature;

    public RequiredFieldsChecker(String accountId, String accessKey, String signature) {
        this.accountId = accountId;
        this.accessKey = accessKey;
        this.signature = signature;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String savePath = (String) obj;
        // TextUtils.isEmpty treats null and "" alike. The input path itself is not inspected, and
        // a failure carries message "3".
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(signature)) {
            throw new Exception("3");
        }
        return savePath;
    }
}
