package app.brivanix.solve;

import android.text.TextUtils;
import android.util.Pair;

import com.alrivik.base.rxutils.RxCustomException;

// Applies the uploaded image URL to the pending SearchRequest (pair.first). Throws
// RxCustomException(-26, "oss upload error ") when the upload URL is empty.
public final class UploadUrlFunction implements functional.Function2 {
    public final Pair pendingPair;

    public UploadUrlFunction(Pair pendingPair) {
        this.pendingPair = pendingPair;
    }

    @Override // functional.Function2
    public final Object apply(Object input) throws RxCustomException {
        String url = (String) input;
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL is treated as an upload failure with code -26.
            throw new RxCustomException(-26, "oss upload error ");
        }
        ((SearchRequest) this.pendingPair.first).imageUrl = url;
        return this.pendingPair;
    }
}
