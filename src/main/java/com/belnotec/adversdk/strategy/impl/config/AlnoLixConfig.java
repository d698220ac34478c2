/*
 * Bundle of client and device settings, readable only through getters, that can cross process
 * boundaries as a Parcelable. Instances come only from Builder.build or from a Parcel; build fills
 * pfid, ip, city, prov and isp with empty strings and leaves extraInfo null. writeToParcel and the
 * Parcel constructor must handle the sixteen scalar fields in the same order, followed by the
 * extraInfo map written as a count and key-value pairs.
 */
package com.belnotec.adversdk.strategy.impl.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class AlnoLixConfig implements Parcelable {
    /**
     * Required by the Parcelable contract; Android uses it to rebuild instances, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<AlnoLixConfig> CREATOR = new Creator<AlnoLixConfig>() {
        @Override
        public AlnoLixConfig createFromParcel(Parcel source) {
            return new AlnoLixConfig(source);
        }

        @Override
        public AlnoLixConfig[] newArray(int size) {
            return new AlnoLixConfig[size];
        }
    };
    private String appSubVersion;
    private String appVersion;
    private String bid;
    private String channel;
    private String city;
    private int env;
    private Map<String, String> extraInfo;
    private String ip;
    private String isp;
    private String netType;
    private String pc;
    private String pfid;
    private String prd;
    private String prov;
    private String rom;
    private String userId;
    /**
     * Defaults to empty, but both build and the Parcel constructor overwrite it.
     */
    private String utdid = "";

    /**
     * Private, so outside code gets instances only through Builder or CREATOR.
     */
    private AlnoLixConfig() {
    }

    /**
     * Reads in the exact order writeToParcel writes; adding, removing or reordering a field in one
     * without the other shifts every later read.
     */
    protected AlnoLixConfig(Parcel in) {
        this.pfid = in.readString();
        this.env = in.readInt();
        this.prd = in.readString();
        this.appVersion = in.readString();
        this.appSubVersion = in.readString();
        this.utdid = in.readString();
        this.userId = in.readString();
        this.channel = in.readString();
        this.ip = in.readString();
        this.pc = in.readString();
        this.city = in.readString();
        this.prov = in.readString();
        this.isp = in.readString();
        this.netType = in.readString();
        this.rom = in.readString();
        this.bid = in.readString();
        this.readMap(in);
    }

    private void readMap(Parcel in) {
        // A count of zero or less leaves extraInfo null, so a map that was empty on write comes
        // back null.
        int size = in.readInt();
        if (size > 0) {
            this.extraInfo = new HashMap(size);

            for (int i = 0; i < size; ++i) {
                String key = in.readString();
                String value = in.readString();
                // Duplicate keys keep the last value read.
                this.extraInfo.put(key, value);
            }

        }
    }

    private void writeMap(Parcel dest) {
        // Null and empty maps are both written as count 0; otherwise the count is followed by key
        // then value for each entry, in the map's iteration order.
        if (this.extraInfo != null && !this.extraInfo.isEmpty()) {
            dest.writeInt(this.extraInfo.size());
            Iterator<Entry<String, String>> iterator = this.extraInfo.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }

        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so no content flags are reported.
        return 0;
    }

    public String getAppSubVersion() {
        return this.appSubVersion;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getBid() {
        return this.bid;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getCity() {
        return this.city;
    }

    public int getEnv() {
        return this.env;
    }

    public Map<String, String> getExtraInfo() {
        // Returns the stored map itself, null when none was set.
        return this.extraInfo;
    }

    public String getIp() {
        return this.ip;
    }

    public String getIsp() {
        return this.isp;
    }

    public String getNetType() {
        return this.netType;
    }

    public String getPc() {
        return this.pc;
    }

    public String getPfid() {
        return this.pfid;
    }

    public String getPrd() {
        return this.prd;
    }

    public String getProv() {
        return this.prov;
    }

    public String getRom() {
        return this.rom;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUtdid() {
        return this.utdid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pfid);
        dest.writeInt(this.env);
        dest.writeString(this.prd);
        dest.writeString(this.appVersion);
        dest.writeString(this.appSubVersion);
        dest.writeString(this.utdid);
        dest.writeString(this.userId);
        dest.writeString(this.channel);
        dest.writeString(this.ip);
        dest.writeString(this.pc);
        dest.writeString(this.city);
        dest.writeString(this.prov);
        dest.writeString(this.isp);
        dest.writeString(this.netType);
        dest.writeString(this.rom);
        dest.writeString(this.bid);
        // The map goes last, matching readMap's place in the Parcel constructor.
        this.writeMap(dest);
    }

    /**
     * Collects settings for build; every string starts empty, and env starts at 0, the value of
     * AlnoLixEnv.RELEASE.
     */
    public static class Builder {
        private String appSubVersion = "";
        private String appVersion = "";
        private String bid;
        private String channel = "";
        private int env = 0;
        private String netType;
        private String pc;
        private String prd = "";
        private String rom;
        private String userId = "";
        private String utdid = "";
        /** Free extra text of the client; build() carries no extra (extraInfo stays null). */
        private String extra = "";

        /**
         * pc, netType, rom and bid get their empty defaults here rather than at declaration, with
         * the same effect.
         */
        public Builder() {
            this.pc = "";
            this.netType = "";
            this.rom = "";
            this.bid = "";
        }

        public AlnoLixConfig build() {
            // Copies the builder's current values, including any null a setter stored; values set
            // after build do not change a config already built.
            AlnoLixConfig config = new AlnoLixConfig();
            config.env = this.env;
            config.prd = this.prd;
            config.channel = this.channel;
            config.utdid = this.utdid;
            config.userId = this.userId;
            config.appVersion = this.appVersion;
            config.appSubVersion = this.appSubVersion;
            // These five have no builder setter and are always empty in a built config.
            config.pfid = "";
            config.ip = "";
            config.pc = this.pc;
            config.city = "";
            config.prov = "";
            config.isp = "";
            config.netType = this.netType;
            config.rom = this.rom;
            config.bid = this.bid;
            config.extraInfo = null;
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

        public Builder setEnv(int env) {
            // The shown constants are AlnoLixEnv.RELEASE (0) and TEST (1); any other int is stored
            // unchecked.
            this.env = env;
            return this;
        }

        public Builder setNetType(String networkType) {
            this.netType = networkType;
            return this;
        }

        public Builder setPc(String pc) {
            this.pc = pc;
            return this;
        }

        public Builder setPrd(String prd) {
            this.prd = prd;
            return this;
        }

        public Builder setRom(String rom) {
            this.rom = rom;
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

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }
    }
}
