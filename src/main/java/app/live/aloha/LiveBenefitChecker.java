/*
 * Asks the live API whether the current anchor has the live benefit and passes a true/false result
 * to the personal-page presenter. queryLiveBenefit builds the request URL on the current biz's
 * liveApi host, adds account signature parameters when a user id is known and a device/timestamp
 * signature when one can be made, then posts a JSON body holding biz_id. Every path after the null
 * check, whether success, HTTP failure, bad response or exception while building, ends by posting
 * a LoginStateUpdateTask to ThreadManager. The callback must be a PersonalPageListener, since its
 * presenter field is read through a cast.
 */
package app.live.aloha;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.CryptoSigner;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.personal.mianpage.AccountSettingsPresenter;
import com.alrivik.feature.personal.mianpage.LoginStateUpdateTask;
import com.alrivik.feature.personal.mianpage.PersonalPageListener;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountInfo;

import app.util5.StringUtils2;
import app.evvevel.LiveConfigs;
import urlutil.UrlUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LiveBenefitChecker {

	/**
	 * Declares no methods; the callback passed in is cast to PersonalPageListener to reach its
	 * presenter.
	 */
	public interface BenefitCallback {
	}

	public static void queryLiveBenefit(final BenefitCallback callback) {
		// With no callback there is nowhere to deliver the result, so no request is made.
		if (callback == null) {
			return;
		}
		String bizCode = LiveConfigs.getBizName();
		String queryHost = LiveConfigs.getLiveConfig(bizCode).liveApi;
		String requestUrl1 = queryHost + "/api/v1/live/anchor/benefit?uc_param_str=mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchpc";
		// Encoding happens before the signature parameters are added, so those are appended to the
		// encoded URL.
		String requestUrl = CloudDriveHelper.toEncodedUrl(requestUrl1);
		try {
			AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
			// Falls back to the cached account so a request can still be signed when live account
			// info is missing.
			if (accountInfo == null) {
				accountInfo = AccountManager.getInstance().getCachedAccountInfo();
			}
			if (accountInfo != null) {
				String vCode = String.valueOf(System.currentTimeMillis());
				String uCid = accountInfo.getUid();
				// With an empty uid the request goes out with no vcode, sign_wg or kps_wg.
				if (StringUtils2.isNotEmpty(uCid)) {
					String nAme = accountInfo.getNickname();
					String uCsTmp = AccountManager.getInstance().getServiceTicket();
					String signWg = AccountManager.getInstance().getSignWg(vCode, uCsTmp, uCid, nAme);
					String kpsWg = AccountManager.getInstance().getKpsWg(uCsTmp, uCid, nAme);

					// vcode is plain digits and is added unencoded; the two signatures are encoded
					// so each travels as one query value.
					requestUrl = UrlUtils.addParam(requestUrl, "vcode", vCode);
					requestUrl = UrlUtils.addParam(requestUrl, "sign_wg", URLEncoder.encode(signWg, "UTF-8"));
					requestUrl = UrlUtils.addParam(requestUrl, "kps_wg", URLEncoder.encode(kpsWg, "UTF-8"));
				}
			}
			JSONObject requestBodyObject = new JSONObject();
			requestBodyObject.put("biz_id", bizCode);
			// 设备标识与时间戳签名
			{
				// A failure here is swallowed, so the request is still sent, just without
				// are_sign_e.
				try {
					String utdid = UtdidProvider.getUtdid();
					String ts = String.valueOf(System.currentTimeMillis());
					String are_sign_e = CryptoSigner.getInstance().sign(utdid, ts, "uc");
					requestUrl = UrlUtils.addParam(requestUrl, "are_sign_e", URLEncoder.encode(are_sign_e));
				} catch (Exception e) {
				}
			}
			byte[] content = requestBodyObject.toString().getBytes();
			Http.post(requestUrl, content, "application/json").enqueue(new HttpSimpleCallback() {

				@Override
				public void onFailure(HttpRequest request, HttpException e) {
					// An HTTP failure reports false to the presenter.
					boolean bRet = false;
					AccountSettingsPresenter presenter =
						((PersonalPageListener) callback).presenter;
					ThreadManager.post(2, new LoginStateUpdateTask(presenter, bRet));
				}

				@Override
				public void onResponse(HttpRequest request, HttpResponse response) {
					boolean bRet = false;
					// Only a successful response is parsed; anything else reports false.
					if (response.isSuccessful()) {
						try {
							byte[] data = response.data();
							String jsonString = CloudDriveHelper.decodeBody(data, data.length, false);
							if (!TextUtils.isEmpty(jsonString)) {
								JSONObject resultJson = new JSONObject(jsonString);
								JSONObject dataJson = resultJson.optJSONObject("data");
								if (dataJson != null) {
									String livingBenefit = dataJson.optString("living_benefit");
									// For a body like {"data":{"living_benefit":"ENABLE"}} the
									// result is true; any other value, or a missing data object,
									// leaves it false.
									bRet = TextUtils.equals(livingBenefit, "ENABLE");
								}
							}
						} catch (Throwable e) {
						}
					}
					// The result is reported even when parsing threw, in which case it stays
					// false.
					AccountSettingsPresenter presenter = ((PersonalPageListener) callback).presenter;
					ThreadManager.post(2, new LoginStateUpdateTask(presenter, bRet));
				}
			});
		} catch (Throwable throwable) {
			// Errors while building the request still report false, so the presenter always
			// receives a result.
			AccountSettingsPresenter presenter = ((PersonalPageListener) callback).presenter;
			ThreadManager.post(2, new LoginStateUpdateTask(presenter, false));
			throwable.getMessage();
		}
    }

}
