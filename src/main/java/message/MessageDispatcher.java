package message;

import android.content.Context;
import android.text.TextUtils;

import com.uc.push.data.PushMsg;
import com.uc.push.export.MessageListener;

import app.push.dispatch.PushStyleRegistry;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The push process's message dispatcher: PushService inits it with the listener that shows a message
 * (null = PushStyleRegistry, the parser kept for the message's style), SDKMessageHandler hands it every
 * pass-through message, and the notification parser records each message it shows. A message whose id was
 * already recorded (the same push delivered again, e.g. through a second channel) is not shown twice.
 */
public class MessageDispatcher {

    /** How many shown message ids are remembered for the duplicate check. */
    private static final int MAX_RECORDED = 100;

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private final Set<String> recordedIds = new LinkedHashSet<>();
    private Context context;
    private MessageListener listener;

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context and the listener that turns a message into a notification. */
    public synchronized void init(Context context, MessageListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.listener = listener != null ? listener : PushStyleRegistry.getInstance();
    }

    /** Hands a received message to the listener unless it was already shown. */
    public void processMessage(PushMsg msg) {
        MessageListener target;
        synchronized (this) {
            if (msg == null || isRecorded(msg.msgId)) {
                return;
            }
            target = listener;
        }
        if (target != null) {
            target.onMessage(msg);
        }
    }

    /** Remembers a shown message's id; the oldest ids are forgotten beyond MAX_RECORDED. */
    public synchronized void recordMessage(PushMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.msgId)) {
            return;
        }
        recordedIds.remove(msg.msgId);
        recordedIds.add(msg.msgId);
        Iterator<String> it = recordedIds.iterator();
        while (recordedIds.size() > MAX_RECORDED && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    private boolean isRecorded(String msgId) {
        return !TextUtils.isEmpty(msgId) && recordedIds.contains(msgId);
    }
}
