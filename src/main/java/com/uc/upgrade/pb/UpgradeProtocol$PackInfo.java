package com.uc.upgrade.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protocol-buffer lite message with eighteen optional string fields, numbered 1 to 18. Each
 * field's presence is one bit of bitField0_. Field n uses bit value 1 << (n - 1), so sn is 1 and
 * kt is 131072. Instances are built only through PackInfoBuilder or the parse methods, because the
 * constructor is private.
 */
public final class UpgradeProtocol$PackInfo extends GeneratedMessageLite<UpgradeProtocol$PackInfo, UpgradeProtocol$PackInfo.PackInfoBuilder> implements MessageLiteOrBuilder {
    public static final int AID_FIELD_NUMBER = 15;
    public static final int BIDF_FIELD_NUMBER = 17;
    public static final int BIDS_FIELD_NUMBER = 16;
    public static final int BID_FIELD_NUMBER = 4;
    public static final int BMODE_FIELD_NUMBER = 11;
    public static final int BSEQ_FIELD_NUMBER = 6;
    public static final int BTYPE_FIELD_NUMBER = 10;
    public static final int CH_FIELD_NUMBER = 7;
    /**
     * Shared empty prototype. Builders, parsers and the clear methods all start from it, so it
     * must never be mutated after the static block makes it immutable.
     */
    private static final UpgradeProtocol$PackInfo DEFAULT_INSTANCE = new UpgradeProtocol$PackInfo();
    public static final int FR_FIELD_NUMBER = 2;
    public static final int KT_FIELD_NUMBER = 18;
    public static final int LANG_FIELD_NUMBER = 9;
    /**
     * Created lazily in GET_PARSER. It is volatile so the double-checked locking there publishes a
     * fully built parser to other threads.
     */
    private static volatile Parser<UpgradeProtocol$PackInfo> PARSER = null;
    public static final int PFID_FIELD_NUMBER = 5;
    public static final int PRD_FIELD_NUMBER = 8;
    public static final int PVER_FIELD_NUMBER = 12;
    public static final int SN_FIELD_NUMBER = 1;
    public static final int SVER_FIELD_NUMBER = 13;
    public static final int UTDID_FIELD_NUMBER = 14;
    public static final int VER_FIELD_NUMBER = 3;
    /**
     * Presence bits for all eighteen fields. A bit is set whenever a value is assigned, even the
     * empty string. That is why has* can be true while get* returns "".
     */
    private int bitField0_;
    private String sn_ = "";
    private String fr_ = "";
    private String ver_ = "";
    private String bid_ = "";
    private String pfid_ = "";
    private String bseq_ = "";
    private String ch_ = "";
    private String prd_ = "";
    private String lang_ = "";
    private String btype_ = "";
    private String bmode_ = "";
    private String pver_ = "";
    private String sver_ = "";
    private String utdid_ = "";
    private String aid_ = "";
    private String bids_ = "";
    private String bidf_ = "";
    private String kt_ = "";
    /**
     * Cached result of the required-field check. -1 means not yet computed, 1 means initialized
     * and 0 means missing a required field.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Mutable front end over one message instance. Each setter calls copyOnWrite first, so a
     * message already handed out, or DEFAULT_INSTANCE itself, is never changed in place.
     */
    public static final class PackInfoBuilder extends Builder<UpgradeProtocol$PackInfo, PackInfoBuilder> implements MessageLiteOrBuilder {
        private PackInfoBuilder() {
            // The builder starts from the shared default. The first copyOnWrite replaces it with a
            // private copy before any write.
            super(UpgradeProtocol$PackInfo.DEFAULT_INSTANCE);
        }

        public PackInfoBuilder setSn2(String value) {
            // Must come before the write below. Without it the setter would modify a message that
            // other code may already hold.
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setSn(value);
            return this;
        }

        public PackInfoBuilder setFr2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setFr(value);
            return this;
        }

