package network.channel;

import android.content.Context;

/**
 * Thin subclass that forwards its context unchanged to the base constructor.
 */
public class UnifiedChannelAdapter extends anetwork.channel.unified.b_2 {
    public UnifiedChannelAdapter(Context context) {
        super(context);
    }
}
