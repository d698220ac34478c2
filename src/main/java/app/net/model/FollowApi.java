/*
 * Sends fire-and-forget follow and unfollow requests for an account as form posts with an
 * account_id field to URLs built by Util.buildUrl. Nothing is returned to the caller, and the
 * callback changes no state on either failure or response.
 */
package app.net.model;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.base.net.unet.upload.FormBody;
import com.alrivik.feature.quarkchoice.util.Util;

public class FollowApi {
    public static void follow(String accountId) {
        postAction(accountId, Util.buildUrl("/user/follow"), "follow");
    }

    public static void unfollow(String accountId) {
        postAction(accountId, Util.buildUrl("/user/unfollow"), "unfollow");
    }

    private static void postAction(String accountId, String actionUrl, String actionName) {
        // A null or empty id sends nothing.
        if (!TextUtils.isEmpty(accountId)) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("account_id", accountId);
            Http.post(actionUrl, builder.build()).callback(new HttpSimpleCallback() {
                @Override
                public void onFailure(HttpRequest httpRequest, HttpException httpException) {
                }

                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    // The status code is read but no retry, result or state change follows from
                    // it.
                    httpResponse.statusCode();
                }
            }).enqueue();
        }
    }
}
