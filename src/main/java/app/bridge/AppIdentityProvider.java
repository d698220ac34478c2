/*
 * Implements DeviceIdentity by delegation: the UTDID and the user id both come from
 * UtdidProvider.getUtdid, and the ttid comes from MtopInstanceHolder.getTtid.
 */
package app.bridge;

import app.identity.DeviceIdentity;

import mtopconfig.MtopInstanceHolder;

import com.alrivik.business.stat.UtdidProvider;

public class AppIdentityProvider implements DeviceIdentity {
    @Override
    public String getUtdid() {
        return UtdidProvider.getUtdid();
    }

    @Override
    public String getUserId() {
        return UtdidProvider.getUtdid();
    }

    @Override
    public String getTtid() {
        return MtopInstanceHolder.getTtid();
    }
}
