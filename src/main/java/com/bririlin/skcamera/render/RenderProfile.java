package com.bririlin.skcamera.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Timing numbers of the preview render pipeline: the configured camera/render frame rates, the
 * first-frame and average per-frame times of each stage (camera, expansion, on-screen, snapshot)
 * and one FPS sample per second for the render and the camera side. A preview view hands it to its
 * {@link ProfileDetector} when it is ready; times are in milliseconds.
 */
public class RenderProfile {

    /** Load level of a stretch of frames; the value names the level in stat keys. */
    public enum FrameLevel {
        SMOOTH("smooth"),
        NORMAL("normal"),
        SLOW("slow"),
        JANK("jank");

        private final String value;

        FrameLevel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Frame counts and cost of one stretch of frames at one level. */
    public static class FrameStat {
        private final FrameLevel level;
        private final int frameCount;
        private final long totalCostMs;

        public FrameStat(FrameLevel level, int frameCount, long totalCostMs) {
            this.level = level;
            this.frameCount = frameCount;
            this.totalCostMs = totalCostMs;
        }

        public FrameLevel getLevel() {
            return level;
        }

        public int getFrameCount() {
            return frameCount;
        }

        public long getTotalCostMs() {
            return totalCostMs;
        }
    }

    /** One per-second FPS sample: its time since the profile started, the FPS and frames per level. */
    public static class FpsStat {
        private final long timeMs;
        private final float fps;
        private final Map<FrameLevel, Integer> levelCounts;

        public FpsStat(long timeMs, float fps, Map<FrameLevel, Integer> levelCounts) {
            this.timeMs = timeMs;
            this.fps = fps;
            this.levelCounts = levelCounts != null ? levelCounts : new HashMap<FrameLevel, Integer>();
        }

        /** A sample counts only when it has a time and a frame rate. */
        public boolean isValid() {
            return timeMs >= 0 && fps > 0;
        }

        public long getTimeMs() {
            return timeMs;
        }

        public float getFps() {
            return fps;
        }

        public Map<FrameLevel, Integer> getLevelCounts() {
            return levelCounts;
        }
    }

    /** Told of each frame's cost, of frame level changes and once the profile is complete. */
    public interface ProfileDetector {
        void onFrameCost(RenderProfile renderProfile, long cameraCostMs, long totalCostMs);

        void onFrameLevelChanged(RenderProfile renderProfile, FrameLevel frameLevel, FrameStat lastStat, FrameStat currentStat);

        void onProfileReady(RenderProfile profile);
    }

    private final int[] cameraFpsRange = new int[2];
    private int renderConfigFps;
    private long firstTotalTime;
    private long firstCameraTime;
    private long firstExpansionTime;
    private long firstOnScreenTime;
    private long avgTotalTime;
    private long avgCameraTime;
    private long avgOnScreenTime;
    private long avgSnapshotTime;
    private float avgRenderFps;
    private float avgCameraFps;
    private final ArrayList<FpsStat> renderFpsStats = new ArrayList<>();
    private final ArrayList<FpsStat> cameraFpsStats = new ArrayList<>();

    /** [min, max] of the camera's configured FPS range. */
    public int[] getCameraFpsRange() {
        return cameraFpsRange;
    }

    public int getRenderConfigFps() {
        return renderConfigFps;
    }

    public long getFirstTotalTime() {
        return firstTotalTime;
    }

    public long getFirstCameraTime() {
        return firstCameraTime;
    }

    public long getFirstExpansionTime() {
        return firstExpansionTime;
    }

    public long getFirstOnScreenTime() {
        return firstOnScreenTime;
    }

    public long getAvgTotalTime() {
        return avgTotalTime;
    }

    public long getAvgCameraTime() {
        return avgCameraTime;
    }

    public long getAvgOnScreenTime() {
        return avgOnScreenTime;
    }

    public long getAvgSnapshotTime() {
        return avgSnapshotTime;
    }

    public float getAvgRenderFps() {
        return avgRenderFps;
    }

    public float getAvgCameraFps() {
        return avgCameraFps;
    }

    /** Per-second render FPS samples, oldest first (an ArrayList; the stat reporter relies on it). */
    public List<FpsStat> getRenderFpsStats() {
        return renderFpsStats;
    }

    /** Per-second camera FPS samples, oldest first (an ArrayList). */
    public List<FpsStat> getCameraFpsStats() {
        return cameraFpsStats;
    }
}
