package doodle;

import com.alrivik.business.promotion.doodle.model.AnimDoodleData;

/**
 * The manager's cache of the manually set doodle data; set to null to clear it.
 */
final class AiPickSupport {
    private volatile AnimDoodleData data;

    AnimDoodleData getData() {
        return data;
    }

    void setData(AnimDoodleData data) {
        this.data = data;
    }
}
