// Stand-in for the maker's member sign-in SDK (not taken from any registry): account-linking service.
package com.ali.user.open.ucc;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface UccService {
    void setUccDataProvider(String site, UccDataProvider provider);

    void trustLogin(Activity activity, String site, Map<String, String> params, UccCallback callback);

    void trustLogin(String site, Map<String, String> params, UccCallback callback);

    void logout(Context context, String site);

    void logoutAll(Context context);
}
