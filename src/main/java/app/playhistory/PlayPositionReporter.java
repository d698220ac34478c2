package app.playhistory;

import settings.SettingsManager;

/**
 * Keeps the last play position (seconds) of a cloud-drive file, next to the last play speed
 * VideoController keeps in "user_last_cloud_play_speed" (fid:value). Submitted to a worker thread.
 */
public class PlayPositionReporter implements Runnable {

    private final String fid;
    private final int positionSec;

    public PlayPositionReporter(String fid, int positionSec) {
        this.fid = fid;
        this.positionSec = positionSec;
    }

    @Override
    public void run() {
        SettingsManager.getInstance().setString("user_last_cloud_play_position", fid + ":" + positionSec);
    }
}
