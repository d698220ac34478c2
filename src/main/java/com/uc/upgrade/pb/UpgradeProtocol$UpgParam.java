package com.uc.upgrade.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Protobuf-lite message with seven fields. Presence of the four optional singular fields is
 * tracked in bitField0_: bit 1 packInfo, 2 mobileInfo, 4 udpType, 8 targetProd, 16 targetProduct.
 * The repeated fields keyVal and components have no presence bit; an empty list means absent.
 */
public final class UpgradeProtocol$UpgParam extends GeneratedMessageLite<UpgradeProtocol$UpgParam, UpgradeProtocol$UpgParam.UpgParamBuilder> implements MessageLiteOrBuilder {
    public static final int COMPONENTS_FIELD_NUMBER = 7;
    /**
     * Shared immutable prototype. The builders, the parsers and the getDefaultInstance() return
     * value all derive from it, so it must never be mutated after the static block runs.
     */
    private static final UpgradeProtocol$UpgParam DEFAULT_INSTANCE = new UpgradeProtocol$UpgParam();
    public static final int KEY_VAL_FIELD_NUMBER = 5;
    public static final int MOBILE_INFO_FIELD_NUMBER = 2;
    public static final int PACK_INFO_FIELD_NUMBER = 1;
    private static volatile Parser<UpgradeProtocol$UpgParam> PARSER = null;
    public static final int TARGET_PRODUCT_FIELD_NUMBER = 6;
    public static final int TARGET_PROD_FIELD_NUMBER = 4;
    public static final int UDP_TYPE_FIELD_NUMBER = 3;
    private int bitField0_;
    private Internal.ProtobufList<UpgradeProtocol$Component> components_ = emptyProtobufList();
    private Internal.ProtobufList<UpgradeProtocol$KeyValue> keyVal_ = emptyProtobufList();
    private UpgradeProtocol$MobileInfo mobileInfo_;
    /**
     * Memo for IS_INITIALIZED: -1 unknown, 0 known missing required data, 1 known complete.
     */
    private byte memoizedIsInitialized = -1;
    private UpgradeProtocol$PackInfo packInfo_;
    private int targetProd_;
    private String targetProduct_ = "";
    private int udpType_;

    static {
        // Freezes the default instance's lists so that any later add on a copy goes through
        // mutableCopy instead of altering the shared empty list.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private void addAllComponents(Iterable<? extends UpgradeProtocol$Component> iterable) {
        ensureComponentsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(iterable, this.components_);
    }

    private void addAllKeyVal(Iterable<? extends UpgradeProtocol$KeyValue> iterable) {
        ensureKeyValIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(iterable, this.keyVal_);
    }

    private void addComponents(UpgradeProtocol$Component component) {
        // Forces a NullPointerException on a null element before the list is touched, so a null
        // never enters the repeated field.
        component.getClass();
        ensureComponentsIsMutable();
        this.components_.add(component);
    }

    private void addKeyVal(UpgradeProtocol$KeyValue keyValue) {
        keyValue.getClass();
        ensureKeyValIsMutable();
        this.keyVal_.add(keyValue);
    }

    private void clearComponents() {
        this.components_ = emptyProtobufList();
    }

    private void clearKeyVal() {
        this.keyVal_ = emptyProtobufList();
    }

    private void clearMobileInfo() {
        this.mobileInfo_ = null;
        // -3 is ~2, so this clears only the mobileInfo presence bit. The other clear methods
        // follow the same pattern: -2 is ~1, -5 is ~4, -9 is ~8 and -17 is ~16.
        this.bitField0_ &= -3;
    }

    private void clearPackInfo() {
        this.packInfo_ = null;
        this.bitField0_ &= -2;
    }

    private void clearTargetProd() {
        this.bitField0_ &= -9;
        this.targetProd_ = 0;
    }

    private void clearTargetProduct() {
        this.bitField0_ &= -17;
        this.targetProduct_ = getDefaultInstance().getTargetProduct();
    }

    private void clearUdpType() {
        this.bitField0_ &= -5;
        this.udpType_ = 0;
    }

    /**
     * Lists start as the shared immutable empty list or are frozen by MAKE_IMMUTABLE. Every
     * mutator must call this first, or the add, set or remove would throw or would alter data
     * shared with another message.
     */
    private void ensureComponentsIsMutable() {
        if (!this.components_.isModifiable()) {
            this.components_ = GeneratedMessageLite.mutableCopy(this.components_);
        }
    }

