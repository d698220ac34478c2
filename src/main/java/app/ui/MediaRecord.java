/*
 * Holds one media item's name, path, size, duration, thumbnail text and checked flag. The
 * constructor sets them once and only getters expose them.
 */
package app.ui;

public class MediaRecord {
	
	private String name;
	private String path;
	private int size;
	private int duration;
	private String thumbnail;
	private boolean checked;

	/**
	 * The argument order puts checked before size and duration, and callers must follow it.
	 */
	public MediaRecord(String name, String path, boolean checked, int size, int duration, String thumbpath, String outInfo) {
		this.name = name;
		this.path = path;
		this.size = size;
		this.duration = duration;
		this.thumbnail = outInfo;
		this.checked = checked;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getName() {
		return name;
	}
	
	public int getSize() {
		return size;
	}
	public boolean isChecked() {
		return checked;
	}

}
