package profile;

import com.uc.base.account.service.account.net.UCAccountResponse;

/** Outcome of a profile-service request: third-party account bound (status 20000), or the failed response. */
public interface BindCallback {
    void onBind(BindResult data);

    void onFailure(UCAccountResponse response);
}
