package com.alrivik.business.stat;

/**
 * The ids stats know this device by. The guid is the device's statistics id kept by
 * {@link UtdidProvider} (empty while stat ids are disabled).
 */
public final class StatIdentity {

    private StatIdentity() {
    }

    public static String getGuid() {
        return UtdidProvider.getUtdid();
    }
}
