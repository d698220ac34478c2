/*
 * Receives loaded ads of type T as a list, or an HCAdError.
 */
package app.ads;

import com.norveza.controller.ad.huichuan.constant.HCAdError;

import java.util.List;

public interface AdLoadCallback<T> {
    void onSuccess(List<T> ads);
    void onError(HCAdError error);
}
