/*
 * A protocol-buffers-lite message that carries three strings (action, database name, table), a
 * 64-bit database version, and a one-of payload holding either a PhotoDataInserted or a
 * PhotoDataQueried message. Its state moves between instances through dynamicMethod: the protobuf
 * runtime calls it to create instances, merge one message into another, parse a stream, or fetch
 * the shared parser. Scalar fields and the payload are written and sized in ascending field-number
 * order, and values equal to their defaults are left out. The case number and the payload object
 * are always changed together, so the typed getters can trust the case before casting.
 */
package com.alrivik.feature.flutter.plugin.db;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Instances are built only through the static parse methods, newBuilder and the shared default
 * instance. The private setters, mergers and clearers change fields in place and are called from
 * no shown code.
 */
public final class AlbumData extends
        GeneratedMessageLite<AlbumData, AlbumData.Builder2> implements
        MessageLiteOrBuilder {
    public static final int ACTION_FIELD_NUMBER = 1;
    /**
     * Never null, because every setter rejects null. An empty string counts as absent, so it is
     * neither written nor sized.
     */
    private String action_ = "";
    public static final int PHOTO_DATA_INSERTED_FIELD_NUMBER = 2;
    public static final int PHOTO_DATA_QUERIED_FIELD_NUMBER = 3;
    public static final int DB_NAME_FIELD_NUMBER = 4;
    private String dbName_ = "";
    public static final int DB_VERSION_FIELD_NUMBER = 5;
    /**
     * Zero counts as absent. writeTo, getSerializedSize and the merge visitor all test against 0L.
     */
    private long dbVersion_;
    public static final int DB_TABLE_FIELD_NUMBER = 6;
    private String dbTable_ = "";
    /**
     * Holds a PhotoDataInserted while the case is 2, a PhotoDataQueried while it is 3, and null
     * while it is 0. Its declared type is Object, so readers must check the case before casting.
     */
    private Object photoDataPayload_;
    /**
     * Uses the payload's own field numbers (2 or 3) as case values, so the stream parser and
     * writeTo can compare it directly with tag-derived numbers.
     */
    private int photoDataPayloadCase_ = 0;
    public enum PhotoDataPayloadCase
            implements Internal.EnumLite {
        PHOTO_DATA_INSERTED(2),
        PHOTO_DATA_QUERIED(3),
        /**
         * Value 0 marks that neither payload field is present, matching the initial value of
         * photoDataPayloadCase_.
         */
        PHOTODATAPAYLOAD_NOT_SET(0);
        private final int value;
        PhotoDataPayloadCase(int value) {
            this.value = value;
        }
        @Deprecated
        public static PhotoDataPayloadCase valueOf(int value) {
            return forNumber(value);
        }
        @Override
        public int getNumber() {
            return value;
        }
        /**
         * Maps a raw case number to its constant and returns null for any number other than 0, 2
         * or 3. For example, forNumber(3) gives PHOTO_DATA_QUERIED.
         */
        public static PhotoDataPayloadCase forNumber(int value) {
            switch (value) {
                case 0: return PHOTODATAPAYLOAD_NOT_SET;
                case 2: return PHOTO_DATA_INSERTED;
                case 3: return PHOTO_DATA_QUERIED;
                default: return null;
            }
        }
    }

    /**
     * Translates the stored int through forNumber. The fields only ever receive 0, 2 or 3, so
     * callers get a constant and not null.
     */
    public PhotoDataPayloadCase getPhotoDataPayloadCase() {
        return PhotoDataPayloadCase.forNumber(
                photoDataPayloadCase_);
    }

    /**
     * Resets both halves of the one-of at once, so no stale payload object survives under case 0.
     */
    private void clearPhotoDataPayload() {
        photoDataPayloadCase_ = 0;
        photoDataPayload_ = null;
    }

    /**
     * <pre>
     * 操作类型
     * </pre>
     *
     * <code>string action = 1;</code>
     * @return The action.
     */
    public String getAction() {
        return action_;
    }

    /**
     * <pre>
     * 操作类型
     * </pre>
     *
     * <code>string action = 1;</code>
     * @return The bytes for action.
     */
    public ByteString
    getActionBytes() {
        // Encodes the String to UTF-8 on every call and caches nothing, so repeated calls allocate
        // a new ByteString each time.
        return ByteString.copyFromUtf8(action_);
    }

    /**
     * <pre>
     * 操作类型
     * </pre>
     *
     * <code>string action = 1;</code>
     * @param value The action to set.
     */
    private void setAction(
            String value) {
        // getClass() on null throws NullPointerException. This keeps action_ non-null, which
        // writeTo's isEmpty() test relies on.
        value.getClass();

        action_ = value;
    }
    /**
     * <pre>
     * 操作类型
     * </pre>
     *
     * <code>string action = 1;</code>
     */
    private void clearAction() {

        // The default instance is never assigned an action, so this resets to the empty string.
        // writeTo then omits field 1.
        action_ = getDefaultInstance().getAction();
    }
    /**
     * <pre>
     * 操作类型
     * </pre>
     *
     * <code>string action = 1;</code>
     * @param value The bytes for action to set.
     */
    private void setActionBytes(
            ByteString value) {
        value.getClass();
        // Throws on bytes that are not valid UTF-8 before storing anything, so action_ keeps its
        // old value on failure.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        action_ = value.toStringUtf8();
    }

    /**
     * <pre>
     * 如果是插入PhotoData
     * </pre>
     *
     * <code>PhotoDataInserted photo_data_inserted = 2;</code>
     * @return The photoDataInserted.
     */
    public PhotoDataInserted getPhotoDataInserted() {
        // Returns the stored payload only under case 2. Under case 0 or 3 it returns the empty
        // default message and never null, so a caller cannot tell an unset field from an empty
        // one.
        if (photoDataPayloadCase_ == 2) {
            return (PhotoDataInserted) photoDataPayload_;
        }
        return PhotoDataInserted.getDefaultInstance();
    }
    /**
     * <pre>
     * 如果是插入PhotoData
     * </pre>
     *
     * <code>PhotoDataInserted photo_data_inserted = 2;</code>
     */
    private void setPhotoDataInserted(PhotoDataInserted value) {
        // Setting this arm replaces any PhotoDataQueried payload, because both arms share
        // photoDataPayload_.
        value.getClass();
        photoDataPayload_ = value;
        photoDataPayloadCase_ = 2;
    }
    /**
     * <pre>
     * 如果是插入PhotoData
     * </pre>
     *
     * <code>PhotoDataInserted photo_data_inserted = 2;</code>
     */
    private void setPhotoDataInserted(
            PhotoDataInserted.Builder2 builderForValue) {
        // build() on the builder produces the stored message, so later changes to that builder do
        // not reach this payload.
        photoDataPayload_ = builderForValue.build();
        photoDataPayloadCase_ = 2;
    }
    /**
     * <pre>
     * 如果是插入PhotoData
     * </pre>
     *
     * <code>PhotoDataInserted photo_data_inserted = 2;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergePhotoDataInserted(PhotoDataInserted value) {
        // Merges field by field only when an inserted payload is already present and is not the
        // shared default instance. Otherwise it simply stores value, which also replaces a queried
        // payload. The identity check is there to avoid building a copy of the empty default.
        if (photoDataPayloadCase_ == 2 &&
                photoDataPayload_ != PhotoDataInserted.getDefaultInstance()) {
            photoDataPayload_ = PhotoDataInserted.newBuilder((PhotoDataInserted) photoDataPayload_)
                    .mergeFrom(value).buildPartial();
        } else {
            photoDataPayload_ = value;
        }
        photoDataPayloadCase_ = 2;
    }
    /**
     * <pre>
     * 如果是插入PhotoData
     * </pre>
     *
     * <code>PhotoDataInserted photo_data_inserted = 2;</code>
     */
    private void clearPhotoDataInserted() {
        // Clears only when this arm is active. If the queried arm is set, calling this leaves it
        // untouched.
        if (photoDataPayloadCase_ == 2) {
            photoDataPayloadCase_ = 0;
            photoDataPayload_ = null;
        }
    }

    /**
     * <pre>
     * 如果是查询PhotoData
     * </pre>
     *
     * <code>PhotoDataQueried photo_data_queried = 3;</code>
     * @return The photoDataQueried.
     */
    public PhotoDataQueried getPhotoDataQueried() {
        // Mirrors getPhotoDataInserted for case 3, with the same default-instance fallback.
        if (photoDataPayloadCase_ == 3) {
            return (PhotoDataQueried) photoDataPayload_;
        }
        return PhotoDataQueried.getDefaultInstance();
    }
    /**
     * <pre>
     * 如果是查询PhotoData
     * </pre>
     *
     * <code>PhotoDataQueried photo_data_queried = 3;</code>
     */
    private void setPhotoDataQueried(PhotoDataQueried value) {
        value.getClass();
        photoDataPayload_ = value;
        photoDataPayloadCase_ = 3;
    }
    /**
     * <pre>
     * 如果是查询PhotoData
     * </pre>
     *
     * <code>PhotoDataQueried photo_data_queried = 3;</code>
     */
    private void setPhotoDataQueried(
            PhotoDataQueried.Builder2 builderForValue) {
        photoDataPayload_ = builderForValue.build();
        photoDataPayloadCase_ = 3;
    }
    /**
     * <pre>
     * 如果是查询PhotoData
     * </pre>
     *
     * <code>PhotoDataQueried photo_data_queried = 3;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergePhotoDataQueried(PhotoDataQueried value) {
        // Same merge rule as mergePhotoDataInserted, applied to case 3.
        if (photoDataPayloadCase_ == 3 &&
                photoDataPayload_ != PhotoDataQueried.getDefaultInstance()) {
            photoDataPayload_ = PhotoDataQueried.newBuilder((PhotoDataQueried) photoDataPayload_)
                    .mergeFrom(value).buildPartial();
        } else {
            photoDataPayload_ = value;
        }
        photoDataPayloadCase_ = 3;
    }
    /**
     * <pre>
     * 如果是查询PhotoData
     * </pre>
     *
     * <code>PhotoDataQueried photo_data_queried = 3;</code>
     */
    private void clearPhotoDataQueried() {
        if (photoDataPayloadCase_ == 3) {
            photoDataPayloadCase_ = 0;
            photoDataPayload_ = null;
        }
    }

    /**
     * <pre>
     * db name
     * </pre>
     *
     * <code>string db_name = 4;</code>
     * @return The dbName.
     */
    public String getDbName() {
        return dbName_;
    }
    /**
     * <pre>
     * db name
     * </pre>
     *
     * <code>string db_name = 4;</code>
     * @return The bytes for dbName.
     */
    public ByteString
    getDbNameBytes() {
        return ByteString.copyFromUtf8(dbName_);
    }
    /**
     * <pre>
     * db name
     * </pre>
     *
     * <code>string db_name = 4;</code>
     * @param value The dbName to set.
     */
    private void setDbName(
            String value) {
        value.getClass();

        dbName_ = value;
    }
    /**
     * <pre>
     * db name
     * </pre>
     *
     * <code>string db_name = 4;</code>
     */
    private void clearDbName() {

        dbName_ = getDefaultInstance().getDbName();
    }
    /**
     * <pre>
     * db name
     * </pre>
     *
     * <code>string db_name = 4;</code>
     * @param value The bytes for dbName to set.
     */
    private void setDbNameBytes(
            ByteString value) {
        value.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(value);
        dbName_ = value.toStringUtf8();
    }

    /**
     * <pre>
     * db version
     * </pre>
     *
     * @return The dbVersion.
     */
    public long getDbVersion() {
        // Zero means unset. The value is sent as a signed varint, so a negative version takes the
        // full ten bytes on the wire.
        return dbVersion_;
    }
    /**
     * <pre>
     * db version
     * </pre>
     */
    private void setDbVersion(long value) {

        dbVersion_ = value;
    }
    /**
     * <pre>
     * db version
     * </pre>
     */
    private void clearDbVersion() {

        // Resetting to 0L makes writeTo skip field 5.
        dbVersion_ = 0L;
    }

    /**
     * <pre>
     * table name
     * </pre>
     *
     * <code>string db_table = 6;</code>
     * @return The dbTable.
     */
    public String getDbTable() {
        return dbTable_;
    }
    /**
     * <pre>
     * table name
     * </pre>
     *
     * <code>string db_table = 6;</code>
     * @return The bytes for dbTable.
     */
    public ByteString
    getDbTableBytes() {
        return ByteString.copyFromUtf8(dbTable_);
    }
    /**
     * <pre>
     * table name
     * </pre>
     *
     * <code>string db_table = 6;</code>
     * @param value The dbTable to set.
     */
    private void setDbTable(
            String value) {
        value.getClass();

        dbTable_ = value;
    }
    /**
     * <pre>
     * table name
     * </pre>
     *
     * <code>string db_table = 6;</code>
     */
    private void clearDbTable() {

        dbTable_ = getDefaultInstance().getDbTable();
    }
    /**
     * <pre>
     * table name
     * </pre>
     *
     * <code>string db_table = 6;</code>
     * @param value The bytes for dbTable to set.
     */
    private void setDbTableBytes(
            ByteString value) {
        value.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(value);
        dbTable_ = value.toStringUtf8();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each field is written in ascending field-number order and only when it differs from its
        // default. This set of conditions must match getSerializedSize exactly, or the computed
        // length and the written bytes disagree.
        if (!action_.isEmpty()) {
            output.writeString(1, getAction());
        }
        // At most one of the two payload branches can fire, because the case holds a single value.
        if (photoDataPayloadCase_ == 2) {
            output.writeMessage(2, (PhotoDataInserted) photoDataPayload_);
        }
        if (photoDataPayloadCase_ == 3) {
            output.writeMessage(3, (PhotoDataQueried) photoDataPayload_);
        }
        if (!dbName_.isEmpty()) {
            output.writeString(4, getDbName());
        }
        if (dbVersion_ != 0L) {
            output.writeInt64(5, dbVersion_);
        }
        if (!dbTable_.isEmpty()) {
            output.writeString(6, getDbTable());
        }
    }

    @Override
    public int getSerializedSize() {
        // The runtime keeps -1 in memoizedSerializedSize until a size is computed. Once it is
        // cached, later calls skip the recomputation, so the fields must not change after sizing.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Reset from -1 before summing.
        size = 0;
        if (!action_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, getAction());
        }
        if (photoDataPayloadCase_ == 2) {
            size += CodedOutputStream.computeMessageSize(2, (PhotoDataInserted) photoDataPayload_);
        }
        if (photoDataPayloadCase_ == 3) {
            size += CodedOutputStream.computeMessageSize(3, (PhotoDataQueried) photoDataPayload_);
        }
        if (!dbName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, getDbName());
        }
        if (dbVersion_ != 0L) {
            size += CodedOutputStream.computeInt64Size(5, dbVersion_);
        }
        if (!dbTable_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, getDbTable());
        }
        // Caches the total so repeated serialisation of the same instance does not recompute it.
        memoizedSerializedSize = size;
        return size;
    }

    public static AlbumData parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // The parseFrom and parseDelimitedFrom overloads all hand DEFAULT_INSTANCE to the runtime,
        // which creates a fresh instance through dynamicMethod and fills it with
        // MERGE_FROM_STREAM.
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AlbumData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AlbumData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AlbumData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AlbumData parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AlbumData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AlbumData parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AlbumData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint length before the message bytes, so several messages can be read one after
     * another from one stream.
     */
    public static AlbumData parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AlbumData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        // The single entry point through which the protobuf runtime asks for instances, builders,
        // merges, parsing and the parser. Any operation not handled below falls through to
        // UnsupportedOperationException.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AlbumData();
            }
            case NEW_BUILDER: {
                return new Builder2();
            }
            // No field is required, so this returns the shared default instance without checking
            // any field.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                AlbumData other = (AlbumData) arg1;
                // Each visitString or visitLong call passes presence flags for both sides. Under a
                // merge, a non-empty value from other replaces this one, and an empty one keeps
                // it.
                action_ = visitor.visitString(
                        !action_.isEmpty(), action_,
                        !other.action_.isEmpty(), other.action_);
                dbName_ = visitor.visitString(
                        !dbName_.isEmpty(), dbName_,
                        !other.dbName_.isEmpty(), other.dbName_);
                dbVersion_ = visitor.visitLong(
                        dbVersion_ != 0L, dbVersion_,
                        other.dbVersion_ != 0L, other.dbVersion_);
                dbTable_ = visitor.visitString(
                        !dbTable_.isEmpty(), dbTable_,
                        !other.dbTable_.isEmpty(), other.dbTable_);
                // Dispatches on the other message's case. When the cases match, visitOneofMessage
                // can combine the two payloads; otherwise it takes other's payload.
                switch (other.getPhotoDataPayloadCase()) {
                    case PHOTO_DATA_INSERTED: {
                        photoDataPayload_ = visitor.visitOneofMessage(
                                photoDataPayloadCase_ == 2,
                                photoDataPayload_, other.photoDataPayload_);
                        break;
                    }
                    case PHOTO_DATA_QUERIED: {
                        photoDataPayload_ = visitor.visitOneofMessage(
                                photoDataPayloadCase_ == 3,
                                photoDataPayload_, other.photoDataPayload_);
                        break;
                    }
                    case PHOTODATAPAYLOAD_NOT_SET: {
                        visitor.visitOneofNotSet(
                                photoDataPayloadCase_ != 0);
                        break;
                    }
                }
                // Only the merge visitor adopts other's case number, keeping the case in step with
                // the payload object just copied. When other has no payload, this message keeps
                // its own case.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    int otherCase = other.photoDataPayloadCase_;
                    if (otherCase != 0) {
                        photoDataPayloadCase_ = otherCase;
                    }
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until the end of input or an unskippable field. A string or int64 tag
                // that repeats overwrites the earlier value, so the last occurrence wins.
                while (!done) {
                    try {
                        // A tag packs the field number and wire type as (field << 3) | type. For
                        // example, action is field 1 with length-delimited type 2, giving 1*8+2 =
                        // 10.
                        int tag = input.readTag();
                        switch (tag) {
                            // readTag returns 0 at the end of input, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                action_ = input.readStringRequireUtf8();
                                break;
                            }
                            // Tag 18 is field 2, length-delimited (2*8+2). If an inserted payload
                            // is already present, it is copied into a builder first so the new
                            // bytes merge into it rather than replace it.
                            case 18: {
                                PhotoDataInserted.Builder2 subBuilder = null;
                                if (photoDataPayloadCase_ == 2) {
                                    subBuilder = ((PhotoDataInserted) photoDataPayload_).toBuilder();
                                }
                                // If the current case was 3, the queried payload is simply
                                // overwritten here and the case is switched to 2 below.
                                photoDataPayload_ = input.readMessage(PhotoDataInserted.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((PhotoDataInserted) photoDataPayload_);
                                    photoDataPayload_ = subBuilder.buildPartial();
                                }
                                photoDataPayloadCase_ = 2;
                                break;
                            }
                            case 26: {
                                PhotoDataQueried.Builder2 subBuilder = null;
                                if (photoDataPayloadCase_ == 3) {
                                    subBuilder = ((PhotoDataQueried) photoDataPayload_).toBuilder();
                                }
                                photoDataPayload_ = input.readMessage(PhotoDataQueried.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((PhotoDataQueried) photoDataPayload_);
                                    photoDataPayload_ = subBuilder.buildPartial();
                                }
                                photoDataPayloadCase_ = 3;
                                break;
                            }
                            case 34: {
                                dbName_ = input.readStringRequireUtf8();
                                break;
                            }
                            // Tag 40 is field 5 with varint type 0 (5*8+0), the only
                            // non-length-delimited tag handled.
                            case 40: {
                                dbVersion_ = input.readInt64();
                                break;
                            }
                            case 50: {
                                dbTable_ = input.readStringRequireUtf8();
                                break;
                            }
                            // Unknown tags are skipped so that newer writers' extra fields do not
                            // fail parsing.
                            default: {
                                // unknown fields are skipped; stop when they cannot be
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are wrapped in RuntimeException with the partly filled
                        // message attached. The fields read so far therefore remain visible to
                        // whoever unwraps the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            // No field holds a mutable collection, so there is nothing to freeze and the operation
            // returns null.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER. The parser is created at most
                // once even when several threads ask at the same time, and later calls skip the
                // lock.
                if (PARSER == null) {
                    synchronized (AlbumData.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * The shared empty instance. Every getter fallback, clear method, parser and builder starts
     * from it, and the static block below freezes it.
     */
    private static final AlbumData DEFAULT_INSTANCE = new AlbumData();
    /**
     * Volatile so the unlocked first read in GET_PARSER sees a fully built parser.
     */
    private volatile static Parser<AlbumData> PARSER = null;

    private AlbumData() {}

    public static final class Builder2 extends
            Builder<AlbumData, Builder2>
            implements MessageLiteOrBuilder {
        private Builder2() {
            // Starts every builder from the shared default instance. The runtime base class
            // supplies the builder's mutation and build logic.
            super(AlbumData.defaultInstance());
        }
    }

    static AlbumData defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AlbumData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
    public static Builder2 newBuilder() {
        // toBuilder() on the default instance yields a builder holding all default values.
        return (Builder2) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder2 newBuilder(AlbumData prototype) {
        // Copies prototype's non-default fields into a fresh builder through the VISIT merge
        // above.
        return ((Builder2) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static AlbumData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Runs once at class load, after DEFAULT_INSTANCE is assigned, so the shared empty message
        // is frozen before any caller can reach it.
        DEFAULT_INSTANCE.makeImmutable();
    }

}
