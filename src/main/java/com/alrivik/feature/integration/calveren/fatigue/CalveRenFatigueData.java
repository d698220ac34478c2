package com.alrivik.feature.integration.calveren.fatigue;

import androidx.annotation.Keep;

/**
 * The fatigue record of the current card task, saved as JSON: which task, its priority, whether it
 * came from the backup channel or needs a logged-in user, on how many startup days it has been
 * active, when the app last started and how often the card was shown.
 */
@Keep
public class CalveRenFatigueData {
    private long taskId;
    private boolean bwTask;
    private String dependUserLogin;
    private String priority;
    private int starDay;
    private long lastStartupTime;
    private int alreadyDisplayCount;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public boolean isBwTask() {
        return bwTask;
    }

    public void setBwTask(boolean bwTask) {
        this.bwTask = bwTask;
    }

    public String getDependUserLogin() {
        return dependUserLogin;
    }

    public void setDependUserLogin(String dependUserLogin) {
        this.dependUserLogin = dependUserLogin;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public int getStarDay() {
        return starDay;
    }

    public void setStarDay(int starDay) {
        this.starDay = starDay;
    }

    /** One more startup day. */
    public void startDayPlus() {
        starDay++;
    }

    public long getLastStartupTime() {
        return lastStartupTime;
    }

    public void setLastStartupTime(long lastStartupTime) {
        this.lastStartupTime = lastStartupTime;
    }

    public int getAlreadyDisplayCount() {
        return alreadyDisplayCount;
    }

    public void setAlreadyDisplayCount(int alreadyDisplayCount) {
        this.alreadyDisplayCount = alreadyDisplayCount;
    }

    /** One more display of the card. */
    public void addAlreadyDisplayCount() {
        alreadyDisplayCount++;
    }
}
