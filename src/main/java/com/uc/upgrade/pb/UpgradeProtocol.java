package com.uc.upgrade.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import java.io.IOException;
import java.io.InputStream;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.Internal;
import java.util.List;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Groups the nested types that callers name as UpgradeProtocol.*.
 */
public final class UpgradeProtocol {

    /**
     * Protobuf-lite message with four optional fields: name (1), verCode (2), verName (3) and reqType
     * (4); bitField0_ records which ones were explicitly set.
     */
    public static final class Component extends GeneratedMessageLite<Component, Component.ComponentBuilder> implements UpgradeRequestOrBuilder {
        public static final int NAME_FIELD_NUMBER = 1;
        private static final Component DEFAULT_INSTANCE;
        private static volatile Parser<Component> PARSER = null;
        public static final int REQ_TYPE_FIELD_NUMBER = 4;
        public static final int VER_CODE_FIELD_NUMBER = 2;
        public static final int VER_NAME_FIELD_NUMBER = 3;
        /**
         * Presence bits: 1 = name, 2 = verCode, 4 = verName, 8 = reqType; getSerializedSize, writeTo
         * and the has* methods all read these same bits.
         */
        private int bitField0_;
        private String name_ = "";
        private int reqType_;
        private int verCode_;
        private String verName_ = "";

        private Component() {
        }

        private void clearName() {
            // -2 is ~1, so only the name bit is cleared; clearing the bit is what keeps the field off
            // the wire after the reset.
            this.bitField0_ &= -2;
            this.name_ = getDefaultInstance().getName();
        }

        private void clearReqType() {
            // -9 is ~8, which clears only the reqType presence bit.
            this.bitField0_ &= -9;
            this.reqType_ = 0;
        }

        private void clearVerCode() {
            // -3 is ~2, which clears only the verCode presence bit.
            this.bitField0_ &= -3;
            this.verCode_ = 0;
        }

        private void clearVerName() {
            // -5 is ~4, which clears only the verName presence bit.
            this.bitField0_ &= -5;
            this.verName_ = getDefaultInstance().getVerName();
        }

        public static Component getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ComponentBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Component parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Component parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Parser<Component> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Null is rejected before the bit is set, so a failed call leaves both the presence flag and
         * the old value untouched.
         */
        private void setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 1;
            this.name_ = value;
        }

