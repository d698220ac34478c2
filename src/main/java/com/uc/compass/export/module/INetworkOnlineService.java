package com.uc.compass.export.module;

/**
 * Provide the network state
 */
public interface INetworkOnlineService extends IModuleService {
    interface IOnlineChangedListener {
        void onChanged(boolean hasNetwork);
    }

    /**
     * Listeners are told of changes through onChanged with the new network state.
     */
    void addOnlineChangedListener(IOnlineChangedListener listener);

    void removeOnlineChangedListener(IOnlineChangedListener listener);

    /**
     * Whether the device is in a networking state
     *
     * @return true: in a networking state
     */
    Boolean isOnline();
}
