package services;

import android.content.Context;

import com.uc.miniprogram.model.MiniProgramInfo;

import app.ad.core.AdProviderFactory;

/**
 * The host's ads for mini programs: whether ads are offered at all, the ad events the container
 * reports, and the ad factory (slot ids) for one mini program.
 */
public interface AdService extends BaseService {

    boolean isSupported();

    void onEvent(Context context, int eventCode, boolean isGame, String appId, String traceId);

    AdProviderFactory createAdConfig(Context context, MiniProgramInfo miniProgramInfo);
}