    private void ensureKeyValIsMutable() {
        if (!this.keyVal_.isModifiable()) {
            this.keyVal_ = GeneratedMessageLite.mutableCopy(this.keyVal_);
        }
    }

    public static UpgradeProtocol$UpgParam getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeMobileInfo(UpgradeProtocol$MobileInfo mobileInfo) {
        UpgradeProtocol$MobileInfo current = this.mobileInfo_;
        // When nothing was set yet, or only the shared default is held, the incoming message is
        // stored as is. Otherwise the two are merged field by field, and fields set in the
        // argument win.
        if (current == null || current == UpgradeProtocol$MobileInfo.getDefaultInstance()) {
            this.mobileInfo_ = mobileInfo;
        } else {
            this.mobileInfo_ = UpgradeProtocol$MobileInfo.newBuilder(this.mobileInfo_).mergeFrom(mobileInfo).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    private void mergePackInfo(UpgradeProtocol$PackInfo packInfo) {
        UpgradeProtocol$PackInfo current = this.packInfo_;
        if (current == null || current == UpgradeProtocol$PackInfo.getDefaultInstance()) {
            this.packInfo_ = packInfo;
        } else {
            this.packInfo_ = UpgradeProtocol$PackInfo.newBuilder(this.packInfo_).mergeFrom(packInfo).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public static UpgParamBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static UpgradeProtocol$UpgParam parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static UpgradeProtocol$UpgParam parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Parser<UpgradeProtocol$UpgParam> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeComponents(int i) {
        ensureComponentsIsMutable();
        this.components_.remove(i);
    }

    private void removeKeyVal(int i) {
        ensureKeyValIsMutable();
        this.keyVal_.remove(i);
    }

    private void setComponents(int i, UpgradeProtocol$Component component) {
        component.getClass();
        ensureComponentsIsMutable();
        this.components_.set(i, component);
    }

    private void setKeyVal(int i, UpgradeProtocol$KeyValue keyValue) {
        keyValue.getClass();
        ensureKeyValIsMutable();
        this.keyVal_.set(i, keyValue);
    }

    private void setMobileInfo(UpgradeProtocol$MobileInfo mobileInfo) {
        mobileInfo.getClass();
        this.mobileInfo_ = mobileInfo;
        this.bitField0_ |= 2;
    }

    private void setPackInfo(UpgradeProtocol$PackInfo packInfo) {
        packInfo.getClass();
        this.packInfo_ = packInfo;
        this.bitField0_ |= 1;
    }

    private void setTargetProd(int i) {
        this.bitField0_ |= 8;
        this.targetProd_ = i;
    }

    private void setTargetProduct(String str) {
        // Setting the string through either setter marks field 6 present, even when the value is
        // empty.
        str.getClass();
        this.bitField0_ |= 16;
        this.targetProduct_ = str;
    }

    private void setTargetProductBytes(ByteString byteString) {
        byteString.getClass();
        this.bitField0_ |= 16;
        // The bytes are decoded as UTF-8, so invalid sequences are replaced rather than rejected.
        this.targetProduct_ = byteString.toStringUtf8();
    }

    private void setUdpType(int i) {
        this.bitField0_ |= 4;
        this.udpType_ = i;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        boolean done = false;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new UpgradeProtocol$UpgParam();
            case IS_INITIALIZED:
                byte initialized = this.memoizedIsInitialized;
                // A cached 1 answers with the non-null default instance, meaning initialized. A
                // null return means not initialized.
                if (initialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (initialized == 0) {
                    return null;
                }
                // arg0 tells whether the result may be cached. Only a frozen message should
                // memoize, because a builder's instance can still change.
                boolean booleanValue = ((Boolean) arg0).booleanValue();
                // packInfo and mobileInfo are both required. packInfo's own required fields are
                // also checked, but mobileInfo's contents are not.
                if (!hasPackInfo()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                } else if (!hasMobileInfo()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                } else if (!getPackInfo().isInitialized()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                } else {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 1;
                    }
                    return DEFAULT_INSTANCE;
                }
            case MAKE_IMMUTABLE:
                this.keyVal_.makeImmutable();
                this.components_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new UpgParamBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                UpgradeProtocol$UpgParam other = (UpgradeProtocol$UpgParam) arg1;
                // Singular submessages and scalars are combined by the visitor. The repeated
                // fields go through visitList, which for a merge appends other's elements after
                // this message's own.
                this.packInfo_ = (UpgradeProtocol$PackInfo) visitor.visitMessage(this.packInfo_, other.packInfo_);
                this.mobileInfo_ = (UpgradeProtocol$MobileInfo) visitor.visitMessage(this.mobileInfo_, other.mobileInfo_);
                this.udpType_ = visitor.visitInt(hasUdpType(), this.udpType_, other.hasUdpType(), other.udpType_);
                this.targetProd_ = visitor.visitInt(hasTargetProd(), this.targetProd_, other.hasTargetProd(), other.targetProd_);
                this.keyVal_ = visitor.visitList(this.keyVal_, other.keyVal_);
                this.targetProduct_ = visitor.visitString(hasTargetProduct(), this.targetProduct_, other.hasTargetProduct(), other.targetProduct_);
                this.components_ = visitor.visitList(this.components_, other.components_);
                // Presence bits are unioned only on a merge. Other visitors leave this message's
                // bits unchanged.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                while (!done) {
                    try {
                        try {
                            // A tag is (field number << 3) | wire type. 0 marks the end of input,
                            // 10 is field 1 with length-delimited type 2 (1<<3|2), 24 is field 3
                            // as a varint (3<<3|0), and 58 is field 7 with length-delimited type 2
                            // (7<<3|2).
                            int tag = input.x();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // If packInfo was already seen, a repeated occurrence on the wire
                                // is merged into the earlier value instead of replacing it, as
                                // protobuf requires for embedded messages.
                                UpgradeProtocol$PackInfo.PackInfoBuilder builder = (this.bitField0_ & 1) == 1 ? (UpgradeProtocol$PackInfo.PackInfoBuilder) this.packInfo_.toBuilder() : null;
                                this.packInfo_ = (UpgradeProtocol$PackInfo) input.readMessage(UpgradeProtocol$PackInfo.parser(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom(this.packInfo_);
                                    this.packInfo_ = (UpgradeProtocol$PackInfo) builder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                            } else if (tag == 18) {
                                UpgradeProtocol$MobileInfo.MobileInfoBuilder builder2 = (this.bitField0_ & 2) == 2 ? (UpgradeProtocol$MobileInfo.MobileInfoBuilder) this.mobileInfo_.toBuilder() : null;
                                this.mobileInfo_ = (UpgradeProtocol$MobileInfo) input.readMessage(UpgradeProtocol$MobileInfo.parser(), extensionRegistryLite);
                                if (builder2 != null) {
                                    builder2.mergeFrom(this.mobileInfo_);
                                    this.mobileInfo_ = (UpgradeProtocol$MobileInfo) builder2.buildPartial();
                                }
                                this.bitField0_ |= 2;
                            } else if (tag == 24) {
                                this.bitField0_ |= 4;
                                this.udpType_ = input.r();
                            } else if (tag == 32) {
                                this.bitField0_ |= 8;
                                this.targetProd_ = input.r();
                            } else if (tag == 42) {
                                // The first element parsed into a frozen or default list forces a
                                // private mutable copy.
                                if (!this.keyVal_.isModifiable()) {
                                    this.keyVal_ = GeneratedMessageLite.mutableCopy(this.keyVal_);
                                }
                                this.keyVal_.add(input.readMessage(UpgradeProtocol$KeyValue.parser(), extensionRegistryLite));
                            } else if (tag == 50) {
                                String v = input.v();
                                this.bitField0_ |= 16;
                                this.targetProduct_ = v;
                            } else if (tag == 58) {
                                if (!this.components_.isModifiable()) {
                                    this.components_ = GeneratedMessageLite.mutableCopy(this.components_);
                                }
                                this.components_.add(input.readMessage(UpgradeProtocol$Component.parser(), extensionRegistryLite));
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The exception carries the partly parsed message and is wrapped
                            // unchecked, so it can cross the dynamicMethod signature. The
                            // library's parse methods unwrap it again.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // Falls through to return DEFAULT_INSTANCE. The caller uses the mutated receiver,
                // not this return value.
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked lazy creation. It relies on PARSER being volatile, so that a
                // parser built by one thread is published completely to the others.
                Parser<UpgradeProtocol$UpgParam> parser = PARSER;
                if (parser == null) {
                    synchronized (UpgradeProtocol$UpgParam.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public UpgradeProtocol$Component getComponents(int i) {
        return this.components_.get(i);
    }

    public int getComponentsCount() {
        return this.components_.size();
    }

    public List<UpgradeProtocol$Component> getComponentsList() {
        return this.components_;
    }

    public UpgradeRequestOrBuilder getComponentsOrBuilder(int i) {
        return this.components_.get(i);
    }

    public List<? extends UpgradeRequestOrBuilder> getComponentsOrBuilderList() {
        return this.components_;
    }

    public UpgradeProtocol$KeyValue getKeyVal(int i) {
        return this.keyVal_.get(i);
    }

    public int getKeyValCount() {
        return this.keyVal_.size();
    }

    public List<UpgradeProtocol$KeyValue> getKeyValList() {
        return this.keyVal_;
    }

    public UpgradeConfigOrBuilder getKeyValOrBuilder(int i) {
        return this.keyVal_.get(i);
    }

    public List<? extends UpgradeConfigOrBuilder> getKeyValOrBuilderList() {
        return this.keyVal_;
    }

    public UpgradeProtocol$MobileInfo getMobileInfo() {
        UpgradeProtocol$MobileInfo mobileInfo = this.mobileInfo_;
        return mobileInfo == null ? UpgradeProtocol$MobileInfo.getDefaultInstance() : mobileInfo;
    }

    public UpgradeProtocol$PackInfo getPackInfo() {
        UpgradeProtocol$PackInfo packInfo = this.packInfo_;
        return packInfo == null ? UpgradeProtocol$PackInfo.getDefaultInstance() : packInfo;
    }

    @Override // com.google.protobuf.GeneratedMessageLite, com.google.protobuf.MessageLite
    public int getSerializedSize() {
        // Cached after the first call, because the message is treated as immutable once built. -1
        // means not computed yet.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // The size is summed in field-number order over present fields only, and must match
        // exactly what writeTo emits, unknown fields included.
        int m = (this.bitField0_ & 1) == 1 ? CodedOutputStream.m(1, getPackInfo()) + 0 : 0;
        if ((this.bitField0_ & 2) == 2) {
            m += CodedOutputStream.m(2, getMobileInfo());
        }
        if ((this.bitField0_ & 4) == 4) {
            m += CodedOutputStream.j(3, this.udpType_);
        }
        if ((this.bitField0_ & 8) == 8) {
            m += CodedOutputStream.j(4, this.targetProd_);
        }
        for (int i2 = 0; i2 < this.keyVal_.size(); i2++) {
            m += CodedOutputStream.m(5, this.keyVal_.get(i2));
        }
        if ((this.bitField0_ & 16) == 16) {
            m += CodedOutputStream.computeStringSize(6, getTargetProduct());
        }
        for (int i3 = 0; i3 < this.components_.size(); i3++) {
            m += CodedOutputStream.m(7, this.components_.get(i3));
        }
        int size = m + this.unknownFields.b();
        this.memoizedSerializedSize = size;
        return size;
    }

    public int getTargetProd() {
        return this.targetProd_;
    }

    public String getTargetProduct() {
        return this.targetProduct_;
    }

    /**
     * Builds a new ByteString on every call, because only the decoded String is stored.
     */
    public ByteString getTargetProductBytes() {
        return ByteString.copyFromUtf8(this.targetProduct_);
    }

    public int getUdpType() {
        return this.udpType_;
    }

    public boolean hasMobileInfo() {
        return (this.bitField0_ & 2) == 2;
    }

    public boolean hasPackInfo() {
        return (this.bitField0_ & 1) == 1;
    }

    public boolean hasTargetProd() {
        return (this.bitField0_ & 8) == 8;
    }

    public boolean hasTargetProduct() {
        return (this.bitField0_ & 16) == 16;
    }

    public boolean hasUdpType() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override // com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in ascending field-number order. Optional fields are written only
        // when their presence bit is set, so a field explicitly set to 0 or "" is still sent.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.H(1, getPackInfo());
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.H(2, getMobileInfo());
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.F(3, this.udpType_);
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.F(4, this.targetProd_);
        }
        for (int i = 0; i < this.keyVal_.size(); i++) {
            codedOutputStream.H(5, this.keyVal_.get(i));
        }
        if ((this.bitField0_ & 16) == 16) {
            codedOutputStream.writeString(6, getTargetProduct());
        }
        for (int i2 = 0; i2 < this.components_.size(); i2++) {
            codedOutputStream.H(7, this.components_.get(i2));
        }
        this.unknownFields.k(codedOutputStream);
    }

    public static UpgParamBuilder newBuilder(UpgradeProtocol$UpgParam prototype) {
        // Starts from an empty builder and merges the prototype into it. The lists are appended to
        // empty ones, which leaves a copy of the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    private void addComponents(int i, UpgradeProtocol$Component component) {
        component.getClass();
        ensureComponentsIsMutable();
        this.components_.add(i, component);
    }

    private void addKeyVal(int i, UpgradeProtocol$KeyValue keyValue) {
        keyValue.getClass();
        ensureKeyValIsMutable();
        this.keyVal_.add(i, keyValue);
    }

    public static UpgradeProtocol$UpgParam parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static UpgradeProtocol$UpgParam parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static UpgradeProtocol$UpgParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    private void setComponents(int i, UpgradeProtocol$Component.ComponentBuilder componentBuilder) {
        ensureComponentsIsMutable();
        // build() throws if the builder's message is missing required fields. Unlike the element
        // overload, a null builder fails on the build() call.
        this.components_.set(i, componentBuilder.build());
    }

    private void setKeyVal(int i, UpgradeProtocol$KeyValue.KeyValueBuilder keyValueBuilder) {
        ensureKeyValIsMutable();
        this.keyVal_.set(i, keyValueBuilder.build());
    }

    private void setMobileInfo(UpgradeProtocol$MobileInfo.MobileInfoBuilder mobileInfoBuilder) {
        this.mobileInfo_ = mobileInfoBuilder.build();
        this.bitField0_ |= 2;
    }

    private void setPackInfo(UpgradeProtocol$PackInfo.PackInfoBuilder packInfoBuilder) {
        this.packInfo_ = packInfoBuilder.build();
        this.bitField0_ |= 1;
    }

    public static UpgradeProtocol$UpgParam parseFrom(InputStream inputStream) throws IOException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static UpgradeProtocol$UpgParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static UpgradeProtocol$UpgParam parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    private void addComponents(UpgradeProtocol$Component.ComponentBuilder componentBuilder) {
        ensureComponentsIsMutable();
        this.components_.add(componentBuilder.build());
    }

    private void addKeyVal(UpgradeProtocol$KeyValue.KeyValueBuilder keyValueBuilder) {
        ensureKeyValIsMutable();
        this.keyVal_.add(keyValueBuilder.build());
    }

    public static UpgradeProtocol$UpgParam parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$UpgParam parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (UpgradeProtocol$UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistryLite);
    }

    private void addComponents(int i, UpgradeProtocol$Component.ComponentBuilder componentBuilder) {
        ensureComponentsIsMutable();
        this.components_.add(i, componentBuilder.build());
    }

    private void addKeyVal(int i, UpgradeProtocol$KeyValue.KeyValueBuilder keyValueBuilder) {
        ensureKeyValIsMutable();
        this.keyVal_.add(i, keyValueBuilder.build());
    }

    private UpgradeProtocol$UpgParam() {
    }

    /**
     * Copy-on-write builder. Each setter first clones the wrapped instance if it has already been
     * handed out by build, so messages built earlier are never changed by later edits.
     */
    public static final class UpgParamBuilder extends GeneratedMessageLite.Builder<UpgradeProtocol$UpgParam, UpgParamBuilder> implements MessageLiteOrBuilder {
        public UpgParamBuilder addAllComponents(Iterable<? extends UpgradeProtocol$Component> iterable) {
            copyOnWrite();
            ((UpgradeProtocol$UpgParam) this.instance).addAllComponents(iterable);
            return this;
        }

        public UpgParamBuilder addAllKeyVal(Iterable<? extends UpgradeProtocol$KeyValue> iterable) {
            copyOnWrite();
            ((UpgradeProtocol$UpgParam) this.instance).addAllKeyVal(iterable);
            return this;
        }

        public UpgParamBuilder setMobileInfo(UpgradeProtocol$MobileInfo.MobileInfoBuilder mobileInfoBuilder) {
            copyOnWrite();
            ((UpgradeProtocol$UpgParam) this.instance).setMobileInfo(mobileInfoBuilder);
            return this;
        }

        public UpgParamBuilder setPackInfo(UpgradeProtocol$PackInfo.PackInfoBuilder packInfoBuilder) {
            copyOnWrite();
            ((UpgradeProtocol$UpgParam) this.instance).setPackInfo(packInfoBuilder);
            return this;
        }

        public UpgParamBuilder setTargetProduct(String str) {
            copyOnWrite();
            ((UpgradeProtocol$UpgParam) this.instance).setTargetProduct(str);
            return this;
        }

        public UpgParamBuilder setUdpType(int i) {
            copyOnWrite();
            ((UpgradeProtocol$UpgParam) this.instance).setUdpType(i);
            return this;
        }

        private UpgParamBuilder() {
            // The builder starts from the shared default. copyOnWrite replaces it with a fresh
            // mutable instance before the first change.
            super(UpgradeProtocol$UpgParam.DEFAULT_INSTANCE);
        }
    }
}
