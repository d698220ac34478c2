package signals;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A named module the bandwidth signal lamp drives (registered by BandwidthManager2): one of its
 * start signals (camera_active, tts_play, integrate_card_show ...) marks it running, one of its
 * stop signals (camera_exit, tts_stop, integrate_card_close ...) ends that. post() delivers the
 * signal later on a worker thread, send() at once on the caller's thread.
 */
public abstract class SignalModule {

    private final String name;
    private final Set<String> startSignals;
    private final Set<String> stopSignals;
    private volatile boolean running;

    protected SignalModule(String name, String[] startSignals, String[] stopSignals) {
        this.name = name;
        this.startSignals = new HashSet<>(Arrays.asList(startSignals));
        this.stopSignals = new HashSet<>(Arrays.asList(stopSignals));
    }

    public String getName() {
        return name;
    }

    public boolean isRunning() {
        return running;
    }

    public void post(final String module, final String signal) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                send(module, signal);
            }
        });
    }

    public void send(String module, String signal) {
        if (startSignals.contains(signal)) {
            running = true;
        } else if (stopSignals.contains(signal)) {
            running = false;
        }
    }
}
