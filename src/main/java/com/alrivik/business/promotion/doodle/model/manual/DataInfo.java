/*
 * Plain fastjson-mapped holder for a doodle's data_info object. Each field is bound by @JSONField
 * to the JSON key of the same name and exposed through getters and setters.
 */
package com.alrivik.business.promotion.doodle.model.manual;

import com.alibaba.fastjson.annotation.JSONField;

public class DataInfo {
    /**
     * The numeric fields are primitives, so a key missing from the JSON leaves 0, while series
     * stays null and fill_width false.
     */
    @JSONField(name = "in_density")
    public int in_density;
    @JSONField(name = "inset_bottom")
    public int inset_bottom;
    @JSONField(name = "loop_times")
    public int loop_times;
    @JSONField(name = "play_times")
    public int play_times;
    @JSONField(name = "series")
    public String series;
    @JSONField(name = "size_height")
    public int size_height;
    @JSONField(name = "size_width")
    public int size_width;
    /**
     * The key is spelled triggr_type and must match the incoming JSON exactly.
     */
    @JSONField(name = "triggr_type")
    public int triggr_type;

    @JSONField(name = "fill_width")
    public boolean fill_width;

    /**
     * The accessors read and write the public fields directly with no checks, so values are stored
     * exactly as parsed or set.
     */
    public int getIn_density() {
        return in_density;
    }
    public int getInset_bottom() {
        return inset_bottom;
    }
    public int getLoop_times() {
        return loop_times;
    }
    public int getPlay_times() {
        return play_times;
    }
    public String getSeries() {
        return series;
    }
    public int getSize_height() {
        return size_height;
    }
    public int getSize_width() {
        return size_width;
    }
    public int getTriggr_type() {
        return triggr_type;
    }

    public boolean isFill_width() {
        return fill_width;
    }

    public void setFill_width(boolean fill_width) {
        this.fill_width = fill_width;
    }

    public void setIn_density(int in_density) {
        this.in_density = in_density;
    }
    public void setInset_bottom(int inset_bottom) {
        this.inset_bottom = inset_bottom;
    }
    public void setLoop_times(int loop_times) {
        this.loop_times = loop_times;
    }
    public void setPlay_times(int play_times) {
        this.play_times = play_times;
    }
    public void setSeries(String series) {
        this.series = series;
    }
    public void setSize_height(int size_height) {
        this.size_height = size_height;
    }
    public void setSize_width(int size_width) {
        this.size_width = size_width;
    }
    public void setTriggr_type(int triggr_type) {
        this.triggr_type = triggr_type;
    }
}
