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

/**
 * Protobuf-lite message with four optional fields: name (1), verCode (2), verName (3) and reqType
 * (4); bitField0_ records which ones were explicitly set.
 */
public final class UpgradeProtocol$Component extends GeneratedMessageLite<UpgradeProtocol$Component, ComponentBuilder> implements UpgradeRequestOrBuilder {
    public static final int NAME_FIELD_NUMBER = 1;
    private static final UpgradeProtocol$Component DEFAULT_INSTANCE;
    private static volatile Parser<UpgradeProtocol$Component> PARSER = null;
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

    private UpgradeProtocol$Component() {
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

    public static UpgradeProtocol$Component getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ComponentBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static UpgradeProtocol$Component parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$Component parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<UpgradeProtocol$Component> parser() {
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
                return new UpgradeProtocol$Component();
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
                UpgradeProtocol$Component other = (UpgradeProtocol$Component) arg1;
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
                        int tag = input.x();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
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
                            this.reqType_ = input.r();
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
                    synchronized (UpgradeProtocol$Component.class) {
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
            size += CodedOutputStream.j(2, this.verCode_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeStringSize(3, getVerName());
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.j(4, this.reqType_);
        }
        // Unknown fields kept from parsing are included, so re-serializing keeps them.
        int size2 = size + this.unknownFields.b();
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
            output.F(2, this.verCode_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeString(3, getVerName());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.F(4, this.reqType_);
        }
        this.unknownFields.k(output);
    }

    public static ComponentBuilder newBuilder(UpgradeProtocol$Component prototype) {
        // The builder starts from the default instance and copies over every field that is set in
        // the prototype.
        return ((ComponentBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static UpgradeProtocol$Component parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpgradeProtocol$Component parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UpgradeProtocol$Component parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UpgradeProtocol$Component parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UpgradeProtocol$Component parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$Component parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpgradeProtocol$Component parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$Component parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        // The default instance has every field unset ("" or 0) and is made immutable before any
        // builder can share it.
        UpgradeProtocol$Component defaultInstance = new UpgradeProtocol$Component();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }


    /**
     * Builder whose setters copy the shared instance on first write, so messages that were already
     * built are never changed.
     */
    public final static class ComponentBuilder extends GeneratedMessageLite.Builder<UpgradeProtocol$Component, ComponentBuilder> implements UpgradeRequestOrBuilder {
        private ComponentBuilder() {
            super(UpgradeProtocol$Component.DEFAULT_INSTANCE);
        }

        /**
         * A null value throws NullPointerException from the message setter; this happens after
         * copyOnWrite has already run.
         */
        public ComponentBuilder setName2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$Component) this.instance).setName(value);
            return this;
        }

        public ComponentBuilder setReqType2(int value) {
            copyOnWrite();
            ((UpgradeProtocol$Component) this.instance).setReqType(value);
            return this;
        }

        public ComponentBuilder setVerCode2(int value) {
            copyOnWrite();
            ((UpgradeProtocol$Component) this.instance).setVerCode(value);
            return this;
        }

        public ComponentBuilder setVerName2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$Component) this.instance).setVerName(value);
            return this;
        }
    }
}
