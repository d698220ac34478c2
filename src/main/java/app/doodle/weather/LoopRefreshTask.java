/*
 * Runnable that asks the manager for a fresh weather doodle, tagged "loop", passing null and
 * false.
 */
package app.doodle.weather;

public final class LoopRefreshTask implements Runnable {

    public final WeatherDoodleManager manager;

    public LoopRefreshTask(WeatherDoodleManager weatherDoodleManager) {
        this.manager = weatherDoodleManager;
    }

    @Override
    public final void run() {
        this.manager.requestWeatherDoodle(null, false, "loop");
    }
}
