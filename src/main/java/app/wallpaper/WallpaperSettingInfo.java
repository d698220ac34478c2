/*
 * Mutable holder for wallpaper and logo display settings, written out by toJson as a JSON object
 * string and by toString as readable text.
 */
package app.wallpaper;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperSettingInfo {
    public boolean enableLogo;

    public boolean enableWallpaper;

    public boolean useDarkColorIcon;

    public String officialUrl;

    public String imageMd5;

    /**
     * fid and wallpaperId start empty and setIndex starts at 0, so an instance whose fields were
     * never set writes them as an empty string and 0.
     */
    public String fid = "";

    public int setIndex = 0;

    public String wallpaperId = "";

    /**
     * Because of the string concatenation, a null officialUrl, imageMd5 or fid is written as the
     * text null. A null wallpaperId is put as is, which leaves that key out. A JSONException keeps
     * the keys added so far and still returns that object.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enableLogo", enableLogo);
            jsonObject.put("enableWallpaper", enableWallpaper);
            jsonObject.put("useDarkColorIcon", useDarkColorIcon);
            jsonObject.put("officialUrl", "" + officialUrl);
            jsonObject.put("imageMd5", "" + imageMd5);
            jsonObject.put("fid", "" + fid);
            jsonObject.put("setIndex", setIndex);
            jsonObject.put("wallpaperId", wallpaperId);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("WallpaperSettingInfo{");
        sb.append("enableLogo=").append(enableLogo);
        sb.append(", enableWallpaper=").append(enableWallpaper);
        sb.append(", useDarkColorIcon=").append(useDarkColorIcon);
        sb.append(", officialUrl='").append(officialUrl).append('\'');
        sb.append(", imageMd5='").append(imageMd5).append('\'');
        sb.append(", fid='").append(fid).append('\'');
        sb.append(", setIndex=").append(setIndex);
        sb.append(", wallpaperId='").append(wallpaperId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
