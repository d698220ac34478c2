package compasstask;

import androidx.annotation.Nullable;

import com.ucweb.common.util.thread.ThreadManager;

import javax.net.ssl.HttpsURLConnection;

import app.net.intranet.IntranetDetector;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens an internal compass channel (ucd:cps / ucd:compass) once the intranet check says the
 * device is on the intranet; off the intranet the channel is dropped. The channel goes to the
 * compass window the way CompassRouter posts a url: synchronously on the main thread, queued from
 * any other.
 */
public class CompassTaskParams implements IntranetDetector.ResultCallback {

    private final String channel;

    public CompassTaskParams(String channel) {
        this.channel = channel;
    }

    @Override
    public void onResult(boolean detected, @Nullable HttpsURLConnection connection) {
        if (!detected) {
            return;
        }
        if (ThreadManager.isMainThread()) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_COMPASS, 0, 0, channel);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_COMPASS, 0, 0, channel);
        }
    }
}
