/*
 * Mutable holder for the fields of a live-room open link; LiveUrlRouter.parseLiveUrl fills it
 * through the setters and sends it with the MSG_OPEN_LIVE message. isValid decides whether a link
 * is intercepted: the channel id, room id, business id and H5 URL must all be non-empty, while
 * callUrl may be missing.
 */
package app.evvevel;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiveOpenParams {

    /**
     * The link these params came from: either the deeplink's request id or the matched URL itself.
     */
    private @Nullable String callUrl;
    private @Nullable String liveCid;
    private @Nullable String liveRoomId;
    private @Nullable String liveBizId;
    /**
     * When the router sets this, it already carries the link's extra query parameters.
     */
    private @Nullable String liveH5Url;

    public final @Nullable String getCallUrl() {
        return this.callUrl;
    }

    public final @Nullable String getLiveBizId() {
        return this.liveBizId;
    }

    public final @Nullable String getLiveCid() {
        return this.liveCid;
    }

    public final @Nullable String getLiveH5Url() {
        return this.liveH5Url;
    }

    public final @Nullable String getLiveRoomId() {
        return this.liveRoomId;
    }

    public final boolean isValid() {
        return !TextUtils.isEmpty(this.liveCid) &&
                !TextUtils.isEmpty(this.liveRoomId) &&
                !TextUtils.isEmpty(this.liveBizId) &&
                !TextUtils.isEmpty(this.liveH5Url);
    }

    public final void setCallUrl(@Nullable String callUrl) {
        this.callUrl = callUrl;
    }

    public final void setLiveBizId(@Nullable String liveBizId) {
        this.liveBizId = liveBizId;
    }

    public final void setLiveCid(@Nullable String liveCid) {
        this.liveCid = liveCid;
    }

    public final void setLiveH5Url(@Nullable String liveH5Url) {
        this.liveH5Url = liveH5Url;
    }

    public final void setLiveRoomId(@Nullable String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    /**
     * Prints all five fields, showing unset ones as "null".
     */
    @Override
    public @NotNull String toString()  {
        return "EvveVelOpenParams(callUrl=" + this.callUrl +
                ", liveCid=" + this.liveCid +
                ", liveRoomId=" + this.liveRoomId +
                ", liveBizId=" + this.liveBizId +
                ", liveH5=" + this.liveH5Url +
                ")";
    }
}
