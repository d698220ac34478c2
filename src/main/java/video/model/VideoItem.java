/*
 * Mutable holder for one video entry: its source locations, display text, playback progress and
 * flags such as finished, visible and favorite. String fields start as empty strings and the
 * numeric sequence, position and duration start at -1, so a new item reads as unset rather than
 * null. isSameVideo decides whether two items describe the same video by comparing a fixed subset
 * of fields. The copy constructor copies the content fields and leaves the per-instance state at
 * its defaults.
 */
package video.model;

import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.history.video.VideoStatus;

public class VideoItem {
    /**
     * Both items in a comparison default to -1 here and in position and duration, so two items
     * that never had these set still compare equal in isSameVideo.
     */
    private int sequence = -1;
    /**
     * Setters store whatever they are given, including null, so these empty-string defaults do not
     * guarantee that getters never return null.
     */
    private String title = "";
    private String name = "";
    private int type;
    private String subtitle = "";
    private String imageUrl = "";
    private int position = -1;
    private long duration = -1;
    private long size = 0;
    private String playUrl = "";
    private String localPath = "";
    private String token = "";
    private boolean visible = false;
    private boolean finished = false;
    private boolean favorite;
    /**
     * A copy made through the copy constructor keeps this default rather than the source's status.
     */
    private VideoStatus status = VideoStatus.DEFAULT;
    /**
     * Stays 0 until set, and is also 0 on any copy.
     */
    private long timestamp;
    /**
     * The copy constructor assigns this reference directly, so the original and the copy share one
     * tag object.
     */
    private Object tag;
    private String description = "";
    private String extra = "";

    public void setToken(String token) {
        this.token = token;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setStatus(VideoStatus status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The `==` check short-circuits identical references. Otherwise it compares sequence,
     * position, duration, type, name, subtitle, imageUrl, playUrl and localPath, and ignores
     * title, description, extra, size, token, flags, status, timestamp and tag. For example, two
     * items that differ only in title match, but position 10 against 20 does not. TextUtils.equals
     * treats two nulls as equal. Because && binds tighter than ||, a null item yields false.
     */
    public boolean isSameVideo(VideoItem item) {
        return this == item ||
                item != null &&
                        sequence == item.sequence &&
                        position == item.position &&
                        duration == item.duration &&
                        type == item.type &&
                        TextUtils.equals(name, item.name) &&
                        TextUtils.equals(subtitle, item.subtitle) &&
                        TextUtils.equals(imageUrl, item.imageUrl) &&
                        TextUtils.equals(playUrl, item.playUrl) &&
                        TextUtils.equals(localPath, item.localPath);
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public String getToken() {
        return token;
    }

    /**
     * Falls back to name when title is null or empty. For example, title "" with name "clip"
     * returns "clip"; it returns null if both are unset to null.
     */
    public String getDisplayTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getTitle() {
        return title;
    }

    public VideoStatus getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Object getTag() {
        return tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getSize() {
        return size;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // Copies all fields except token, visibility, favorite flag, status and timestamp.
    public VideoItem(VideoItem video) {
        // All assignments are shallow. Strings are immutable, but the tag reference is shared.
        this.type = video.type;
        this.sequence = video.sequence;
        this.name = video.name;
        this.subtitle = video.subtitle;
        this.imageUrl = video.imageUrl;
        this.position = video.position;
        this.duration = video.duration;
        this.size = video.size;
        this.playUrl = video.playUrl;
        this.localPath = video.localPath;
        this.tag = video.tag;
        this.finished = video.finished;
        this.title = video.title;
        this.description = video.description;
        this.extra = video.extra;
    }

    /**
     * Leaves every field at its declared initial value.
     */
    public VideoItem() {
    }
}
