package com.uc.upgrade.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 更新检查服务器响应消息结构
 */
public final class UpgradeProtocol$ComponentRet extends
        GeneratedMessageLite<UpgradeProtocol$ComponentRet, UpgradeProtocol$ComponentRet.ComponentRetBuilder> implements
        UpgradeResponseOrBuilder {
    public static final int ERR_CODE_FIELD_NUMBER = 5;
    public static final int KEY_VAL_FIELD_NUMBER = 10;
    public static final int MD5_FIELD_NUMBER = 9;
    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Shared prototype for parsing and builders. It is made immutable in the static block, so it
     * must never be mutated afterwards.
     */
    private static final UpgradeProtocol$ComponentRet DEFAULT_INSTANCE = new UpgradeProtocol$ComponentRet();
    /**
     * Created lazily under double-checked locking; volatile keeps other threads from seeing a
     * half-built parser.
     */
    private static volatile Parser<UpgradeProtocol$ComponentRet> PARSER = null;
    public static final int RESP_TYPE_FIELD_NUMBER = 4;
    public static final int SEC_URL_FIELD_NUMBER = 7;
    public static final int SIZE_FIELD_NUMBER = 8;
    public static final int URL_FIELD_NUMBER = 6;
    public static final int VER_CODE_FIELD_NUMBER = 2;
    public static final int VER_NAME_FIELD_NUMBER = 3;
    /**
     * Presence bits, one per optional or required field: 1 name, 2 verCode, 4 verName, 8 respType,
     * 16 errCode, 32 url, 64 secUrl, 128 size, 256 md5. keyVal has no bit; its presence is its
     * size.
     */
    private int bitField0_;
    // 错误码
    private int errCode_;
    // 自定义扩展信息
    private Internal.ProtobufList<UpgradeProtocol$KeyValue> keyVal_ = emptyProtobufList();
    // md5
    private String md5_ = "";
    // 组件名称
    private String name_ = "";
    // 响应类型
    private int respType_;
    // 备用组件下载地址
    private String secUrl_ = "";
    // 包大小
    private int size_;
    // 组件下载地址
    private String url_ = "";
    // 新版本号
    private int verCode_;
    // 新版本显示名
    private String verName_ = "";
    /**
     * -1 means initialization has not been checked yet.
     */
    private byte memoizedIsInitialized = -1;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private UpgradeProtocol$ComponentRet() {
    }

    /**
     * Elements of values are expected to be non-null; the library helper checks them while
     * copying.
     */
    private void addAllKeyVal(Iterable<? extends UpgradeProtocol$KeyValue> values) {
        ensureKeyValIsMutable();
        AbstractMessageLite.addAll(values, this.keyVal_);
    }

    private void addKeyVal(UpgradeProtocol$KeyValue value) {
        if (value != null) {
            ensureKeyValIsMutable();
            this.keyVal_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    private void clearErrCode() {
        // -17 is ~16, so only the errCode bit is cleared. The other clear methods use the same
        // pattern, e.g. -257 is ~256 for md5.
        this.bitField0_ &= -17;
        this.errCode_ = 0;
    }

    private void clearKeyVal() {
        // The shared empty list is immutable; later adds go through ensureKeyValIsMutable, which
        // copies it first.
        this.keyVal_ = emptyProtobufList();
    }

    private void clearMd5() {
        this.bitField0_ &= -257;
        // Strings reset to the default instance's value rather than null, so getters never return
        // null.
        this.md5_ = getDefaultInstance().getMd5();
    }

    private void clearName() {
        this.bitField0_ &= -2;
        this.name_ = getDefaultInstance().getName();
    }

    private void clearRespType() {
        this.bitField0_ &= -9;
        this.respType_ = 0;
    }

    private void clearSecUrl() {
        this.bitField0_ &= -65;
        this.secUrl_ = getDefaultInstance().getSecUrl();
    }

    private void clearSize() {
        this.bitField0_ &= -129;
        this.size_ = 0;
    }

    private void clearUrl() {
        this.bitField0_ &= -33;
        this.url_ = getDefaultInstance().getUrl();
    }

    private void clearVerCode() {
        this.bitField0_ &= -3;
        this.verCode_ = 0;
    }

    private void clearVerName() {
        this.bitField0_ &= -5;
        this.verName_ = getDefaultInstance().getVerName();
    }

    /**
     * Copies the list once before the first mutation when it is still the shared or frozen list,
     * so other instances holding it are not affected.
     */
    private void ensureKeyValIsMutable() {
        if (!this.keyVal_.isModifiable()) {
            this.keyVal_ = GeneratedMessageLite.mutableCopy(this.keyVal_);
        }
    }

    public static UpgradeProtocol$ComponentRet getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ComponentRetBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static UpgradeProtocol$ComponentRet parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$ComponentRet parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<UpgradeProtocol$ComponentRet> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * index must be within 0..size-1, or the list throws.
     */
    private void removeKeyVal(int index) {
        ensureKeyValIsMutable();
        this.keyVal_.remove(index);
    }

    private void setErrCode(int value) {
        this.bitField0_ |= 16;
        this.errCode_ = value;
    }

    private void setKeyVal(int index, UpgradeProtocol$KeyValue value) {
        if (value != null) {
            ensureKeyValIsMutable();
            this.keyVal_.set(index, value);
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Null is rejected with NullPointerException; pass an empty string to send an empty value, or
     * use clearMd5 to drop the field.
     */
    private void setMd5(String value) {
        if (value != null) {
            this.bitField0_ |= 256;
            this.md5_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setMd5Bytes(ByteString value) {
        if (value != null) {
            this.bitField0_ |= 256;
            // Bytes are decoded as UTF-8; invalid sequences are replaced rather than rejected.
            this.md5_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void setName(String value) {
        if (value != null) {
            this.bitField0_ |= 1;
            this.name_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setNameBytes(ByteString value) {
        if (value != null) {
            this.bitField0_ |= 1;
            this.name_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void setRespType(int value) {
        this.bitField0_ |= 8;
        this.respType_ = value;
    }

    private void setSecUrl(String value) {
        if (value != null) {
            this.bitField0_ |= 64;
            this.secUrl_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setSecUrlBytes(ByteString value) {
        if (value != null) {
            this.bitField0_ |= 64;
            this.secUrl_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void setSize(int value) {
        this.bitField0_ |= 128;
        this.size_ = value;
    }

    private void setUrl(String value) {
        if (value != null) {
            this.bitField0_ |= 32;
            this.url_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setUrlBytes(ByteString value) {
        if (value != null) {
            this.bitField0_ |= 32;
            this.url_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void setVerCode(int value) {
        this.bitField0_ |= 2;
        this.verCode_ = value;
    }

    private void setVerName(String value) {
        if (value != null) {
            this.bitField0_ |= 4;
            this.verName_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setVerNameBytes(ByteString value) {
        if (value != null) {
            this.bitField0_ |= 4;
            this.verName_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new UpgradeProtocol$ComponentRet();
            case IS_INITIALIZED:
                // Result is cached as 1 (all required fields present), 0 (missing) or -1 (not yet
                // checked). A non-null return means initialized, null means not.
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                } else if (isInitialized == 0) {
                    return null;
                } else if (!hasName()) {
                    // arg1 says whether to memoize; the cache is only written when it is true.
                    if (((Boolean) arg1).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (!hasVerCode()) {
                    if (((Boolean) arg1).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (!hasVerName()) {
                    if (((Boolean) arg1).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (!hasRespType()) {
                    if (((Boolean) arg1).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else if (!hasUrl()) {
                    if (((Boolean) arg1).booleanValue()) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                } else {
                    if (((Boolean) arg1).booleanValue()) {
                        this.memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
            case MAKE_IMMUTABLE:
                // Freezes the repeated list; later mutation of this instance has to copy it first.
                this.keyVal_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new ComponentRetBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg1;
                UpgradeProtocol$ComponentRet other = (UpgradeProtocol$ComponentRet) arg2;
                this.name_ = visitor.visitString(hasName(), this.name_, other.hasName(), other.name_);
                this.verCode_ = visitor.visitInt(hasVerCode(), this.verCode_, other.hasVerCode(), other.verCode_);
                this.verName_ = visitor.visitString(hasVerName(), this.verName_, other.hasVerName(), other.verName_);
                this.respType_ = visitor.visitInt(hasRespType(), this.respType_, other.hasRespType(), other.respType_);
                this.errCode_ = visitor.visitInt(hasErrCode(), this.errCode_, other.hasErrCode(), other.errCode_);
                this.url_ = visitor.visitString(hasUrl(), this.url_, other.hasUrl(), other.url_);
                this.secUrl_ = visitor.visitString(hasSecUrl(), this.secUrl_, other.hasSecUrl(), other.secUrl_);
                this.size_ = visitor.visitInt(hasSize(), this.size_, other.hasSize(), other.size_);
                this.md5_ = visitor.visitString(hasMd5(), this.md5_, other.hasMd5(), other.md5_);
                // Repeated entries are combined by the visitor; during a merge the other list is
                // appended, not substituted.
                this.keyVal_ = visitor.visitList(this.keyVal_, other.keyVal_);
                // Only a merge ORs in the other message's presence bits, so a field set in either
                // message stays marked as present after merging.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg1;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is (field number << 3) | wire type: 10 = field 1 length-delimited,
                        // 16 = field 2 varint, 82 = field 10 length-delimited. Changing a field
                        // number means changing the tag here, the FIELD_NUMBER constant, writeTo
                        // and getSerializedSize together.
                        int tag = input.x();
                        // Tag 0 marks the end of input; parsing stops without error.
                        if (tag != 0) {
                            if (tag == 10) {
                                String s = input.v();
                                this.bitField0_ |= 1;
                                this.name_ = s;
                            } else if (tag == 16) {
                                this.bitField0_ |= 2;
                                this.verCode_ = input.r();
                            } else if (tag == 26) {
                                String s2 = input.v();
                                this.bitField0_ |= 4;
                                this.verName_ = s2;
                            } else if (tag == 32) {
                                this.bitField0_ |= 8;
                                this.respType_ = input.r();
                            } else if (tag == 40) {
                                this.bitField0_ |= 16;
                                this.errCode_ = input.r();
                            } else if (tag == 50) {
                                String s3 = input.v();
                                this.bitField0_ |= 32;
                                this.url_ = s3;
                            } else if (tag == 58) {
                                String s4 = input.v();
                                this.bitField0_ |= 64;
                                this.secUrl_ = s4;
                            } else if (tag == 64) {
                                this.bitField0_ |= 128;
                                this.size_ = input.r();
                            } else if (tag == 74) {
                                String s5 = input.v();
                                this.bitField0_ |= 256;
                                this.md5_ = s5;
                            } else if (tag == 82) {
                                // Repeated field 10 appends one element per occurrence; a list
                                // shared with an immutable instance is copied before the first
                                // add.
                                if (!this.keyVal_.isModifiable()) {
                                    this.keyVal_ = GeneratedMessageLite.mutableCopy(this.keyVal_);
                                }
                                this.keyVal_.add(input.readMessage(UpgradeProtocol$KeyValue.parser(), extensionRegistry));
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave the stage as unchecked exceptions carrying the partly
                        // filled message, so callers can inspect what was read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (UpgradeProtocol$ComponentRet.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both end here and return the default
        // instance.
        return DEFAULT_INSTANCE;
    }

    public int getErrCode() {
        return this.errCode_;
    }

    public UpgradeProtocol$KeyValue getKeyVal(int index) {
        return this.keyVal_.get(index);
    }

    public int getKeyValCount() {
        return this.keyVal_.size();
    }

    /**
     * Returns the internal list itself. It is immutable after MAKE_IMMUTABLE, so callers must not
     * modify it.
     */
    public List<UpgradeProtocol$KeyValue> getKeyValList() {
        return this.keyVal_;
    }

    public KeyValueOrBuilder getKeyValOrBuilder(int index) {
        return this.keyVal_.get(index);
    }

    public List<? extends KeyValueOrBuilder> getKeyValOrBuilderList() {
        return this.keyVal_;
    }

    public String getMd5() {
        return this.md5_;
    }

    /**
     * Encodes a new UTF-8 ByteString on every call.
     */
    public ByteString getMd5Bytes() {
        return ByteString.copyFromUtf8(this.md5_);
    }

    public String getName() {
        return this.name_;
    }

    public ByteString getNameBytes() {
        return ByteString.copyFromUtf8(this.name_);
    }

    public int getRespType() {
        return this.respType_;
    }

    public String getSecUrl() {
        return this.secUrl_;
    }

    public ByteString getSecUrlBytes() {
        return ByteString.copyFromUtf8(this.secUrl_);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until computed. It must stay consistent with writeTo,
        // because the size is cached after the first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = this.bitField0_ & 1;
        int i = 0;
        int size3 = 0;
        if (size2 == 1) {
            size3 = CodedOutputStream.computeStringSize(1, getName()) + 0;
        }
        if ((this.bitField0_ & 2) == 2) {
            size3 += CodedOutputStream.j(2, this.verCode_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size3 += CodedOutputStream.computeStringSize(3, getVerName());
        }
        if ((this.bitField0_ & 8) == 8) {
            size3 += CodedOutputStream.j(4, this.respType_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size3 += CodedOutputStream.j(5, this.errCode_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size3 += CodedOutputStream.computeStringSize(6, getUrl());
        }
        if ((this.bitField0_ & 64) == 64) {
            size3 += CodedOutputStream.computeStringSize(7, getSecUrl());
        }
        if ((this.bitField0_ & 128) == 128) {
            size3 += CodedOutputStream.j(8, this.size_);
        }
        if ((this.bitField0_ & 256) == 256) {
            size3 += CodedOutputStream.computeStringSize(9, getMd5());
        }
        while (true) {
            int size4 = size3;
            if (i >= this.keyVal_.size()) {
                // Unknown fields kept while parsing are counted too, because writeTo emits them.
                int size5 = size4 + this.unknownFields.b();
                this.memoizedSerializedSize = size5;
                return size5;
            }
            // Each keyVal element adds its tag, its length prefix and its body.
            size3 = size4 + CodedOutputStream.m(10, this.keyVal_.get(i));
            i++;
        }
    }

    public int getSize() {
        return this.size_;
    }

    public String getUrl() {
        return this.url_;
    }

    public ByteString getUrlBytes() {
        return ByteString.copyFromUtf8(this.url_);
    }

    public int getVerCode() {
        return this.verCode_;
    }

    public String getVerName() {
        return this.verName_;
    }

    public ByteString getVerNameBytes() {
        return ByteString.copyFromUtf8(this.verName_);
    }

    public boolean hasErrCode() {
        return (this.bitField0_ & 16) == 16;
    }

    public boolean hasMd5() {
        return (this.bitField0_ & 256) == 256;
    }

    public boolean hasName() {
        return (this.bitField0_ & 1) == 1;
    }

    public boolean hasRespType() {
        return (this.bitField0_ & 8) == 8;
    }

    public boolean hasSecUrl() {
        return (this.bitField0_ & 64) == 64;
    }

    public boolean hasSize() {
        return (this.bitField0_ & 128) == 128;
    }

    public boolean hasUrl() {
        return (this.bitField0_ & 32) == 32;
    }

    public boolean hasVerCode() {
        return (this.bitField0_ & 2) == 2;
    }

    public boolean hasVerName() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Only fields whose presence bit is set are written, in field-number order, with keyVal
        // entries last and unknown fields after them.
        if ((this.bitField0_ & 1) == 1) {
            output.writeString(1, getName());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.F(2, this.verCode_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeString(3, getVerName());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.F(4, this.respType_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.F(5, this.errCode_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeString(6, getUrl());
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeString(7, getSecUrl());
        }
        if ((this.bitField0_ & 128) == 128) {
            output.F(8, this.size_);
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeString(9, getMd5());
        }
        for (int i = 0; i < this.keyVal_.size(); i++) {
            output.H(10, this.keyVal_.get(i));
        }
        this.unknownFields.k(output);
    }

    public static ComponentRetBuilder newBuilder(UpgradeProtocol$ComponentRet prototype) {
        // Starts from the default instance and merges prototype in, so presence bits and lists
        // from prototype carry over.
        return ((ComponentRetBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static UpgradeProtocol$ComponentRet parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpgradeProtocol$ComponentRet parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UpgradeProtocol$ComponentRet parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UpgradeProtocol$ComponentRet parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private void addKeyVal(int index, UpgradeProtocol$KeyValue value) {
        if (value != null) {
            ensureKeyValIsMutable();
            this.keyVal_.add(index, value);
            return;
        }
        throw new NullPointerException();
    }

    private void setKeyVal(int index, UpgradeProtocol$KeyValue.KeyValueBuilder builder) {
        ensureKeyValIsMutable();
        // The element stored is built from the builder now, so later changes to the builder do not
        // affect this list.
        this.keyVal_.set(index, builder.build());
    }

    public static UpgradeProtocol$ComponentRet parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$ComponentRet parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    private void addKeyVal(UpgradeProtocol$KeyValue.KeyValueBuilder builder) {
        ensureKeyValIsMutable();
        this.keyVal_.add(builder.build());
    }

    public static UpgradeProtocol$ComponentRet parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$ComponentRet parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    private void addKeyVal(int index, UpgradeProtocol$KeyValue.KeyValueBuilder builder) {
        ensureKeyValIsMutable();
        this.keyVal_.add(index, builder.build());
    }

    public static final class ComponentRetBuilder extends GeneratedMessageLite.Builder<UpgradeProtocol$ComponentRet, UpgradeProtocol$ComponentRet.ComponentRetBuilder> implements UpgradeResponseOrBuilder {
        /**
         * Builders start from the shared default instance and copy it before their first write.
         */
        private ComponentRetBuilder() {
            super(UpgradeProtocol$ComponentRet.DEFAULT_INSTANCE);
        }
    }
}