        private void setNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 1;
            // The bytes are decoded as UTF-8 here, so getNameBytes afterwards re-encodes the decoded
            // text rather than returning the original bytes.
            this.name_ = value.toStringUtf8();
        }

        private void setReqType(int value) {
            this.bitField0_ |= 8;
            this.reqType_ = value;
        }

        private void setVerCode(int value) {
            this.bitField0_ |= 2;
            this.verCode_ = value;
        }

        private void setVerName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 4;
            this.verName_ = value;
        }

        private void setVerNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 4;
            this.verName_ = value.toStringUtf8();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Component();
                case IS_INITIALIZED:
                    // This object is returned as the "initialized" answer; no field is required, so
                    // every instance counts as initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new ComponentBuilder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Component other = (Component) arg1;
                    this.name_ = visitor.visitString(hasName(), this.name_, other.hasName(), other.name_);
                    this.verCode_ = visitor.visitInt(hasVerCode(), this.verCode_, other.hasVerCode(), other.verCode_);
                    this.verName_ = visitor.visitString(hasVerName(), this.verName_, other.hasVerName(), other.verName_);
                    this.reqType_ = visitor.visitInt(hasReqType(), this.reqType_, other.hasReqType(), other.reqType_);
                    // Presence bits are combined only when merging, so a field set in either message
                    // stays set; other visitors leave bitField0_ unchanged.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Tag is (field number << 3) | wire type; 0 marks the end of input
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                String s = input.readString();
                                this.bitField0_ |= 1;
                                this.name_ = s;
                            } else if (tag == 16) {
                                this.bitField0_ |= 2;
                                this.verCode_ = input.readInt32();
                            } else if (tag == 26) {
                                String s2 = input.readString();
                                this.bitField0_ |= 4;
                                this.verName_ = s2;
                            } else if (tag == 32) {
                                this.bitField0_ |= 8;
                                this.reqType_ = input.readInt32();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are wrapped unchecked with the partly filled message
                            // attached, so the caller can unwrap the exception and still see what was
                            // read.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked lazy creation; it relies on PARSER being volatile so other
                    // threads see a fully built parser.
                    if (PARSER == null) {
                        synchronized (Component.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both end here and return the shared default
            // instance.
            return DEFAULT_INSTANCE;
        }

        public String getName() {
            return this.name_;
        }

        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        public int getReqType() {
            return this.reqType_;
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed yet; the cache is never reset here, so it
            // assumes the instance no longer changes once it has been measured.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            boolean hasName = (this.bitField0_ & 1) == 1;
            // Only fields whose presence bit is set add to the size; a field set to "" or 0 still
            // counts when its bit is set.
            size = hasName ? 0 + CodedOutputStream.computeStringSize(1, getName()) : 0;
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.verCode_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeStringSize(3, getVerName());
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeInt32Size(4, this.reqType_);
            }
            // Unknown fields kept from parsing are included, so re-serializing keeps them.
            int size2 = size + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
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

        public boolean hasName() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasReqType() {
            return (this.bitField0_ & 8) == 8;
        }

        public boolean hasVerCode() {
            return (this.bitField0_ & 2) == 2;
        }

        public boolean hasVerName() {
            return (this.bitField0_ & 4) == 4;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeString(1, getName());
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.verCode_);
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeString(3, getVerName());
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeInt32(4, this.reqType_);
            }
            this.unknownFields.writeTo(output);
        }

        public static ComponentBuilder newBuilder(Component prototype) {
            // The builder starts from the default instance and copies over every field that is set in
            // the prototype.
            return ((ComponentBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public static Component parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Component parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Component parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Component parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Component parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Component parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Component parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Component parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        static {
            // The default instance has every field unset ("" or 0) and is made immutable before any
            // builder can share it.
            Component defaultInstance = new Component();
            DEFAULT_INSTANCE = defaultInstance;
            defaultInstance.makeImmutable();
        }


        /**
         * Builder whose setters copy the shared instance on first write, so messages that were already
         * built are never changed.
         */
        public final static class ComponentBuilder extends GeneratedMessageLite.Builder<Component, ComponentBuilder> implements UpgradeRequestOrBuilder {
            private ComponentBuilder() {
                super(Component.DEFAULT_INSTANCE);
            }

            /**
             * A null value throws NullPointerException from the message setter; this happens after
             * copyOnWrite has already run.
             */
            public ComponentBuilder setName2(String value) {
                copyOnWrite();
                ((Component) this.instance).setName(value);
                return this;
            }

            public ComponentBuilder setReqType2(int value) {
                copyOnWrite();
                ((Component) this.instance).setReqType(value);
                return this;
            }

            public ComponentBuilder setVerCode2(int value) {
                copyOnWrite();
                ((Component) this.instance).setVerCode(value);
                return this;
            }

            public ComponentBuilder setVerName2(String value) {
                copyOnWrite();
                ((Component) this.instance).setVerName(value);
                return this;
            }
        }
    }

    /**
     * 更新检查服务器响应消息结构
     */
    public static final class ComponentRet extends
            GeneratedMessageLite<ComponentRet, ComponentRet.ComponentRetBuilder> implements
            UpgradeResponseOrBuilder {
        public static final int ERR_CODE_FIELD_NUMBER = 5;
        public static final int KEY_VAL_FIELD_NUMBER = 10;
        public static final int MD5_FIELD_NUMBER = 9;
        public static final int NAME_FIELD_NUMBER = 1;
        /**
         * Shared prototype for parsing and builders. It is made immutable in the static block, so it
         * must never be mutated afterwards.
         */
        private static final ComponentRet DEFAULT_INSTANCE = new ComponentRet();
        /**
         * Created lazily under double-checked locking; volatile keeps other threads from seeing a
         * half-built parser.
         */
        private static volatile Parser<ComponentRet> PARSER = null;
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
        private Internal.ProtobufList<UpgradeProtocol.KeyValue> keyVal_ = emptyProtobufList();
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

        private ComponentRet() {
        }

        /**
         * Elements of values are expected to be non-null; the library helper checks them while
         * copying.
         */
        private void addAllKeyVal(Iterable<? extends UpgradeProtocol.KeyValue> values) {
            ensureKeyValIsMutable();
            AbstractMessageLite.addAll(values, this.keyVal_);
        }

        private void addKeyVal(UpgradeProtocol.KeyValue value) {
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

        public static ComponentRet getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ComponentRetBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ComponentRet parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ComponentRet parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Parser<ComponentRet> parser() {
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

        private void setKeyVal(int index, UpgradeProtocol.KeyValue value) {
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
                    return new ComponentRet();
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
                    ComponentRet other = (ComponentRet) arg2;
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
                            int tag = input.readTag();
                            // Tag 0 marks the end of input; parsing stops without error.
                            if (tag != 0) {
                                if (tag == 10) {
                                    String s = input.readString();
                                    this.bitField0_ |= 1;
                                    this.name_ = s;
                                } else if (tag == 16) {
                                    this.bitField0_ |= 2;
                                    this.verCode_ = input.readInt32();
                                } else if (tag == 26) {
                                    String s2 = input.readString();
                                    this.bitField0_ |= 4;
                                    this.verName_ = s2;
                                } else if (tag == 32) {
                                    this.bitField0_ |= 8;
                                    this.respType_ = input.readInt32();
                                } else if (tag == 40) {
                                    this.bitField0_ |= 16;
                                    this.errCode_ = input.readInt32();
                                } else if (tag == 50) {
                                    String s3 = input.readString();
                                    this.bitField0_ |= 32;
                                    this.url_ = s3;
                                } else if (tag == 58) {
                                    String s4 = input.readString();
                                    this.bitField0_ |= 64;
                                    this.secUrl_ = s4;
                                } else if (tag == 64) {
                                    this.bitField0_ |= 128;
                                    this.size_ = input.readInt32();
                                } else if (tag == 74) {
                                    String s5 = input.readString();
                                    this.bitField0_ |= 256;
                                    this.md5_ = s5;
                                } else if (tag == 82) {
                                    // Repeated field 10 appends one element per occurrence; a list
                                    // shared with an immutable instance is copied before the first
                                    // add.
                                    if (!this.keyVal_.isModifiable()) {
                                        this.keyVal_ = GeneratedMessageLite.mutableCopy(this.keyVal_);
                                    }
                                    this.keyVal_.add(input.readMessage(UpgradeProtocol.KeyValue.parser(), extensionRegistry));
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
                        synchronized (ComponentRet.class) {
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

        public UpgradeProtocol.KeyValue getKeyVal(int index) {
            return this.keyVal_.get(index);
        }

        public int getKeyValCount() {
            return this.keyVal_.size();
        }

        /**
         * Returns the internal list itself. It is immutable after MAKE_IMMUTABLE, so callers must not
         * modify it.
         */
        public List<UpgradeProtocol.KeyValue> getKeyValList() {
            return this.keyVal_;
        }

        public UpgradeConfigOrBuilder getKeyValOrBuilder(int index) {
            return this.keyVal_.get(index);
        }

        public List<? extends UpgradeConfigOrBuilder> getKeyValOrBuilderList() {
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
                size3 += CodedOutputStream.computeInt32Size(2, this.verCode_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size3 += CodedOutputStream.computeStringSize(3, getVerName());
            }
            if ((this.bitField0_ & 8) == 8) {
                size3 += CodedOutputStream.computeInt32Size(4, this.respType_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size3 += CodedOutputStream.computeInt32Size(5, this.errCode_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size3 += CodedOutputStream.computeStringSize(6, getUrl());
            }
            if ((this.bitField0_ & 64) == 64) {
                size3 += CodedOutputStream.computeStringSize(7, getSecUrl());
            }
            if ((this.bitField0_ & 128) == 128) {
                size3 += CodedOutputStream.computeInt32Size(8, this.size_);
            }
            if ((this.bitField0_ & 256) == 256) {
                size3 += CodedOutputStream.computeStringSize(9, getMd5());
            }
            while (true) {
                int size4 = size3;
                if (i >= this.keyVal_.size()) {
                    // Unknown fields kept while parsing are counted too, because writeTo emits them.
                    int size5 = size4 + this.unknownFields.getSerializedSize();
                    this.memoizedSerializedSize = size5;
                    return size5;
                }
                // Each keyVal element adds its tag, its length prefix and its body.
                size3 = size4 + CodedOutputStream.computeMessageSize(10, this.keyVal_.get(i));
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
                output.writeInt32(2, this.verCode_);
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeString(3, getVerName());
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeInt32(4, this.respType_);
            }
            if ((this.bitField0_ & 16) == 16) {
                output.writeInt32(5, this.errCode_);
            }
            if ((this.bitField0_ & 32) == 32) {
                output.writeString(6, getUrl());
            }
            if ((this.bitField0_ & 64) == 64) {
                output.writeString(7, getSecUrl());
            }
            if ((this.bitField0_ & 128) == 128) {
                output.writeInt32(8, this.size_);
            }
            if ((this.bitField0_ & 256) == 256) {
                output.writeString(9, getMd5());
            }
            for (int i = 0; i < this.keyVal_.size(); i++) {
                output.writeMessage(10, this.keyVal_.get(i));
            }
            this.unknownFields.writeTo(output);
        }

        public static ComponentRetBuilder newBuilder(ComponentRet prototype) {
            // Starts from the default instance and merges prototype in, so presence bits and lists
            // from prototype carry over.
            return ((ComponentRetBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public static ComponentRet parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ComponentRet parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ComponentRet parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ComponentRet parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        private void addKeyVal(int index, UpgradeProtocol.KeyValue value) {
            if (value != null) {
                ensureKeyValIsMutable();
                this.keyVal_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        private void setKeyVal(int index, UpgradeProtocol.KeyValue.KeyValueBuilder builder) {
            ensureKeyValIsMutable();
            // The element stored is built from the builder now, so later changes to the builder do not
            // affect this list.
            this.keyVal_.set(index, builder.build());
        }

        public static ComponentRet parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ComponentRet parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        private void addKeyVal(UpgradeProtocol.KeyValue.KeyValueBuilder builder) {
            ensureKeyValIsMutable();
            this.keyVal_.add(builder.build());
        }

        public static ComponentRet parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ComponentRet parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        private void addKeyVal(int index, UpgradeProtocol.KeyValue.KeyValueBuilder builder) {
            ensureKeyValIsMutable();
            this.keyVal_.add(index, builder.build());
        }

        public static final class ComponentRetBuilder extends GeneratedMessageLite.Builder<ComponentRet, ComponentRet.ComponentRetBuilder> implements UpgradeResponseOrBuilder {
            /**
             * Builders start from the shared default instance and copy it before their first write.
             */
            private ComponentRetBuilder() {
                super(ComponentRet.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Protobuf-lite message holding two optional strings, key (1) and value (2); bitField0_ records
     * which of them is set.
     */
    public static final class KeyValue extends GeneratedMessageLite<KeyValue, KeyValue.KeyValueBuilder> implements UpgradeConfigOrBuilder {
        public static final int KEY_FIELD_NUMBER = 1;
        private static final KeyValue DEFAULT_INSTANCE;
        private static volatile Parser<KeyValue> PARSER = null;
        public static final int VALUE_FIELD_NUMBER = 2;
        /**
         * Presence bits: 1 = key, 2 = value.
         */
        private int bitField0_;
        private String key_ = "";
        private String value_ = "";

        private KeyValue() {
        }

        private void clearKey() {
            // -2 is ~1, which clears only the key bit so the key is no longer serialized.
            this.bitField0_ &= -2;
            this.key_ = getDefaultInstance().getKey();
        }

        private void clearValue() {
            // -3 is ~2, which clears only the value bit.
            this.bitField0_ &= -3;
            this.value_ = getDefaultInstance().getValue();
        }

        public static KeyValue getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static KeyValueBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static KeyValue parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static KeyValue parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Parser<KeyValue> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Null is rejected before any state changes; an empty string is accepted and does mark the key
         * as present.
         */
        private void setKey(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 1;
            this.key_ = value;
        }

        private void setKeyBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 1;
            // Stored as decoded UTF-8 text; getKeyBytes later re-encodes that text.
            this.key_ = value.toStringUtf8();
        }

        private void setValue(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 2;
            this.value_ = value;
        }

        private void setValueBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 2;
            this.value_ = value.toStringUtf8();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new KeyValue();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new KeyValueBuilder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    KeyValue other = (KeyValue) arg1;
                    this.key_ = visitor.visitString(hasKey(), this.key_, other.hasKey(), other.key_);
                    this.value_ = visitor.visitString(hasValue(), this.value_, other.hasValue(), other.value_);
                    // Only a merge takes the union of presence bits, so fields set in either message
                    // stay set.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Tag is (field number << 3) | wire type; 0 marks the end of input
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                String s = input.readString();
                                this.bitField0_ |= 1;
                                this.key_ = s;
                            } else if (tag == 18) {
                                String s2 = input.readString();
                                this.bitField0_ |= 2;
                                this.value_ = s2;
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The exception is wrapped unchecked and carries the partial message so a
                            // caller can inspect it after unwrapping.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking; the volatile PARSER makes sure it is published only once
                    // fully built.
                    if (PARSER == null) {
                        synchronized (KeyValue.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Both the stream-merge case and the default-instance request return the shared default.
            return DEFAULT_INSTANCE;
        }

        public String getKey() {
            return this.key_;
        }

        public ByteString getKeyBytes() {
            return ByteString.copyFromUtf8(this.key_);
        }

        @Override
        public int getSerializedSize() {
            // The cached size is reused as long as it is not -1; this assumes no setter runs after the
            // first measurement.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            boolean hasKey = (this.bitField0_ & 1) == 1;
            size = hasKey ? 0 + CodedOutputStream.computeStringSize(1, getKey()) : 0;
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeStringSize(2, getValue());
            }
            // Includes the bytes of unknown fields kept from parsing, which writeTo also emits.
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public String getValue() {
            return this.value_;
        }

        public ByteString getValueBytes() {
            return ByteString.copyFromUtf8(this.value_);
        }

        public boolean hasKey() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasValue() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeString(1, getKey());
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeString(2, getValue());
            }
            this.unknownFields.writeTo(output);
        }

        public static KeyValueBuilder newBuilder(KeyValue prototype) {
            // The prototype is merged into a fresh builder, so only its set fields are copied over.
            return ((KeyValueBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public static KeyValue parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static KeyValue parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KeyValue parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KeyValue parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KeyValue parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static KeyValue parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static KeyValue parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static KeyValue parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        static {
            // The shared default instance has both fields unset and is made immutable at class load.
            KeyValue defaultInstance = new KeyValue();
            DEFAULT_INSTANCE = defaultInstance;
            defaultInstance.makeImmutable();
        }

        /**
         * Copy-on-write builder: the first setter call copies the shared instance before changing it.
         */
        public final static class KeyValueBuilder extends GeneratedMessageLite.Builder<KeyValue, KeyValueBuilder> implements UpgradeConfigOrBuilder {
            private KeyValueBuilder() {
                super(KeyValue.DEFAULT_INSTANCE);
            }

            public KeyValueBuilder setKey2(String value) {
                copyOnWrite();
                ((KeyValue) this.instance).setKey(value);
                return this;
            }

            public KeyValueBuilder setValue2(String value) {
                copyOnWrite();
                ((KeyValue) this.instance).setValue(value);
                return this;
            }
        }
    }

    /**
     * Lite protobuf message with eleven optional fields. Bit n of bitField0_ records presence of field
     * n+1, and only fields whose bit is set are written out.
     */
    public static final class MobileInfo extends
            GeneratedMessageLite<
                    MobileInfo, MobileInfo.MobileInfoBuilder>  implements
            MessageLiteOrBuilder {
    /**
     * Unset strings start as "" and ints as 0, so getters never return null even when the hasX() check
     * is false.
     */
    private MobileInfo() {
    imei_ = "";
    ua_ = "";
    width_ = 0;
    height_ = 0;
    imsi_ = "";
    smsNo_ = "";
    rmsSize_ = "";
    mac_ = "";
    brand_ = "";
    model_ = "";
    rom_ = "";
    }
    /**
     * One presence bit per field, from 0x001 for imei (field 1) up to 0x400 for rom (field 11). Adding
     * a field needs the next free bit, used the same way in has, set, clear, writeTo,
     * getSerializedSize and the parse switch.
     */
    private int bitField0_;
    public static final int IMEI_FIELD_NUMBER = 1;
    private String imei_;
    public boolean hasImei() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public String getImei() {
    return imei_;
    }
    public ByteString
    getImeiBytes() {
    return ByteString.copyFromUtf8(imei_);
    }
    private void setImei(
            String value) {
    // Calling getClass() throws NullPointerException on a null value before any state changes, so the
    // presence bit is never set for a null.
    value.getClass();
    bitField0_ |= 0x00000001;
    imei_ = value;
    }
    private void clearImei() {
    bitField0_ = (bitField0_ & ~0x00000001);
    // Clearing drops the presence bit and puts back the default "", so writeTo skips this field from
    // then on.
    imei_ = getDefaultInstance().getImei();
    }
    private void setImeiBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    imei_ = value.toStringUtf8();
    }
    public static final int UA_FIELD_NUMBER = 2;
    private String ua_;
    public boolean hasUa() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public String getUa() {
    return ua_;
    }
    public ByteString
    getUaBytes() {
    return ByteString.copyFromUtf8(ua_);
    }
    private void setUa(
            String value) {
    value.getClass();
    bitField0_ |= 0x00000002;
    ua_ = value;
    }
    private void clearUa() {
    bitField0_ = (bitField0_ & ~0x00000002);
    ua_ = getDefaultInstance().getUa();
    }
    private void setUaBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
    ua_ = value.toStringUtf8();
    }
    public static final int WIDTH_FIELD_NUMBER = 3;
    private int width_;
    public boolean hasWidth() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getWidth() {
    return width_;
    }
    private void setWidth(int value) {
    bitField0_ |= 0x00000004;
    width_ = value;
    }
    private void clearWidth() {
    bitField0_ = (bitField0_ & ~0x00000004);
    width_ = 0;
    }
    public static final int HEIGHT_FIELD_NUMBER = 4;
    private int height_;
    public boolean hasHeight() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public int getHeight() {
    return height_;
    }
    private void setHeight(int value) {
    bitField0_ |= 0x00000008;
    height_ = value;
    }
    private void clearHeight() {
    bitField0_ = (bitField0_ & ~0x00000008);
    height_ = 0;
    }
    public static final int IMSI_FIELD_NUMBER = 5;
    private String imsi_;
    public boolean hasImsi() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public String getImsi() {
    return imsi_;
    }
    public ByteString
    getImsiBytes() {
    return ByteString.copyFromUtf8(imsi_);
    }
    private void setImsi(
            String value) {
    value.getClass();
    bitField0_ |= 0x00000010;
    imsi_ = value;
    }
    private void clearImsi() {
    bitField0_ = (bitField0_ & ~0x00000010);
    imsi_ = getDefaultInstance().getImsi();
    }
    private void setImsiBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000010;
    imsi_ = value.toStringUtf8();
    }
    public static final int SMS_NO_FIELD_NUMBER = 6;
    private String smsNo_;
    public boolean hasSmsNo() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public String getSmsNo() {
    return smsNo_;
    }
    public ByteString
    getSmsNoBytes() {
    return ByteString.copyFromUtf8(smsNo_);
    }
    private void setSmsNo(
            String value) {
    value.getClass();
    bitField0_ |= 0x00000020;
    smsNo_ = value;
    }
    private void clearSmsNo() {
    bitField0_ = (bitField0_ & ~0x00000020);
    smsNo_ = getDefaultInstance().getSmsNo();
    }
    private void setSmsNoBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000020;
    smsNo_ = value.toStringUtf8();
    }
    public static final int RMS_SIZE_FIELD_NUMBER = 7;
    private String rmsSize_;
    public boolean hasRmsSize() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public String getRmsSize() {
    return rmsSize_;
    }
    public ByteString
    getRmsSizeBytes() {
    return ByteString.copyFromUtf8(rmsSize_);
    }
    private void setRmsSize(
            String value) {
    value.getClass();
    bitField0_ |= 0x00000040;
    rmsSize_ = value;
    }
    private void clearRmsSize() {
    bitField0_ = (bitField0_ & ~0x00000040);
    rmsSize_ = getDefaultInstance().getRmsSize();
    }
    private void setRmsSizeBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000040;
    rmsSize_ = value.toStringUtf8();
    }
    public static final int MAC_FIELD_NUMBER = 8;
    private String mac_;
    public boolean hasMac() {
    return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public String getMac() {
    return mac_;
    }
    public ByteString
    getMacBytes() {
    return ByteString.copyFromUtf8(mac_);
    }
    private void setMac(
            String value) {
    value.getClass();
    bitField0_ |= 0x00000080;
    mac_ = value;
    }
    private void clearMac() {
    bitField0_ = (bitField0_ & ~0x00000080);
    mac_ = getDefaultInstance().getMac();
    }
    private void setMacBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000080;
    mac_ = value.toStringUtf8();
    }
    public static final int BRAND_FIELD_NUMBER = 9;
    private String brand_;
    public boolean hasBrand() {
    return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    public String getBrand() {
    return brand_;
    }
    public ByteString
    getBrandBytes() {
    return ByteString.copyFromUtf8(brand_);
    }
    private void setBrand(
            String value) {
    value.getClass();
    bitField0_ |= 0x00000100;
    brand_ = value;
    }
    private void clearBrand() {
    bitField0_ = (bitField0_ & ~0x00000100);
    brand_ = getDefaultInstance().getBrand();
    }
    private void setBrandBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000100;
    brand_ = value.toStringUtf8();
    }
    public static final int MODEL_FIELD_NUMBER = 10;
    private String model_;
    public boolean hasModel() {
    return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    public String getModel() {
    return model_;
    }
    public ByteString
    getModelBytes() {
    return ByteString.copyFromUtf8(model_);
    }
    private void setModel(
            String value) {
    value.getClass();
    bitField0_ |= 0x00000200;
    model_ = value;
    }
    private void clearModel() {
    bitField0_ = (bitField0_ & ~0x00000200);
    model_ = getDefaultInstance().getModel();
    }
    private void setModelBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000200;
    model_ = value.toStringUtf8();
    }
    public static final int ROM_FIELD_NUMBER = 11;
    private String rom_;
    public boolean hasRom() {
    return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    public String getRom() {
    return rom_;
    }
    public ByteString
    getRomBytes() {
    return ByteString.copyFromUtf8(rom_);
    }
    private void setRom(
            String value) {
    value.getClass();
    bitField0_ |= 0x00000400;
    rom_ = value;
    }
    private void clearRom() {
    bitField0_ = (bitField0_ & ~0x00000400);
    rom_ = getDefaultInstance().getRom();
    }
    private void setRomBytes(
            ByteString value) {
    if (value == null) {
    throw new NullPointerException();
    }
    bitField0_ |= 0x00000400;
    rom_ = value.toStringUtf8();
    }
    /**
     * Fields are written in ascending field-number order, with unknown fields that were kept from
     * parsing appended last.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
    output.writeString(1, getImei());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
    output.writeString(2, getUa());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
    output.writeInt32(3, width_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
    output.writeInt32(4, height_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
    output.writeString(5, getImsi());
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
    output.writeString(6, getSmsNo());
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
    output.writeString(7, getRmsSize());
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
    output.writeString(8, getMac());
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
    output.writeString(9, getBrand());
    }
    if (((bitField0_ & 0x00000200) == 0x00000200)) {
    output.writeString(10, getModel());
    }
    if (((bitField0_ & 0x00000400) == 0x00000400)) {
    output.writeString(11, getRom());
    }
    unknownFields.writeTo(output);
    }
    @Override
    public int getSerializedSize() {
    // -1 means not yet computed. The cached size is never reset in this class, so it holds only if the
    // message does not change after the first call.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
    size += CodedOutputStream
            .computeStringSize(1, getImei());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
    size += CodedOutputStream
            .computeStringSize(2, getUa());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
    size += CodedOutputStream
            .computeInt32Size(3, width_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
    size += CodedOutputStream
            .computeInt32Size(4, height_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
    size += CodedOutputStream
            .computeStringSize(5, getImsi());
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
    size += CodedOutputStream
            .computeStringSize(6, getSmsNo());
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
    size += CodedOutputStream
            .computeStringSize(7, getRmsSize());
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
    size += CodedOutputStream
            .computeStringSize(8, getMac());
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
    size += CodedOutputStream
            .computeStringSize(9, getBrand());
    }
    if (((bitField0_ & 0x00000200) == 0x00000200)) {
    size += CodedOutputStream
            .computeStringSize(10, getModel());
    }
    if (((bitField0_ & 0x00000400) == 0x00000400)) {
    size += CodedOutputStream
            .computeStringSize(11, getRom());
    }
    // Unknown fields kept from parsing count toward the size, so a parsed and re-sent message keeps
    // its length.
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
    }
    /**
     * All parse overloads delegate to the library using DEFAULT_INSTANCE as the prototype and throw
     * InvalidProtocolBufferException on malformed input.
     */
    public static MobileInfo parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MobileInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MobileInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MobileInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MobileInfo parseFrom(InputStream input)
            throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MobileInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many bytes, so several messages can share
     * one stream.
     */
    public static MobileInfo parseDelimitedFrom(InputStream input)
            throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MobileInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MobileInfo parseFrom(
            CodedInputStream input)
            throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MobileInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the immutable default instance. The builder copies it before the first write, so the
     * default itself is never changed.
     */
    public static MobileInfoBuilder newBuilder() {
    return (MobileInfoBuilder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Fields that are set in prototype overwrite the defaults. Unset fields stay unset.
     */
    public static MobileInfoBuilder newBuilder(MobileInfo prototype) {
    return (MobileInfoBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each setter calls copyOnWrite() before changing the instance, so a message already built from
     * this builder is not changed afterwards. Null strings throw NullPointerException through the
     * message setters. No builder setter exists for rmsSize.
     */
    public static final class MobileInfoBuilder extends
            GeneratedMessageLite.Builder<
                    MobileInfo, MobileInfoBuilder>  implements
            MessageLiteOrBuilder {
    private MobileInfoBuilder() {
    super(DEFAULT_INSTANCE);
    }


    public MobileInfoBuilder setImei2(
    String value) {
    copyOnWrite();
    ((MobileInfo) instance).setImei(value);
    return this;
    }

    public MobileInfoBuilder setUa2(
    String value) {
    copyOnWrite();
    ((MobileInfo) instance).setUa(value);
    return this;
    }

    public MobileInfoBuilder setWidth2(int value) {
    copyOnWrite();
    ((MobileInfo) instance).setWidth(value);
    return this;
    }

    public MobileInfoBuilder setHeight2(int value) {
    copyOnWrite();
    ((MobileInfo) instance).setHeight(value);
    return this;
    }

    public MobileInfoBuilder setImsi2(
    String value) {
    copyOnWrite();
    ((MobileInfo) instance).setImsi(value);
    return this;
    }

    public MobileInfoBuilder setSmsNo2(
    String value) {
    copyOnWrite();
    ((MobileInfo) instance).setSmsNo(value);
    return this;
    }

    public MobileInfoBuilder setMac2(
    String value) {
    copyOnWrite();
    ((MobileInfo) instance).setMac(value);
    return this;
    }

    public MobileInfoBuilder setBrand2(
    String value) {
    copyOnWrite();
    ((MobileInfo) instance).setBrand(value);
    return this;
    }

    public MobileInfoBuilder setModel2(
    String value) {
    copyOnWrite();
    ((MobileInfo) instance).setModel(value);
    return this;
    }

    public MobileInfoBuilder setRom2(
    String value) {
    copyOnWrite();
    ((MobileInfo) instance).setRom(value);
    return this;
    }

    }
    /**
     * Single dispatch point the lite runtime uses for creating, merging, parsing and looking up parser
     * and default instance. Unlisted operations fall through to UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
    switch (method) {
    case NEW_MUTABLE_INSTANCE: {
    return new MobileInfo();
    }
    // Returns a non-null value to signal that the message is initialized, since no fields are
    // required.
    case IS_INITIALIZED: {
    return DEFAULT_INSTANCE;
    }
    // Nothing to freeze, because every field is an immutable String or an int.
    case MAKE_IMMUTABLE: {
    return null;
    }
    case NEW_BUILDER: {
    return new MobileInfoBuilder();
    }
    case VISIT: {
    GeneratedMessageLite.Visitor visitor =
            (GeneratedMessageLite.Visitor) arg0;
    MobileInfo other = (MobileInfo) arg1;
    // Each visit passes both presence flags, so the visitor can tell an unset field from one
    // explicitly set to "" or 0.
    imei_ = visitor.visitString(
            hasImei(), imei_,
            other.hasImei(), other.imei_);
    ua_ = visitor.visitString(
            hasUa(), ua_,
            other.hasUa(), other.ua_);
    width_ = visitor.visitInt(
            hasWidth(), width_,
            other.hasWidth(), other.width_);
    height_ = visitor.visitInt(
            hasHeight(), height_,
            other.hasHeight(), other.height_);
    imsi_ = visitor.visitString(
            hasImsi(), imsi_,
            other.hasImsi(), other.imsi_);
    smsNo_ = visitor.visitString(
            hasSmsNo(), smsNo_,
            other.hasSmsNo(), other.smsNo_);
    rmsSize_ = visitor.visitString(
            hasRmsSize(), rmsSize_,
            other.hasRmsSize(), other.rmsSize_);
    mac_ = visitor.visitString(
            hasMac(), mac_,
            other.hasMac(), other.mac_);
    brand_ = visitor.visitString(
            hasBrand(), brand_,
            other.hasBrand(), other.brand_);
    model_ = visitor.visitString(
            hasModel(), model_,
            other.hasModel(), other.model_);
    rom_ = visitor.visitString(
            hasRom(), rom_,
            other.hasRom(), other.rom_);
    // Presence bits are OR-ed in only for a merge. A field that is set in either message stays set,
    // and a value present in other replaces this one.
    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
    bitField0_ |= other.bitField0_;
    }
    return this;
    }
    // Reads tags until end of input. A repeated field overwrites the earlier value, so the last
    // occurrence wins.
    case MERGE_FROM_STREAM: {
    CodedInputStream input =
            (CodedInputStream)arg0;
    ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite)arg1;
    boolean done = false;
    while (!done) {
    try {
    // each tag is (field number << 3) | wire type; 0 marks the end of input
    int tag = input.readTag();
    switch (tag) {
    case 0:
    done = true;
    break;
    default: {
    // A false return from parseUnknownField ends the loop just like tag 0, so parsing stops there
    // without an error.
    if (!parseUnknownField(tag, input)) {
    done = true;
    }
    break;
    }
    case 10: {
    String s = input.readString();
    bitField0_ |= 0x00000001;
    imei_ = s;
    break;
    }
    case 18: {
    String s = input.readString();
    bitField0_ |= 0x00000002;
    ua_ = s;
    break;
    }
    case 24: {
    bitField0_ |= 0x00000004;
    width_ = input.readInt32();
    break;
    }
    case 32: {
    bitField0_ |= 0x00000008;
    height_ = input.readInt32();
    break;
    }
    case 42: {
    String s = input.readString();
    bitField0_ |= 0x00000010;
    imsi_ = s;
    break;
    }
    case 50: {
    String s = input.readString();
    bitField0_ |= 0x00000020;
    smsNo_ = s;
    break;
    }
    case 58: {
    String s = input.readString();
    bitField0_ |= 0x00000040;
    rmsSize_ = s;
    break;
    }
    case 66: {
    String s = input.readString();
    bitField0_ |= 0x00000080;
    mac_ = s;
    break;
    }
    case 74: {
    String s = input.readString();
    bitField0_ |= 0x00000100;
    brand_ = s;
    break;
    }
    case 82: {
    String s = input.readString();
    bitField0_ |= 0x00000200;
    model_ = s;
    break;
    }
    case 90: {
    String s = input.readString();
    bitField0_ |= 0x00000400;
    rom_ = s;
    break;
    }
    }
    }  catch (InvalidProtocolBufferException e) {
    // Wire-format errors are wrapped in RuntimeException carrying the partly filled message; the
    // library entry points are expected to unwrap it back to InvalidProtocolBufferException.
    throw new RuntimeException(e.setUnfinishedMessage(this));
    }catch (IOException e) {
    // Plain I/O failures are turned into InvalidProtocolBufferException first, so callers see one
    // exception type for both bad data and a broken stream.
    throw new RuntimeException(
            new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
    } finally {
    }
    }
    }
    case GET_DEFAULT_INSTANCE: {
    return DEFAULT_INSTANCE;
    }
    case GET_PARSER: {
    // Double-checked locking on the class. PARSER is volatile, so a thread that sees it non-null also
    // sees it fully built.
    if (PARSER == null) {    synchronized (MobileInfo.class) {
    if (PARSER == null) {
    PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
            DEFAULT_INSTANCE);
    }
    }
    }
    return PARSER;
    }
    }
    throw new UnsupportedOperationException();
    }


    /**
     * Shared empty message with every presence bit clear. Clear methods read their reset values from
     * it, so it must stay immutable.
     */
    private static final MobileInfo DEFAULT_INSTANCE;

    static {
    DEFAULT_INSTANCE = new MobileInfo();
    DEFAULT_INSTANCE.makeImmutable();
    }
    private static volatile Parser<MobileInfo> PARSER;
    public static MobileInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
    }
    public static Parser<MobileInfo> parser() {
    return DEFAULT_INSTANCE.getParserForType();
    }

    }

    /**
     * Protocol-buffer lite message with eighteen optional string fields, numbered 1 to 18. Each
     * field's presence is one bit of bitField0_. Field n uses bit value 1 << (n - 1), so sn is 1 and
     * kt is 131072. Instances are built only through PackInfoBuilder or the parse methods, because the
     * constructor is private.
     */
    public static final class PackInfo extends GeneratedMessageLite<PackInfo, PackInfo.PackInfoBuilder> implements MessageLiteOrBuilder {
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
        private static final PackInfo DEFAULT_INSTANCE = new PackInfo();
        public static final int FR_FIELD_NUMBER = 2;
        public static final int KT_FIELD_NUMBER = 18;
        public static final int LANG_FIELD_NUMBER = 9;
        /**
         * Created lazily in GET_PARSER. It is volatile so the double-checked locking there publishes a
         * fully built parser to other threads.
         */
        private static volatile Parser<PackInfo> PARSER = null;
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
        public static final class PackInfoBuilder extends Builder<PackInfo, PackInfoBuilder> implements MessageLiteOrBuilder {
            private PackInfoBuilder() {
                // The builder starts from the shared default. The first copyOnWrite replaces it with a
                // private copy before any write.
                super(PackInfo.DEFAULT_INSTANCE);
            }

            public PackInfoBuilder setSn2(String value) {
                // Must come before the write below. Without it the setter would modify a message that
                // other code may already hold.
                copyOnWrite();
                ((PackInfo) this.instance).setSn(value);
                return this;
            }

            public PackInfoBuilder setFr2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setFr(value);
                return this;
            }

            public PackInfoBuilder setVer2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setVer(value);
                return this;
            }

            public PackInfoBuilder setBid2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setBid(value);
                return this;
            }

            public PackInfoBuilder setPfid2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setPfid(value);
                return this;
            }

            public PackInfoBuilder setBseq2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setBseq(value);
                return this;
            }

            public PackInfoBuilder setCh2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setCh(value);
                return this;
            }

            public PackInfoBuilder setPrd2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setPrd(value);
                return this;
            }

            public PackInfoBuilder setLang2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setLang(value);
                return this;
            }

            public PackInfoBuilder setBtype2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setBtype(value);
                return this;
            }

            public PackInfoBuilder setBmode2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setBmode(value);
                return this;
            }

            public PackInfoBuilder setPver2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setPver(value);
                return this;
            }

            public PackInfoBuilder setSver2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setSver(value);
                return this;
            }

            public PackInfoBuilder setUtdid2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setUtdid(value);
                return this;
            }

            public PackInfoBuilder setAid2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setAid(value);
                return this;
            }

            public PackInfoBuilder setBids2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setBids(value);
                return this;
            }

            public PackInfoBuilder setBidf2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setBidf(value);
                return this;
            }

            public PackInfoBuilder setKt2(String value) {
                copyOnWrite();
                ((PackInfo) this.instance).setKt(value);
                return this;
            }
        }

        static {
            // Runs after DEFAULT_INSTANCE is assigned on the line above, because static initializers
            // run in textual order. Freezing it here lets it be shared without copying.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private PackInfo() {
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
        public static PackInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PackInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PackInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PackInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PackInfo parseFrom(InputStream input) throws IOException {
            return (PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PackInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first, so several messages can be read one after another from
         * one stream.
         */
        public static PackInfo parseDelimitedFrom(InputStream input) throws IOException {
            return (PackInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PackInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PackInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PackInfo parseFrom(CodedInputStream input) throws IOException {
            return (PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PackInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PackInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder returned here copies the default before its first write, so callers may freely
         * mutate it.
         */
        public static PackInfoBuilder newBuilder() {
            return (PackInfoBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public static PackInfoBuilder newBuilder(PackInfo prototype) {
            // Fields set in prototype overwrite the empty defaults, and the prototype's presence bits
            // are carried over by the VISIT merge.
            return ((PackInfoBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PackInfo();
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
                    PackInfo other = (PackInfo) arg1;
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
                                    String sn = input.readString();
                                    this.bitField0_ |= 1;
                                    this.sn_ = sn;
                                    break;
                                case 18:
                                    String fr = input.readString();
                                    this.bitField0_ |= 2;
                                    this.fr_ = fr;
                                    break;
                                case 26:
                                    String ver = input.readString();
                                    this.bitField0_ |= 4;
                                    this.ver_ = ver;
                                    break;
                                case 34:
                                    String bid = input.readString();
                                    this.bitField0_ |= 8;
                                    this.bid_ = bid;
                                    break;
                                case 42:
                                    String pfid = input.readString();
                                    this.bitField0_ |= 16;
                                    this.pfid_ = pfid;
                                    break;
                                case 50:
                                    String bseq = input.readString();
                                    this.bitField0_ |= 32;
                                    this.bseq_ = bseq;
                                    break;
                                case 58:
                                    String ch = input.readString();
                                    this.bitField0_ |= 64;
                                    this.ch_ = ch;
                                    break;
                                case 66:
                                    String prd = input.readString();
                                    this.bitField0_ |= 128;
                                    this.prd_ = prd;
                                    break;
                                case 74:
                                    String lang = input.readString();
                                    this.bitField0_ |= 256;
                                    this.lang_ = lang;
                                    break;
                                case 82:
                                    String btype = input.readString();
                                    this.bitField0_ |= 512;
                                    this.btype_ = btype;
                                    break;
                                case 90:
                                    String bmode = input.readString();
                                    this.bitField0_ |= 1024;
                                    this.bmode_ = bmode;
                                    break;
                                case 98:
                                    String pver = input.readString();
                                    this.bitField0_ |= 2048;
                                    this.pver_ = pver;
                                    break;
                                case 106:
                                    String sver = input.readString();
                                    this.bitField0_ |= 4096;
                                    this.sver_ = sver;
                                    break;
                                case 114:
                                    String utdid = input.readString();
                                    this.bitField0_ |= 8192;
                                    this.utdid_ = utdid;
                                    break;
                                case 122:
                                    String aid = input.readString();
                                    this.bitField0_ |= 16384;
                                    this.aid_ = aid;
                                    break;
                                case 130:
                                    String bids = input.readString();
                                    this.bitField0_ |= 32768;
                                    this.bids_ = bids;
                                    break;
                                case 138:
                                    String bidf = input.readString();
                                    this.bitField0_ |= 65536;
                                    this.bidf_ = bidf;
                                    break;
                                case 146:
                                    String kt = input.readString();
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
                        synchronized (PackInfo.class) {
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

        public static PackInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PackInfo> parser() {
            // Returns the lazily created parser from GET_PARSER, shared by all callers.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Popup extends GeneratedMessageLite<Popup, Popup.Builder2> implements MessageLiteOrBuilder {
        public static final int BGCOLOR_FIELD_NUMBER = 5;
        public static final int BODY_FIELD_NUMBER = 3;
        public static final int COLOR_CODE_FIELD_NUMBER = 6;
        public static final int FOOTER_FIELD_NUMBER = 4;
        public static final int HEADER_FIELD_NUMBER = 1;
        public static final int IMAGE_FIELD_NUMBER = 2;
        private static final Popup DEFAULT_INSTANCE;
        private static volatile Parser<Popup> PARSER;
        private int bgcolor_;
        /**
         * Presence bits, one per field: 1 header, 2 image, 4 body, 8 footer, 16 bgcolor, 32 colorCode.
         * The has methods, getSerializedSize and writeTo all read these bits rather than comparing
         * values with defaults.
         */
        private int bitField0_;
        private String header_ = "";
        private ByteString image_ = ByteString.EMPTY;
        private String body_ = "";
        private String footer_ = "";
        private String colorCode_ = "";

        static {
            Popup popup = new Popup();
            DEFAULT_INSTANCE = popup;
            // The shared default instance is frozen so that every parse and builder can start from it
            // without changing it.
            popup.makeImmutable();
        }

        private Popup() {
        }

        private void clearBgcolor() {
            // -17 is ~16 and clears only the bgcolor bit. The other clear methods do the same with -5
            // (~4), -33 (~32), -9 (~8), -2 (~1) and -3 (~2).
            this.bitField0_ &= -17;
            this.bgcolor_ = 0;
        }

        private void clearBody() {
            this.bitField0_ &= -5;
            // Strings are reset to the default instance's value, the empty string, rather than null,
            // so the getters never return null.
            this.body_ = getDefaultInstance().getBody();
        }

        private void clearColorCode() {
            this.bitField0_ &= -33;
            this.colorCode_ = getDefaultInstance().getColorCode();
        }

        private void clearFooter() {
            this.bitField0_ &= -9;
            this.footer_ = getDefaultInstance().getFooter();
        }

        private void clearHeader() {
            this.bitField0_ &= -2;
            this.header_ = getDefaultInstance().getHeader();
        }

        private void clearImage() {
            this.bitField0_ &= -3;
            this.image_ = getDefaultInstance().getImage();
        }

        public static Popup getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder2 newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Popup parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Popup parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static Parser<Popup> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setBgcolor(int value) {
            this.bitField0_ |= 16;
            this.bgcolor_ = value;
        }

        private void setBody(String value) {
            // getClass() makes a null argument fail at once with a NullPointerException, before the
            // presence bit or the field is touched.
            value.getClass();
            this.bitField0_ |= 4;
            this.body_ = value;
        }

        private void setBodyBytes(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 4;
            // The bytes are decoded as UTF-8 when stored. getBodyBytes and the other Bytes getters
            // encode again on every call, so a byte sequence that is not valid UTF-8 does not come
            // back unchanged.
            this.body_ = byteString.toStringUtf8();
        }

        private void setColorCode(String value) {
            value.getClass();
            this.bitField0_ |= 32;
            this.colorCode_ = value;
        }

        private void setColorCodeBytes(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 32;
            this.colorCode_ = byteString.toStringUtf8();
        }

        private void setFooter(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.footer_ = value;
        }

        private void setFooterBytes(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 8;
            this.footer_ = byteString.toStringUtf8();
        }

        private void setHeader(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.header_ = value;
        }

        private void setHeaderBytes(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 1;
            this.header_ = byteString.toStringUtf8();
        }

        private void setImage(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 2;
            // The ByteString is stored as given. Its contents are not decoded or checked.
            this.image_ = byteString;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg, Object otherArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Popup();
                case IS_INITIALIZED:
                    // IS_INITIALIZED returns a non-null value because the message has no required
                    // fields, so it always counts as initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder2();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg;
                    Popup other = (Popup) otherArg;
                    this.header_ = visitor.visitString(hasHeader(), this.header_, other.hasHeader(), other.header_);
                    this.image_ = visitor.visitByteString(hasImage(), this.image_, other.hasImage(), other.image_);
                    this.body_ = visitor.visitString(hasBody(), this.body_, other.hasBody(), other.body_);
                    this.footer_ = visitor.visitString(hasFooter(), this.footer_, other.hasFooter(), other.footer_);
                    this.bgcolor_ = visitor.visitInt(hasBgcolor(), this.bgcolor_, other.hasBgcolor(), other.bgcolor_);
                    this.colorCode_ = visitor.visitString(hasColorCode(), this.colorCode_, other.hasColorCode(), other.colorCode_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        // Presence bits are ORed in only for a merge, so a field set on either side
                        // stays marked as present; other visitors leave this message's bits as they
                        // were.
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) otherArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Each tag is (field number << 3) | wire type: 10 is field 1
                            // length-delimited, 18 field 2, 26 field 3, 34 field 4, 40 is field 5 as a
                            // varint (5 << 3 | 0), and 50 field 6. A tag of 0 marks the end of input.
                            int x = input.readTag();
                            if (x == 0) {
                                done = true;
                            } else if (x == 10) {
                                String value = input.readString();
                                // For repeated tags the last value read wins, but the field stays
                                // marked as present.
                                this.bitField0_ = 1 | this.bitField0_;
                                this.header_ = value;
                            } else if (x == 18) {
                                this.bitField0_ |= 2;
                                this.image_ = input.readBytes();
                            } else if (x == 26) {
                                String value = input.readString();
                                this.bitField0_ |= 4;
                                this.body_ = value;
                            } else if (x == 34) {
                                String value = input.readString();
                                this.bitField0_ |= 8;
                                this.footer_ = value;
                            } else if (x == 40) {
                                this.bitField0_ |= 16;
                                this.bgcolor_ = input.readInt32();
                            } else if (x == 50) {
                                String value = input.readString();
                                this.bitField0_ |= 32;
                                this.colorCode_ = value;
                            } else if (!parseUnknownField(x, input)) {
                                // unknown tag that cannot be skipped ends the message
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse failures are wrapped unchecked with this partially filled message
                            // attached, so a caller that unwraps the cause can still see the fields
                            // read before the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors are turned into the protobuf exception type first, so
                            // both failure paths reach the caller with the same shape and the same
                            // unfinished message.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    // Breaks to the final return, which gives back DEFAULT_INSTANCE. MERGE_FROM_STREAM
                    // also ends there, since its result is this message, which has been filled in
                    // place.
                    break;
                case GET_PARSER:
                    // Double-checked lazy creation: PARSER is volatile, so a thread that sees it
                    // non-null also sees a fully built parser, and the lock is taken at most while it
                    // is still null.
                    if (PARSER == null) {
                        synchronized (Popup.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public int getBgcolor() {
            return this.bgcolor_;
        }

        public String getBody() {
            return this.body_;
        }

        public ByteString getBodyBytes() {
            return ByteString.copyFromUtf8(this.body_);
        }

        public String getColorCode() {
            return this.colorCode_;
        }

        public ByteString getColorCodeBytes() {
            return ByteString.copyFromUtf8(this.colorCode_);
        }

        public String getFooter() {
            return this.footer_;
        }

        public ByteString getFooterBytes() {
            return ByteString.copyFromUtf8(this.footer_);
        }

        public String getHeader() {
            return this.header_;
        }

        public ByteString getHeaderBytes() {
            return ByteString.copyFromUtf8(this.header_);
        }

        public ByteString getImage() {
            return this.image_;
        }

        @Override // com.google.protobuf.MessageLite
        public int getSerializedSize() {
            // The size is cached in memoizedSerializedSize, with -1 meaning not yet computed. The
            // cache is never reset here, so it relies on the message no longer changing once its size
            // has been asked for.
            int memoized = this.memoizedSerializedSize;
            if (memoized != -1) {
                return memoized;
            }
            // Only fields whose presence bit is set add to the size, so a field explicitly set to its
            // default value is still counted and written, while an unset one costs nothing.
            int size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeStringSize(1, getHeader()) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, this.image_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeStringSize(3, getBody());
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeStringSize(4, getFooter());
            }
            if ((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeInt32Size(5, this.bgcolor_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size += CodedOutputStream.computeStringSize(6, getColorCode());
            }
            // Unknown fields kept from parsing count toward the size, matching writeTo, which writes
            // them back after the known fields.
            int total = this.unknownFields.getSerializedSize() + size;
            this.memoizedSerializedSize = total;
            return total;
        }

        public boolean hasBgcolor() {
            return (this.bitField0_ & 16) == 16;
        }

        public boolean hasBody() {
            return (this.bitField0_ & 4) == 4;
        }

        public boolean hasColorCode() {
            return (this.bitField0_ & 32) == 32;
        }

        public boolean hasFooter() {
            return (this.bitField0_ & 8) == 8;
        }

        public boolean hasHeader() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasImage() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override // com.google.protobuf.MessageLite
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeString(1, getHeader());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, this.image_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeString(3, getBody());
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeString(4, getFooter());
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeInt32(5, this.bgcolor_);
            }
            if ((this.bitField0_ & 32) == 32) {
                codedOutputStream.writeString(6, getColorCode());
            }
            // Unknown fields go out last, after the known fields in field-number order, so data from
            // newer senders survives a parse and reserialize round trip.
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static Builder2 newBuilder(Popup popup) {
            // The builder starts from the empty default and then merges, so only fields present in
            // popup are copied across, along with their presence bits.
            Builder2 createBuilder = DEFAULT_INSTANCE.toBuilder();
            createBuilder.mergeFrom(popup);
            return createBuilder;
        }

        public static Popup parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static Popup parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static Popup parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Popup parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static Popup parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Popup parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static Popup parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Popup parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistryLite);
        }

        public static final class Builder2 extends GeneratedMessageLite.Builder<Popup, Builder2> implements MessageLiteOrBuilder {
            private Builder2() {
                super(Popup.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Protobuf-lite message with four optional string fields; presence of each is tracked by one bit
     * in bitField0_, independent of whether the string is empty.
     */
    public static final class UpgNotice extends
            GeneratedMessageLite<
                    UpgNotice, UpgNotice.UpgNoticeBuilder> implements
            MessageLiteOrBuilder {
      /**
       * Fields start as empty strings rather than null, so getters never return null even when the
       * field was never set or parsed.
       */
      private UpgNotice() {
        title_ = "";
        msg_ = "";
        iconl_ = "";
        iconr_ = "";
      }
      /**
       * Bit 0x1 marks title, 0x2 msg, 0x4 iconl, 0x8 iconr; serialization and merging consult these
       * bits, not the string contents.
       */
      private int bitField0_;
      public static final int TITLE_FIELD_NUMBER = 1;
      private String title_;
      /**
       * <pre>
       *     标题
       * </pre>
       *
       * <code>optional string title = 1;</code>
       */
      public boolean hasTitle() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <pre>
       *     标题
       * </pre>
       *
       * <code>optional string title = 1;</code>
       */
      public String getTitle() {
        return title_;
      }
      /**
       * <pre>
       *     标题
       * </pre>
       *
       * <code>optional string title = 1;</code>
       */
      public ByteString
          getTitleBytes() {
        // Encodes a fresh UTF-8 copy on every call; callers reading bytes repeatedly pay the
        // conversion each time.
        return ByteString.copyFromUtf8(title_);
      }
      /**
       * <pre>
       *     标题
       * </pre>
       *
       * <code>optional string title = 1;</code>
       */
      private void setTitle(
          String value) {
        // Forces a NullPointerException on null before the presence bit is set, so a rejected value
        // leaves the message unchanged.
        value.getClass();
        bitField0_ |= 0x00000001;
        title_ = value;
      }
      /**
       * <pre>
       *     标题
       * </pre>
       *
       * <code>optional string title = 1;</code>
       */
      private void clearTitle() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Resets to the default instance's value, which is the empty string set in the constructor.
        title_ = getDefaultInstance().getTitle();
      }
      /**
       * <pre>
       *     标题
       * </pre>
       *
       * <code>optional string title = 1;</code>
       */
      private void setTitleBytes(
          ByteString value) {
        value.getClass();
        bitField0_ |= 0x00000001;
        // Invalid UTF-8 in the bytes is replaced during decoding, so the stored string may not
        // round-trip to the same bytes.
        title_ = value.toStringUtf8();
      }

      public static final int MSG_FIELD_NUMBER = 2;
      private String msg_;
      /**
       * <pre>
       *     消息内容
       * </pre>
       *
       * <code>optional string msg = 2;</code>
       */
      public boolean hasMsg() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <pre>
       *     消息内容
       * </pre>
       *
       * <code>optional string msg = 2;</code>
       */
      public String getMsg() {
        return msg_;
      }
      /**
       * <pre>
       *     消息内容
       * </pre>
       *
       * <code>optional string msg = 2;</code>
       */
      public ByteString
          getMsgBytes() {
        return ByteString.copyFromUtf8(msg_);
      }
      /**
       * <pre>
       *     消息内容
       * </pre>
       *
       * <code>optional string msg = 2;</code>
       */
      private void setMsg(
          String value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        msg_ = value;
      }
      /**
       * <pre>
       *     消息内容
       * </pre>
       *
       * <code>optional string msg = 2;</code>
       */
      private void clearMsg() {
        bitField0_ = (bitField0_ & ~0x00000002);
        msg_ = getDefaultInstance().getMsg();
      }
      /**
       * <pre>
       *     消息内容
       * </pre>
       *
       * <code>optional string msg = 2;</code>
       */
      private void setMsgBytes(
          ByteString value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        msg_ = value.toStringUtf8();
      }

      public static final int ICONL_FIELD_NUMBER = 3;
      private String iconl_;
      /**
       * <code>optional string iconl = 3;</code>
       */
      public boolean hasIconl() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional string iconl = 3;</code>
       */
      public String getIconl() {
        return iconl_;
      }
      /**
       * <code>optional string iconl = 3;</code>
       */
      public ByteString
          getIconlBytes() {
        return ByteString.copyFromUtf8(iconl_);
      }
      /**
       * <code>optional string iconl = 3;</code>
       */
      private void setIconl(
          String value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        iconl_ = value;
      }
      /**
       * <code>optional string iconl = 3;</code>
       */
      private void clearIconl() {
        bitField0_ = (bitField0_ & ~0x00000004);
        iconl_ = getDefaultInstance().getIconl();
      }
      /**
       * <code>optional string iconl = 3;</code>
       */
      private void setIconlBytes(
          ByteString value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        iconl_ = value.toStringUtf8();
      }

      public static final int ICONR_FIELD_NUMBER = 4;
      private String iconr_;
      /**
       * <code>optional string iconr = 4;</code>
       */
      public boolean hasIconr() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional string iconr = 4;</code>
       */
      public String getIconr() {
        return iconr_;
      }
      /**
       * <code>optional string iconr = 4;</code>
       */
      public ByteString
          getIconrBytes() {
        return ByteString.copyFromUtf8(iconr_);
      }
      /**
       * <code>optional string iconr = 4;</code>
       */
      private void setIconr(
          String value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        iconr_ = value;
      }
      /**
       * <code>optional string iconr = 4;</code>
       */
      private void clearIconr() {
        bitField0_ = (bitField0_ & ~0x00000008);
        iconr_ = getDefaultInstance().getIconr();
      }
      /**
       * <code>optional string iconr = 4;</code>
       */
      private void setIconrBytes(
          ByteString value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        iconr_ = value.toStringUtf8();
      }

      /**
       * Fields are written in field-number order, and only those whose presence bit is set; an
       * explicitly set empty string is still written.
       */
      @Override
      public void writeTo(CodedOutputStream output)
                          throws IOException {
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          output.writeString(1, getTitle());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          output.writeString(2, getMsg());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
          output.writeString(3, getIconl());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
          output.writeString(4, getIconr());
        }
        // Unknown fields kept from parsing are written after the known fields so they survive a round
        // trip.
        unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
        // The size is cached after the first computation; -1 means not yet computed, which relies on
        // the message not changing after it is measured.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          size += CodedOutputStream
            .computeStringSize(1, getTitle());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          size += CodedOutputStream
            .computeStringSize(2, getMsg());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
          size += CodedOutputStream
            .computeStringSize(3, getIconl());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
          size += CodedOutputStream
            .computeStringSize(4, getIconr());
        }
        // Unknown field bytes count toward the size so it matches what writeTo emits.
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }

      public static UpgNotice parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static UpgNotice parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static UpgNotice parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static UpgNotice parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static UpgNotice parseFrom(InputStream input)
          throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }
      public static UpgNotice parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static UpgNotice parseDelimitedFrom(InputStream input)
          throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }
      public static UpgNotice parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static UpgNotice parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }
      public static UpgNotice parseFrom(
          com.google.protobuf.CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static UpgNoticeBuilder newBuilder() {
        // Builders start from the immutable default instance and copy it on first change, so the
        // default is never modified.
        return (UpgNoticeBuilder) DEFAULT_INSTANCE.toBuilder();
      }
      public static UpgNoticeBuilder newBuilder(UpgNotice prototype) {
        return (UpgNoticeBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public static final class UpgNoticeBuilder extends
          GeneratedMessageLite.Builder<
            UpgNotice, UpgNoticeBuilder> implements
          MessageLiteOrBuilder {
        // Construct using UpgNotice.newBuilder()
        private UpgNoticeBuilder() {
          super(DEFAULT_INSTANCE);
        }

      }
      @Override
      protected final Object dynamicMethod(
          MethodToInvoke method,
          Object arg0, Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new UpgNotice();
          }
          // Returning the default instance, which is non-null, signals that the message is always
          // initialized since it has no required fields.
          case IS_INITIALIZED: {
            return DEFAULT_INSTANCE;
          }
          // Nothing to freeze: all fields are immutable strings.
          case MAKE_IMMUTABLE: {
            return null;
          }
          case NEW_BUILDER: {
            return new UpgNoticeBuilder();
          }
          case VISIT: {
            Visitor visitor = (Visitor) arg0;
            UpgNotice other = (UpgNotice) arg1;
            title_ = visitor.visitString(
                hasTitle(), title_,
                other.hasTitle(), other.title_);
            msg_ = visitor.visitString(
                hasMsg(), msg_,
                other.hasMsg(), other.msg_);
            iconl_ = visitor.visitString(
                hasIconl(), iconl_,
                other.hasIconl(), other.iconl_);
            iconr_ = visitor.visitString(
                hasIconr(), iconr_,
                other.hasIconr(), other.iconr_);
            // Presence bits are combined only for a merge; other visitors leave bitField0_ as it is.
            if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
              bitField0_ |= other.bitField0_;
            }
            return this;
          }
          case MERGE_FROM_STREAM: {
            com.google.protobuf.CodedInputStream input =
                (com.google.protobuf.CodedInputStream) arg0;
            ExtensionRegistryLite extensionRegistry =
                (ExtensionRegistryLite) arg1;
            boolean done = false;
            // Reads tags until end of input (tag 0) or an end-group tag that parseUnknownField
            // refuses.
            while (!done) {
              try {
                // A tag is field number shifted left three bits plus wire type, so title is 1<<3|2 =
                // 10, msg 18, iconl 26, iconr 34.
                int tag = input.readTag();
                switch (tag) {
                  case 0:
                    done = true;
                    break;
                  default: {
                    // Unrecognized tags are stored as unknown fields rather than dropped.
                    if (!parseUnknownField(tag, input)) {
                      done = true;
                    }
                    break;
                  }
                  case 10: {
                    String s = input.readString();
                    bitField0_ |= 0x00000001;
                    // A repeated occurrence of the same field overwrites the earlier value, the last
                    // one wins.
                    title_ = s;
                    break;
                  }
                  case 18: {
                    String s = input.readString();
                    bitField0_ |= 0x00000002;
                    msg_ = s;
                    break;
                  }
                  case 26: {
                    String s = input.readString();
                    bitField0_ |= 0x00000004;
                    iconl_ = s;
                    break;
                  }
                  case 34: {
                    String s = input.readString();
                    bitField0_ |= 0x00000008;
                    iconr_ = s;
                    break;
                  }
                }
              } catch (InvalidProtocolBufferException e) {
                // Parse errors are wrapped in RuntimeException carrying the partially filled message;
                // the caller of dynamicMethod is expected to unwrap it.
                throw new RuntimeException(e.setUnfinishedMessage(this));
              } catch (IOException e) {
                throw new RuntimeException(
                    new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this));
              } finally {
              }
            }
          }
          // Reached both directly and by falling through from MERGE_FROM_STREAM once parsing finishes.
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          case GET_PARSER: {
            // Double-checked locking on a volatile field so only one parser is created even under
            // concurrent first calls.
            if (PARSER == null) {         synchronized (UpgNotice.class) {
                if (PARSER == null) {
                  PARSER = new DefaultInstanceBasedParser<UpgNotice>(DEFAULT_INSTANCE);
                }
              }
            }
            return PARSER;
          }
        }
        throw new UnsupportedOperationException();
      }


      /**
       * Created and frozen in the static block before any caller can reach it, so it is shared safely
       * as the empty message.
       */
      private static final UpgNotice DEFAULT_INSTANCE;
      static {
        UpgNotice defaultInstance = new UpgNotice();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
      }

      public static UpgNotice getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      private static volatile Parser<UpgNotice> PARSER;

      public static Parser<UpgNotice> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }
    }

    /**
     * Protobuf-lite message with seven fields. Presence of the four optional singular fields is
     * tracked in bitField0_: bit 1 packInfo, 2 mobileInfo, 4 udpType, 8 targetProd, 16 targetProduct.
     * The repeated fields keyVal and components have no presence bit; an empty list means absent.
     */
    public static final class UpgParam extends GeneratedMessageLite<UpgParam, UpgParam.UpgParamBuilder> implements MessageLiteOrBuilder {
        public static final int COMPONENTS_FIELD_NUMBER = 7;
        /**
         * Shared immutable prototype. The builders, the parsers and the getDefaultInstance() return
         * value all derive from it, so it must never be mutated after the static block runs.
         */
        private static final UpgParam DEFAULT_INSTANCE = new UpgParam();
        public static final int KEY_VAL_FIELD_NUMBER = 5;
        public static final int MOBILE_INFO_FIELD_NUMBER = 2;
        public static final int PACK_INFO_FIELD_NUMBER = 1;
        private static volatile Parser<UpgParam> PARSER = null;
        public static final int TARGET_PRODUCT_FIELD_NUMBER = 6;
        public static final int TARGET_PROD_FIELD_NUMBER = 4;
        public static final int UDP_TYPE_FIELD_NUMBER = 3;
        private int bitField0_;
        private Internal.ProtobufList<UpgradeProtocol.Component> components_ = emptyProtobufList();
        private Internal.ProtobufList<UpgradeProtocol.KeyValue> keyVal_ = emptyProtobufList();
        private UpgradeProtocol.MobileInfo mobileInfo_;
        /**
         * Memo for IS_INITIALIZED: -1 unknown, 0 known missing required data, 1 known complete.
         */
        private byte memoizedIsInitialized = -1;
        private UpgradeProtocol.PackInfo packInfo_;
        private int targetProd_;
        private String targetProduct_ = "";
        private int udpType_;

        static {
            // Freezes the default instance's lists so that any later add on a copy goes through
            // mutableCopy instead of altering the shared empty list.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private void addAllComponents(Iterable<? extends UpgradeProtocol.Component> iterable) {
            ensureComponentsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(iterable, this.components_);
        }

        private void addAllKeyVal(Iterable<? extends UpgradeProtocol.KeyValue> iterable) {
            ensureKeyValIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(iterable, this.keyVal_);
        }

        private void addComponents(UpgradeProtocol.Component component) {
            // Forces a NullPointerException on a null element before the list is touched, so a null
            // never enters the repeated field.
            component.getClass();
            ensureComponentsIsMutable();
            this.components_.add(component);
        }

        private void addKeyVal(UpgradeProtocol.KeyValue keyValue) {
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

        public static UpgParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeMobileInfo(UpgradeProtocol.MobileInfo mobileInfo) {
            UpgradeProtocol.MobileInfo current = this.mobileInfo_;
            // When nothing was set yet, or only the shared default is held, the incoming message is
            // stored as is. Otherwise the two are merged field by field, and fields set in the
            // argument win.
            if (current == null || current == UpgradeProtocol.MobileInfo.getDefaultInstance()) {
                this.mobileInfo_ = mobileInfo;
            } else {
                this.mobileInfo_ = UpgradeProtocol.MobileInfo.newBuilder(this.mobileInfo_).mergeFrom(mobileInfo).buildPartial();
            }
            this.bitField0_ |= 2;
        }

        private void mergePackInfo(UpgradeProtocol.PackInfo packInfo) {
            UpgradeProtocol.PackInfo current = this.packInfo_;
            if (current == null || current == UpgradeProtocol.PackInfo.getDefaultInstance()) {
                this.packInfo_ = packInfo;
            } else {
                this.packInfo_ = UpgradeProtocol.PackInfo.newBuilder(this.packInfo_).mergeFrom(packInfo).buildPartial();
            }
            this.bitField0_ |= 1;
        }

        public static UpgParamBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static UpgParam parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (UpgParam) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static UpgParam parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static Parser<UpgParam> parser() {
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

        private void setComponents(int i, UpgradeProtocol.Component component) {
            component.getClass();
            ensureComponentsIsMutable();
            this.components_.set(i, component);
        }

        private void setKeyVal(int i, UpgradeProtocol.KeyValue keyValue) {
            keyValue.getClass();
            ensureKeyValIsMutable();
            this.keyVal_.set(i, keyValue);
        }

        private void setMobileInfo(UpgradeProtocol.MobileInfo mobileInfo) {
            mobileInfo.getClass();
            this.mobileInfo_ = mobileInfo;
            this.bitField0_ |= 2;
        }

        private void setPackInfo(UpgradeProtocol.PackInfo packInfo) {
            packInfo.getClass();
            this.packInfo_ = packInfo;
            this.bitField0_ |= 1;
        }

        private void setTargetProd(int i) {
            this.bitField0_ |= 8;
            this.targetProd_ = i;
        }

        private void setTargetProduct(String productName) {
            // Setting the string through either setter marks field 6 present, even when the value is
            // empty.
            productName.getClass();
            this.bitField0_ |= 16;
            this.targetProduct_ = productName;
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
                    return new UpgParam();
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
                    UpgParam other = (UpgParam) arg1;
                    // Singular submessages and scalars are combined by the visitor. The repeated
                    // fields go through visitList, which for a merge appends other's elements after
                    // this message's own.
                    this.packInfo_ = (UpgradeProtocol.PackInfo) visitor.visitMessage(this.packInfo_, other.packInfo_);
                    this.mobileInfo_ = (UpgradeProtocol.MobileInfo) visitor.visitMessage(this.mobileInfo_, other.mobileInfo_);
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
                                int tag = input.readTag();
                                if (tag == 0) {
                                    done = true;
                                } else if (tag == 10) {
                                    // If packInfo was already seen, a repeated occurrence on the wire
                                    // is merged into the earlier value instead of replacing it, as
                                    // protobuf requires for embedded messages.
                                    UpgradeProtocol.PackInfo.PackInfoBuilder builder = (this.bitField0_ & 1) == 1 ? (UpgradeProtocol.PackInfo.PackInfoBuilder) this.packInfo_.toBuilder() : null;
                                    this.packInfo_ = (UpgradeProtocol.PackInfo) input.readMessage(UpgradeProtocol.PackInfo.parser(), extensionRegistryLite);
                                    if (builder != null) {
                                        builder.mergeFrom(this.packInfo_);
                                        this.packInfo_ = (UpgradeProtocol.PackInfo) builder.buildPartial();
                                    }
                                    this.bitField0_ |= 1;
                                } else if (tag == 18) {
                                    UpgradeProtocol.MobileInfo.MobileInfoBuilder builder2 = (this.bitField0_ & 2) == 2 ? (UpgradeProtocol.MobileInfo.MobileInfoBuilder) this.mobileInfo_.toBuilder() : null;
                                    this.mobileInfo_ = (UpgradeProtocol.MobileInfo) input.readMessage(UpgradeProtocol.MobileInfo.parser(), extensionRegistryLite);
                                    if (builder2 != null) {
                                        builder2.mergeFrom(this.mobileInfo_);
                                        this.mobileInfo_ = (UpgradeProtocol.MobileInfo) builder2.buildPartial();
                                    }
                                    this.bitField0_ |= 2;
                                } else if (tag == 24) {
                                    this.bitField0_ |= 4;
                                    this.udpType_ = input.readInt32();
                                } else if (tag == 32) {
                                    this.bitField0_ |= 8;
                                    this.targetProd_ = input.readInt32();
                                } else if (tag == 42) {
                                    // The first element parsed into a frozen or default list forces a
                                    // private mutable copy.
                                    if (!this.keyVal_.isModifiable()) {
                                        this.keyVal_ = GeneratedMessageLite.mutableCopy(this.keyVal_);
                                    }
                                    this.keyVal_.add(input.readMessage(UpgradeProtocol.KeyValue.parser(), extensionRegistryLite));
                                } else if (tag == 50) {
                                    String v = input.readString();
                                    this.bitField0_ |= 16;
                                    this.targetProduct_ = v;
                                } else if (tag == 58) {
                                    if (!this.components_.isModifiable()) {
                                        this.components_ = GeneratedMessageLite.mutableCopy(this.components_);
                                    }
                                    this.components_.add(input.readMessage(UpgradeProtocol.Component.parser(), extensionRegistryLite));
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
                    Parser<UpgParam> parser = PARSER;
                    if (parser == null) {
                        synchronized (UpgParam.class) {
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

        public UpgradeProtocol.Component getComponents(int i) {
            return this.components_.get(i);
        }

        public int getComponentsCount() {
            return this.components_.size();
        }

        public List<UpgradeProtocol.Component> getComponentsList() {
            return this.components_;
        }

        public UpgradeRequestOrBuilder getComponentsOrBuilder(int i) {
            return this.components_.get(i);
        }

        public List<? extends UpgradeRequestOrBuilder> getComponentsOrBuilderList() {
            return this.components_;
        }

        public UpgradeProtocol.KeyValue getKeyVal(int i) {
            return this.keyVal_.get(i);
        }

        public int getKeyValCount() {
            return this.keyVal_.size();
        }

        public List<UpgradeProtocol.KeyValue> getKeyValList() {
            return this.keyVal_;
        }

        public UpgradeConfigOrBuilder getKeyValOrBuilder(int i) {
            return this.keyVal_.get(i);
        }

        public List<? extends UpgradeConfigOrBuilder> getKeyValOrBuilderList() {
            return this.keyVal_;
        }

        public UpgradeProtocol.MobileInfo getMobileInfo() {
            UpgradeProtocol.MobileInfo mobileInfo = this.mobileInfo_;
            return mobileInfo == null ? UpgradeProtocol.MobileInfo.getDefaultInstance() : mobileInfo;
        }

        public UpgradeProtocol.PackInfo getPackInfo() {
            UpgradeProtocol.PackInfo packInfo = this.packInfo_;
            return packInfo == null ? UpgradeProtocol.PackInfo.getDefaultInstance() : packInfo;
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
            int m = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeMessageSize(1, getPackInfo()) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                m += CodedOutputStream.computeMessageSize(2, getMobileInfo());
            }
            if ((this.bitField0_ & 4) == 4) {
                m += CodedOutputStream.computeInt32Size(3, this.udpType_);
            }
            if ((this.bitField0_ & 8) == 8) {
                m += CodedOutputStream.computeInt32Size(4, this.targetProd_);
            }
            for (int keyValIndex = 0; keyValIndex < this.keyVal_.size(); keyValIndex++) {
                m += CodedOutputStream.computeMessageSize(5, this.keyVal_.get(keyValIndex));
            }
            if ((this.bitField0_ & 16) == 16) {
                m += CodedOutputStream.computeStringSize(6, getTargetProduct());
            }
            for (int componentIndex = 0; componentIndex < this.components_.size(); componentIndex++) {
                m += CodedOutputStream.computeMessageSize(7, this.components_.get(componentIndex));
            }
            int size = m + this.unknownFields.getSerializedSize();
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
                codedOutputStream.writeMessage(1, getPackInfo());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeMessage(2, getMobileInfo());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeInt32(3, this.udpType_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeInt32(4, this.targetProd_);
            }
            for (int i = 0; i < this.keyVal_.size(); i++) {
                codedOutputStream.writeMessage(5, this.keyVal_.get(i));
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeString(6, getTargetProduct());
            }
            for (int componentIndex = 0; componentIndex < this.components_.size(); componentIndex++) {
                codedOutputStream.writeMessage(7, this.components_.get(componentIndex));
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static UpgParamBuilder newBuilder(UpgParam prototype) {
            // Starts from an empty builder and merges the prototype into it. The lists are appended to
            // empty ones, which leaves a copy of the prototype.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        private void addComponents(int i, UpgradeProtocol.Component component) {
            component.getClass();
            ensureComponentsIsMutable();
            this.components_.add(i, component);
        }

        private void addKeyVal(int i, UpgradeProtocol.KeyValue keyValue) {
            keyValue.getClass();
            ensureKeyValIsMutable();
            this.keyVal_.add(i, keyValue);
        }

        public static UpgParam parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (UpgParam) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static UpgParam parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static UpgParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        private void setComponents(int i, UpgradeProtocol.Component.ComponentBuilder componentBuilder) {
            ensureComponentsIsMutable();
            // build() throws if the builder's message is missing required fields. Unlike the element
            // overload, a null builder fails on the build() call.
            this.components_.set(i, componentBuilder.build());
        }

        private void setKeyVal(int i, UpgradeProtocol.KeyValue.KeyValueBuilder keyValueBuilder) {
            ensureKeyValIsMutable();
            this.keyVal_.set(i, keyValueBuilder.build());
        }

        private void setMobileInfo(UpgradeProtocol.MobileInfo.MobileInfoBuilder mobileInfoBuilder) {
            this.mobileInfo_ = mobileInfoBuilder.build();
            this.bitField0_ |= 2;
        }

        private void setPackInfo(UpgradeProtocol.PackInfo.PackInfoBuilder packInfoBuilder) {
            this.packInfo_ = packInfoBuilder.build();
            this.bitField0_ |= 1;
        }

        public static UpgParam parseFrom(InputStream inputStream) throws IOException {
            return (UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static UpgParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static UpgParam parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        private void addComponents(UpgradeProtocol.Component.ComponentBuilder componentBuilder) {
            ensureComponentsIsMutable();
            this.components_.add(componentBuilder.build());
        }

        private void addKeyVal(UpgradeProtocol.KeyValue.KeyValueBuilder keyValueBuilder) {
            ensureKeyValIsMutable();
            this.keyVal_.add(keyValueBuilder.build());
        }

        public static UpgParam parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
            return (UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UpgParam parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (UpgParam) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistryLite);
        }

        private void addComponents(int i, UpgradeProtocol.Component.ComponentBuilder componentBuilder) {
            ensureComponentsIsMutable();
            this.components_.add(i, componentBuilder.build());
        }

        private void addKeyVal(int i, UpgradeProtocol.KeyValue.KeyValueBuilder keyValueBuilder) {
            ensureKeyValIsMutable();
            this.keyVal_.add(i, keyValueBuilder.build());
        }

        private UpgParam() {
        }

        /**
         * Copy-on-write builder. Each setter first clones the wrapped instance if it has already been
         * handed out by build, so messages built earlier are never changed by later edits.
         */
        public static final class UpgParamBuilder extends GeneratedMessageLite.Builder<UpgParam, UpgParamBuilder> implements MessageLiteOrBuilder {
            public UpgParamBuilder addAllComponents2(Iterable<? extends UpgradeProtocol.Component> iterable) {
                copyOnWrite();
                ((UpgParam) this.instance).addAllComponents(iterable);
                return this;
            }

            public UpgParamBuilder addAllKeyVal2(Iterable<? extends UpgradeProtocol.KeyValue> iterable) {
                copyOnWrite();
                ((UpgParam) this.instance).addAllKeyVal(iterable);
                return this;
            }

            public UpgParamBuilder setMobileInfo2(UpgradeProtocol.MobileInfo.MobileInfoBuilder mobileInfoBuilder) {
                copyOnWrite();
                ((UpgParam) this.instance).setMobileInfo(mobileInfoBuilder);
                return this;
            }

            public UpgParamBuilder setPackInfo2(UpgradeProtocol.PackInfo.PackInfoBuilder packInfoBuilder) {
                copyOnWrite();
                ((UpgParam) this.instance).setPackInfo(packInfoBuilder);
                return this;
            }

            public UpgParamBuilder setTargetProduct2(String productName) {
                copyOnWrite();
                ((UpgParam) this.instance).setTargetProduct(productName);
                return this;
            }

            public UpgParamBuilder setUdpType2(int i) {
                copyOnWrite();
                ((UpgParam) this.instance).setUdpType(i);
                return this;
            }

            private UpgParamBuilder() {
                // The builder starts from the shared default. copyOnWrite replaces it with a fresh
                // mutable instance before the first change.
                super(UpgParam.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Wire message whose singular fields each carry a presence bit in bitField0_. Setters are private:
     * all changes go through Builder2, and a built instance is not changed after it is handed out.
     */
    public static final class UpgRet extends
        GeneratedMessageLite<UpgRet, UpgRet.Builder2> implements
        MessageLiteOrBuilder {
      private UpgRet() {
      }
      // presence bits of the singular fields
      private int bitField0_;
      /**
       * Cached result of the required-field check: -1 not yet computed, 0 incomplete, 1 complete.
       */
      private byte memoizedIsInitialized = -1;
      public static final int UPD_RST_FIELD_NUMBER = 1;
      private int updRst_;
      public boolean hasUpdRst() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public int getUpdRst() {
        return updRst_;
      }
      private void setUpdRst(int value) {
        bitField0_ |= 0x00000001;
        updRst_ = value;
      }
      private void clearUpdRst() {
        bitField0_ = (bitField0_ & ~0x00000001);
        updRst_ = 0;
      }

      public static final int UPD_MSG_FIELD_NUMBER = 2;
      /**
       * Starts at its initializer value with the presence bit clear, so hasUpdMsg() distinguishes
       * "sent as this value" from "never sent".
       */
      private String updMsg_ = "";
      public boolean hasUpdMsg() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public String getUpdMsg() {
        return updMsg_;
      }
      public ByteString
          getUpdMsgBytes() {
        // Encodes to UTF-8 afresh on every call. Callers reading the bytes repeatedly should keep the
        // result.
        return ByteString.copyFromUtf8(updMsg_);
      }
      /**
       * A null value is rejected before the presence bit is touched, so a failed call leaves the field
       * unchanged.
       */
      private void setUpdMsg(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        updMsg_ = value;
      }
      private void clearUpdMsg() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's value rather than a literal, so the cleared value always
        // matches what an untouched message returns.
        updMsg_ = getDefaultInstance().getUpdMsg();
      }
      private void setUpdMsgBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        // Stores the decoded text. The original bytes are not kept, so getUpdMsgBytes() may not return
        // them unchanged if they were not valid UTF-8.
        updMsg_ = value.toStringUtf8();
      }

      public static final int URL_TYPE_FIELD_NUMBER = 3;
      private int urlType_;
      public boolean hasUrlType() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public int getUrlType() {
        return urlType_;
      }
      private void setUrlType(int value) {
        bitField0_ |= 0x00000004;
        urlType_ = value;
      }
      private void clearUrlType() {
        bitField0_ = (bitField0_ & ~0x00000004);
        urlType_ = 0;
      }

      public static final int URL1_FIELD_NUMBER = 4;
      private String url1_ = "";
      public boolean hasUrl1() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public String getUrl1() {
        return url1_;
      }
      public ByteString
          getUrl1Bytes() {
        return ByteString.copyFromUtf8(url1_);
      }
      private void setUrl1(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        url1_ = value;
      }
      private void clearUrl1() {
        bitField0_ = (bitField0_ & ~0x00000008);
        url1_ = getDefaultInstance().getUrl1();
      }
      private void setUrl1Bytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        url1_ = value.toStringUtf8();
      }

      public static final int URL2_FIELD_NUMBER = 5;
      private String url2_ = "";
      public boolean hasUrl2() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public String getUrl2() {
        return url2_;
      }
      public ByteString
          getUrl2Bytes() {
        return ByteString.copyFromUtf8(url2_);
      }
      private void setUrl2(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        url2_ = value;
      }
      private void clearUrl2() {
        bitField0_ = (bitField0_ & ~0x00000010);
        url2_ = getDefaultInstance().getUrl2();
      }
      private void setUrl2Bytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        url2_ = value.toStringUtf8();
      }

      public static final int PLUS_INFO_FIELD_NUMBER = 6;
      private UpgradeProtocol.KeyValue plusInfo_;
      public boolean hasPlusInfo() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public UpgradeProtocol.KeyValue getPlusInfo() {
        // Never returns null. With the field unset this yields the shared default KeyValue, so use
        // hasPlusInfo() to test presence.
        return plusInfo_ == null ? UpgradeProtocol.KeyValue.getDefaultInstance() : plusInfo_;
      }
      private void setPlusInfo(UpgradeProtocol.KeyValue value) {
        if (value == null) {
          throw new NullPointerException();
        }
        plusInfo_ = value;
        bitField0_ |= 0x00000020;
      }
      private void setPlusInfo(
          UpgradeProtocol.KeyValue.KeyValueBuilder builderForValue) {
        plusInfo_ = builderForValue.build();
        bitField0_ |= 0x00000020;
      }
      /**
       * If nothing real is held yet (null or the shared default), value is taken as is. Otherwise its
       * set fields are merged over the current ones. The presence bit is set either way.
       */
      private void mergePlusInfo(UpgradeProtocol.KeyValue value) {
        if (plusInfo_ != null &&
            plusInfo_ != UpgradeProtocol.KeyValue.getDefaultInstance()) {
          // buildPartial keeps the merged result even if it is incomplete, so a merge never fails on
          // missing required subfields.
          plusInfo_ =
            UpgradeProtocol.KeyValue.newBuilder(plusInfo_).mergeFrom(value).buildPartial();
        } else {
          plusInfo_ = value;
        }
        bitField0_ |= 0x00000020;
      }
      private void clearPlusInfo() {
        // Drops the reference instead of storing the default, matching the null check in
        // getPlusInfo().
        plusInfo_ = null;
        bitField0_ = (bitField0_ & ~0x00000020);
      }

      public static final int CONTENT_FIELD_NUMBER = 7;
      private String content_ = "";
      public boolean hasContent() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public String getContent() {
        return content_;
      }
      public ByteString
          getContentBytes() {
        return ByteString.copyFromUtf8(content_);
      }
      private void setContent(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        content_ = value;
      }
      private void clearContent() {
        bitField0_ = (bitField0_ & ~0x00000040);
        content_ = getDefaultInstance().getContent();
      }
      private void setContentBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        content_ = value.toStringUtf8();
      }

      public static final int VERSION_FIELD_NUMBER = 8;
      private String version_ = "";
      public boolean hasVersion() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      public String getVersion() {
        return version_;
      }
      public ByteString
          getVersionBytes() {
        return ByteString.copyFromUtf8(version_);
      }
      private void setVersion(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        version_ = value;
      }
      private void clearVersion() {
        bitField0_ = (bitField0_ & ~0x00000080);
        version_ = getDefaultInstance().getVersion();
      }
      private void setVersionBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        version_ = value.toStringUtf8();
      }

      public static final int DESCRIPTION_FIELD_NUMBER = 9;
      private String description_ = "";
      public boolean hasDescription() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      public String getDescription() {
        return description_;
      }
      public ByteString
          getDescriptionBytes() {
        return ByteString.copyFromUtf8(description_);
      }
      private void setDescription(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000100;
        description_ = value;
      }
      private void clearDescription() {
        bitField0_ = (bitField0_ & ~0x00000100);
        description_ = getDefaultInstance().getDescription();
      }
      private void setDescriptionBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000100;
        description_ = value.toStringUtf8();
      }

      public static final int URL3_FIELD_NUMBER = 10;
      private String url3_ = "";
      public boolean hasUrl3() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      public String getUrl3() {
        return url3_;
      }
      public ByteString
          getUrl3Bytes() {
        return ByteString.copyFromUtf8(url3_);
      }
      private void setUrl3(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000200;
        url3_ = value;
      }
      private void clearUrl3() {
        bitField0_ = (bitField0_ & ~0x00000200);
        url3_ = getDefaultInstance().getUrl3();
      }
      private void setUrl3Bytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000200;
        url3_ = value.toStringUtf8();
      }

      public static final int FULL_APK_SIZE_FIELD_NUMBER = 11;
      private int fullApkSize_;
      public boolean hasFullApkSize() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      public int getFullApkSize() {
        return fullApkSize_;
      }
      private void setFullApkSize(int value) {
        bitField0_ |= 0x00000400;
        fullApkSize_ = value;
      }
      private void clearFullApkSize() {
        bitField0_ = (bitField0_ & ~0x00000400);
        fullApkSize_ = 0;
      }

      public static final int ADD_SIZE_FIELD_NUMBER = 12;
      private int addSize_;
      public boolean hasAddSize() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      public int getAddSize() {
        return addSize_;
      }
      private void setAddSize(int value) {
        bitField0_ |= 0x00000800;
        addSize_ = value;
      }
      private void clearAddSize() {
        bitField0_ = (bitField0_ & ~0x00000800);
        addSize_ = 0;
      }

      public static final int REJECT_LOG_FIELD_NUMBER = 13;
      private String rejectLog_ = "";
      public boolean hasRejectLog() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      public String getRejectLog() {
        return rejectLog_;
      }
      public ByteString
          getRejectLogBytes() {
        return ByteString.copyFromUtf8(rejectLog_);
      }
      private void setRejectLog(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00001000;
        rejectLog_ = value;
      }
      private void clearRejectLog() {
        bitField0_ = (bitField0_ & ~0x00001000);
        rejectLog_ = getDefaultInstance().getRejectLog();
      }
      private void setRejectLogBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00001000;
        rejectLog_ = value.toStringUtf8();
      }

      public static final int ACCEPT_LOG_FIELD_NUMBER = 14;
      private String acceptLog_ = "";
      public boolean hasAcceptLog() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      public String getAcceptLog() {
        return acceptLog_;
      }
      public ByteString
          getAcceptLogBytes() {
        return ByteString.copyFromUtf8(acceptLog_);
      }
      private void setAcceptLog(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00002000;
        acceptLog_ = value;
      }
      private void clearAcceptLog() {
        bitField0_ = (bitField0_ & ~0x00002000);
        acceptLog_ = getDefaultInstance().getAcceptLog();
      }
      private void setAcceptLogBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00002000;
        acceptLog_ = value.toStringUtf8();
      }

      public static final int CONFIRM_BTN_FIELD_NUMBER = 15;
      private String confirmBtn_ = "";
      public boolean hasConfirmBtn() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      public String getConfirmBtn() {
        return confirmBtn_;
      }
      public ByteString
          getConfirmBtnBytes() {
        return ByteString.copyFromUtf8(confirmBtn_);
      }
      private void setConfirmBtn(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00004000;
        confirmBtn_ = value;
      }
      private void clearConfirmBtn() {
        bitField0_ = (bitField0_ & ~0x00004000);
        confirmBtn_ = getDefaultInstance().getConfirmBtn();
      }
      private void setConfirmBtnBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00004000;
        confirmBtn_ = value.toStringUtf8();
      }

      public static final int CANCEL_BTN_FIELD_NUMBER = 16;
      private String cancelBtn_ = "";
      public boolean hasCancelBtn() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
      }
      public String getCancelBtn() {
        return cancelBtn_;
      }
      public ByteString
          getCancelBtnBytes() {
        return ByteString.copyFromUtf8(cancelBtn_);
      }
      private void setCancelBtn(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00008000;
        cancelBtn_ = value;
      }
      private void clearCancelBtn() {
        bitField0_ = (bitField0_ & ~0x00008000);
        cancelBtn_ = getDefaultInstance().getCancelBtn();
      }
      private void setCancelBtnBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00008000;
        cancelBtn_ = value.toStringUtf8();
      }

      public static final int MATCH_PKNAME_FIELD_NUMBER = 17;
      private String matchPkname_ = "";
      public boolean hasMatchPkname() {
        return ((bitField0_ & 0x00010000) == 0x00010000);
      }
      public String getMatchPkname() {
        return matchPkname_;
      }
      public ByteString
          getMatchPknameBytes() {
        return ByteString.copyFromUtf8(matchPkname_);
      }
      private void setMatchPkname(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00010000;
        matchPkname_ = value;
      }
      private void clearMatchPkname() {
        bitField0_ = (bitField0_ & ~0x00010000);
        matchPkname_ = getDefaultInstance().getMatchPkname();
      }
      private void setMatchPknameBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00010000;
        matchPkname_ = value.toStringUtf8();
      }

      public static final int SILENT_INSTALL_FIELD_NUMBER = 18;
      private int silentInstall_;
      public boolean hasSilentInstall() {
        return ((bitField0_ & 0x00020000) == 0x00020000);
      }
      public int getSilentInstall() {
        return silentInstall_;
      }
      private void setSilentInstall(int value) {
        bitField0_ |= 0x00020000;
        silentInstall_ = value;
      }
      private void clearSilentInstall() {
        bitField0_ = (bitField0_ & ~0x00020000);
        silentInstall_ = 0;
      }

      public static final int MATCH_TYPE_FIELD_NUMBER = 19;
      private int matchType_;
      public boolean hasMatchType() {
        return ((bitField0_ & 0x00040000) == 0x00040000);
      }
      public int getMatchType() {
        return matchType_;
      }
      private void setMatchType(int value) {
        bitField0_ |= 0x00040000;
        matchType_ = value;
      }
      private void clearMatchType() {
        bitField0_ = (bitField0_ & ~0x00040000);
        matchType_ = 0;
      }

      public static final int DISPLAY_TYPE_FIELD_NUMBER = 20;
      private int displayType_;
      public boolean hasDisplayType() {
        return ((bitField0_ & 0x00080000) == 0x00080000);
      }
      public int getDisplayType() {
        return displayType_;
      }
      private void setDisplayType(int value) {
        bitField0_ |= 0x00080000;
        displayType_ = value;
      }
      private void clearDisplayType() {
        bitField0_ = (bitField0_ & ~0x00080000);
        displayType_ = 0;
      }

      public static final int URL4_FIELD_NUMBER = 21;
      private String url4_ = "";
      public boolean hasUrl4() {
        return ((bitField0_ & 0x00100000) == 0x00100000);
      }
      public String getUrl4() {
        return url4_;
      }
      public ByteString
          getUrl4Bytes() {
        return ByteString.copyFromUtf8(url4_);
      }
      private void setUrl4(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00100000;
        url4_ = value;
      }
      private void clearUrl4() {
        bitField0_ = (bitField0_ & ~0x00100000);
        url4_ = getDefaultInstance().getUrl4();
      }
      private void setUrl4Bytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00100000;
        url4_ = value.toStringUtf8();
      }

      public static final int PUBLISH_TYPE_FIELD_NUMBER = 22;
      private int publishType_;
      public boolean hasPublishType() {
        return ((bitField0_ & 0x00200000) == 0x00200000);
      }
      public int getPublishType() {
        return publishType_;
      }
      private void setPublishType(int value) {
        bitField0_ |= 0x00200000;
        publishType_ = value;
      }
      private void clearPublishType() {
        bitField0_ = (bitField0_ & ~0x00200000);
        publishType_ = 0;
      }

      public static final int MD5_FIELD_NUMBER = 23;
      private String md5_ = "";
      public boolean hasMd5() {
        return ((bitField0_ & 0x00400000) == 0x00400000);
      }
      public String getMd5() {
        return md5_;
      }
      public ByteString
          getMd5Bytes() {
        return ByteString.copyFromUtf8(md5_);
      }
      private void setMd5(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00400000;
        md5_ = value;
      }
      private void clearMd5() {
        bitField0_ = (bitField0_ & ~0x00400000);
        md5_ = getDefaultInstance().getMd5();
      }
      private void setMd5Bytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00400000;
        md5_ = value.toStringUtf8();
      }

      public static final int KEY_VAL_FIELD_NUMBER = 24;
      /**
       * Starts as the shared immutable empty list. It is replaced by a private mutable copy only on
       * the first write.
       */
      private Internal.ProtobufList<UpgradeProtocol.KeyValue> keyVal_ = emptyProtobufList();
      public List<UpgradeProtocol.KeyValue> getKeyValList() {
        return keyVal_;
      }
      public List<? extends UpgradeConfigOrBuilder>
          getKeyValOrBuilderList() {
        return keyVal_;
      }
      public int getKeyValCount() {
        return keyVal_.size();
      }
      public UpgradeProtocol.KeyValue getKeyVal(int index) {
        return keyVal_.get(index);
      }
      public UpgradeConfigOrBuilder getKeyValOrBuilder(
          int index) {
        return keyVal_.get(index);
      }
      /**
       * Called before every in-place change. Writing to the shared empty list or to a list frozen by
       * MAKE_IMMUTABLE would otherwise fail or affect other messages.
       */
      private void ensureKeyValIsMutable() {
        if (!keyVal_.isModifiable()) {
          keyVal_ = GeneratedMessageLite.mutableCopy(keyVal_);
        }
      }

      /**
       * Index must be within the current list, as for java.util.List.set. A null element is rejected
       * before the list is copied.
       */
      private void setKeyVal(
          int index, UpgradeProtocol.KeyValue value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureKeyValIsMutable();
        keyVal_.set(index, value);
      }
      private void setKeyVal(
          int index, UpgradeProtocol.KeyValue.KeyValueBuilder builderForValue) {
        ensureKeyValIsMutable();
        keyVal_.set(index, builderForValue.build());
      }
      private void addKeyVal(UpgradeProtocol.KeyValue value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureKeyValIsMutable();
        keyVal_.add(value);
      }
      private void addKeyVal(
          int index, UpgradeProtocol.KeyValue value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureKeyValIsMutable();
        keyVal_.add(index, value);
      }
      private void addKeyVal(
          UpgradeProtocol.KeyValue.KeyValueBuilder builderForValue) {
        ensureKeyValIsMutable();
        keyVal_.add(builderForValue.build());
      }
      private void addKeyVal(
          int index, UpgradeProtocol.KeyValue.KeyValueBuilder builderForValue) {
        ensureKeyValIsMutable();
        keyVal_.add(index, builderForValue.build());
      }
      /**
       * Null elements in values are refused by AbstractMessageLite.addAll. Elements are appended after
       * existing ones, in iteration order.
       */
      private void addAllKeyVal(
          Iterable<? extends UpgradeProtocol.KeyValue> values) {
        ensureKeyValIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
            values, keyVal_);
      }
      /**
       * Swaps in the empty list instead of clearing in place, since the current list may be frozen or
       * shared. Repeated fields have no presence bit to reset.
       */
      private void clearKeyVal() {
        keyVal_ = emptyProtobufList();
      }
      private void removeKeyVal(int index) {
        ensureKeyValIsMutable();
        keyVal_.remove(index);
      }

      public static final int POPUP_FIELD_NUMBER = 25;
      private UpgradeProtocol.Popup popup_;
      public boolean hasPopup() {
        return ((bitField0_ & 0x00800000) == 0x00800000);
      }
      /**
       * Never returns null; see hasPopup() for presence. The bit is 0x00800000 for field 25 because
       * repeated field 24 takes none.
       */
      public UpgradeProtocol.Popup getPopup() {
        return popup_ == null ? UpgradeProtocol.Popup.getDefaultInstance() : popup_;
      }
      private void setPopup(UpgradeProtocol.Popup value) {
        if (value == null) {
          throw new NullPointerException();
        }
        popup_ = value;
        bitField0_ |= 0x00800000;
      }
      private void setPopup(
          UpgradeProtocol.Popup.Builder2 builderForValue) {
        popup_ = builderForValue.build();
        bitField0_ |= 0x00800000;
      }
      /**
       * Same rules as mergePlusInfo: take value whole when nothing real is held, otherwise merge over
       * the current popup.
       */
      private void mergePopup(UpgradeProtocol.Popup value) {
        if (popup_ != null &&
            popup_ != UpgradeProtocol.Popup.getDefaultInstance()) {
          popup_ =
            UpgradeProtocol.Popup.newBuilder(popup_).mergeFrom(value).buildPartial();
        } else {
          popup_ = value;
        }
        bitField0_ |= 0x00800000;
      }
      private void clearPopup() {
        popup_ = null;
        bitField0_ = (bitField0_ & ~0x00800000);
      }

      public static final int NOTICE_FIELD_NUMBER = 26;
      private UpgradeProtocol.UpgNotice notice_;
      public boolean hasNotice() {
        return ((bitField0_ & 0x01000000) == 0x01000000);
      }
      public UpgradeProtocol.UpgNotice getNotice() {
        return notice_ == null ? UpgradeProtocol.UpgNotice.getDefaultInstance() : notice_;
      }
      private void setNotice(UpgradeProtocol.UpgNotice value) {
        if (value == null) {
          throw new NullPointerException();
        }
        notice_ = value;
        bitField0_ |= 0x01000000;
      }
      private void setNotice(
          UpgradeProtocol.UpgNotice.UpgNoticeBuilder builderForValue) {
        notice_ = builderForValue.build();
        bitField0_ |= 0x01000000;
      }
      /**
       * Same rules as mergePlusInfo, applied to notice_ and bit 0x01000000.
       */
      private void mergeNotice(UpgradeProtocol.UpgNotice value) {
        if (notice_ != null &&
            notice_ != UpgradeProtocol.UpgNotice.getDefaultInstance()) {
          notice_ =
            UpgradeProtocol.UpgNotice.newBuilder(notice_).mergeFrom(value).buildPartial();
        } else {
          notice_ = value;
        }
        bitField0_ |= 0x01000000;
      }
      private void clearNotice() {
        notice_ = null;
        bitField0_ = (bitField0_ & ~0x01000000);
      }

      public static final int COMP_RET_FIELD_NUMBER = 27;
      /**
       * Same shared-empty-list and copy-on-first-write rules as keyVal_. Each entry must be complete
       * for this message to pass the initialization check.
       */
      private Internal.ProtobufList<UpgradeProtocol.ComponentRet> compRet_ = emptyProtobufList();
      public List<UpgradeProtocol.ComponentRet> getCompRetList() {
        return compRet_;
      }
      public List<? extends UpgradeResponseOrBuilder>
          getCompRetOrBuilderList() {
        return compRet_;
      }
      public int getCompRetCount() {
        return compRet_.size();
      }
      public UpgradeProtocol.ComponentRet getCompRet(int index) {
        return compRet_.get(index);
      }
      public UpgradeResponseOrBuilder getCompRetOrBuilder(
          int index) {
        return compRet_.get(index);
      }
      private void ensureCompRetIsMutable() {
        if (!compRet_.isModifiable()) {
          compRet_ = GeneratedMessageLite.mutableCopy(compRet_);
        }
      }

      private void setCompRet(
          int index, UpgradeProtocol.ComponentRet value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCompRetIsMutable();
        compRet_.set(index, value);
      }
      private void setCompRet(
          int index, UpgradeProtocol.ComponentRet.ComponentRetBuilder builderForValue) {
        ensureCompRetIsMutable();
        compRet_.set(index, builderForValue.build());
      }
      private void addCompRet(UpgradeProtocol.ComponentRet value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCompRetIsMutable();
        compRet_.add(value);
      }
      private void addCompRet(
          int index, UpgradeProtocol.ComponentRet value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCompRetIsMutable();
        compRet_.add(index, value);
      }
      private void addCompRet(
          UpgradeProtocol.ComponentRet.ComponentRetBuilder builderForValue) {
        ensureCompRetIsMutable();
        compRet_.add(builderForValue.build());
      }
      private void addCompRet(
          int index, UpgradeProtocol.ComponentRet.ComponentRetBuilder builderForValue) {
        ensureCompRetIsMutable();
        compRet_.add(index, builderForValue.build());
      }
      private void addAllCompRet(
          Iterable<? extends UpgradeProtocol.ComponentRet> values) {
        ensureCompRetIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
            values, compRet_);
      }
      /**
       * Replaced rather than emptied in place, for the same reason as clearKeyVal.
       */
      private void clearCompRet() {
        compRet_ = emptyProtobufList();
      }
      private void removeCompRet(int index) {
        ensureCompRetIsMutable();
        compRet_.remove(index);
      }

      /**
       * Writes present fields in ascending field number, then unknown fields. Unset singular fields
       * are omitted entirely, even if they hold a value. Each repeated entry is written as its own
       * tagged record. Any change here must be matched in getSerializedSize, or the declared length
       * will disagree with the bytes written.
       */
      public void writeTo(CodedOutputStream output)
                          throws IOException {
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          output.writeInt32(1, updRst_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          output.writeString(2, getUpdMsg());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
          output.writeInt32(3, urlType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
          output.writeString(4, getUrl1());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
          output.writeString(5, getUrl2());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
          output.writeMessage(6, getPlusInfo());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
          output.writeString(7, getContent());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
          output.writeString(8, getVersion());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
          output.writeString(9, getDescription());
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
          output.writeString(10, getUrl3());
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
          output.writeInt32(11, fullApkSize_);
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
          output.writeInt32(12, addSize_);
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
          output.writeString(13, getRejectLog());
        }
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
          output.writeString(14, getAcceptLog());
        }
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
          output.writeString(15, getConfirmBtn());
        }
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
          output.writeString(16, getCancelBtn());
        }
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
          output.writeString(17, getMatchPkname());
        }
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
          output.writeInt32(18, silentInstall_);
        }
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
          output.writeInt32(19, matchType_);
        }
        if (((bitField0_ & 0x00080000) == 0x00080000)) {
          output.writeInt32(20, displayType_);
        }
        if (((bitField0_ & 0x00100000) == 0x00100000)) {
          output.writeString(21, getUrl4());
        }
        if (((bitField0_ & 0x00200000) == 0x00200000)) {
          output.writeInt32(22, publishType_);
        }
        if (((bitField0_ & 0x00400000) == 0x00400000)) {
          output.writeString(23, getMd5());
        }
        // Written between fields 23 and 25 to keep field-number order; an empty list writes nothing.
        for (int i = 0; i < keyVal_.size(); i++) {
          output.writeMessage(24, keyVal_.get(i));
        }
        if (((bitField0_ & 0x00800000) == 0x00800000)) {
          output.writeMessage(25, getPopup());
        }
        if (((bitField0_ & 0x01000000) == 0x01000000)) {
          output.writeMessage(26, getNotice());
        }
        for (int i = 0; i < compRet_.size(); i++) {
          output.writeMessage(27, compRet_.get(i));
        }
        // Unknown fields kept from parsing are written last, so data from newer senders passes through
        // unchanged.
        unknownFields.writeTo(output);
      }

      /**
       * The computed size is cached: -1 means not yet computed. Because the cache is reused on every
       * later call, this instance's fields must not change after the size has been asked for. Builders
       * work on copies for that reason.
       */
      public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Each term must count exactly the same fields, under the same presence tests, as writeTo.
        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          size += CodedOutputStream
            .computeInt32Size(1, updRst_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          size += CodedOutputStream
            .computeStringSize(2, getUpdMsg());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
          size += CodedOutputStream
            .computeInt32Size(3, urlType_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
          size += CodedOutputStream
            .computeStringSize(4, getUrl1());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
          size += CodedOutputStream
            .computeStringSize(5, getUrl2());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
          size += CodedOutputStream
            .computeMessageSize(6, getPlusInfo());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
          size += CodedOutputStream
            .computeStringSize(7, getContent());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
          size += CodedOutputStream
            .computeStringSize(8, getVersion());
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
          size += CodedOutputStream
            .computeStringSize(9, getDescription());
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
          size += CodedOutputStream
            .computeStringSize(10, getUrl3());
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
          size += CodedOutputStream
            .computeInt32Size(11, fullApkSize_);
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
          size += CodedOutputStream
            .computeInt32Size(12, addSize_);
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
          size += CodedOutputStream
            .computeStringSize(13, getRejectLog());
        }
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
          size += CodedOutputStream
            .computeStringSize(14, getAcceptLog());
        }
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
          size += CodedOutputStream
            .computeStringSize(15, getConfirmBtn());
        }
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
          size += CodedOutputStream
            .computeStringSize(16, getCancelBtn());
        }
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
          size += CodedOutputStream
            .computeStringSize(17, getMatchPkname());
        }
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
          size += CodedOutputStream
            .computeInt32Size(18, silentInstall_);
        }
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
          size += CodedOutputStream
            .computeInt32Size(19, matchType_);
        }
        if (((bitField0_ & 0x00080000) == 0x00080000)) {
          size += CodedOutputStream
            .computeInt32Size(20, displayType_);
        }
        if (((bitField0_ & 0x00100000) == 0x00100000)) {
          size += CodedOutputStream
            .computeStringSize(21, getUrl4());
        }
        if (((bitField0_ & 0x00200000) == 0x00200000)) {
          size += CodedOutputStream
            .computeInt32Size(22, publishType_);
        }
        if (((bitField0_ & 0x00400000) == 0x00400000)) {
          size += CodedOutputStream
            .computeStringSize(23, getMd5());
        }
        for (int i = 0; i < keyVal_.size(); i++) {
          size += CodedOutputStream
            .computeMessageSize(24, keyVal_.get(i));
        }
        if (((bitField0_ & 0x00800000) == 0x00800000)) {
          size += CodedOutputStream
            .computeMessageSize(25, getPopup());
        }
        if (((bitField0_ & 0x01000000) == 0x01000000)) {
          size += CodedOutputStream
            .computeMessageSize(26, getNotice());
        }
        for (int i = 0; i < compRet_.size(); i++) {
          size += CodedOutputStream
            .computeMessageSize(27, compRet_.get(i));
        }
        // Includes retained unknown fields, matching the final write in writeTo.
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }

      /**
       * All parseFrom variants parse starting from DEFAULT_INSTANCE. Malformed input, or a missing
       * required field (updRst, updMsg, urlType or an incomplete compRet entry), is reported as an
       * exception rather than a partial message.
       */
      public static UpgRet parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static UpgRet parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static UpgRet parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static UpgRet parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static UpgRet parseFrom(
          InputStream input)
          throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }
      public static UpgRet parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static UpgRet parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }
      public static UpgRet parseFrom(
          com.google.protobuf.CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }


      /**
       * Reads a varint length prefix first, then exactly that many bytes as one message. This allows
       * several messages to be read one after another from the same stream.
       */
      public static UpgRet parseDelimitedFrom(InputStream input)
          throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }
      public static UpgRet parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      /**
       * Each builder starts from a copy of the frozen default, so building never alters
       * DEFAULT_INSTANCE.
       */
      public static Builder2 newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      /**
       * Copies prototype's set fields over an empty builder. Unset fields of prototype stay unset.
       */
      public static Builder2 newBuilder(UpgRet prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      /**
       * Mutable front end for UpgRet. Every mutator calls copyOnWrite() first, so a message already
       * returned by build() is never changed by later builder calls. Each mutator returns this for
       * chaining.
       */
      public static final class Builder2 extends
          GeneratedMessageLite.Builder<
            UpgRet, Builder2> implements
          MessageLiteOrBuilder {
        private Builder2() {
          super(DEFAULT_INSTANCE);
        }


        /**
         * Copying before the write is what keeps earlier built messages unchanged. Dropping
         * copyOnWrite() here would let a built message see later edits.
         */
        public Builder2 setUpdRst(int value) {
          copyOnWrite();
          instance.setUpdRst(value);
          return this;
        }

        public Builder2 clearUpdRst() {
          copyOnWrite();
          instance.clearUpdRst();
          return this;
        }


        /**
         * Null is rejected with NullPointerException; the builder's copy may already have been made,
         * but the field keeps its old value.
         */
        public Builder2 setUpdMsg(
            String value) {
          copyOnWrite();
          instance.setUpdMsg(value);
          return this;
        }

        public Builder2 clearUpdMsg() {
          copyOnWrite();
          instance.clearUpdMsg();
          return this;
        }

        public Builder2 setUpdMsgBytes(
            ByteString value) {
          copyOnWrite();
          instance.setUpdMsgBytes(value);
          return this;
        }


        public Builder2 setUrlType(int value) {
          copyOnWrite();
          instance.setUrlType(value);
          return this;
        }

        public Builder2 clearUrlType() {
          copyOnWrite();
          instance.clearUrlType();
          return this;
        }


        public Builder2 setUrl1(
            String value) {
          copyOnWrite();
          instance.setUrl1(value);
          return this;
        }

        public Builder2 clearUrl1() {
          copyOnWrite();
          instance.clearUrl1();
          return this;
        }

        public Builder2 setUrl1Bytes(
            ByteString value) {
          copyOnWrite();
          instance.setUrl1Bytes(value);
          return this;
        }


        public Builder2 setUrl2(
            String value) {
          copyOnWrite();
          instance.setUrl2(value);
          return this;
        }

        public Builder2 clearUrl2() {
          copyOnWrite();
          instance.clearUrl2();
          return this;
        }

        public Builder2 setUrl2Bytes(
            ByteString value) {
          copyOnWrite();
          instance.setUrl2Bytes(value);
          return this;
        }


        /**
         * value must not be null. Use clearPlusInfo() to unset the field.
         */
        public Builder2 setPlusInfo(UpgradeProtocol.KeyValue value) {
          copyOnWrite();
          instance.setPlusInfo(value);
          return this;
          }
        public Builder2 setPlusInfo(
            UpgradeProtocol.KeyValue.KeyValueBuilder builderForValue) {
          copyOnWrite();
          instance.setPlusInfo(builderForValue);
          return this;
        }
        /**
         * Merges into any value already held; see the instance method for the empty case.
         */
        public Builder2 mergePlusInfo(UpgradeProtocol.KeyValue value) {
          copyOnWrite();
          instance.mergePlusInfo(value);
          return this;
        }
        public Builder2 clearPlusInfo() {
          copyOnWrite();
          instance.clearPlusInfo();
          return this;
        }

        public Builder2 setContent(
            String value) {
          copyOnWrite();
          instance.setContent(value);
          return this;
        }

        public Builder2 clearContent() {
          copyOnWrite();
          instance.clearContent();
          return this;
        }

        public Builder2 setContentBytes(
            ByteString value) {
          copyOnWrite();
          instance.setContentBytes(value);
          return this;
        }


        public Builder2 setVersion(
            String value) {
          copyOnWrite();
          instance.setVersion(value);
          return this;
        }

        public Builder2 clearVersion() {
          copyOnWrite();
          instance.clearVersion();
          return this;
        }

        public Builder2 setVersionBytes(
            ByteString value) {
          copyOnWrite();
          instance.setVersionBytes(value);
          return this;
        }


        public Builder2 setDescription(
            String value) {
          copyOnWrite();
          instance.setDescription(value);
          return this;
        }

        public Builder2 clearDescription() {
          copyOnWrite();
          instance.clearDescription();
          return this;
        }

        public Builder2 setDescriptionBytes(
            ByteString value) {
          copyOnWrite();
          instance.setDescriptionBytes(value);
          return this;
        }


        public Builder2 setUrl3(
            String value) {
          copyOnWrite();
          instance.setUrl3(value);
          return this;
        }

        public Builder2 clearUrl3() {
          copyOnWrite();
          instance.clearUrl3();
          return this;
        }

        public Builder2 setUrl3Bytes(
            ByteString value) {
          copyOnWrite();
          instance.setUrl3Bytes(value);
          return this;
        }


        public Builder2 setFullApkSize(int value) {
          copyOnWrite();
          instance.setFullApkSize(value);
          return this;
        }

        public Builder2 clearFullApkSize() {
          copyOnWrite();
          instance.clearFullApkSize();
          return this;
        }


        public Builder2 setAddSize(int value) {
          copyOnWrite();
          instance.setAddSize(value);
          return this;
        }

        public Builder2 clearAddSize() {
          copyOnWrite();
          instance.clearAddSize();
          return this;
        }


        public Builder2 setRejectLog(
            String value) {
          copyOnWrite();
          instance.setRejectLog(value);
          return this;
        }

        public Builder2 clearRejectLog() {
          copyOnWrite();
          instance.clearRejectLog();
          return this;
        }

        public Builder2 setRejectLogBytes(
            ByteString value) {
          copyOnWrite();
          instance.setRejectLogBytes(value);
          return this;
        }


        public Builder2 setAcceptLog(
            String value) {
          copyOnWrite();
          instance.setAcceptLog(value);
          return this;
        }

        public Builder2 clearAcceptLog() {
          copyOnWrite();
          instance.clearAcceptLog();
          return this;
        }

        public Builder2 setAcceptLogBytes(
            ByteString value) {
          copyOnWrite();
          instance.setAcceptLogBytes(value);
          return this;
        }


        public Builder2 setConfirmBtn(
            String value) {
          copyOnWrite();
          instance.setConfirmBtn(value);
          return this;
        }

        public Builder2 clearConfirmBtn() {
          copyOnWrite();
          instance.clearConfirmBtn();
          return this;
        }

        public Builder2 setConfirmBtnBytes(
            ByteString value) {
          copyOnWrite();
          instance.setConfirmBtnBytes(value);
          return this;
        }


        public Builder2 setCancelBtn(
            String value) {
          copyOnWrite();
          instance.setCancelBtn(value);
          return this;
        }

        public Builder2 clearCancelBtn() {
          copyOnWrite();
          instance.clearCancelBtn();
          return this;
        }

        public Builder2 setCancelBtnBytes(
            ByteString value) {
          copyOnWrite();
          instance.setCancelBtnBytes(value);
          return this;
        }


        public Builder2 setMatchPkname(
            String value) {
          copyOnWrite();
          instance.setMatchPkname(value);
          return this;
        }

        public Builder2 clearMatchPkname() {
          copyOnWrite();
          instance.clearMatchPkname();
          return this;
        }

        public Builder2 setMatchPknameBytes(
            ByteString value) {
          copyOnWrite();
          instance.setMatchPknameBytes(value);
          return this;
        }


        public Builder2 setSilentInstall(int value) {
          copyOnWrite();
          instance.setSilentInstall(value);
          return this;
        }

        public Builder2 clearSilentInstall() {
          copyOnWrite();
          instance.clearSilentInstall();
          return this;
        }


        public Builder2 setMatchType(int value) {
          copyOnWrite();
          instance.setMatchType(value);
          return this;
        }

        public Builder2 clearMatchType() {
          copyOnWrite();
          instance.clearMatchType();
          return this;
        }


        public Builder2 setDisplayType(int value) {
          copyOnWrite();
          instance.setDisplayType(value);
          return this;
        }

        public Builder2 clearDisplayType() {
          copyOnWrite();
          instance.clearDisplayType();
          return this;
        }


        public Builder2 setUrl4(
            String value) {
          copyOnWrite();
          instance.setUrl4(value);
          return this;
        }

        public Builder2 clearUrl4() {
          copyOnWrite();
          instance.clearUrl4();
          return this;
        }

        public Builder2 setUrl4Bytes(
            ByteString value) {
          copyOnWrite();
          instance.setUrl4Bytes(value);
          return this;
        }


        public Builder2 setPublishType(int value) {
          copyOnWrite();
          instance.setPublishType(value);
          return this;
        }

        public Builder2 clearPublishType() {
          copyOnWrite();
          instance.clearPublishType();
          return this;
        }


        public Builder2 setMd5(
            String value) {
          copyOnWrite();
          instance.setMd5(value);
          return this;
        }

        public Builder2 clearMd5() {
          copyOnWrite();
          instance.clearMd5();
          return this;
        }

        public Builder2 setMd5Bytes(
            ByteString value) {
          copyOnWrite();
          instance.setMd5Bytes(value);
          return this;
        }


        /**
         * index must lie within the current list size, otherwise the list throws as java.util.List
         * does.
         */
        public Builder2 setKeyVal(
            int index, UpgradeProtocol.KeyValue value) {
          copyOnWrite();
          instance.setKeyVal(index, value);
          return this;
        }
        public Builder2 setKeyVal(
            int index, UpgradeProtocol.KeyValue.KeyValueBuilder builderForValue) {
          copyOnWrite();
          instance.setKeyVal(index, builderForValue);
          return this;
        }
        public Builder2 addKeyVal(UpgradeProtocol.KeyValue value) {
          copyOnWrite();
          instance.addKeyVal(value);
          return this;
        }
        public Builder2 addKeyVal(
            int index, UpgradeProtocol.KeyValue value) {
          copyOnWrite();
          instance.addKeyVal(index, value);
          return this;
        }
        public Builder2 addKeyVal(
            UpgradeProtocol.KeyValue.KeyValueBuilder builderForValue) {
          copyOnWrite();
          instance.addKeyVal(builderForValue);
          return this;
        }
        public Builder2 addKeyVal(
            int index, UpgradeProtocol.KeyValue.KeyValueBuilder builderForValue) {
          copyOnWrite();
          instance.addKeyVal(index, builderForValue);
          return this;
        }
        public Builder2 addAllKeyVal(
            Iterable<? extends UpgradeProtocol.KeyValue> values) {
          copyOnWrite();
          instance.addAllKeyVal(values);
          return this;
        }
        public Builder2 clearKeyVal() {
          copyOnWrite();
          instance.clearKeyVal();
          return this;
        }
        /**
         * Shifts later entries down by one. index must be within the current list size.
         */
        public Builder2 removeKeyVal(int index) {
          copyOnWrite();
          instance.removeKeyVal(index);
          return this;
        }

        public Builder2 setPopup(UpgradeProtocol.Popup value) {
          copyOnWrite();
          instance.setPopup(value);
          return this;
          }
        public Builder2 setPopup(
            UpgradeProtocol.Popup.Builder2 builderForValue) {
          copyOnWrite();
          instance.setPopup(builderForValue);
          return this;
        }
        public Builder2 mergePopup(UpgradeProtocol.Popup value) {
          copyOnWrite();
          instance.mergePopup(value);
          return this;
        }
        public Builder2 clearPopup() {
          copyOnWrite();
          instance.clearPopup();
          return this;
        }

        public Builder2 setNotice(UpgradeProtocol.UpgNotice value) {
          copyOnWrite();
          instance.setNotice(value);
          return this;
          }
        public Builder2 setNotice(
            UpgradeProtocol.UpgNotice.UpgNoticeBuilder builderForValue) {
          copyOnWrite();
          instance.setNotice(builderForValue);
          return this;
        }
        public Builder2 mergeNotice(UpgradeProtocol.UpgNotice value) {
          copyOnWrite();
          instance.mergeNotice(value);
          return this;
        }
        public Builder2 clearNotice() {
          copyOnWrite();
          instance.clearNotice();
          return this;
        }

        public Builder2 setCompRet(
            int index, UpgradeProtocol.ComponentRet value) {
          copyOnWrite();
          instance.setCompRet(index, value);
          return this;
        }
        public Builder2 setCompRet(
            int index, UpgradeProtocol.ComponentRet.ComponentRetBuilder builderForValue) {
          copyOnWrite();
          instance.setCompRet(index, builderForValue);
          return this;
        }
        public Builder2 addCompRet(UpgradeProtocol.ComponentRet value) {
          copyOnWrite();
          instance.addCompRet(value);
          return this;
        }
        public Builder2 addCompRet(
            int index, UpgradeProtocol.ComponentRet value) {
          copyOnWrite();
          instance.addCompRet(index, value);
          return this;
        }
        public Builder2 addCompRet(
            UpgradeProtocol.ComponentRet.ComponentRetBuilder builderForValue) {
          copyOnWrite();
          instance.addCompRet(builderForValue);
          return this;
        }
        public Builder2 addCompRet(
            int index, UpgradeProtocol.ComponentRet.ComponentRetBuilder builderForValue) {
          copyOnWrite();
          instance.addCompRet(index, builderForValue);
          return this;
        }
        public Builder2 addAllCompRet(
            Iterable<? extends UpgradeProtocol.ComponentRet> values) {
          copyOnWrite();
          instance.addAllCompRet(values);
          return this;
        }
        public Builder2 clearCompRet() {
          copyOnWrite();
          instance.clearCompRet();
          return this;
        }
        public Builder2 removeCompRet(int index) {
          copyOnWrite();
          instance.removeCompRet(index);
          return this;
        }
      }
      /**
       * Single dispatch point through which the protobuf-lite runtime asks this message for a new
       * instance, an initialization check, freezing, a builder, a merge, stream parsing, the default
       * instance or the parser. Unknown requests fall to the UnsupportedOperationException at the end.
       */
      @Override
      @SuppressWarnings({"unchecked", "fallthrough"})
      protected final Object dynamicMethod(
          MethodToInvoke method,
          Object arg0, Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new UpgRet();
          }
          // Memo states: -1 unknown, 1 known complete, 0 known incomplete. The result is
          // DEFAULT_INSTANCE for complete and null for incomplete. arg0 decides whether a freshly
          // computed answer may be cached.
          case IS_INITIALIZED: {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return DEFAULT_INSTANCE;
            if (isInitialized == 0) return null;

            boolean shouldMemoize = ((Boolean) arg0).booleanValue();
            // updRst, updMsg and urlType are the required fields: each must have its presence bit set,
            // whatever its value. keyVal_, plusInfo_, popup_ and notice_ are not checked. Every
            // compRet_ entry must itself be complete, and an empty list passes.
            if (!hasUpdRst()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
            if (!hasUpdMsg()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
            if (!hasUrlType()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
            for (int i = 0; i < getCompRetCount(); i++) {
              if (!getCompRet(i).isInitialized()) {
                if (shouldMemoize) {
                  memoizedIsInitialized = 0;
                }
                return null;
              }
            }
            if (shouldMemoize) {
              memoizedIsInitialized = 1;
            }
            return DEFAULT_INSTANCE;
          }
          // Freezes both repeated lists so a built message can be shared. Later writes must go through
          // ensure...IsMutable, which copies first.
          case MAKE_IMMUTABLE: {
            keyVal_.makeImmutable();
            compRet_.makeImmutable();
            return null;
          }
          case NEW_BUILDER: {
            return new Builder2();
          }
          // Copies or merges field by field from other. For scalar and string fields the presence bits
          // of both sides are passed, so the visitor can tell "unset" from "set to the default value".
          // Submessages and lists are handed over without presence bits.
          case VISIT: {
            Visitor visitor = (Visitor) arg0;
            UpgRet other = (UpgRet) arg1;
            updRst_ = visitor.visitInt(hasUpdRst(), updRst_,
                other.hasUpdRst(), other.updRst_);
            updMsg_ = visitor.visitString(hasUpdMsg(), updMsg_,
                other.hasUpdMsg(), other.updMsg_);
            urlType_ = visitor.visitInt(hasUrlType(), urlType_,
                other.hasUrlType(), other.urlType_);
            url1_ = visitor.visitString(hasUrl1(), url1_,
                other.hasUrl1(), other.url1_);
            url2_ = visitor.visitString(hasUrl2(), url2_,
                other.hasUrl2(), other.url2_);
            plusInfo_ = visitor.visitMessage(plusInfo_, other.plusInfo_);
            content_ = visitor.visitString(hasContent(), content_,
                other.hasContent(), other.content_);
            version_ = visitor.visitString(hasVersion(), version_,
                other.hasVersion(), other.version_);
            description_ = visitor.visitString(hasDescription(), description_,
                other.hasDescription(), other.description_);
            url3_ = visitor.visitString(hasUrl3(), url3_,
                other.hasUrl3(), other.url3_);
            fullApkSize_ = visitor.visitInt(hasFullApkSize(), fullApkSize_,
                other.hasFullApkSize(), other.fullApkSize_);
            addSize_ = visitor.visitInt(hasAddSize(), addSize_,
                other.hasAddSize(), other.addSize_);
            rejectLog_ = visitor.visitString(hasRejectLog(), rejectLog_,
                other.hasRejectLog(), other.rejectLog_);
            acceptLog_ = visitor.visitString(hasAcceptLog(), acceptLog_,
                other.hasAcceptLog(), other.acceptLog_);
            confirmBtn_ = visitor.visitString(hasConfirmBtn(), confirmBtn_,
                other.hasConfirmBtn(), other.confirmBtn_);
            cancelBtn_ = visitor.visitString(hasCancelBtn(), cancelBtn_,
                other.hasCancelBtn(), other.cancelBtn_);
            matchPkname_ = visitor.visitString(hasMatchPkname(), matchPkname_,
                other.hasMatchPkname(), other.matchPkname_);
            silentInstall_ = visitor.visitInt(hasSilentInstall(), silentInstall_,
                other.hasSilentInstall(), other.silentInstall_);
            matchType_ = visitor.visitInt(hasMatchType(), matchType_,
                other.hasMatchType(), other.matchType_);
            displayType_ = visitor.visitInt(hasDisplayType(), displayType_,
                other.hasDisplayType(), other.displayType_);
            url4_ = visitor.visitString(hasUrl4(), url4_,
                other.hasUrl4(), other.url4_);
            publishType_ = visitor.visitInt(hasPublishType(), publishType_,
                other.hasPublishType(), other.publishType_);
            md5_ = visitor.visitString(hasMd5(), md5_,
                other.hasMd5(), other.md5_);
            keyVal_= visitor.visitList(keyVal_, other.keyVal_);
            popup_ = visitor.visitMessage(popup_, other.popup_);
            notice_ = visitor.visitMessage(notice_, other.notice_);
            compRet_= visitor.visitList(compRet_, other.compRet_);
            // Presence bits are ORed in only for a merge, so fields set on either side stay set. Any
            // other visitor leaves bitField0_ as it was.
            if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
              bitField0_ |= other.bitField0_;
            }
            return this;
          }
          // Reads tags until end of input or an end marker. Each tag is the field number shifted left
          // by three, ORed with the wire type. For example, field 1 as a varint is 1<<3|0 = 8, field 2
          // as length-delimited is 2<<3|2 = 18, and field 27 is 27<<3|2 = 218. A changed field number
          // or type must change its case label to match.
          case MERGE_FROM_STREAM: {
            com.google.protobuf.CodedInputStream input =
                (com.google.protobuf.CodedInputStream) arg0;
            ExtensionRegistryLite extensionRegistry =
                (ExtensionRegistryLite) arg1;
            try {
              boolean done = false;
              while (!done) {
                int tag = input.readTag();
                switch (tag) {
                  // Tag 0 means the input is exhausted, so parsing stops here.
                  case 0:
                    done = true;
                    break;
                  // Tags not listed below are kept as unknown fields so they survive a re-serialize. A
                  // false result ends the loop, as at the close of an enclosing group.
                  default: {
                    if (!parseUnknownField(tag, input)) {
                      done = true;
                    }
                    break;
                  }
                  case 8: {
                    bitField0_ |= 0x00000001;
                    updRst_ = input.readInt32();
                    break;
                  }
                  case 18: {
                    String s = input.readString();
                    bitField0_ |= 0x00000002;
                    updMsg_ = s;
                    break;
                  }
                  case 24: {
                    bitField0_ |= 0x00000004;
                    urlType_ = input.readInt32();
                    break;
                  }
                  case 34: {
                    String s = input.readString();
                    bitField0_ |= 0x00000008;
                    url1_ = s;
                    break;
                  }
                  case 42: {
                    String s = input.readString();
                    bitField0_ |= 0x00000010;
                    url2_ = s;
                    break;
                  }
                  // A repeated occurrence of a singular message field is merged into the value already
                  // read rather than replacing it. The old value is captured as a builder before the
                  // new one overwrites plusInfo_.
                  case 50: {
                    UpgradeProtocol.KeyValue.KeyValueBuilder subBuilder = null;
                    if (((bitField0_ & 0x00000020) == 0x00000020)) {
                      subBuilder = plusInfo_.toBuilder();
                    }
                    plusInfo_ = input.readMessage(UpgradeProtocol.KeyValue.parser(), extensionRegistry);
                    if (subBuilder != null) {
                      subBuilder.mergeFrom(plusInfo_);
                      plusInfo_ = subBuilder.buildPartial();
                    }
                    bitField0_ |= 0x00000020;
                    break;
                  }
                  case 58: {
                    String s = input.readString();
                    bitField0_ |= 0x00000040;
                    content_ = s;
                    break;
                  }
                  case 66: {
                    String s = input.readString();
                    bitField0_ |= 0x00000080;
                    version_ = s;
                    break;
                  }
                  case 74: {
                    String s = input.readString();
                    bitField0_ |= 0x00000100;
                    description_ = s;
                    break;
                  }
                  case 82: {
                    String s = input.readString();
                    bitField0_ |= 0x00000200;
                    url3_ = s;
                    break;
                  }
                  case 88: {
                    bitField0_ |= 0x00000400;
                    fullApkSize_ = input.readInt32();
                    break;
                  }
                  case 96: {
                    bitField0_ |= 0x00000800;
                    addSize_ = input.readInt32();
                    break;
                  }
                  case 106: {
                    String s = input.readString();
                    bitField0_ |= 0x00001000;
                    rejectLog_ = s;
                    break;
                  }
                  case 114: {
                    String s = input.readString();
                    bitField0_ |= 0x00002000;
                    acceptLog_ = s;
                    break;
                  }
                  case 122: {
                    String s = input.readString();
                    bitField0_ |= 0x00004000;
                    confirmBtn_ = s;
                    break;
                  }
                  case 130: {
                    String s = input.readString();
                    bitField0_ |= 0x00008000;
                    cancelBtn_ = s;
                    break;
                  }
                  case 138: {
                    String s = input.readString();
                    bitField0_ |= 0x00010000;
                    matchPkname_ = s;
                    break;
                  }
                  case 144: {
                    bitField0_ |= 0x00020000;
                    silentInstall_ = input.readInt32();
                    break;
                  }
                  case 152: {
                    bitField0_ |= 0x00040000;
                    matchType_ = input.readInt32();
                    break;
                  }
                  case 160: {
                    bitField0_ |= 0x00080000;
                    displayType_ = input.readInt32();
                    break;
                  }
                  case 170: {
                    String s = input.readString();
                    bitField0_ |= 0x00100000;
                    url4_ = s;
                    break;
                  }
                  case 176: {
                    bitField0_ |= 0x00200000;
                    publishType_ = input.readInt32();
                    break;
                  }
                  case 186: {
                    String s = input.readString();
                    bitField0_ |= 0x00400000;
                    md5_ = s;
                    break;
                  }
                  // Each occurrence of tag 194 (24<<3|2) appends one entry. The list may still be the
                  // shared immutable empty list, so it is copied before the first add.
                  case 194: {
                    if (!keyVal_.isModifiable()) {
                      keyVal_ = GeneratedMessageLite.mutableCopy(keyVal_);
                    }
                    keyVal_.add(input.readMessage(UpgradeProtocol.KeyValue.parser(), extensionRegistry));
                    break;
                  }
                  // Same merge-on-repeat rule as plusInfo_. Popup presence lives in bit 0x00800000
                  // because repeated field 24 owns no presence bit.
                  case 202: {
                    UpgradeProtocol.Popup.Builder2 subBuilder = null;
                    if (((bitField0_ & 0x00800000) == 0x00800000)) {
                      subBuilder = popup_.toBuilder();
                    }
                    popup_ = input.readMessage(UpgradeProtocol.Popup.parser(), extensionRegistry);
                    if (subBuilder != null) {
                      subBuilder.mergeFrom(popup_);
                      popup_ = subBuilder.buildPartial();
                    }
                    bitField0_ |= 0x00800000;
                    break;
                  }
                  case 210: {
                    UpgradeProtocol.UpgNotice.UpgNoticeBuilder subBuilder = null;
                    if (((bitField0_ & 0x01000000) == 0x01000000)) {
                      subBuilder = notice_.toBuilder();
                    }
                    notice_ = input.readMessage(UpgradeProtocol.UpgNotice.parser(), extensionRegistry);
                    if (subBuilder != null) {
                      subBuilder.mergeFrom(notice_);
                      notice_ = subBuilder.buildPartial();
                    }
                    bitField0_ |= 0x01000000;
                    break;
                  }
                  // Tag 218 is 27<<3|2. Entries are appended in wire order, with the same
                  // copy-before-first-write rule as keyVal_.
                  case 218: {
                    if (!compRet_.isModifiable()) {
                      compRet_ = GeneratedMessageLite.mutableCopy(compRet_);
                    }
                    compRet_.add(input.readMessage(UpgradeProtocol.ComponentRet.parser(), extensionRegistry));
                    break;
                  }
                }
              }
            } catch (InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          // MERGE_FROM_STREAM has no return and deliberately falls through to here, hence the
          // "fallthrough" suppression. A successful parse therefore returns DEFAULT_INSTANCE as its
          // result.
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          // The parser is created lazily with double-checked locking. PARSER is volatile, so a thread
          // that sees it non-null also sees a fully built object.
          case GET_PARSER: {
            if (PARSER == null) {
              synchronized (UpgRet.class) {
                if (PARSER == null) {
                  PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<
                      UpgRet>(
                          DEFAULT_INSTANCE);
                }
              }
            }
            return PARSER;
          }
        }
        throw new UnsupportedOperationException();
      }


      /**
       * Shared, frozen instance used as the empty value for unset submessages, the starting point for
       * every builder, and the base for parsing. The static block freezes it before any other code can
       * reach it.
       */
      private static final UpgRet DEFAULT_INSTANCE;
      static {
        DEFAULT_INSTANCE = new UpgRet();
        DEFAULT_INSTANCE.makeImmutable();
      }

      public static UpgRet getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      private static volatile Parser<UpgRet> PARSER;

      public static Parser<UpgRet> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }
    }
}
