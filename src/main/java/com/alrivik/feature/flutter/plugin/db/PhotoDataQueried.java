/*
 * Defines a protobuf-lite message that carries the parts of a query as strings: a repeated
 * projection list, selection, a repeated selection_args list, group_by, order_by and limit (fields
 * 1 to 6). Parsing and builders start from the frozen DEFAULT_INSTANCE and the dynamicMethod
 * switch, which the GeneratedMessageLite base class calls to create, freeze, merge and parse
 * instances. The two lists are copy-on-write. The four single strings default to the empty string,
 * which counts as unset: writeTo and getSerializedSize skip them when empty, and a merge takes the
 * other message's value only when that value is non-empty. The serialized size is cached after it
 * is first computed.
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
import java.util.List;

/**
* Protobuf type {@code PhotoDataQueried}
*/
public final class PhotoDataQueried extends
        GeneratedMessageLite<PhotoDataQueried,
                PhotoDataQueried.Builder2> implements
        MessageLiteOrBuilder {
    /**
     * Changed only by a merge in VISIT, where the other message's bits are ORed in.
     */
    private int bitField0_;
    private PhotoDataQueried() {
        // Each field starts as a non-null empty value, so the getters, writeTo and the size code
        // never meet null.
        projection_ = emptyProtobufList();
        selection_ = "";
        selectionArgs_ = emptyProtobufList();
        groupBy_ = "";
        orderBy_ = "";
        limit_ = "";
    }
    public static final int PROJECTION_FIELD_NUMBER = 1;
    /**
     * Holds the shared empty list until a mutator or the stream merge replaces it with a mutable
     * copy.
     */
    private Internal.ProtobufList<String> projection_;
    /**
     * <code>repeated string projection = 1;</code>
     */
    public List<String>
    getProjectionList() {
        return projection_;
    }
    /**
     * <code>repeated string projection = 1;</code>
     */
    public int getProjectionCount() {
        return projection_.size();
    }
    /**
     * <code>repeated string projection = 1;</code>
     */
    public String getProjection(int index) {
        return projection_.get(index);
    }
    /**
     * <code>repeated string projection = 1;</code>
     */
    public ByteString
    getProjectionBytes(int index) {
        // Encodes the element as UTF-8 on each call, producing a new ByteString every time.
        return ByteString.copyFromUtf8(
                projection_.get(index));
    }
    /**
     * Copy-on-write guard: an empty or frozen list is unmodifiable, so the first change works on a
     * copy.
     */
    private void ensureProjectionIsMutable() {
        if (!projection_.isModifiable()) {
            projection_ = mutableCopy(projection_);
        }
    }
    /**
     * <code>repeated string projection = 1;</code>
     */
    private void setProjection(
            int index, String value) {
        // Null is rejected before the list is touched, so the list never holds null.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureProjectionIsMutable();
        projection_.set(index, value);
    }

    /**
     * <code>repeated string projection = 1;</code>
     */
    private void addProjection(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureProjectionIsMutable();
        projection_.add(value);
    }
    /**
     * <code>repeated string projection = 1;</code>
     */
    private void addAllProjection(
            Iterable<String> values) {
        ensureProjectionIsMutable();
        // AbstractMessageLite.addAll appends in iteration order and rejects null elements.
        AbstractMessageLite.addAll(
                values, projection_);
    }
    /**
     * <code>repeated string projection = 1;</code>
     */
    private void clearProjection() {
        // Swaps in the shared empty list instead of emptying the current one.
        projection_ = emptyProtobufList();
    }
    /**
     * <code>repeated string projection = 1;</code>
     */
    private void addProjectionBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Bytes that are not valid UTF-8 are rejected before any change, so a failed call leaves
        // the list as it was.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        ensureProjectionIsMutable();
        projection_.add(value.toStringUtf8());
    }

    public static final int SELECTION_FIELD_NUMBER = 2;
    /**
     * The empty string means unset; writeTo omits it and getSerializedSize counts nothing for it.
     */
    private String selection_;
    /**
     * <pre>
     * String selection = 2;
     * </pre>
     *
     * <code>string selection = 2;</code>
     */
    public String getSelection() {
        return selection_;
    }
    /**
     * <pre>
     * String selection = 2;
     * </pre>
     *
     * <code>string selection = 2;</code>
     */
    public ByteString
    getSelectionBytes() {
        // Encodes the current value as UTF-8 into a new ByteString on each call.
        return ByteString.copyFromUtf8(selection_);
    }
    /**
     * <pre>
     * String selection = 2;
     * </pre>
     *
     * <code>string selection = 2;</code>
     */
    private void setSelection(String value) {
        // Null is refused because the empty string, not null, is what marks the field as unset.
        if (value == null) {
            throw new NullPointerException();
        }
        selection_ = value;
    }
    /**
     * <pre>
     * String selection = 2;
     * </pre>
     *
     * <code>string selection = 2;</code>
     */
    private void clearSelection() {

        // The default instance's selection is the empty string from the constructor, so clearing
        // makes the field count as unset again.
        selection_ = getDefaultInstance().getSelection();
    }
    /**
     * <pre>
     * String selection = 2;
     * </pre>
     *
     * <code>string selection = 2;</code>
     */
    private void setSelectionBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The UTF-8 check runs before the assignment, so invalid bytes leave the old value in
        // place.
        AbstractMessageLite.checkByteStringIsUtf8(value);

        selection_ = value.toStringUtf8();
    }

    public static final int SELECTION_ARGS_FIELD_NUMBER = 3;
    /**
     * Copy-on-write list, as for projection; it starts as the shared empty list.
     */
    private Internal.ProtobufList<String> selectionArgs_;
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    public List<String>
    getSelectionArgsList() {
        return selectionArgs_;
    }
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    public int getSelectionArgsCount() {
        return selectionArgs_.size();
    }
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    public String getSelectionArgs(int index) {
        return selectionArgs_.get(index);
    }
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    public ByteString
    getSelectionArgsBytes(int index) {
        // A new UTF-8 ByteString is built on each call.
        return ByteString.copyFromUtf8(
                selectionArgs_.get(index));
    }
    /**
     * Replaces an unmodifiable list with a mutable copy before the first change.
     */
    private void ensureSelectionArgsIsMutable() {
        if (!selectionArgs_.isModifiable()) {
            selectionArgs_ = mutableCopy(selectionArgs_);
        }
    }
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    private void setSelectionArgs(
            int index, String value) {
        // Null is refused before the list is made mutable or changed.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureSelectionArgsIsMutable();
        selectionArgs_.set(index, value);
    }
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    private void addSelectionArgs(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureSelectionArgsIsMutable();
        selectionArgs_.add(value);
    }
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    private void addAllSelectionArgs(
            Iterable<String> values) {
        ensureSelectionArgsIsMutable();
        // Appends in iteration order; null elements are rejected.
        AbstractMessageLite.addAll(
                values, selectionArgs_);
    }
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    private void clearSelectionArgs() {
        // Swaps in the shared empty list rather than removing elements one by one.
        selectionArgs_ = emptyProtobufList();
    }
    /**
     * <pre>
     * List&lt;String&gt; selectionArgs = 3;
     * </pre>
     *
     * <code>repeated string selection_args = 3;</code>
     */
    private void addSelectionArgsBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Invalid UTF-8 is rejected before the list is copied or changed.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        ensureSelectionArgsIsMutable();
        selectionArgs_.add(value.toStringUtf8());
    }

    public static final int GROUP_BY_FIELD_NUMBER = 4;
    /**
     * The empty string means unset, so writeTo omits it.
     */
    private String groupBy_;
    /**
     * <pre>
     * String groupBy = 4;
     * </pre>
     *
     * <code>string group_by = 4;</code>
     */
    public String getGroupBy() {
        return groupBy_;
    }
    /**
     * <pre>
     * String groupBy = 4;
     * </pre>
     *
     * <code>string group_by = 4;</code>
     */
    public ByteString
    getGroupByBytes() {
        return ByteString.copyFromUtf8(groupBy_);
    }
    /**
     * <pre>
     * String groupBy = 4;
     * </pre>
     *
     * <code>string group_by = 4;</code>
     */
    private void setGroupBy(
            String value) {
        // Null is refused; an empty string is the way to mark the field unset.
        if (value == null) {
            throw new NullPointerException();
        }

        groupBy_ = value;
    }
    /**
     * <pre>
     * String groupBy = 4;
     * </pre>
     *
     * <code>string group_by = 4;</code>
     */
    private void clearGroupBy() {

        // Resets to the default instance's empty string, so the field is no longer written.
        groupBy_ = getDefaultInstance().getGroupBy();
    }
    /**
     * <pre>
     * String groupBy = 4;
     * </pre>
     *
     * <code>string group_by = 4;</code>
     */
    private void setGroupByBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The UTF-8 check runs before the assignment, so a failure keeps the old value.
        AbstractMessageLite.checkByteStringIsUtf8(value);

        groupBy_ = value.toStringUtf8();
    }

    public static final int ORDER_BY_FIELD_NUMBER = 5;
    /**
     * The empty string means unset, so writeTo omits it.
     */
    private String orderBy_;
    /**
     * <pre>
     * String orderBy = 5;
     * </pre>
     *
     * <code>string order_by = 5;</code>
     */
    public String getOrderBy() {
        return orderBy_;
    }
    /**
     * <pre>
     * String orderBy = 5;
     * </pre>
     *
     * <code>string order_by = 5;</code>
     */
    public ByteString
    getOrderByBytes() {
        return ByteString.copyFromUtf8(orderBy_);
    }
    /**
     * <pre>
     * String orderBy = 5;
     * </pre>
     *
     * <code>string order_by = 5;</code>
     */
    private void setOrderBy(
            String value) {
        // Null is refused; an empty string is the way to mark the field unset.
        if (value == null) {
            throw new NullPointerException();
        }

        orderBy_ = value;
    }
    /**
     * <pre>
     * String orderBy = 5;
     * </pre>
     *
     * <code>string order_by = 5;</code>
     */
    private void clearOrderBy() {

        // Resets to the default instance's empty string, so the field is no longer written.
        orderBy_ = getDefaultInstance().getOrderBy();
    }
    /**
     * <pre>
     * String orderBy = 5;
     * </pre>
     *
     * <code>string order_by = 5;</code>
     */
    private void setOrderByBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The UTF-8 check runs before the assignment, so a failure keeps the old value.
        AbstractMessageLite.checkByteStringIsUtf8(value);

        orderBy_ = value.toStringUtf8();
    }

    public static final int LIMIT_FIELD_NUMBER = 6;
    /**
     * Held as a string, not a number; the empty string means unset and is not written.
     */
    private String limit_;
    /**
     * <pre>
     * String limit = 6;
     * </pre>
     *
     * <code>string limit = 6;</code>
     */
    public String getLimit() {
        return limit_;
    }
    /**
     * <pre>
     * String limit = 6;
     * </pre>
     *
     * <code>string limit = 6;</code>
     */
    public ByteString
    getLimitBytes() {
        return ByteString.copyFromUtf8(limit_);
    }
    /**
     * <pre>
     * String limit = 6;
     * </pre>
     *
     * <code>string limit = 6;</code>
     */
    private void setLimit(
            String value) {
        // Null is refused; an empty string is the way to mark the field unset.
        if (value == null) {
            throw new NullPointerException();
        }

        limit_ = value;
    }
    /**
     * <pre>
     * String limit = 6;
     * </pre>
     *
     * <code>string limit = 6;</code>
     */
    private void clearLimit() {

        // Resets to the default instance's empty string, so the field is no longer written.
        limit_ = getDefaultInstance().getLimit();
    }
    /**
     * <pre>
     * String limit = 6;
     * </pre>
     *
     * <code>string limit = 6;</code>
     */
    private void setLimitBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The UTF-8 check runs before the assignment, so a failure keeps the old value.
        AbstractMessageLite.checkByteStringIsUtf8(value);

        limit_ = value.toStringUtf8();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fields are written in field-number order; every list entry, including an empty string,
        // is written as field 1, while only the single strings below are skipped when empty.
        for (int i = 0; i < projection_.size(); i++) {
            output.writeString(1, projection_.get(i));
        }
        if (!selection_.isEmpty()) {
            output.writeString(2, getSelection());
        }
        // Each selection argument is written as field 3 in list order, empty entries included.
        for (int i = 0; i < selectionArgs_.size(); i++) {
            output.writeString(3, selectionArgs_.get(i));
        }
        if (!groupBy_.isEmpty()) {
            output.writeString(4, getGroupBy());
        }
        if (!orderBy_.isEmpty()) {
            output.writeString(5, getOrderBy());
        }
        if (!limit_.isEmpty()) {
            output.writeString(6, getLimit());
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until first computed; later calls return the cached value,
        // so the message must not change after its size is taken.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < projection_.size(); i++) {
                // computeStringSizeNoTag counts the varint length plus the UTF-8 bytes; for
                // example, "id" adds 1 + 2 = 3.
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(projection_.get(i));
            }
            size += dataSize;
            // Adds one tag byte per entry, because field 1's tag fits in one byte; the entries
            // "id" and "name" give (3 + 5) + 2 = 10.
            size += 1 * getProjectionList().size();
        }
        if (!selection_.isEmpty()) {
            // computeStringSize includes the tag; for example, a selection of "a=?" adds 1 + 1 + 3
            // = 5.
            size += CodedOutputStream
                    .computeStringSize(2, getSelection());
        }
        {
            int dataSize = 0;
            for (int i = 0; i < selectionArgs_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(selectionArgs_.get(i));
            }
            size += dataSize;
            // Field 3's tag, 26, is also a single byte, so each argument adds one byte on top of
            // its data.
            size += 1 * getSelectionArgsList().size();
        }
        if (!groupBy_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, getGroupBy());
        }
        if (!orderBy_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(5, getOrderBy());
        }
        if (!limit_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(6, getLimit());
        }
        memoizedSerializedSize = size;
        return size;
    }


    public static PhotoDataQueried parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PhotoDataQueried parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PhotoDataQueried parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PhotoDataQueried parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PhotoDataQueried parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PhotoDataQueried parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PhotoDataQueried parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PhotoDataQueried parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PhotoDataQueried parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PhotoDataQueried parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder2 newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder2 newBuilder(PhotoDataQueried prototype) {
        return (Builder2) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }


    public static PhotoDataQueried getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final PhotoDataQueried DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new PhotoDataQueried();
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PhotoDataQueried();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes both lists; the four strings need no freezing because Java strings
                // cannot change.
                projection_.makeImmutable();
                selectionArgs_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder2();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PhotoDataQueried other = (PhotoDataQueried) arg1;
                // For a merge, other's projection entries are appended after this message's
                // entries.
                projection_= visitor.visitList(projection_, other.projection_);
                // Presence is judged by emptiness: a merge keeps this value unless other's is
                // non-empty. Merging "" with other "x" gives "x", and merging "a" with other ""
                // keeps "a".
                selection_ = visitor.visitString(
                        !selection_.isEmpty(), selection_,
                        !other.selection_.isEmpty(), other.selection_);
                // For a merge, other's selection arguments are appended after this message's.
                selectionArgs_= visitor.visitList(selectionArgs_, other.selectionArgs_);
                groupBy_ = visitor.visitString(
                        !groupBy_.isEmpty(), groupBy_,
                        !other.groupBy_.isEmpty(), other.groupBy_);
                orderBy_ = visitor.visitString(
                        !orderBy_.isEmpty(), orderBy_,
                        !other.orderBy_.isEmpty(), other.orderBy_);
                limit_ = visitor.visitString(
                        !limit_.isEmpty(), limit_,
                        !other.limit_.isEmpty(), other.limit_);
                // Only a merge ORs in the other message's bits; other visitors leave bitField0_ as
                // it is.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of the input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped; skipField returns false on an
                                // end-group tag, which also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Tag 10 is field 1, length-delimited (1 << 3 | 2);
                                // readStringRequireUtf8 throws InvalidProtocolBufferException on
                                // invalid UTF-8, and each occurrence appends one entry.
                                String s = input.readStringRequireUtf8();
                                if (!projection_.isModifiable()) {
                                    projection_ = mutableCopy(projection_);
                                }
                                projection_.add(s);
                                break;
                            }
                            case 18: {
                                // Tag 18 is field 2 (2 << 3 | 2); if the field appears more than
                                // once, each read overwrites the last, so the final value wins.
                                selection_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 26: {
                                // Tag 26 is field 3 (3 << 3 | 2); each occurrence appends one
                                // argument in stream order.
                                String s = input.readStringRequireUtf8();
                                if (!selectionArgs_.isModifiable()) {
                                    selectionArgs_ = mutableCopy(selectionArgs_);
                                }
                                selectionArgs_.add(s);
                                break;
                            }
                            case 34: {
                                // Tag 34 is field 4 (4 << 3 | 2); the last occurrence wins.
                                groupBy_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 42: {
                                // Tag 42 is field 5 (5 << 3 | 2); the last occurrence wins.
                                orderBy_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 50: {
                                // Tag 50 is field 6 (6 << 3 | 2); the last occurrence wins.
                                limit_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors are rethrown wrapped in RuntimeException, with this partly read
                    // message attached as the unfinished message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Plain I/O errors are turned into InvalidProtocolBufferException first, so
                    // they carry the same unfinished message.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // MERGE_FROM_STREAM has no return, so after its loop control falls through to this
            // case and returns the default instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER creates at most one parser, even
                // when several threads ask at once.
                if (PARSER == null) {
                    synchronized (PhotoDataQueried.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<PhotoDataQueried>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:PhotoDataQueried)
    private static volatile Parser<PhotoDataQueried> PARSER;

    /**
     * Protobuf type {@code PhotoDataQueried}
     */
    public static final class Builder2 extends
            GeneratedMessageLite.Builder<
                    PhotoDataQueried, Builder2> implements
            MessageLiteOrBuilder {
        private Builder2() {
            // Gives the base builder the default instance as the template for the message it
            // builds.
            super(DEFAULT_INSTANCE);
        }

    }
    public static Parser<PhotoDataQueried> parser() {
        // Returns the parser that the GET_PARSER case creates on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
