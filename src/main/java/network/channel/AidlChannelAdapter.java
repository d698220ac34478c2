package network.channel;

import android.content.Context;

/**
 * Passes the context and the constant 1 to the base constructor.
 */
public class AidlChannelAdapter extends anetwork.channel.aidl.adapter.b_2 {
    public AidlChannelAdapter(Context context) {
        super(context, 1);
    }
}
