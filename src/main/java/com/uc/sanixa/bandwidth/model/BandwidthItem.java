/*
 * Mutable holder for one named entry carrying a rate, start and end times and a business type, all
 * as strings; InterceptorParams keeps lists of these. Equality looks at name, business type and
 * rate, while hashing uses name and business type, so two entries that differ only in their time
 * window count as the same.
 */
package com.uc.sanixa.bandwidth.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Objects;

@Keep
public class BandwidthItem {
    public String name;
    public String rate;
    public String startTime;
    public String endTime;
    public String bizType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(@NonNull String bizType) {
        this.bizType = bizType;
    }

    @Override
    public String toString() {
        return "{" +
                "name='" + name + '\'' +
                ", rate='" + rate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", bizType='" + bizType + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BandwidthItem that = (BandwidthItem)o;
        // name is dereferenced directly, so comparing an item whose name is null throws; bizType
        // and rate may be null here.
        if (!name.equals(that.name)) return false;
        return Objects.equals(this.bizType, that.bizType) && Objects.equals(this.rate, that.rate);
    }

    @Override
    public int hashCode() {
        // Needs non-null name and bizType. rate is left out of the hash, which stays consistent
        // because equal items always share name and bizType.
        return this.name.hashCode() * 31 + bizType.hashCode();
    }
}
