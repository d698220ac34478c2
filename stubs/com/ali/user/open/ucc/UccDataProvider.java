// Stand-in for the maker's member sign-in SDK (not taken from any registry): where the SDK asks the app for its user
// token.
package com.ali.user.open.ucc;

import com.ali.user.open.core.callback.MemberCallback;

public interface UccDataProvider {
    void getUserToken(String action, MemberCallback<String> callback);
}
