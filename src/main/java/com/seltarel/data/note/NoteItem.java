/*
 * Maps one entry of a note list to Java fields, mostly through fastjson @JSONField keys in snake
 * case, with a plain getter and setter for each field. Nested values are held as their own types:
 * the author, two HotComment values, one image and an image list, vote options, a recommendation
 * and a root note. Ad fields and vote fields sit beside the note's own fields, so one class covers
 * every kind of item. When a key is missing, int fields stay 0 and object, string and list fields
 * stay null, so readers must check before use.
 */
package com.seltarel.data.note;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class NoteItem {

    /**
     * Each name value is the JSON key read into and written from the field below; renaming the
     * Java field leaves the key unchanged.
     */
    @JSONField(name = "adv_id")
    private String advId; // 广告ID
    /**
     * A missing key leaves int fields like this one at 0, so 0 cannot be told apart from an absent
     * value.
     */
    @JSONField(name = "adv_type")
    private int advType; // 广告类型
    @JSONField(name = "audit_status")
    private int auditStatus; // 审核状态
    @JSONField(name = "author")
    private Author author; // 作者信息
    @JSONField(name = "author_id")
    private String authorId; // 作者ID
    @JSONField(name = "comment_count")
    private int commentCount; // 评论数
    @JSONField(name = "content")
    private String content; // 内容
    @JSONField(name = "h5_url")
    private String h5Url; // H5跳转链接
    /**
     * Uses the same HotComment type as userComment below, so both keys are read with one shape.
     */
    @JSONField(name = "hot_comment")
    private HotComment hotComment; // 热门评论
    /**
     * The single image and the image list are separate keys and may each be present or absent on
     * their own.
     */
    @JSONField(name = "image")
    private NoteImage image; // 图片信息
    @JSONField(name = "images")
    private List<NoteImage> images; // 多图信息
    /**
     * Read per item from the response; PlanetDataManager takes a lastItemId as a separate argument
     * when paging.
     */
    @JSONField(name = "last_item_id")
    private String lastItemId; // 最后一个条目ID
    private int layoutType; // 布局类型
    @JSONField(name = "like_count")
    private int likeCount; // 点赞数
    @JSONField(name = "like_status")
    private int likeStatus; // 点赞状态
    @JSONField(name = "note_id")
    private String noteId; // 笔记ID
    @JSONField(name = "online_status")
    private int onlineStatus; // 在线状态
    /**
     * options, participant_count, user_voted, vote_id and title use the same keys as VoteResponse,
     * so a vote result's values line up with these fields one for one.
     */
    @JSONField(name = "options")
    private List<VoteOption> options; // 投票选项
    @JSONField(name = "participant_count")
    private int participantCount; // 参与人数
    @JSONField(name = "planet_id")
    private String planetId; // 星球ID
    @JSONField(name = "planet_name")
    private String planetName; // 星球名称
    @JSONField(name = "publish_at")
    private String publishAt; // 发布时间
    @JSONField(name = "recommendation")
    private Recommendation recommendation; // 推荐信息
    @JSONField(name = "root_note")
    private RootNote rootNote; // 根笔记
    private int showHotTag; // 显示热门标签
    private int specialType; // 特殊类型
    @JSONField(name = "sub_type")
    private int subType; // 子类型
    @JSONField(name = "title")
    private String title; // 标题
    @JSONField(name = "type")
    private int type; // 类型
    /**
     * Kept as a raw string like publish_at; no date parsing is done in this class.
     */
    @JSONField(name = "union_publish_at")
    private String unionPublishAt; // 联合发布时间
    @JSONField(name = "user_comment")
    private HotComment userComment; // 用户评论
    @JSONField(name = "user_voted")
    private int userVoted; // 用户投票
    @JSONField(name = "vote_id")
    private String voteId; // 投票ID
    /**
     * Local flag with no annotated key, false on every new item until setExposed changes it; its
     * getter is isExposed().
     */
    private boolean isExposed = false;

    // Getters and Setters
    public String getAdvId() {
        return advId;
    }

    public int getAdvType() {
        return advType;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public Author getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getH5Url() {
        return h5Url;
    }

    public HotComment getHotComment() {
        return hotComment;
    }

    public NoteImage getImage() {
        return image;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this item; the same
     * holds for getOptions.
     */
    public List<NoteImage> getImages() {
        return images;
    }

    public String getLastItemId() {
        return lastItemId;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public String getNoteId() {
        return noteId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public List<VoteOption> getOptions() {
        return options;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public String getPlanetId() {
        return planetId;
    }

    public String getPlanetName() {
        return planetName;
    }

    public String getPublishAt() {
        return publishAt;
    }

    public Recommendation getRecommendation() {
        return recommendation;
    }

    public RootNote getRootNote() {
        return rootNote;
    }

    public int getShowHotTag() {
        return showHotTag;
    }

    public int getSpecialType() {
        return specialType;
    }

    public int getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUnionPublishAt() {
        return unionPublishAt;
    }

    public HotComment getUserComment() {
        return userComment;
    }

    public int getUserVoted() {
        return userVoted;
    }

    public String getVoteId() {
        return voteId;
    }

    public boolean isExposed() {
        return isExposed;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExposed(boolean exposed) {
        isExposed = exposed;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setHotComment(HotComment hotComment) {
        this.hotComment = hotComment;
    }

    public void setImage(NoteImage image) {
        this.image = image;
    }

    public void setImages(List<NoteImage> images) {
        this.images = images;
    }

    public void setLastItemId(String lastItemId) {
        this.lastItemId = lastItemId;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setOptions(List<VoteOption> options) {
        this.options = options;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public void setPlanetId(String planetId) {
        this.planetId = planetId;
    }

    public void setPlanetName(String planetName) {
        this.planetName = planetName;
    }

    public void setPublishAt(String publishAt) {
        this.publishAt = publishAt;
    }

    public void setRecommendation(Recommendation recommendation) {
        this.recommendation = recommendation;
    }

    public void setRootNote(RootNote rootNote) {
        this.rootNote = rootNote;
    }

    public void setShowHotTag(int showHotTag) {
        this.showHotTag = showHotTag;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnionPublishAt(String unionPublishAt) {
        this.unionPublishAt = unionPublishAt;
    }

    public void setUserComment(HotComment userComment) {
        this.userComment = userComment;
    }

    public void setUserVoted(int userVoted) {
        this.userVoted = userVoted;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }
}