        public PackInfoBuilder setVer2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setVer(value);
            return this;
        }

        public PackInfoBuilder setBid2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setBid(value);
            return this;
        }

        public PackInfoBuilder setPfid2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setPfid(value);
            return this;
        }

        public PackInfoBuilder setBseq2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setBseq(value);
            return this;
        }

        public PackInfoBuilder setCh2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setCh(value);
            return this;
        }

        public PackInfoBuilder setPrd2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setPrd(value);
            return this;
        }

        public PackInfoBuilder setLang2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setLang(value);
            return this;
        }

        public PackInfoBuilder setBtype2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setBtype(value);
            return this;
        }

        public PackInfoBuilder setBmode2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setBmode(value);
            return this;
        }

        public PackInfoBuilder setPver2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setPver(value);
            return this;
        }

        public PackInfoBuilder setSver2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setSver(value);
            return this;
        }

        public PackInfoBuilder setUtdid2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setUtdid(value);
            return this;
        }

        public PackInfoBuilder setAid2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setAid(value);
            return this;
        }

        public PackInfoBuilder setBids2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setBids(value);
            return this;
        }

        public PackInfoBuilder setBidf2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setBidf(value);
            return this;
        }

        public PackInfoBuilder setKt2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$PackInfo) this.instance).setKt(value);
            return this;
        }
    }

    static {
        // Runs after DEFAULT_INSTANCE is assigned on the line above, because static initializers
        // run in textual order. Freezing it here lets it be shared without copying.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private UpgradeProtocol$PackInfo() {
    }

    public boolean hasSn() {
        // True only after a setter, a merge or parsing has assigned the field, whatever the value.
        return (this.bitField0_ & 1) == 1;
    }

    public String getSn() {
        return this.sn_;
    }

    public ByteString getSnBytes() {
        // Encodes the string to UTF-8 on every call; the result is not cached.
        return ByteString.copyFromUtf8(this.sn_);
    }

    private void setSn(String value) {
        // Null is rejected instead of being treated as "unset"; clearSn is the way to unset the
        // field.
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        this.sn_ = value;
    }

    private void setSnBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        // Stores the bytes decoded as UTF-8. Any value not representable in UTF-8 is decoded the
        // way ByteString.toStringUtf8 handles it.
        this.sn_ = value.toStringUtf8();
    }

    private void clearSn() {
        // -2 is ~1, so only the sn presence bit is cleared. The clear methods below use the same
        // pattern, for example -131073 is ~131072 for kt.
        this.bitField0_ &= -2;
        // Restores the default value (empty string) so the getter matches a never-set field.
        this.sn_ = getDefaultInstance().getSn();
    }

    public boolean hasFr() {
        return (this.bitField0_ & 2) == 2;
    }

    public String getFr() {
        return this.fr_;
    }

    public ByteString getFrBytes() {
        return ByteString.copyFromUtf8(this.fr_);
    }

    private void setFr(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2;
        this.fr_ = value;
    }

    private void setFrBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2;
        this.fr_ = value.toStringUtf8();
    }

    private void clearFr() {
        this.bitField0_ &= -3;
        this.fr_ = getDefaultInstance().getFr();
    }

    public boolean hasVer() {
        return (this.bitField0_ & 4) == 4;
    }

    public String getVer() {
        return this.ver_;
    }

    public ByteString getVerBytes() {
        return ByteString.copyFromUtf8(this.ver_);
    }

    private void setVer(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4;
        this.ver_ = value;
    }

    private void setVerBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4;
        this.ver_ = value.toStringUtf8();
    }

    private void clearVer() {
        this.bitField0_ &= -5;
        this.ver_ = getDefaultInstance().getVer();
    }

    public boolean hasBid() {
        return (this.bitField0_ & 8) == 8;
    }

    public String getBid() {
        return this.bid_;
    }

    public ByteString getBidBytes() {
        return ByteString.copyFromUtf8(this.bid_);
    }

    private void setBid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8;
        this.bid_ = value;
    }

    private void setBidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8;
        this.bid_ = value.toStringUtf8();
    }

    private void clearBid() {
        this.bitField0_ &= -9;
        this.bid_ = getDefaultInstance().getBid();
    }

    public boolean hasPfid() {
        return (this.bitField0_ & 16) == 16;
    }

    public String getPfid() {
        return this.pfid_;
    }

    public ByteString getPfidBytes() {
        return ByteString.copyFromUtf8(this.pfid_);
    }

    private void setPfid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16;
        this.pfid_ = value;
    }

    private void setPfidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16;
        this.pfid_ = value.toStringUtf8();
    }

    private void clearPfid() {
        this.bitField0_ &= -17;
        this.pfid_ = getDefaultInstance().getPfid();
    }

    public boolean hasBseq() {
        return (this.bitField0_ & 32) == 32;
    }

    public String getBseq() {
        return this.bseq_;
    }

    public ByteString getBseqBytes() {
        return ByteString.copyFromUtf8(this.bseq_);
    }

    private void setBseq(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 32;
        this.bseq_ = value;
    }

    private void setBseqBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 32;
        this.bseq_ = value.toStringUtf8();
    }

    private void clearBseq() {
        this.bitField0_ &= -33;
        this.bseq_ = getDefaultInstance().getBseq();
    }

    public boolean hasCh() {
        return (this.bitField0_ & 64) == 64;
    }

    public String getCh() {
        return this.ch_;
    }

    public ByteString getChBytes() {
        return ByteString.copyFromUtf8(this.ch_);
    }

    private void setCh(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 64;
        this.ch_ = value;
    }

    private void setChBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 64;
        this.ch_ = value.toStringUtf8();
    }

    private void clearCh() {
        this.bitField0_ &= -65;
        this.ch_ = getDefaultInstance().getCh();
    }

    public boolean hasPrd() {
        return (this.bitField0_ & 128) == 128;
    }

    public String getPrd() {
        return this.prd_;
    }

    public ByteString getPrdBytes() {
        return ByteString.copyFromUtf8(this.prd_);
    }

    private void setPrd(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 128;
        this.prd_ = value;
    }

    private void setPrdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 128;
        this.prd_ = value.toStringUtf8();
    }

    private void clearPrd() {
        this.bitField0_ &= -129;
        this.prd_ = getDefaultInstance().getPrd();
    }

    public boolean hasLang() {
        return (this.bitField0_ & 256) == 256;
    }

    public String getLang() {
        return this.lang_;
    }

    public ByteString getLangBytes() {
        return ByteString.copyFromUtf8(this.lang_);
    }

    private void setLang(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 256;
        this.lang_ = value;
    }

    private void setLangBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 256;
        this.lang_ = value.toStringUtf8();
    }

    private void clearLang() {
        this.bitField0_ &= -257;
        this.lang_ = getDefaultInstance().getLang();
    }

    public boolean hasBtype() {
        return (this.bitField0_ & 512) == 512;
    }

    public String getBtype() {
        return this.btype_;
    }

    public ByteString getBtypeBytes() {
        return ByteString.copyFromUtf8(this.btype_);
    }

    private void setBtype(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 512;
        this.btype_ = value;
    }

    private void setBtypeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 512;
        this.btype_ = value.toStringUtf8();
    }

    private void clearBtype() {
        this.bitField0_ &= -513;
        this.btype_ = getDefaultInstance().getBtype();
    }

    public boolean hasBmode() {
        return (this.bitField0_ & 1024) == 1024;
    }

    public String getBmode() {
        return this.bmode_;
    }

    public ByteString getBmodeBytes() {
        return ByteString.copyFromUtf8(this.bmode_);
    }

    private void setBmode(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1024;
        this.bmode_ = value;
    }

    private void setBmodeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1024;
        this.bmode_ = value.toStringUtf8();
    }

    private void clearBmode() {
        this.bitField0_ &= -1025;
        this.bmode_ = getDefaultInstance().getBmode();
    }

    public boolean hasPver() {
        return (this.bitField0_ & 2048) == 2048;
    }

    public String getPver() {
        return this.pver_;
    }

    public ByteString getPverBytes() {
        return ByteString.copyFromUtf8(this.pver_);
    }

    private void setPver(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2048;
        this.pver_ = value;
    }

    private void setPverBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2048;
        this.pver_ = value.toStringUtf8();
    }

    private void clearPver() {
        this.bitField0_ &= -2049;
        this.pver_ = getDefaultInstance().getPver();
    }

    public boolean hasSver() {
        return (this.bitField0_ & 4096) == 4096;
    }

    public String getSver() {
        return this.sver_;
    }

    public ByteString getSverBytes() {
        return ByteString.copyFromUtf8(this.sver_);
    }

    private void setSver(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4096;
        this.sver_ = value;
    }

    private void setSverBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4096;
        this.sver_ = value.toStringUtf8();
    }

    private void clearSver() {
        this.bitField0_ &= -4097;
        this.sver_ = getDefaultInstance().getSver();
    }

    public boolean hasUtdid() {
        return (this.bitField0_ & 8192) == 8192;
    }

    public String getUtdid() {
        return this.utdid_;
    }

    public ByteString getUtdidBytes() {
        return ByteString.copyFromUtf8(this.utdid_);
    }

    private void setUtdid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8192;
        this.utdid_ = value;
    }

    private void setUtdidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8192;
        this.utdid_ = value.toStringUtf8();
    }

    private void clearUtdid() {
        this.bitField0_ &= -8193;
        this.utdid_ = getDefaultInstance().getUtdid();
    }

    public boolean hasAid() {
        return (this.bitField0_ & 16384) == 16384;
    }

    public String getAid() {
        return this.aid_;
    }

    public ByteString getAidBytes() {
        return ByteString.copyFromUtf8(this.aid_);
    }

    private void setAid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16384;
        this.aid_ = value;
    }

    private void setAidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16384;
        this.aid_ = value.toStringUtf8();
    }

    private void clearAid() {
        this.bitField0_ &= -16385;
        this.aid_ = getDefaultInstance().getAid();
    }

    public boolean hasBids() {
        return (this.bitField0_ & 32768) == 32768;
    }

    public String getBids() {
        return this.bids_;
    }

    public ByteString getBidsBytes() {
        return ByteString.copyFromUtf8(this.bids_);
    }

    private void setBids(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 32768;
        this.bids_ = value;
    }

    private void setBidsBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 32768;
        this.bids_ = value.toStringUtf8();
    }

    private void clearBids() {
        this.bitField0_ &= -32769;
        this.bids_ = getDefaultInstance().getBids();
    }

    public boolean hasBidf() {
        return (this.bitField0_ & 65536) == 65536;
    }

    public String getBidf() {
        return this.bidf_;
    }

    public ByteString getBidfBytes() {
        return ByteString.copyFromUtf8(this.bidf_);
    }

    private void setBidf(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 65536;
        this.bidf_ = value;
    }

    private void setBidfBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 65536;
        this.bidf_ = value.toStringUtf8();
    }

    private void clearBidf() {
        this.bitField0_ &= -65537;
        this.bidf_ = getDefaultInstance().getBidf();
    }

    public boolean hasKt() {
        return (this.bitField0_ & 131072) == 131072;
    }

    public String getKt() {
        return this.kt_;
    }

    public ByteString getKtBytes() {
        return ByteString.copyFromUtf8(this.kt_);
    }

    private void setKt(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 131072;
        this.kt_ = value;
    }

    private void setKtBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 131072;
        this.kt_ = value.toStringUtf8();
    }

    private void clearKt() {
        this.bitField0_ &= -131073;
        this.kt_ = getDefaultInstance().getKt();
    }

    /**
     * All parseFrom overloads delegate to GeneratedMessageLite with DEFAULT_INSTANCE as the
     * prototype. Malformed input surfaces as InvalidProtocolBufferException or IOException.
     */
    public static UpgradeProtocol$PackInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UpgradeProtocol$PackInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UpgradeProtocol$PackInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UpgradeProtocol$PackInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UpgradeProtocol$PackInfo parseFrom(InputStream input) throws IOException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$PackInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can be read one after another from
     * one stream.
     */
    public static UpgradeProtocol$PackInfo parseDelimitedFrom(InputStream input) throws IOException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$PackInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpgradeProtocol$PackInfo parseFrom(CodedInputStream input) throws IOException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$PackInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (UpgradeProtocol$PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder returned here copies the default before its first write, so callers may freely
     * mutate it.
     */
    public static PackInfoBuilder newBuilder() {
        return (PackInfoBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static PackInfoBuilder newBuilder(UpgradeProtocol$PackInfo prototype) {
        // Fields set in prototype overwrite the empty defaults, and the prototype's presence bits
        // are carried over by the VISIT merge.
        return ((PackInfoBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new UpgradeProtocol$PackInfo();
            case IS_INITIALIZED:
                byte isInitialized = this.memoizedIsInitialized;
                // The cached answer is reused. A non-null return means initialized and null means
                // not.
                if (isInitialized == (byte) 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == (byte) 0) {
                    return null;
                }
                // ver, bid and pfid (fields 3, 4 and 5) are required. A message lacking any of
                // them fails the check, whatever the other fields hold.
                if (hasVer()) {
                    if (hasBid()) {
                        if (hasPfid()) {
                            // arg0 tells whether to memoize. The result is cached only when it is
                            // true, so a non-memoizing probe leaves memoizedIsInitialized at -1.
                            if ((Boolean) arg0) {
                                this.memoizedIsInitialized = (byte) 1;
                            }
                            return DEFAULT_INSTANCE;
                        } else if (!((Boolean) arg0).booleanValue()) {
                            return null;
                        } else {
                            this.memoizedIsInitialized = (byte) 0;
                            return null;
                        }
                    } else if (!((Boolean) arg0).booleanValue()) {
                        return null;
                    } else {
                        this.memoizedIsInitialized = (byte) 0;
                        return null;
                    }
                } else if (!((Boolean) arg0).booleanValue()) {
                    return null;
                } else {
                    this.memoizedIsInitialized = (byte) 0;
                    return null;
                }
            case MAKE_IMMUTABLE:
                // Nothing to freeze, because every field is an immutable String and there are no
                // repeated or nested fields.
                return null;
            case NEW_BUILDER:
                return new PackInfoBuilder();
            case VISIT:
                // The visitor decides per field whether to keep this value or take other's. The
                // presence flags of both sides are passed so merge logic can skip unset fields.
                Visitor visitor = (Visitor) arg0;
                UpgradeProtocol$PackInfo other = (UpgradeProtocol$PackInfo) arg1;
                this.sn_ = visitor.visitString(hasSn(), this.sn_, other.hasSn(), other.sn_);
                this.fr_ = visitor.visitString(hasFr(), this.fr_, other.hasFr(), other.fr_);
                this.ver_ = visitor.visitString(hasVer(), this.ver_, other.hasVer(), other.ver_);
                this.bid_ = visitor.visitString(hasBid(), this.bid_, other.hasBid(), other.bid_);
                this.pfid_ = visitor.visitString(hasPfid(), this.pfid_, other.hasPfid(), other.pfid_);
                this.bseq_ = visitor.visitString(hasBseq(), this.bseq_, other.hasBseq(), other.bseq_);
                this.ch_ = visitor.visitString(hasCh(), this.ch_, other.hasCh(), other.ch_);
                this.prd_ = visitor.visitString(hasPrd(), this.prd_, other.hasPrd(), other.prd_);
                this.lang_ = visitor.visitString(hasLang(), this.lang_, other.hasLang(), other.lang_);
                this.btype_ = visitor.visitString(hasBtype(), this.btype_, other.hasBtype(), other.btype_);
                this.bmode_ = visitor.visitString(hasBmode(), this.bmode_, other.hasBmode(), other.bmode_);
                this.pver_ = visitor.visitString(hasPver(), this.pver_, other.hasPver(), other.pver_);
                this.sver_ = visitor.visitString(hasSver(), this.sver_, other.hasSver(), other.sver_);
                this.utdid_ = visitor.visitString(hasUtdid(), this.utdid_, other.hasUtdid(), other.utdid_);
                this.aid_ = visitor.visitString(hasAid(), this.aid_, other.hasAid(), other.aid_);
                this.bids_ = visitor.visitString(hasBids(), this.bids_, other.hasBids(), other.bids_);
                this.bidf_ = visitor.visitString(hasBidf(), this.bidf_, other.hasBidf(), other.bidf_);
                this.kt_ = visitor.visitString(hasKt(), this.kt_, other.hasKt(), other.kt_);
                // Only a merge unions the presence bits. Other visitors, such as equality checks,
                // must leave this message's bits untouched.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                // Reads tags until end of input or an end-group tag. A field seen twice keeps the
                // last value read.
                while (!done) {
                    try {
                        // Each tag is (field number << 3) | 2, with wire type 2 meaning
                        // length-delimited. For example, 10 is field 1, 26 is field 3 and 146 is
                        // field 18. Fields 16 to 18 have tags above 127, so they take two bytes on
                        // the wire.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // Tag 0 is returned at the end of the input.
                                done = true;
                                break;
                            case 10:
                                String sn = input.v();
                                this.bitField0_ |= 1;
                                this.sn_ = sn;
                                break;
                            case 18:
                                String fr = input.v();
                                this.bitField0_ |= 2;
                                this.fr_ = fr;
                                break;
                            case 26:
                                String ver = input.v();
                                this.bitField0_ |= 4;
                                this.ver_ = ver;
                                break;
                            case 34:
                                String bid = input.v();
                                this.bitField0_ |= 8;
                                this.bid_ = bid;
                                break;
                            case 42:
                                String pfid = input.v();
                                this.bitField0_ |= 16;
                                this.pfid_ = pfid;
                                break;
                            case 50:
                                String bseq = input.v();
                                this.bitField0_ |= 32;
                                this.bseq_ = bseq;
                                break;
                            case 58:
                                String ch = input.v();
                                this.bitField0_ |= 64;
                                this.ch_ = ch;
                                break;
                            case 66:
                                String prd = input.v();
                                this.bitField0_ |= 128;
                                this.prd_ = prd;
                                break;
                            case 74:
                                String lang = input.v();
                                this.bitField0_ |= 256;
                                this.lang_ = lang;
                                break;
                            case 82:
                                String btype = input.v();
                                this.bitField0_ |= 512;
                                this.btype_ = btype;
                                break;
                            case 90:
                                String bmode = input.v();
                                this.bitField0_ |= 1024;
                                this.bmode_ = bmode;
                                break;
                            case 98:
                                String pver = input.v();
                                this.bitField0_ |= 2048;
                                this.pver_ = pver;
                                break;
                            case 106:
                                String sver = input.v();
                                this.bitField0_ |= 4096;
                                this.sver_ = sver;
                                break;
                            case 114:
                                String utdid = input.v();
                                this.bitField0_ |= 8192;
                                this.utdid_ = utdid;
                                break;
                            case 122:
                                String aid = input.v();
                                this.bitField0_ |= 16384;
                                this.aid_ = aid;
                                break;
                            case 130:
                                String bids = input.v();
                                this.bitField0_ |= 32768;
                                this.bids_ = bids;
                                break;
                            case 138:
                                String bidf = input.v();
                                this.bitField0_ |= 65536;
                                this.bidf_ = bidf;
                                break;
                            case 146:
                                String kt = input.v();
                                this.bitField0_ |= 131072;
                                this.kt_ = kt;
                                break;
                            default:
                                // Unrecognized fields are kept in unknownFields so they survive a
                                // re-serialize. A false return means an end-group tag, which ends
                                // this message.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The checked exception is wrapped so it can leave dynamicMethod. It still
                        // carries the partly filled message, so callers can inspect what was read
                        // before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are converted to the protobuf exception type first, so
                        // both failure paths look the same to the caller.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking. The unsynchronized test avoids locking after the first
                // call, and the second test inside the lock stops two threads from each creating a
                // parser.
                if (PARSER == null) {
                    synchronized (UpgradeProtocol$PackInfo.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any operation this message does not handle is rejected here rather than silently
                // returning a value.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // -1 marks "not computed". The total is cached after the first call and reused afterwards.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField0_ & 1) == 1) {
            // Each present field adds its tag, length varint and UTF-8 bytes. A one-character
            // ASCII value in field 1 costs 1 + 1 + 1 = 3 bytes. The fields checked must match
            // exactly those written by writeTo, or the length prefixes of enclosing messages would
            // be wrong.
            size2 = 0 + CodedOutputStream.computeStringSize(1, getSn());
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += CodedOutputStream.computeStringSize(2, getFr());
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeStringSize(3, getVer());
        }
        if ((this.bitField0_ & 8) == 8) {
            size2 += CodedOutputStream.computeStringSize(4, getBid());
        }
        if ((this.bitField0_ & 16) == 16) {
            size2 += CodedOutputStream.computeStringSize(5, getPfid());
        }
        if ((this.bitField0_ & 32) == 32) {
            size2 += CodedOutputStream.computeStringSize(6, getBseq());
        }
        if ((this.bitField0_ & 64) == 64) {
            size2 += CodedOutputStream.computeStringSize(7, getCh());
        }
        if ((this.bitField0_ & 128) == 128) {
            size2 += CodedOutputStream.computeStringSize(8, getPrd());
        }
        if ((this.bitField0_ & 256) == 256) {
            size2 += CodedOutputStream.computeStringSize(9, getLang());
        }
        if ((this.bitField0_ & 512) == 512) {
            size2 += CodedOutputStream.computeStringSize(10, getBtype());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            size2 += CodedOutputStream.computeStringSize(11, getBmode());
        }
        if ((this.bitField0_ & 2048) == 2048) {
            size2 += CodedOutputStream.computeStringSize(12, getPver());
        }
        if ((this.bitField0_ & 4096) == 4096) {
            size2 += CodedOutputStream.computeStringSize(13, getSver());
        }
        if ((this.bitField0_ & 8192) == 8192) {
            size2 += CodedOutputStream.computeStringSize(14, getUtdid());
        }
        if ((this.bitField0_ & 16384) == 16384) {
            size2 += CodedOutputStream.computeStringSize(15, getAid());
        }
        if ((this.bitField0_ & 32768) == 32768) {
            size2 += CodedOutputStream.computeStringSize(16, getBids());
        }
        if ((this.bitField0_ & 65536) == 65536) {
            size2 += CodedOutputStream.computeStringSize(17, getBidf());
        }
        if ((this.bitField0_ & 131072) == 131072) {
            size2 += CodedOutputStream.computeStringSize(18, getKt());
        }
        // Unknown fields kept from parsing count toward the size because writeTo emits them too.
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field-number order and only when their presence bit is
        // set. A present empty string is still written as a zero-length field.
        if ((this.bitField0_ & 1) == 1) {
            output.writeString(1, getSn());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeString(2, getFr());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeString(3, getVer());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeString(4, getBid());
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeString(5, getPfid());
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeString(6, getBseq());
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeString(7, getCh());
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeString(8, getPrd());
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeString(9, getLang());
        }
        if ((this.bitField0_ & 512) == 512) {
            output.writeString(10, getBtype());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            output.writeString(11, getBmode());
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.writeString(12, getPver());
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.writeString(13, getSver());
        }
        if ((this.bitField0_ & 8192) == 8192) {
            output.writeString(14, getUtdid());
        }
        if ((this.bitField0_ & 16384) == 16384) {
            output.writeString(15, getAid());
        }
        if ((this.bitField0_ & 32768) == 32768) {
            output.writeString(16, getBids());
        }
        if ((this.bitField0_ & 65536) == 65536) {
            output.writeString(17, getBidf());
        }
        if ((this.bitField0_ & 131072) == 131072) {
            output.writeString(18, getKt());
        }
        // Written last so unknown data read earlier is passed on unchanged after the known fields.
        this.unknownFields.writeTo(output);
    }

    public static UpgradeProtocol$PackInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<UpgradeProtocol$PackInfo> parser() {
        // Returns the lazily created parser from GET_PARSER, shared by all callers.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
