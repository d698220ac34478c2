/*
 * A data holder for one stored row: database id, the URL used as the lookup key, the update time
 * in milliseconds, and the decoded video info.
 */
package webvideo.cache;

import app.brilavio.WebVideoInfo;

public class WebVideoRecord {

	private int id;
	private String url;
	private long updateTime;
	/**
	 * turn string to object
	 */
	private WebVideoInfo videoInfo;

	public String getUrl()
	{
		return url;
	}

	public long getUpdateTime()
	{
		return updateTime;
	}

	public WebVideoInfo getVideoInfo()
	{
		return videoInfo;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}

	public void setVideoInfo(WebVideoInfo videoInfo)
	{
		this.videoInfo = videoInfo;
	}

	@Override
	public String toString() {
		// The label reads WebVideoItem, and videoInfo is printed through its own toString.
		return "WebVideoItem{" +
				"id=" + id +
				", url='" + url + '\'' +
				", videoInfo='" + videoInfo + '\'' +
				", updateTime=" + updateTime +
				'}';
	}
}
