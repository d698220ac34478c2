/*
 * Keeps named download modules and per-path task records, and reacts to download state changes.
 * Registering a module sets this registry as its listener. When a task first reports old state 1,
 * a TaskInfo is recorded for its path. If an enabled module claims the path and the task is on the
 * NORMAL channel, QuarkDownloader is asked through a DownloadCallback to move it. Later changes
 * update that record.
 */
package app.signal;

import android.text.TextUtils;

import com.uc.quark.DownloadChannel;
import com.uc.quark.QuarkDownloader;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import modules.DownloadModule;
import modules.ModuleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegistry implements TaskStateListener, ModuleListener {
    /**
     * Keyed by module name; the first registration of a name wins.
     */
    Map<String, DownloadModule> modules = new HashMap<>();
    /**
     * Keyed by target path. This class only adds entries and never removes them.
     */
    private Map<String, DownloadModule.TaskInfo> taskStates = new HashMap<>();
    
    public static ModuleRegistry getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, DownloadModule.TaskInfo> getTaskStates() {
        return taskStates;
    }

    /**
     * Returns false when no "external_module" is registered.
     */
    public boolean isExternal(String path) {
        DownloadModule location = SingletonHolder.getInstance().getModule("external_module");
        if (location != null) {
            return location.getPaths().contains(path);
        }
        return false;
    }

    public DownloadModule getModule(String name) {
        return modules.get(name);
    }

    public void registerModule(String name, DownloadModule module) {
        // A duplicate name or a null module is ignored, and the rejected module is not given this
        // listener.
        if (!modules.containsKey(name) && module != null) {
            module.setListener(this);
            modules.put(name, module);
        }
    }

    @Override
    public void onStateChange(DownloadTask2 task, int oldState, long currentSize, long totalSize) {
        // 首次记录任务信息，属于已启用模块的普通任务切换到立即队列
        if (task != null && !TextUtils.isEmpty(task.getTargetPath()) && oldState == 1) {
            if (!taskStates.containsKey(task.getTargetPath())) {
                DownloadModule.TaskInfo.Builder taskBuilder = new DownloadModule.TaskInfo.Builder();
                taskBuilder.setTaskId(task.getResponseCode());
                taskBuilder.setTargetPath(task.getTargetPath());
                taskBuilder.setChannel(DownloadChannel.map(task.getHost()));
                taskBuilder.setState(oldState);
                DownloadModule.TaskInfo download = taskBuilder.build();

                // Iterates a snapshot of the registered modules.
                List<DownloadModule> modules = Collections.synchronizedList(new ArrayList<>(this.modules.values()));
                synchronized (modules) {
                    for (DownloadModule module : modules) {
                        if (module != null && module.isEnabled() && module.getPaths().contains(task.getTargetPath())) {
                            if (DownloadChannel.NORMAL.getValue().equals(task.getHost())) {
                                QuarkDownloader.C().q(task.getResponseCode(), new DownloadCallback(download, module, task));
                            }
                            // Stops at the first enabled module that claims the path, whether or
                            // not the channel matched.
                            break;
                        }
                    }
                }

                // The record is stored even when no module claimed the task, so a repeat state-1
                // event for this path is ignored.
                taskStates.put(task.getTargetPath(), download);
                return;
            }
        }
        if (task != null && !TextUtils.isEmpty(task.getTargetPath())) {
            // Old states 1 and 3 leave the record untouched. A path never seen with old state 1
            // has no record and is skipped.
            if (oldState != 1 && oldState != 3) {
                DownloadModule.TaskInfo info = taskStates.get(task.getTargetPath());
                if (info != null) {
                    info.changeChannel(DownloadChannel.map(task.getHost()));
                    info.updateState(oldState);
                    taskStates.put(task.getTargetPath(), info);
                }
            }
        }
    }

    /**
     * Package-private so the signal classes can fetch the registry directly.
     */
    static class SingletonHolder {
        private static final ModuleRegistry instance = new ModuleRegistry();

        static ModuleRegistry getInstance() {
            return SingletonHolder.instance;
        }
    }
}
