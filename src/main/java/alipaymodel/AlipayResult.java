package alipaymodel;

import android.text.TextUtils;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of a wallet pay or sign call, read from the result map the wallet SDK answers with
 * ("resultStatus", "memo", "result").
 */
public class AlipayResult extends PayResult {

    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_CANCEL = "6001";

    private final String resultStatus;
    private final String memo;
    private final Map<String, String> extras = new HashMap<String, String>();

    public AlipayResult(Map<String, String> result, PayInfo payInfo) {
        super(payInfo);
        if (result != null) {
            extras.putAll(result);
        }
        resultStatus = extras.get("resultStatus");
        memo = extras.get("memo");
    }

    @Override
    public PAY_RESULT getResult() {
        if (TextUtils.equals(resultStatus, STATUS_SUCCESS)) {
            return PAY_RESULT.PAY_SUCCESS;
        }
        if (TextUtils.equals(resultStatus, STATUS_CANCEL)) {
            return PAY_RESULT.PAY_CANCEL;
        }
        return PAY_RESULT.PAY_ERROR;
    }

    @Override
    public String getDescription() {
        return memo;
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "AlipayResult{mResultStatus='" + resultStatus + '\'' + ", mMemo='" + memo + '\'' + '}';
    }
}
