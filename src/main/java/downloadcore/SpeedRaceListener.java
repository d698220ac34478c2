package downloadcore;

import app.race.result.RaceResult;

/**
 * Receives the outcome of an IP speed race for a download.
 */
public interface SpeedRaceListener {
    void onSpeedRaceResult(DownloadEventInfo info, RaceResult result);
}
