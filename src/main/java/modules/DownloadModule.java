package modules;

import com.uc.quark.DownloadChannel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import signals.SignalModule;

/**
 * A signal module owning a set of download target paths: while it runs (is enabled), downloads
 * to its paths that start on the normal channel are moved to the immediate queue by the module
 * registry, which keeps a TaskInfo per path.
 */
public abstract class DownloadModule extends SignalModule {

    private final Set<String> paths = new CopyOnWriteArraySet<>();
    private ModuleListener listener;

    protected DownloadModule(String name, String[] startSignals, String[] stopSignals) {
        super(name, startSignals, stopSignals);
    }

    public Set<String> getPaths() {
        return paths;
    }

    public boolean isEnabled() {
        return isRunning();
    }

    public void setListener(ModuleListener listener) {
        this.listener = listener;
    }

    /**
     * One download the registry has seen: its task id, target path, the queue (channel) it runs
     * in and its last state.
     */
    public static class TaskInfo {
        private int taskId;
        private String targetPath;
        private DownloadChannel channel;
        private int state;

        public int getTaskId() {
            return taskId;
        }

        public void changeChannel(DownloadChannel channel) {
            this.channel = channel;
        }

        public void updateState(int state) {
            this.state = state;
        }

        public static class Builder {
            private final TaskInfo info = new TaskInfo();

            public Builder setTaskId(int taskId) {
                info.taskId = taskId;
                return this;
            }

            public Builder setTargetPath(String targetPath) {
                info.targetPath = targetPath;
                return this;
            }

            public Builder setChannel(DownloadChannel channel) {
                info.channel = channel;
                return this;
            }

            public Builder setState(int state) {
                info.state = state;
                return this;
            }

            public TaskInfo build() {
                return info;
            }
        }
    }
}
