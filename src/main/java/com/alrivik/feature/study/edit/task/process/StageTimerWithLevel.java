/*
 * Makes the StageTimer methods public and also tracks, in lastStage, the most recent of stages 3,
 * 4 and 5 to get an end mark. Other stages leave it unchanged, and it stays 0 until one of those
 * three ends.
 */
package com.alrivik.feature.study.edit.task.process;

public class StageTimerWithLevel extends StageTimer {

    private int lastStage;

    @Override
    public long getStartTime(int stage) {
        return super.getStartTime(stage);
    }

    @Override
    public long getEndTime(int stage) {
        return super.getEndTime(stage);
    }

    @Override
    public void markStart(int stage) {
        super.markStart(stage);
    }

    @Override
    public void markEnd(int stage) {
        super.markEnd(stage);
        // The latest call wins, not the highest stage: ending 5 and then 3 leaves lastStage at 3.
        if (stage == 5
                || stage == 4
                || stage == 3) {
            this.lastStage = stage;
        }
    }

    @Override
    public long getDuration(int stage) {
        return super.getDuration(stage);
    }

    @Override
    public long getInterval(int fromStage, int toStage) {
        return super.getInterval(fromStage, toStage);
    }

    public int getLastStage() {
        return lastStage;
    }
}
