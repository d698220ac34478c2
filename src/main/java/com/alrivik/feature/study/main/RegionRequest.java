/*
 * Mutable request passed to ArFrameProcessor.dispatchAction and dispatchEvent. It holds string
 * parameters, an enabled flag that starts true, and an optional Anchor point with a label. Most
 * setters return this for chaining.
 */
package com.alrivik.feature.study.main;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class RegionRequest {
    private final HashMap<String, String> params = new HashMap<>();
    private boolean enabled = true;
    @Nullable
    private Anchor anchor;

    /**
     * Putting a key that is already present overwrites its value.
     */
    public RegionRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RegionRequest addParams(Map<String, String> params) {
        // A null map is ignored. Entries with keys already present overwrite the old values.
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }


    public RegionRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Nullable
    public Anchor getAnchor() {
        return anchor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns void, unlike the other setters, so it cannot end a chain.
     */
    public void setAnchor(@Nullable Anchor anchor) {
        this.anchor = anchor;
    }

    public static class Anchor {
        /**
         * Holds x at index 0 and y at index 1.
         */
        private final float[] coords = new float[2];
        private String label;

        public Anchor(float x, float y) {
            coords[0] = x;
            coords[1] = y;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns the internal array itself, so writes by a caller change this anchor.
         */
        public float[] getCoords() {
            return coords;
        }

        public Anchor withLabel(String label) {
            this.label = label;
            return this;
        }
    }



}
