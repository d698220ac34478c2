package risk;

import com.uc.base.account.service.account.net.UCAccountResponse;

/** Outcome of an account risk check: checked (the server answered 20000) or failed. */
public interface RiskCallback {
    void onRiskChecked(UCAccountResponse response, RiskResult result);

    void onFailure(UCAccountResponse response);
}
