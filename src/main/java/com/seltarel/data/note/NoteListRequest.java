/*
 * Carries the parameters of a note-list request as final fields that only the nested Builder can
 * fill. Each Builder setter stores one value and returns the builder so calls chain, and build()
 * copies the current values into a new request. Values never set stay null in the request, except
 * scene, which defaults to 0, and page. PlanetDataManager fills scene, channelId, pageSize, page,
 * planetId, tagId and refreshAction, and adds lastItemId or lastSessionId only in some cases.
 */
package com.seltarel.data.note;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NoteListRequest {
    private final int scene;                // 场景
    private final int page;                 // 页码
    private final String planetId;          // 星球ID
    /**
     * The list given to noteIds(...) is stored as given, not copied, so later changes to it show
     * in the built request.
     */
    private final List<String> noteIds;     // 笔记ID列表
    private final String channelId;         // 频道ID
    private final String authorId;          // 作者ID
    private final String lastItemId;        // 最后条目ID
    private final String lastSessionId;     // 最后会话ID
    /**
     * Boxed so an unset value stays null rather than 0; pageSize and pressure work the same way.
     */
    private final Integer refreshAction;    // 刷新动作
    private final String tagId;             // 标签ID
    private final Integer pageSize;         // 页大小
    private final Integer pressure;         // 压力值

    public String getAuthorId() {
        return authorId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getLastItemId() {
        return lastItemId;
    }

    public String getLastSessionId() {
        return lastSessionId;
    }

    public List<String> getNoteIds() {
        return noteIds;
    }

    /**
     * page is an int here but an Integer in Builder; build() without page(...) leaves page at 0.
     */
    public Integer getPage() {
        return page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getPlanetId() {
        return planetId;
    }

    public Integer getPressure() {
        return pressure;
    }

    public Integer getRefreshAction() {
        return refreshAction;
    }

    /**
     * Returns 0 when scene(...) was never called, since the builder field is a plain int.
     */
    public int getScene() {
        return scene;
    }

    public String getTagId() {
        return tagId;
    }

    /**
     * Private, so a request can only be made through Builder.build().
     */
    private NoteListRequest(Builder builder) {
        this.scene = builder.scene;
        // The null check is needed because unboxing a null Integer into the int field would throw
        // a NullPointerException.
        this.page = builder.page != null ? builder.page : 0;
        this.planetId = builder.planetId;
        this.noteIds = builder.noteIds;
        this.channelId = builder.channelId;
        this.authorId = builder.authorId;
        this.lastItemId = builder.lastItemId;
        this.lastSessionId = builder.lastSessionId;
        this.refreshAction = builder.refreshAction;
        this.tagId = builder.tagId;
        this.pageSize = builder.pageSize;
        this.pressure = builder.pressure;
    }

    /**
     * NoteListRequest 构建器
     */
    public static class Builder {
        private int scene;
        private Integer page;
        private String planetId;
        private List<String> noteIds;
        private String channelId;
        private String authorId;
        private String lastItemId;
        private String lastSessionId;
        private Integer refreshAction;
        private String tagId;
        private Integer pageSize;
        private Integer pressure;

        public Builder authorId(String authorId) {
            this.authorId = authorId;
            return this;
        }

        /**
         * Each call makes a new request from the current values, so one builder can make several
         * requests; later setter calls leave requests already built unchanged, though a noteIds
         * list stays shared.
         */
        public NoteListRequest build() {
            return new NoteListRequest(this);
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder lastItemId(String lastItemId) {
            this.lastItemId = lastItemId;
            return this;
        }

        public Builder lastSessionId(String lastSessionId) {
            this.lastSessionId = lastSessionId;
            return this;
        }

        public Builder noteIds(List<String> noteIds) {
            this.noteIds = noteIds;
            return this;
        }

        /**
         * Takes an int and boxes it, so once this is called page is never null.
         */
        public Builder page(int page) {
            this.page = page;
            return this;
        }

        public Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder planetId(String planetId) {
            this.planetId = planetId;
            return this;
        }

        public Builder pressure(int pressure) {
            this.pressure = pressure;
            return this;
        }

        public Builder refreshAction(int refreshAction) {
            this.refreshAction = refreshAction;
            return this;
        }

        public Builder scene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder tagId(String tagId) {
            this.tagId = tagId;
            return this;
        }
    }
}
