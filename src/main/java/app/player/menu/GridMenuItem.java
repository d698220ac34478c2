package app.player.menu;

import org.jetbrains.annotations.Nullable;

/**
 * Mutable item state. Items start enabled and not sampled, with event id and create time at 0 and
 * page name and args null.
 */
public final class GridMenuItem {

    private boolean enabled = true;
    /**
     * 事件 id
     */
    private int eventId;
    /**
     * 页面名称
     */
    @Nullable
    private String pageName;
    /**
     * 页面参数信息
     */
    @Nullable
    private String args;
    /**
     * 是否采样
     */
    private boolean sampled;
    private int createTime;

    @Nullable
    public final String getArgs() {
        return args;
    }

    public final int getCreateTime() {
        return this.createTime;
    }

    public final int getEventId() {
        return this.eventId;
    }

    @Nullable
    public final String getPageName() {
        return pageName;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isSampled() {
        return sampled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setArgs(@Nullable String p) {
        this.args = p;
    }

    public final void setCreateTime(int p) {
        this.createTime = p;
    }

    public final void setEventId(int p) {
        this.eventId = p;
    }

    public final void setSampled(boolean p) {
        this.sampled = p;
    }

    public final void setPageName(@Nullable String p) {
        this.pageName = p;
    }

    // The grid-menu item views read these names; MoreItemMapping fills id as eventId, the icon name as args,
    // the title as pageName, the highlight flag as sampled and the highlight background colour as createTime.
    public final int getId() {
        return eventId;
    }

    @Nullable
    public final String getIcon() {
        return args;
    }

    @Nullable
    public final String getTitle() {
        return pageName;
    }

    public final boolean isHighlight() {
        return sampled;
    }

    public final int getBgColor() {
        return createTime;
    }
}
