package com.alrivik.feature.study.edit.task.process;

import java.util.LinkedHashMap;

public class NodeTimeHolder extends StageTimer {

    /**
     * Step ids go up by powers of ten and are used as keys into the timer.
     */
    public @interface STEP {
        int INIT = 0;
        int ENQUEUE = 10;
        int EXECUTOR_DISPATCHER = 100;
        int PROCESS = 1000;
        int FINISH = 10000;
    }

    private LinkedHashMap<Integer, String> stepNames = new LinkedHashMap<>();
    private String label;

    /**
     * Marks the end of the step as well as storing its name.
     */
    public void setStepName(@STEP int step, String tag) {
        markEnd(step);
        stepNames.put(step, tag);
    }

    public String getStepName(@STEP int step) {
        return stepNames.get(step);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public long getStartTime(@STEP int step) {
        return super.getStartTime(step);
    }

    @Override
    public long getEndTime(@STEP int step) {
        return super.getEndTime(step);
    }

    @Override
    public void markStart(@STEP int step) {
        super.markStart(step);
    }

    @Override
    public long getDuration(@STEP int step) {
        return super.getDuration(step);
    }

    @Override
    public long getInterval(@STEP int start, @STEP int end) {
        return super.getInterval(start, end);
    }

    /**
     * Measured from ENQUEUE to FINISH, so INIT time is not counted.
     */
    public long getTotalCost() {
        return super.getInterval(STEP.ENQUEUE, STEP.FINISH);
    }

    // Names the task queue and trace writers call; each delegates to the member above.

    /**
     * Starts the step; markWithInfo ends it, so a step's duration is the time between the two.
     */
    public void mark(@STEP int step) {
        markStart(step);
    }

    public void markWithInfo(@STEP int step, String info) {
        setStepName(step, info);
    }

    /**
     * The label holds the name of the executor that ran the node.
     */
    public void setExecutorName(String name) {
        setLabel(name);
    }

    public String getExecutorName() {
        return getLabel();
    }

    public long getTime(@STEP int step) {
        return getEndTime(step);
    }

    public long stageTime(@STEP int step) {
        return getDuration(step);
    }

    public long totalTime() {
        return getTotalCost();
    }
}
