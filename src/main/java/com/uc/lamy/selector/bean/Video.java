/*
 * Extends Image with a duration and an optional edited clip (a path plus start and end). It
 * carries them through the same Parcel and JSON round-trips by appending them after the Image
 * fields. Start and end are -1 when no clip is set, and resetClip returns all three clip fields to
 * that state. hasEdit also checks the file system, so it gives false once the edited file is gone.
 */
package com.uc.lamy.selector.bean;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends Image {

  /**
   * Hides Image.CREATOR so unparcelling a Video builds a Video and reads the extra fields.
   */
  public static final Creator<Image> CREATOR = new Creator<Image>() {
    @Override
    public Image createFromParcel(Parcel in) {
      return new Video(in);
    }
    @Override
    public Image[] newArray(int size) {
      return new Video[size];
    }
  };
  public long   duration;
  public String editPath;
  public long editStartTime = -1, editEndTime = -1;

  /**
   * Image fields come first through super, then the four Video fields in writeToParcel's order.
   */
  protected Video(Parcel in) {
    super(in);
    duration = in.readLong();
    editPath = in.readString();
    editStartTime = in.readLong();
    editEndTime = in.readLong();
  }

  public Video(String path, String name, long time) {
    super(path,name,time);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeLong(duration);
    dest.writeString(editPath);
    dest.writeLong(editStartTime);
    dest.writeLong(editEndTime);
  }
  @Override
  public boolean equals(Object o) {
    // Two Videos compare by path. Any other object goes to Image.equals, which also compares path
    // for a plain Image, so a Video and an Image with the same path are equal.
    if (o instanceof Video) {
      final Image image = (Image) o;
      return TextUtils.equals(path, image.path);
    }
    return super.equals(o);
  }

  public boolean hasEdit(){
    // Needs both a non-empty editPath and an existing file at that path.
    return !TextUtils.isEmpty(editPath)&&new File(editPath).exists();
  }

  public void resetClip(){
    editPath = null;
    editStartTime = -1;
    editEndTime = -1;
  }
  /**
   * The text is parsed twice, once in super for the Image fields and once here. An absent
   * editStartTime or editEndTime gives 0 from optLong, not -1.
   */
  @Override public void serializeFrom(String json) {
    super.serializeFrom(json);
    try {
      final JSONObject jsonObject = new JSONObject(json);
      duration = jsonObject.optLong("duration");
      editPath = jsonObject.optString("editPath");

      editStartTime = jsonObject.optLong("editStartTime");
      editEndTime = jsonObject.optLong("editEndTime");

    } catch (JSONException e) {
    }

  }
  /**
   * Parses the string super returns and adds the four Video fields to it.
   */
  @Override public String serializeTo() {
    final String     s          = super.serializeTo();
    JSONObject jsonObject = null;
    try {

      jsonObject = new JSONObject(s);
      jsonObject.put("duration", duration); // 视频时长
      jsonObject.put("editPath", editPath); // 剪切后的实际路径
      jsonObject.put("editStartTime",editStartTime); //剪切起始值
      jsonObject.put("editEndTime",editEndTime); //剪切终点值


    } catch (JSONException ignored) {
    }

    return jsonObject.toString();
  }
  /**
   * Leaves out isRemote, selected and the folder positions.
   */
  @Override public String toString() {
    return "Video{"
        + "duration="
        + duration
        + ", clipPath='"
        + editPath
        + '\''
        + ", clipStartTime="
        + editStartTime
        + ", clipEndTime="
        + editEndTime
        + ", path='"
        + path
        + '\''
        + ", originPath='"
        + originPath
        + '\''
        + ", remoteUrl='"
        + remoteUrl
        + '\''
        + ", name='"
        + name
        + '\''
        + ", time="
        + time
        + ", width="
        + width
        + ", height="
        + height
        + ", size="
        + size
        + ", mineType='"
        + mineType
        + '\''
        + ", format='"
        + format
        + '\''
        + ", filterType="
        + filterType
        + ", thumbnailPath='"
        + thumbnailPath
        + '\''
        + ", id='"
        + id
        + '\''
        + ", ext='"
        + ext
        + '\''
        + ", enableClick="
        + enableClick
        + '}';
  }
}
