// Stand-in for the maker's push channel SDK (not taken from any registry): a service's data callbacks.
package com.taobao.accs.base;

public abstract class AccsAbstractDataListener {
    public abstract void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data,
                                TaoBaseService.ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
                                    TaoBaseService.ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo);
}
