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
 * Protobuf-lite message holding two optional strings, key (1) and value (2); bitField0_ records
 * which of them is set.
 */
public final class UpgradeProtocol$KeyValue extends GeneratedMessageLite<UpgradeProtocol$KeyValue, KeyValueBuilder> implements UpgradeConfigOrBuilder {
    public static final int KEY_FIELD_NUMBER = 1;
    private static final UpgradeProtocol$KeyValue DEFAULT_INSTANCE;
    private static volatile Parser<UpgradeProtocol$KeyValue> PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 2;
    /**
     * Presence bits: 1 = key, 2 = value.
     */
    private int bitField0_;
    private String key_ = "";
    private String value_ = "";

    private UpgradeProtocol$KeyValue() {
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

    public static UpgradeProtocol$KeyValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static KeyValueBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static UpgradeProtocol$KeyValue parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$KeyValue parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<UpgradeProtocol$KeyValue> parser() {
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
                return new UpgradeProtocol$KeyValue();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new KeyValueBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                UpgradeProtocol$KeyValue other = (UpgradeProtocol$KeyValue) arg1;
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
                        int tag = input.x();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            String s = input.v();
                            this.bitField0_ |= 1;
                            this.key_ = s;
                        } else if (tag == 18) {
                            String s2 = input.v();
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
                    synchronized (UpgradeProtocol$KeyValue.class) {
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
        size += this.unknownFields.b();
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
        this.unknownFields.k(output);
    }

    public static KeyValueBuilder newBuilder(UpgradeProtocol$KeyValue prototype) {
        // The prototype is merged into a fresh builder, so only its set fields are copied over.
        return ((KeyValueBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static UpgradeProtocol$KeyValue parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpgradeProtocol$KeyValue parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UpgradeProtocol$KeyValue parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UpgradeProtocol$KeyValue parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UpgradeProtocol$KeyValue parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$KeyValue parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpgradeProtocol$KeyValue parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$KeyValue parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        // The shared default instance has both fields unset and is made immutable at class load.
        UpgradeProtocol$KeyValue defaultInstance = new UpgradeProtocol$KeyValue();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    /**
     * Copy-on-write builder: the first setter call copies the shared instance before changing it.
     */
    public final static class KeyValueBuilder extends GeneratedMessageLite.Builder<UpgradeProtocol$KeyValue, KeyValueBuilder> implements UpgradeConfigOrBuilder {
        private KeyValueBuilder() {
            super(UpgradeProtocol$KeyValue.DEFAULT_INSTANCE);
        }

        public KeyValueBuilder setKey2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$KeyValue) this.instance).setKey(value);
            return this;
        }

        public KeyValueBuilder setValue2(String value) {
            copyOnWrite();
            ((UpgradeProtocol$KeyValue) this.instance).setValue(value);
            return this;
        }
    }
}
