/*
 * Bridges the live framework's message subscriptions to RmbManager for three kinds of source:
 * channels keyed by utdid, topics, and channels keyed by a user identifier. Each kind has one
 * fixed internal RmbMessageListener and one slot for the framework's listener. Incoming
 * RmbMessageData is unwrapped to its data and forwarded to whichever listener the slot holds at
 * that moment. A blank name turns any register or unregister call into a no-op.
 */
package app.adapter3;

import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter;
import com.evvevel.interact.framework.adapter.rmb.IULiveRmbMessageListener;

import app.util5.StringUtils2;

public class EvvevelRmbAdapter implements IULiveRmbAdapter {
    /**
     * There is one slot per kind. Registering a second channel replaces the listener, so data from
     * every channel of that kind then goes to the newest one.
     */
    private IULiveRmbMessageListener channelListener;
    private IULiveRmbMessageListener topicListener;
    private IULiveRmbMessageListener userChannelListener;
    /**
     * This listener is created once per adapter and reused for every register and unregister call
     * of its kind, so RmbManager is always given the same object.
     */
    private final RmbMessageListener channelMessageListener = new RmbMessageListener() {
        @Override // com.uc.base.net.rmbsdk.RmbMessageListener
        public void onReceivedData(RmbMessageData rmbMessageData) {
            // Null messages, and messages arriving while the slot is empty (for example after an
            // unregister), are dropped.
            if (rmbMessageData != null && EvvevelRmbAdapter.this.channelListener != null) {
                EvvevelRmbAdapter.this.channelListener.onReceivedData(rmbMessageData.getData());
            }
        }
    };
    private final RmbMessageListener topicMessageListener = new RmbMessageListener() {
        @Override // com.uc.base.net.rmbsdk.RmbMessageListener
        public void onReceivedData(RmbMessageData rmbMessageData) {
            if (rmbMessageData != null && EvvevelRmbAdapter.this.topicListener != null) {
                EvvevelRmbAdapter.this.topicListener.onReceivedData(rmbMessageData.getData());
            }
        }
    };
    private final RmbMessageListener userChannelMessageListener = new RmbMessageListener() {
        @Override // com.uc.base.net.rmbsdk.RmbMessageListener
        public void onReceivedData(RmbMessageData rmbMessageData) {
            if (rmbMessageData != null && EvvevelRmbAdapter.this.userChannelListener != null) {
                EvvevelRmbAdapter.this.userChannelListener.onReceivedData(rmbMessageData.getData());
            }
        }
    };

    @Override // com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter
    public void registerChannel(String channelName, IULiveRmbMessageListener iEvveVelRmbMessageListener) {
        if (StringUtils2.isNotBlank(channelName)) {
            this.channelListener = iEvveVelRmbMessageListener;
            RmbManager.getInstance().registerChannelByUtdid(channelName, this.channelMessageListener);
        }
    }

    @Override // com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter
    public void registerTopic(String topic, IULiveRmbMessageListener iEvveVelRmbMessageListener) {
        if (StringUtils2.isNotBlank(topic)) {
            this.topicListener = iEvveVelRmbMessageListener;
            RmbManager.getInstance().registerTopic(topic, this.topicMessageListener);
        }
    }

    @Override // com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter
    public void registerUserChannel(String identifier, String channelName, IULiveRmbMessageListener iEvveVelRmbMessageListener) {
        if (StringUtils2.isNotBlank(identifier) && StringUtils2.isNotBlank(channelName)) {
            this.userChannelListener = iEvveVelRmbMessageListener;
            RmbManager.getInstance().registerChannelByUserId(identifier, channelName, this.userChannelMessageListener);
        }
    }

    @Override // com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter
    public void unregisterChannel(String channelName, IULiveRmbMessageListener iEvveVelRmbMessageListener) {
        if (StringUtils2.isNotBlank(channelName)) {
            // The slot is cleared whatever listener is passed in, so unregistering any one channel
            // stops delivery for all channels of this kind.
            this.channelListener = null;
            RmbManager.getInstance().unregisterChannel(channelName, this.channelMessageListener);
        }
    }

    @Override // com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter
    public void unregisterTopic(String topic, IULiveRmbMessageListener iEvveVelRmbMessageListener) {
        if (StringUtils2.isNotBlank(topic)) {
            this.topicListener = null;
            RmbManager.getInstance().unregisterTopic(topic, this.topicMessageListener);
        }
    }

    @Override // com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter
    public void unregisterUserChannel(String channelName, IULiveRmbMessageListener iEvveVelRmbMessageListener) {
        // Unlike registerUserChannel, this takes no identifier. The channel is removed by name,
        // together with the user-channel internal listener.
        if (StringUtils2.isNotBlank(channelName)) {
            this.userChannelListener = null;
            RmbManager.getInstance().unregisterChannel(channelName, this.userChannelMessageListener);
        }
    }
}
