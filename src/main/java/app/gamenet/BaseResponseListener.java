package app.gamenet;

import com.uc.minigame.account.bean.BaseMiniGameResponse;

/**
 * Answer of a {@link BaseRequest}: the parsed response on success, or the error code and message
 * (a negative code for network or parse failures). Called on the main thread.
 */
public abstract class BaseResponseListener {

    public abstract void onSuccess(BaseMiniGameResponse response);

    public abstract void onError(int code, String msg);
}
