package com.uc.sanixa.bandwidth.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One rush-hour window, start and end as epoch milliseconds in text form.
 */
@Keep
public class RushHour implements Serializable {
    String mStartTime;
    String mEndTime;

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }
}
