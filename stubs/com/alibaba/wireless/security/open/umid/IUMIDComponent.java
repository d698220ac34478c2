// Stand-in for the maker's security SDK (not taken from any registry).
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    void initUMID(int env, IUMIDInitListenerEx listener) throws SecException;

    String getSecurityToken() throws SecException;

    interface IUMIDInitListenerEx {
        void onUMIDInitFinishedEx(String token, int resultCode);
    }
}
