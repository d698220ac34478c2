package zl;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdVideoState;

import app.util.IntRange2;

/**
 * One ad event (click, jump outcome, ...) of an HC ad, as the click handler reports it: the ad, the
 * event type and id, and either a result code or a (sub, main) parameter range.
 */
public class AdEvent {

    public final HCAd ad;
    public final int eventType;
    public final int eventId;
    public final int eventCode;
    public final IntRange2 eventParam;
    public final HCAdError error;
    public final int flag;
    public final int source;
    public final int position;
    public final int subType;
    public final HCAdVideoState videoState;

    AdEvent(AdEventBuilder builder) {
        this.ad = builder.ad;
        this.eventType = builder.eventType;
        this.eventId = builder.eventId;
        this.eventCode = builder.eventCode;
        this.eventParam = builder.eventParam;
        this.error = builder.error;
        this.flag = builder.flag;
        this.source = builder.source;
        this.position = builder.position;
        this.subType = builder.subType;
        this.videoState = builder.videoState;
    }

    public static class AdEventBuilder {
        private HCAd ad;
        private int eventType;
        private int eventId;
        private int eventCode;
        private IntRange2 eventParam;
        private HCAdError error;
        private int flag;
        private int source;
        private int position;
        private int subType;
        private HCAdVideoState videoState;

        public AdEventBuilder setAd(HCAd ad) {
            this.ad = ad;
            return this;
        }

        public AdEventBuilder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public AdEventBuilder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public AdEventBuilder setEventCode(int eventCode) {
            this.eventCode = eventCode;
            return this;
        }

        public AdEventBuilder setEventParam(IntRange2 eventParam) {
            this.eventParam = eventParam;
            return this;
        }

        public AdEventBuilder setError(HCAdError error) {
            this.error = error;
            return this;
        }

        public AdEventBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public AdEventBuilder setSource(int source) {
            this.source = source;
            return this;
        }

        public AdEventBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** The sub type of the event, e.g. 2 with event type 1 for the show report. */
        public AdEventBuilder setSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public AdEventBuilder setStatus(int status) {
            return setSubType(status);
        }

        public AdEventBuilder setVideoState(HCAdVideoState videoState) {
            this.videoState = videoState;
            return this;
        }

        public AdEvent build() {
            return new AdEvent(this);
        }
    }
}
