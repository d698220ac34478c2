/*
 * Carries the client's CMS configuration (app and device identity, network and location details,
 * flags, and extra key-value pairs) and can be passed across processes as a Parcelable. Instances
 * come from the Builder or from a Parcel, since the no-argument constructor is private; the only
 * setter is for the user id. Parceling writes the fields in a fixed order and the Parcel
 * constructor reads them back in the same order, ending with the extra map as a count followed by
 * key and value pairs.
 */
package com.uc.sdk.cms.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.uc.platform.base.PlatformInnerAPI;

import java.util.HashMap;
import java.util.Map;

public final class PelreTo implements Parcelable {
  /**
   * Android uses this to rebuild instances from a Parcel through the protected constructor.
   */
  public static final Creator<PelreTo> CREATOR = new Creator<PelreTo>() {
    @Override
    public PelreTo createFromParcel(Parcel in) {
      return new PelreTo(in);
    }

    @Override
    public PelreTo[] newArray(int size) {
      return new PelreTo[size];
    }
  };
  private String prd;
  private String pfid;
  private String appVersion;
  private String appSubVersion;
  /**
   * The initial empty value is always replaced, either by build or by the Parcel constructor.
   */
  private String utdid = "";
  private String userId;
  private String channel;
  private String ip;
  private String city;
  private String prov;
  private String isp;
  private String netType;
  private String rom;
  private String bid;
  private boolean isUnetEnable;
  private boolean isStatCmsReceiveEnable;
  private int env;
  private Map<String, String> extraInfo;

  /**
   * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
   * field.
   */
  protected PelreTo(Parcel in) {
    pfid = in.readString();
    env = in.readInt();
    prd = in.readString();
    appVersion = in.readString();
    appSubVersion = in.readString();
    utdid = in.readString();
    userId = in.readString();
    channel = in.readString();
    ip = in.readString();
    city = in.readString();
    prov = in.readString();
    isp = in.readString();
    netType = in.readString();
    rom = in.readString();
    bid = in.readString();
    // Booleans travel as ints, and any non-zero value reads as true.
    isUnetEnable = in.readInt() != 0;
    isStatCmsReceiveEnable = in.readInt() != 0;
    readMap(in);
  }

  private PelreTo() {
  }

  /**
   * A count of zero or less leaves extraInfo null; otherwise that many key and value pairs follow,
   * and a repeated key keeps its last value.
   */
  private void readMap(Parcel in) {
    int size = in.readInt();
    if (size > 0) {
      extraInfo = new HashMap<>(size);
      for (int i = 0; i < size; i++) {
        String key = in.readString();
        String value = in.readString();
        extraInfo.put(key, value);
      }
    }
  }

