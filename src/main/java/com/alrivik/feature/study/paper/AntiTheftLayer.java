/*
 * Wraps a watermark configuration as a persistent anti-theft paper layer. Its identity and content
 * key both derive from that configuration.
 */
package com.alrivik.feature.study.paper;

import java.util.Objects;

import app.remover.PaperLayer;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;

public class AntiTheftLayer extends PaperLayer {

    private final WatermarkConfig watermark;

    public AntiTheftLayer(WatermarkConfig watermark) {
        super(true, LayerType.ANTI_THEFT_LAYER);
        this.watermark = watermark;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public Object getValue() {
        // The copy wraps the same watermark reference; the configuration itself is not cloned.
        return new AntiTheftLayer(watermark);
    }

    @Override
    public String getContentKey() {
        // The key is the watermark's hash code as a decimal string, or an empty string when the
        // watermark is null. Layers whose watermarks hash equally therefore match.
        return  watermark == null ? "" : "" + watermark.hashCode();
    }

    public WatermarkConfig getWatermark() {
        return watermark;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AntiTheftLayer)) return false;
        AntiTheftLayer that = (AntiTheftLayer) o;
        // Equality and hashCode both depend only on the watermark, so they stay consistent with
        // each other.
        return Objects.equals(watermark, that.watermark);
    }

    @Override
    public int hashCode() {
        return Objects.hash(watermark);
    }
}
