/*
 * Defines a protobuf-lite message with one repeated field, photo_data (field 1), which is a list
 * of PhotoData messages. Instances come from the static parseFrom and parseDelimitedFrom methods
 * or from a builder. All of these start from the frozen DEFAULT_INSTANCE and the dynamicMethod
 * switch, which the GeneratedMessageLite base class calls to create, freeze, merge and parse
 * instances. The list is copy-on-write: each add, set and remove first swaps an unmodifiable list
 * for a mutable copy, clear swaps in the shared empty list, and makeImmutable freezes the list
 * again. writeTo and getSerializedSize both walk the list in order, and the size is cached after
 * it is first computed.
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
* Protobuf type {@code PhotoDataInserted}
*/
public final class PhotoDataInserted extends
        GeneratedMessageLite<PhotoDataInserted,
                PhotoDataInserted.Builder2> implements
        MessageLiteOrBuilder {
    private PhotoDataInserted() {
    }
    public static final int PHOTO_DATA_FIELD_NUMBER = 1;
    /**
     * Starts as the shared empty list, which cannot be modified, so mutators must replace it with
     * a mutable copy before the first change.
     */
    private Internal.ProtobufList<PhotoData> photoData_ =
            emptyProtobufList();
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    public List<PhotoData> getPhotoDataList() {
        // Returns the field's list itself rather than a copy, so callers see the same elements
        // that writeTo serializes.
        return photoData_;
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    public List<? extends AlbumDataOrBuilder>
    getPhotoDataOrBuilderList() {
        return photoData_;
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    public int getPhotoDataCount() {
        return photoData_.size();
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    public PhotoData getPhotoData(int index) {
        // Follows List.get, so an index outside 0 to count minus 1 throws
        // IndexOutOfBoundsException.
        return photoData_.get(index);
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    public AlbumDataOrBuilder getPhotoDataOrBuilder(
            int index) {
        return photoData_.get(index);
    }
    /**
     * Copy-on-write guard: the empty list and any list frozen by makeImmutable are unmodifiable,
     * so the first change works on a copy and the shared list is left untouched.
     */
    private void ensurePhotoDataIsMutable() {
        if (!photoData_.isModifiable()) {
            photoData_ = mutableCopy(photoData_);
        }
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void setPhotoData(
            int index, PhotoData value) {
        // Null is rejected before any change, so the list never holds null, which writeTo and
        // getSerializedSize depend on when they read each element.
        if (value == null) {
            throw new NullPointerException();
        }
        ensurePhotoDataIsMutable();
        photoData_.set(index, value);
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void setPhotoData(
            int index, PhotoData.PhotoDataBuilder builderForValue) {
        ensurePhotoDataIsMutable();
        // Stores the message built from the builder at the time of the call, not the builder
        // itself.
        photoData_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void addPhotoData(PhotoData value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensurePhotoDataIsMutable();
        photoData_.add(value);
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void addPhotoData(
            int index, PhotoData value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensurePhotoDataIsMutable();
        photoData_.add(index, value);
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void addPhotoData(
            PhotoData.PhotoDataBuilder builderForValue) {
        ensurePhotoDataIsMutable();
        photoData_.add(builderForValue.build());
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void addPhotoData(
            int index, PhotoData.PhotoDataBuilder builderForValue) {
        ensurePhotoDataIsMutable();
        photoData_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void addAllPhotoData(
            Iterable<? extends PhotoData> values) {
        ensurePhotoDataIsMutable();
        // AbstractMessageLite.addAll appends each element in iteration order and rejects null
        // elements.
        AbstractMessageLite.addAll(values, photoData_);
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void clearPhotoData() {
        // Clearing swaps in the shared empty list instead of emptying the current one, so no
        // mutable copy is needed.
        photoData_ = emptyProtobufList();
    }
    /**
     * <code>repeated .PhotoData photo_data = 1;</code>
     */
    private void removePhotoData(int index) {
        ensurePhotoDataIsMutable();
        // Later elements shift down by one index.
        photoData_.remove(index);
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Each element is written as field 1, length-delimited, in list order; an empty list
        // writes nothing at all.
        for (int i = 0; i < photoData_.size(); i++) {
            output.writeMessage(1, photoData_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the size is first computed; after that the cached
        // value is returned without walking the list, so the message must not change once its size
        // has been taken.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < photoData_.size(); i++) {
            // computeMessageSize counts the tag, the varint length prefix and the element's bytes;
            // for example, an element of 5 bytes adds 1 + 1 + 5 = 7.
            size += CodedOutputStream
                    .computeMessageSize(1, photoData_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }


    public static PhotoDataInserted parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Every parse overload delegates to GeneratedMessageLite with DEFAULT_INSTANCE, from which
        // the new message is created and its fields read.
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PhotoDataInserted parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PhotoDataInserted parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PhotoDataInserted parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PhotoDataInserted parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PhotoDataInserted parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PhotoDataInserted parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first, then exactly that many bytes as one message.
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PhotoDataInserted parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PhotoDataInserted parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PhotoDataInserted parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder2 newBuilder() {
        // The builder starts from the default instance, so its photo_data list is empty.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder2 newBuilder(PhotoDataInserted prototype) {
        // mergeFrom appends the prototype's elements to the empty list, so the builder starts as a
        // copy of prototype.
        return (Builder2) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }


    public static PhotoDataInserted getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * This single frozen instance is shared by parsing, builders, clearing and getDefaultInstance.
     */
    private static final PhotoDataInserted DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new PhotoDataInserted();
        // makeImmutable reaches the MAKE_IMMUTABLE case below and freezes the list.
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        // Each operation value not handled here reaches the UnsupportedOperationException at the
        // end.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PhotoDataInserted();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // After freezing, the mutators and the stream merge must copy the list before
                // changing it.
                photoData_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder2();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PhotoDataInserted other = (PhotoDataInserted) arg1;
                // The visitor combines this list with other's; for a merge, other's elements are
                // appended after this one's.
                photoData_= visitor.visitList(photoData_, other.photoData_);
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
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), a
                            // length-delimited PhotoData; each occurrence appends one element, so
                            // repeated entries accumulate in order.
                            case 10: {
                                if (!photoData_.isModifiable()) {
                                    photoData_ = mutableCopy(photoData_);
                                }
                                photoData_.add(
                                        input.readMessage(PhotoData.parser(), extensionRegistry));
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors are rethrown wrapped in RuntimeException, with this partly read
                    // message attached as the unfinished message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Plain I/O errors are first turned into InvalidProtocolBufferException, so
                    // both kinds of error carry the same unfinished message.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // MERGE_FROM_STREAM has no return, so after the loop control falls through to this
            // case and returns the default instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: PARSER is volatile, so a thread that sees it non-null
                // sees a fully built parser, and the lock lets only one thread create it.
                if (PARSER == null) {
                    synchronized (PhotoDataInserted.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<PhotoDataInserted>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:PhotoDataInserted)
    private static volatile Parser<PhotoDataInserted> PARSER;

    /**
     * Protobuf type {@code PhotoDataInserted}
     */
    public static final class Builder2 extends
            GeneratedMessageLite.Builder<
                    PhotoDataInserted, Builder2> implements
            MessageLiteOrBuilder {
        private Builder2() {
            // Gives the base builder the default instance as the template for the message it
            // builds.
            super(DEFAULT_INSTANCE);
        }

    }
    public static Parser<PhotoDataInserted> parser() {
        // Returns the parser that the GET_PARSER case creates on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
