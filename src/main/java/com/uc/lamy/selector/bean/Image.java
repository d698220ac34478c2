/*
 * Holds one media item for the selector, with its paths, size, type and flags, and moves it
 * between components as a Parcel or as JSON. Equality and hash use path alone, so two Images with
 * the same path match in sets and lists whatever their other fields. mFolderPosition records, per
 * folder key, the item's index within that folder. Video extends it and appends its own fields to
 * both forms.
 */
package com.uc.lamy.selector.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Image implements Parcelable {

   /**
    * Rebuilds through the Parcel constructor, which reads fields in the order writeToParcel writes
    * them.
    */
   public static final Creator<Image> CREATOR = new Creator<Image>() {
      @Override
      public Image createFromParcel(Parcel in) {
         return new Image(in);
      }

      @Override
      public Image[] newArray(int size) {
         return new Image[size];
      }
   };
   public String path;
   public String originPath;
   public String remoteUrl;
   public String name;
   public long   time;
   public int    width;
   public int    height;
   public int     size;
   public String mineType;
   public String format;
   public int    filterType;

   public    String  thumbnailPath;
   public    String  id;
   public String ext;
   public    boolean enableClick = true;
   public    boolean isRemote;
   public boolean selected;
   public Map<Integer, Integer> mFolderPosition = new HashMap<Integer, Integer>();

   public Image() {
   }

   /**
    * path and originPath start equal; cloneFrom replaces path alone, so originPath keeps this
    * first value.
    */
   public Image(String path, String name, long time) {
      this.originPath = path;
      this.path = path;
      this.name = name;
      this.time = time;
   }

   /**
    * Copies only path, thumbnail, filter type and the remote fields; originPath, name, time, size,
    * id, flags other than isRemote, and folder positions stay as they were.
    */
   public void cloneFrom(Image image) {
      this.path = image.path;
      this.thumbnailPath = image.thumbnailPath;
      this.filterType = image.filterType;
      this.isRemote = image.isRemote;
      this.remoteUrl = image.remoteUrl;
   }

   /**
    * Reads must match writeToParcel exactly in order and type; a new field goes at the same place
    * in both, and Video reads its own fields after this constructor returns.
    */
   protected Image(Parcel in) {
      path = in.readString();
      originPath = in.readString();
      remoteUrl = in.readString();
      name = in.readString();
      time = in.readLong();
      width = in.readInt();
      height = in.readInt();
      size = in.readInt();
      mineType = in.readString();
      format = in.readString();
      filterType = in.readInt();
      thumbnailPath = in.readString();
      id = in.readString();
      ext = in.readString();
      // Booleans travel as ints with 1 for true; any other value reads as false.
      enableClick = in.readInt() == 1;
      isRemote = in.readInt() == 1;
      selected = in.readInt() == 1;
      // Fills the map made by the field initialiser, adding entries to it.
      in.readMap(mFolderPosition, getClass().getClassLoader());
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(path);
      dest.writeString(originPath);
      dest.writeString(remoteUrl);
      dest.writeString(name);
      dest.writeLong(time);
      dest.writeInt(width);
      dest.writeInt(height);
      dest.writeInt(size);
      dest.writeString(mineType);
      dest.writeString(format);
      dest.writeInt(filterType);
      dest.writeString(thumbnailPath);
      dest.writeString(id);
      dest.writeString(ext);
      dest.writeInt(enableClick ? 1 : 0);
      dest.writeInt(isRemote ? 1 : 0);
      dest.writeInt(selected ? 1 : 0);
      dest.writeMap(mFolderPosition);
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof Image) {
         final Image image = (Image) o;
         // TextUtils.equals counts two null paths as equal, and hashCode gives both 0, so the two
         // stay consistent.
         return TextUtils.equals(path, image.path);
      }
      // For a non-Image, Object.equals compares identity and so gives false.
      return super.equals(o);
   }

   @Override
   public int hashCode() {
      return path != null ? path.hashCode() : 0;
   }

   /**
    * Invalid JSON throws before any field is set and the exception is swallowed, leaving the
    * object unchanged. name, time and folder positions are not read.
    */
   public void serializeFrom(String json) {
      try {
         final JSONObject jsonObject = new JSONObject(json);
         path = jsonObject.optString("path");
         originPath = jsonObject.optString("originPath");
         remoteUrl = jsonObject.optString("remote_url");
         width = jsonObject.optInt("width");
         height = jsonObject.optInt("height");
         size = jsonObject.optInt("size");
         mineType = jsonObject.optString("mineType");
         format = jsonObject.optString("format");
         filterType = jsonObject.optInt("filterType");
         thumbnailPath = jsonObject.optString("thumbnailPath");

         id = jsonObject.optString("id");
         ext = jsonObject.optString("ext");
         // An absent key gives optInt's 0, so enableClick becomes false even though a new Image
         // starts with true.
         enableClick = jsonObject.optInt("enableClick") == 1;
         isRemote = jsonObject.optInt("isRemote") == 1;
         selected = jsonObject.optInt("selected") == 1;

      } catch (JSONException e) {
      }

   }

   /**
    * The folder map is written as a nested string produced by fastjson under positionMap; a
    * JSONException is swallowed and the fields put so far are returned.
    */
   public String serializeTo() {
      final JSONObject jsonObject = new JSONObject();
      try {
         jsonObject.put("path", path);
         jsonObject.put("originPath", path);
         jsonObject.put("remote_url", remoteUrl);
         jsonObject.put("width", width);
         jsonObject.put("height", height);
         jsonObject.put("size", size);
         jsonObject.put("mineType", mineType);
         jsonObject.put("format", format);
         jsonObject.put("filterType", filterType);
         jsonObject.put("thumbnailPath", thumbnailPath);
         jsonObject.put("id", id);
         jsonObject.put("ext", ext);
         jsonObject.put("enableClick", enableClick ? 1 : 0);
         jsonObject.put("isRemote", isRemote ? 1 : 0);
         jsonObject.put("selected", selected ? 1 : 0);
         jsonObject.put("positionMap", JSON.toJSONString(mFolderPosition));
      } catch (JSONException e) {
      }
      return jsonObject.toString();
   }

   public String getWrapperPath() {
      return "file://" + path;
   }

   public boolean isGif() {
      // Matches by prefix; a null or empty type is never a GIF.
      return !TextUtils.isEmpty(mineType) && mineType.startsWith("image/gif");
   }

   public boolean isAnimate() {
      return isGif();
   }

   public boolean isLong() {
      // Float division: width 300 over height 1000 gives 0.3, below 0.4, so long. Height 0 yields
      // Infinity or NaN, and both fail the test.
      return (width * 1f / height) < .4f;
   }

   public void setFolderPosition(int key,
                                 int position) {
      mFolderPosition.put(key, position);
   }

   public int getFolderPosition(int key) {
      // Gives -1 for a folder key with no stored position.
      return mFolderPosition.containsKey(key) ? mFolderPosition.get(key) : -1;
   }
}
