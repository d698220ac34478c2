package com.alrivik.webcore;

/**
 * The app's start-up milestones (epoch milliseconds) handed to the web core once the first frame
 * is drawn; zero while unknown.
 */
public class WebCoreStartupInfo {
    private long processStartTime;
    private long applicationCreateTime;
    private long activityCreateTime;
    private long firstDrawTime;

    public long getProcessStartTime() {
        return processStartTime;
    }

    public void setProcessStartTime(long processStartTime) {
        this.processStartTime = processStartTime;
    }

    public long getApplicationCreateTime() {
        return applicationCreateTime;
    }

    public void setApplicationCreateTime(long applicationCreateTime) {
        this.applicationCreateTime = applicationCreateTime;
    }

    public long getActivityCreateTime() {
        return activityCreateTime;
    }

    public void setActivityCreateTime(long activityCreateTime) {
        this.activityCreateTime = activityCreateTime;
    }

    public long getFirstDrawTime() {
        return firstDrawTime;
    }

    public void setFirstDrawTime(long firstDrawTime) {
        this.firstDrawTime = firstDrawTime;
    }
}
