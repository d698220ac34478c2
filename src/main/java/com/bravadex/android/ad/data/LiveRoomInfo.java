package com.bravadex.android.ad.data;

/**
 * @Description: 广告直播间信息
 */
public class LiveRoomInfo {
    /**
     * 直播间主播头像
     */
    private String liveRoomAvatar;
    /**
     * 直播间主播粉丝数
     */
    private int liveRoomFans;
    /**
     * 直播间标题
     */
    private String liveRoomTitle;
    /**
     * 直播间观看人数
     */
    private int liveRoomWatchCount;

    /**
     * 获取直播间主播头像
     *
     * @return 直播间主播头像
     */
    public String getLiveRoomAvatar() {
        return liveRoomAvatar;
    }

    /**
     * 获取直播间主播粉丝数
     *
     * @return 直播间主播粉丝数
     */
    public int getLiveRoomFans() {
        return liveRoomFans;
    }

    /**
     * 获取直播间标题
     *
     * @return 直播间标题
     */
    public String getLiveRoomTitle() {
        return liveRoomTitle;
    }

    /**
     * 获取直播间观看人数
     *
     * @return 直播间观看人数
     */
    public int getLiveRoomWatchCount() {
        return liveRoomWatchCount;
    }

    /**
     * 设置直播间主播头像
     *
     * @param liveRoomAvatar 直播间主播头像
     */
    public void setLiveRoomAvatar(String liveRoomAvatar) {
        this.liveRoomAvatar = liveRoomAvatar;
    }

    /**
     * 设置直播间主播粉丝数
     *
     * @param liveRoomFans 直播间主播粉丝数
     */
    public void setLiveRoomFans(int liveRoomFans) {
        this.liveRoomFans = liveRoomFans;
    }

    /**
     * 设置直播间标题
     *
     * @param liveRoomTitle 直播间标题
     */
    public void setLiveRoomTitle(String liveRoomTitle) {
        this.liveRoomTitle = liveRoomTitle;
    }

    /**
     * 设置直播间观看人数
     *
     * @param liveRoomWatchCount 直播间观看人数
     */
    public void setLiveRoomWatchCount(int liveRoomWatchCount) {
        this.liveRoomWatchCount = liveRoomWatchCount;
    }
}
