/*
 * Receives the loaded ads as a list, plus inherited error callbacks.
 */
package gm;

import androidx.annotation.NonNull;

import java.util.List;

import app.reward.RewardAdErrorListener;

public interface AdLoadListener<T> extends RewardAdErrorListener {

    void onAdLoaded(@NonNull List<T> adList);
}
