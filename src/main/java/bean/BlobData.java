/*
 * Holds a message with two text fields, one byte field and a string-to-string map, and moves it to
 * and from the protobuf wire format. Instances are read-only once built: callers change values
 * through Builder, which copies the instance before each write, or get new instances from the
 * parseFrom overloads. Writing and size counting skip empty text and bytes, while every map entry
 * is written. Both paths share the memoized size. Parsing, merging, builder creation and parser
 * lookup all go through dynamicMethod, keyed by the requested operation. The shared immutable
 * DEFAULT_INSTANCE anchors every parse and builder.
 */
package bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * Lite protobuf message holding a type, a format, binary data and extra string attributes.
 */
public final class BlobData extends
        GeneratedMessageLite<BlobData, BlobData.Builder> implements
        MessageLiteOrBuilder {
    /**
     * Fields start as empty values rather than null, so the isEmpty checks in writeTo,
     * getSerializedSize and VISIT need no null guard.
     */
    private BlobData() {
        type_ = "";
        format_ = "";
        binary_ = ByteString.EMPTY;
    }
    private int bitField0_;
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Never null, because setType and setTypeBytes both reject null; an empty string is treated as
     * unset and is not written.
     */
    private String type_;
    /**
     * <pre>
     * 类型。
     * </pre>
     *
     * <code>string type = 1;</code>
     * @return The type.
     */
    public String getType() {
        return type_;
    }
    /**
     * <pre>
     * 类型。
     * </pre>
     *
     * <code>string type = 1;</code>
     * @return The bytes for type.
     */
    public ByteString
    getTypeBytes() {
        // Encodes a new UTF-8 copy on every call, so repeated calls pay the encoding cost each
        // time.
        return ByteString.copyFromUtf8(type_);
    }
    /**
     * <pre>
     * 类型。
     * </pre>
     *
     * <code>string type = 1;</code>
     * @param value The type to set.
     */
    private void setType(
            String value) {
        // Rejects null with a NullPointerException before the field is touched, so the field keeps
        // its non-null rule.
        Objects.requireNonNull(value);

        type_ = value;
    }
    /**
     * <pre>
     * 类型。
     * </pre>
     *
     * <code>string type = 1;</code>
     */
    private void clearType() {

        // Resets to the default instance's value, which the constructor set to the empty string.
        type_ = getDefaultInstance().getType();
    }
    /**
     * <pre>
     * 类型。
     * </pre>
     *
     * <code>string type = 1;</code>
     * @param value The bytes for type to set.
     */
    private void setTypeBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        // Invalid UTF-8 throws here, before assignment, so a failed call leaves the old value in
        // place.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        type_ = value.toStringUtf8();

    }

    public static final int FORMAT_FIELD_NUMBER = 2;
    private String format_;
    /**
     * <pre>
     * 格式。
     * </pre>
     *
     * <code>string format = 2;</code>
     * @return The format.
     */
    public String getFormat() {
        return format_;
    }
    /**
     * <pre>
     * 格式。
     * </pre>
     *
     * <code>string format = 2;</code>
     * @return The bytes for format.
     */
    public ByteString
    getFormatBytes() {
        return ByteString.copyFromUtf8(format_);
    }
    /**
     * <pre>
     * 格式。
     * </pre>
     *
     * <code>string format = 2;</code>
     * @param value The format to set.
     */
    private void setFormat(
            String value) {
        Objects.requireNonNull(value);

        format_ = value;
    }
    /**
     * <pre>
     * 格式。
     * </pre>
     *
     * <code>string format = 2;</code>
     */
    private void clearFormat() {

        format_ = getDefaultInstance().getFormat();
    }
    /**
     * <pre>
     * 格式。
     * </pre>
     *
     * <code>string format = 2;</code>
     * @param value The bytes for format to set.
     */
    private void setFormatBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        AbstractMessageLite.checkByteStringIsUtf8(value);
        format_ = value.toStringUtf8();

    }

    public static final int BINARY_FIELD_NUMBER = 3;
    /**
     * Holds ByteString.EMPTY by default; only a non-empty value is written out as field 3.
     */
    private ByteString binary_;
    /**
     * <pre>
     * 具体的二进制文件/数据。
     * </pre>
     *
     * <code>bytes binary = 3;</code>
     * @return The binary.
     */
    public ByteString getBinary() {
        return binary_;
    }
    /**
     * <pre>
     * 具体的二进制文件/数据。
     * </pre>
     *
     * <code>bytes binary = 3;</code>
     * @param value The binary to set.
     */
    private void setBinary(ByteString value) {
        Objects.requireNonNull(value);

        binary_ = value;
    }
    /**
     * <pre>
     * 具体的二进制文件/数据。
     * </pre>
     *
     * <code>bytes binary = 3;</code>
     */
    private void clearBinary() {

        binary_ = getDefaultInstance().getBinary();
    }

    public static final int EXTRA_FIELD_NUMBER = 4;
    /**
     * Describes one map entry as a small message with a string key as field 1 and a string value
     * as field 2, both defaulting to empty. It is used to write, measure and parse each entry of
     * field 4.
     */
    private static final class ExtraDefaultEntryHolder {
        static final MapEntryLite<
                String, String> defaultEntry =
                MapEntryLite
                        .<String, String>newDefaultInstance(
                                com.google.protobuf.WireFormat.FieldType.STRING,
                                "",
                                com.google.protobuf.WireFormat.FieldType.STRING,
                                "");
    }
    /**
     * Starts as the shared empty map field, which cannot be modified; internalGetMutableExtra and
     * MERGE_FROM_STREAM swap in a private copy before any write.
     */
    private MapFieldLite<
            String, String> extra_ =
            MapFieldLite.emptyMapField();
    private MapFieldLite<String, String>
    internalGetExtra() {
        return extra_;
    }

    private MapFieldLite<String, String>
    internalGetMutableExtra() {
        // Copies on first write so the shared empty map, and any map frozen by makeImmutable, is
        // never changed in place.
        if (!extra_.isMutable()) {
            extra_ = extra_.mutableCopy();
        }
        return extra_;
    }
    public int getExtraCount() {
        return internalGetExtra().size();
    }
    /**
     * <pre>
     * 附加字段。
     * </pre>
     *
     * <code>map&lt;string, string&gt; extra = 4;</code>
     */
    public boolean containsExtra(
            String key) {
        Objects.requireNonNull(key);

        return internalGetExtra().containsKey(key);
    }
    /**
     * Use {@link #getExtraMap()} instead.
     */
    @Deprecated
    public Map<String, String> getExtra() {
        return getExtraMap();
    }
    /**
     * <pre>
     * 附加字段。
     * </pre>
     *
     * <code>map&lt;string, string&gt; extra = 4;</code>
     */
    public Map<String, String> getExtraMap() {
        // Wraps the live map in a read-only view, so callers cannot add or remove entries through
        // it.
        return Collections.unmodifiableMap(
                internalGetExtra());
    }
    /**
     * <pre>
     * 附加字段。
     * </pre>
     *
     * <code>map&lt;string, string&gt; extra = 4;</code>
     */
    public String getExtraOrDefault(
            String key,
            String defaultValue) {
        Objects.requireNonNull(key);

        MapFieldLite<String, String> map =
                internalGetExtra();
        // Checks containsKey rather than testing get for null, so a present key returns its stored
        // value.
        return map.containsKey(key)
                ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * 附加字段。
     * </pre>
     *
     * <code>map&lt;string, string&gt; extra = 4;</code>
     */
    public String getExtraOrThrow(
            String key) {
        Objects.requireNonNull(key);

        MapFieldLite<String, String> map =
                internalGetExtra();
        if (!map.containsKey(key)) {
            // A missing key throws IllegalArgumentException with no message, unlike
            // getExtraOrDefault which falls back to the caller's value.
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }
    private Map<String, String>
    getMutableExtraMap() {
        return internalGetMutableExtra();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Empty strings and bytes are left out of the output; reading the result back still yields
        // empty values, so nothing is lost.
        if (!type_.isEmpty()) {
            output.writeString(1, getType());
        }
        if (!format_.isEmpty()) {
            output.writeString(2, getFormat());
        }
        if (!binary_.isEmpty()) {
            output.writeBytes(3, binary_);
        }
        // Each map entry is written as its own length-delimited record under field 4, in the map's
        // iteration order.
        for (Map.Entry<String, String> entry : internalGetExtra().entrySet()) {
            ExtraDefaultEntryHolder.defaultEntry.serializeTo(
                    output, 4, entry.getKey(), entry.getValue());
        }
    }

    @Override
    public int getSerializedSize() {
        // A cached size of -1 means not yet computed; any other value is returned at once, which
        // relies on the message not changing after it is built.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!type_.isEmpty()) {
            // Counts tag, length prefix and UTF-8 bytes: type "png" gives 1 + 1 + 3 = 5 bytes,
            // matching what writeTo emits for it.
            size += CodedOutputStream.computeStringSize(1, getType());
        }
        if (!format_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getFormat());
        }
        if (!binary_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(3, binary_);
        }
        for (Map.Entry<String, String> entry : internalGetExtra().entrySet()) {
            // Counts the outer tag, the length prefix and the entry body: key "a" with value "b"
            // makes a 6-byte body (tag, length, byte for each), so 1 + 1 + 6 = 8 bytes.
            size += ExtraDefaultEntryHolder.defaultEntry.computeMessageSize(
                    4, entry.getKey(), entry.getValue());
        }
        // Stores the result so later calls, including those made while writing, skip the recount.
        memoizedSerializedSize = size;
        return size;
    }

    public static BlobData parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BlobData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BlobData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BlobData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BlobData parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BlobData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static BlobData parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BlobData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BlobData parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BlobData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from the default instance, so a new builder holds empty strings, empty bytes and
        // an empty map.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(BlobData prototype) {
        // Merging copies each non-empty field of the prototype and adds its map entries, so the
        // result matches the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Builder for {@link BlobData}.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    BlobData, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * 类型。
         * </pre>
         *
         * <code>string type = 1;</code>
         * @param value The type to set.
         */
        public Builder setType(
                String value) {
            // Copies the instance before writing, so a message already handed out by the builder
            // is not changed by this call.
            copyOnWrite();
            instance.setType(value);
            return this;
        }
        /**
         * <pre>
         * 格式。
         * </pre>
         *
         * <code>string format = 2;</code>
         * @param value The format to set.
         */
        public Builder setFormat(
                String value) {
            copyOnWrite();
            instance.setFormat(value);
            return this;
        }
        /**
         * <pre>
         * 具体的二进制文件/数据。
         * </pre>
         *
         * <code>bytes binary = 3;</code>
         * @param value The binary to set.
         */
        public Builder setBinary(ByteString value) {
            copyOnWrite();
            instance.setBinary(value);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        // Cases not listed here fall out of the switch and end in UnsupportedOperationException.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BlobData();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the map so later writes must go through a copy; the string and byte
                // fields never change in place, so nothing else needs freezing.
                extra_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                BlobData other = (BlobData) arg1;
                // The visitor gets a has-value flag and the value for both sides; on merge the
                // other side's value wins only when it is non-empty.
                type_ = visitor.visitString(!type_.isEmpty(), type_,
                        !other.type_.isEmpty(), other.type_);
                format_ = visitor.visitString(!format_.isEmpty(), format_,
                        !other.format_.isEmpty(), other.format_);
                binary_ = visitor.visitByteString(binary_ != ByteString.EMPTY, binary_,
                        other.binary_ != ByteString.EMPTY, other.binary_);
                extra_ = visitor.visitMap(extra_, other.internalGetExtra());
                // Only merging combines the presence bits; other visitors leave them alone.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Each tag is the field number shifted left three bits plus the wire type,
                        // and a tag of 0 marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 10 is field 1 with wire type 2 (1 × 8 + 2); 18, 26 and 34 follow the
                            // same rule for fields 2, 3 and 4.
                            case 10:
                                // A repeated field in the input replaces the earlier value, so the
                                // last occurrence wins.
                                type_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                format_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                binary_ = input.readBytes();
                                break;
                            case 34:
                                // The map may still be the shared empty map or a frozen one, so it
                                // is copied before the first entry is added.
                                if (!extra_.isMutable()) {
                                    extra_ = extra_.mutableCopy();
                                }
                                // Each record adds one key and value; a later record with the same
                                // key replaces the earlier one.
                                ExtraDefaultEntryHolder.defaultEntry.parseInto(
                                        extra_, input, extensionRegistry);
                                break;
                            default:
                                // unknown fields are skipped; stop when the field cannot be skipped
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wraps the failure in an unchecked exception with the partly filled message
                    // attached, since this method cannot throw checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage())
                                    .setUnfinishedMessage(this));
                }
            }
            // fall through
            case GET_DEFAULT_INSTANCE: {
                // After the read loop ends, control falls into this case, so a stream merge also
                // returns the default instance.
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<BlobData> parser = PARSER;
                // Double-checked locking on the volatile field builds the parser at most once,
                // even when threads race, without taking the lock on later calls.
                if (parser == null) {
                    synchronized (BlobData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<BlobData>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * Shared by every parse and builder call; it is frozen in the static block, so every clear
     * method that reads from it gets empty values.
     */
    private static final BlobData DEFAULT_INSTANCE;
    static {
        BlobData defaultInstance = new BlobData();
        DEFAULT_INSTANCE = defaultInstance;
        // Assigns the field before freezing it, because makeImmutable goes through dynamicMethod,
        // which may read DEFAULT_INSTANCE.
        defaultInstance.makeImmutable();
    }

    public static BlobData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<BlobData> PARSER;

    public static Parser<BlobData> parser() {
        // Goes through GET_PARSER, so this shares the lazily built parser stored in PARSER.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
