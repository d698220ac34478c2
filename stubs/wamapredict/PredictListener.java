// Stand-in for the maker's on-device ML engine (not served by any registry): receives the outcome of one prediction.
package wamapredict;

import com.taobao.android.wama.WAMAError;

public interface PredictListener {
    void onError(WAMAError error);

    void onResult(PredictResult result);
}
