// Stand-in for the maker's member sign-in SDK (not taken from any registry): OAuth service.
package com.ali.user.open.oauth;

import android.app.Activity;

public interface OauthService {
    void oauth(Activity activity, String site, OauthCallback callback);
}
