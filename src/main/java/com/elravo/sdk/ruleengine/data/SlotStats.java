/*
 * Plain holder of per-slot numeric aggregates, a last run time and an int status.
 */
package com.elravo.sdk.ruleengine.data;

public class SlotStats {

    public double avgValue;
    public double maxValue;
    public double minValue;
    public double upperBound;
    public double lowerBound;
    public double sumValue;
    public long lastRunTime;

    public int status;
    
}
