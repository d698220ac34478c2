package com.alrivik.feature.webwindow.toolbar.lottie;

/**
 * How often the home toolbar operation of one task has been shown and clicked, in total and on the
 * current day (showDay/clickDay hold the date the day counts belong to). Stored as JSON in prefs.
 */
public class HomeToolbarFatigueData {
    public String taskId;
    public int showTimes;
    public int clickTimes;
    public String showDay;
    public int showTimesDay;
    public String clickDay;
    public int clickTimesDay;
}