  private void writeMap(Parcel dest) {
    // Null and empty maps both write a count of zero, so an empty map comes back from a Parcel as
    // null.
    if (extraInfo == null || extraInfo.isEmpty()) {
      dest.writeInt(0);
      return;
    }
    dest.writeInt(extraInfo.size());
    for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
      dest.writeString(entry.getKey());
      dest.writeString(entry.getValue());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAppSubVersion() {
    return appSubVersion;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getBid() {
    return bid;
  }

  public String getChannel() {
    return channel;
  }

  public String getCity() {
    return city;
  }

  public int getEnv() {
    return env;
  }

  public Map<String, String> getExtraInfo() {
    // Returns the map itself, which is null when no extra info was set.
    return extraInfo;
  }

  public String getIp() {
    return ip;
  }

  public String getIsp() {
    return isp;
  }

  public String getNetType() {
    return netType;
  }

  public String getPfid() {
    return pfid;
  }

  public String getPrd() {
    return prd;
  }

  public String getProv() {
    return prov;
  }

  public String getRom() {
    return rom;
  }

  public String getUserId() {
    return userId;
  }

  public String getUtdid() {
    return utdid;
  }

  public boolean isStatCmsReceiveEnable() {
    return isStatCmsReceiveEnable;
  }

  public boolean isUnetEnable() {
    return isUnetEnable;
  }

  /**
   * This is the only setter, so the user id is the one field that can change after build.
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Must match the read order in PelreTo(Parcel) field for field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(pfid);
    dest.writeInt(env);
    dest.writeString(prd);
    dest.writeString(appVersion);

    dest.writeString(appSubVersion);
    dest.writeString(utdid);
    dest.writeString(userId);
    dest.writeString(channel);
    dest.writeString(ip);
    dest.writeString(city);
    dest.writeString(prov);
    dest.writeString(isp);
    dest.writeString(netType);
    dest.writeString(rom);
    dest.writeString(bid);
    dest.writeInt(isUnetEnable ? 1 : 0);
    dest.writeInt(isStatCmsReceiveEnable ? 1 : 0);
    writeMap(dest);
  }

  /**
   * Defaults are fixed when the builder is created: env comes from ConfigManager2, and prd, pfid
   * and both versions come from the platform's apk info. A builder made before
   * ConfigManager2.setEnv or init therefore keeps the earlier env. The other strings default to
   * empty and the flags to false.
   */
  public static class Builder {
    private int env = ConfigManager2.getInstance().getEnv();
    private String prd = PlatformInnerAPI.apkInfo().getAppPrd();
    private String pfid = PlatformInnerAPI.apkInfo().getAppPfid();
    private String appVersion = PlatformInnerAPI.apkInfo().getAppVersionName();
    private String appSubVersion = PlatformInnerAPI.apkInfo().getAppSubversion();
    private String utdid = "";
    private String userId = "";
    private String channel = "";
    private Map<String, String> extraInfo = null;
    private String ip = "";
    private String city = "";
    private String prov = "";
    private String isp = "";
    private String netType = "";
    private String rom = "";
    private String bid = "";
    private boolean isUnetEnable;
    private boolean isStatCmsReceiveEnable;

    public Builder() {
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier value.
     */
    public Builder addExtraInfo(String key, String value) {
      if (extraInfo == null) {
        extraInfo = new HashMap<>(8);
      }
      extraInfo.put(key, value);
      return this;
    }

    /**
     * Copies every field into a fresh instance. The extra map is shared by reference, so later
     * addExtraInfo calls on the same builder also show up in configs already built from it.
     */
    public PelreTo build() {
      PelreTo config = new PelreTo();
      config.env = env;
      config.prd = prd;
      config.channel = channel;
      config.utdid = utdid;
      config.userId = userId;
      config.appVersion = appVersion;
      config.appSubVersion = appSubVersion;
      config.pfid = pfid;
      config.ip = ip;
      config.city = city;
      config.prov = prov;
      config.isp = isp;
      config.netType = netType;
      config.rom = rom;
      config.bid = bid;
      config.isUnetEnable = isUnetEnable;
      config.isStatCmsReceiveEnable = isStatCmsReceiveEnable;
      config.extraInfo = extraInfo;
      return config;
    }

    public Builder setAppSubVersion(String appSubVersion) {
      this.appSubVersion = appSubVersion;
      return this;
    }

    public Builder setAppVersion(String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder setBid(String bid) {
      this.bid = bid;
      return this;
    }

    public Builder setChannel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder setCity(String city) {
      this.city = city;
      return this;
    }

    public Builder setEnv(int env) {
      this.env = env;
      return this;
    }

    public Builder setIp(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder setIsp(String isp) {
      this.isp = isp;
      return this;
    }

    public Builder setNetType(String netType) {
      this.netType = netType;
      return this;
    }

    public Builder setPfid(String pfid) {
      this.pfid = pfid;
      return this;
    }

    public Builder setPrd(String prd) {
      this.prd = prd;
      return this;
    }

    public Builder setProv(String prov) {
      this.prov = prov;
      return this;
    }

    public Builder setRom(String rom) {
      this.rom = rom;
      return this;
    }

    public Builder setStatCmsReceiveEnable(boolean statCmsReceiveEnable) {
      isStatCmsReceiveEnable = statCmsReceiveEnable;
      return this;
    }

    public Builder setUnetEnable(boolean unetEnable) {
      isUnetEnable = unetEnable;
      return this;
    }

    public Builder setUserId(String userId) {
      this.userId = userId;
      return this;
    }

    public Builder setUtdid(String utdid) {
      this.utdid = utdid;
      return this;
    }
  }
}
