/*
 * Holds the same five values as BackupTaskRunnableA and, when run, forwards them the same way to
 * CloudBackupJsApi.applyBackupContentFor, using the task's outer instance. This makes the deferred
 * apply-content call available as a second Runnable.
 */
package clouddrive.backup;

import app.jssdk.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackupTaskRunnableB implements Runnable {
    public final CloudBackupJsApi.ContentTask holder;
    public final String dataKey;
    public final JSONObject jsonParams;
    public final JSONArray jsonArray;
    public final ResultCallback callback;

    public BackupTaskRunnableB(CloudBackupJsApi.ContentTask holder, String dataKey, JSONObject jsonParams, JSONArray jsonArray, ResultCallback callback) {
        this.holder = holder;
        this.dataKey = dataKey;
        this.jsonParams = jsonParams;
        this.jsonArray = jsonArray;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CloudBackupJsApi.applyBackupContentFor(this.holder.outer, this.dataKey, this.jsonParams, this.jsonArray, this.callback);
    }
}
