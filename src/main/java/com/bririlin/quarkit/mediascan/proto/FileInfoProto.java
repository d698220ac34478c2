/*
 * Defines two protocol-buffer lite message types for scanned media files. FileInfo holds one
 * file's path, width, height, date-taken value and EXIF flag, and FileInfos holds an ordered list
 * of FileInfo. Each message keeps its fields private and can be changed only through its nested
 * Builder, which calls copyOnWrite and then delegates to the message's private setters and
 * clearers. The static parseFrom and parseDelimitedFrom methods pass the shared default instance
 * to the protobuf runtime, which decodes input through dynamicMethod with MERGE_FROM_STREAM.
 * writeTo and getSerializedSize encode only fields whose presence bit is set.
 */
package com.bririlin.quarkit.mediascan.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Holds the two message types; the private constructor means it is never instantiated, so only its
 * nested types are used.
 */
public final class FileInfoProto {
    private FileInfoProto() {
    }

    /**
     * The body is empty, so calling it leaves the registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by FileInfo and FileInfo.Builder, so code that only reads fields can
     * accept either. Each field has a has/get pair; when has returns false, get returns the type's
     * zero value ("" for path).
     */
    public interface FileInfoOrBuilder extends MessageLiteOrBuilder {
        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();

        /**
         * Tells an explicitly set empty path apart from an unset one, because getPath returns ""
         * in both cases.
         */
        boolean hasPath();

        String getPath();

        ByteString getPathBytes();

        boolean hasWidth();

        int getWidth();

        boolean hasHeight();

        int getHeight();

        boolean hasDateTaken();

        long getDateTaken();

        boolean hasHasExif();

        boolean getHasExif();
    }

    /**
     * Immutable once built: every setter and clearer is private and reachable only through
     * Builder. Presence of each field is tracked as one bit in bitField0_, independent of the
     * field's value.
     */
    public static final class FileInfo extends GeneratedMessageLite<FileInfo, FileInfo.Builder> implements FileInfoOrBuilder {
        /**
         * Field numbers fix the wire tags as (number << 3) | wire type; date taken is field 4, a
         * varint (type 0), so its tag is 32, matching the check in MERGE_FROM_STREAM.
         */
        public static final int DATE_TAKEN_FIELD_NUMBER = 4;
        public static final int HASEXIF_FIELD_NUMBER = 5;
        public static final int HEIGHT_FIELD_NUMBER = 3;
        /**
         * Shared immutable prototype; builders and parsers start from it, and getDefaultInstance
         * returns it.
         */
        private static final FileInfo DEFAULT_INSTANCE;
        public static final int PATH_FIELD_NUMBER = 1;
        /**
         * Created lazily in GET_PARSER. It is volatile so that a thread skipping the lock in the
         * double-checked test sees a fully built parser.
         */
        private static volatile Parser<FileInfo> PARSER = null;
        public static final int WIDTH_FIELD_NUMBER = 2;
        /**
         * Presence bits: 1 path, 2 width, 4 height, 8 date taken, 16 EXIF flag. For example, 13 (1
         * + 4 + 8) means path, height and date taken are set.
         */
        private int bitField0_;
        private long dateTaken_;
        private boolean hasExif_;
        private int height_;
        /**
         * Starts as "" and setPath rejects null, so getPath never returns null.
         */
        private String path_ = "";
        private int width_;

        static {
            // Freezing the default instance before any builder or parser sees it keeps the shared
            // prototype from being altered through them.
            FileInfo fileInfo = new FileInfo();
            DEFAULT_INSTANCE = fileInfo;
            fileInfo.makeImmutable();
        }

        private FileInfo() {
        }

        /**
         * -9 is ~8 in two's complement, so the AND clears only the date-taken bit; with bitField0_
         * 13 the result is 5. The value is also zeroed so getDateTaken returns 0 again.
         */
        private void clearDateTaken() {
            this.bitField0_ &= -9;
            this.dateTaken_ = 0;
        }

        /**
         * -17 is ~16, clearing only the EXIF-flag bit before resetting the value to false.
         */
        private void clearHasExif() {
            this.bitField0_ &= -17;
            this.hasExif_ = false;
        }

        /**
         * -5 is ~4, clearing only the height bit.
         */
        private void clearHeight() {
            this.bitField0_ &= -5;
            this.height_ = 0;
        }

        /**
         * -2 is ~1, clearing only the path bit; the path is reset to the default instance's value,
         * which is "".
         */
        private void clearPath() {
            this.bitField0_ &= -2;
            this.path_ = getDefaultInstance().getPath();
        }

        /**
         * -3 is ~2, clearing only the width bit.
         */
        private void clearWidth() {
            this.bitField0_ &= -3;
            this.width_ = 0;
        }

        public static FileInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The builder starts from the default instance, so every field is unset until a setter is
         * called.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FileInfo prototype) {
            // mergeFrom copies only the fields the prototype has set, so the result matches the
            // prototype's set fields and leaves the rest unset.
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can be read one after another from one stream.
         */
        public static FileInfo parseDelimitedFrom(InputStream input) throws IOException {
            return (FileInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FileInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (FileInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Each parseFrom overload passes DEFAULT_INSTANCE as the template. The runtime builds a
         * new mutable instance from it and fills that instance through dynamicMethod's
         * MERGE_FROM_STREAM branch.
         */
        public static FileInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (FileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FileInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FileInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (FileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FileInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FileInfo parseFrom(InputStream input) throws IOException {
            return (FileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FileInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (FileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FileInfo parseFrom(CodedInputStream input) throws IOException {
            return (FileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FileInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (FileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Returns the same lazily created parser on every call, by way of GET_PARSER.
         */
        public static Parser<FileInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Like the other private setters, this sets the presence bit as well as the value, so
         * setting 0 still makes hasDateTaken true and the field is still written.
         */
        private void setDateTaken(long value) {
            this.bitField0_ |= 8;
            this.dateTaken_ = value;
        }

        private void setHasExif(boolean value) {
            this.bitField0_ |= 16;
            this.hasExif_ = value;
        }

        private void setHeight(int value) {
            this.bitField0_ |= 4;
            this.height_ = value;
        }

        /**
         * The null check runs before any state changes, so a rejected call leaves both the bit and
         * the old path unchanged.
         */
        private void setPath(String value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.path_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * The bytes are decoded as UTF-8 and stored as a String, so getPathBytes re-encodes the
         * path on every call.
         */
        private void setPathBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.path_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setWidth(int value) {
            this.bitField0_ |= 2;
            this.width_ = value;
        }

        /**
         * Single entry point the lite runtime calls for lifecycle steps. Each branch either
         * returns its own result or breaks out to the final return of DEFAULT_INSTANCE.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            int _tag;
            switch (methodToInvoke) {
                // Gives the runtime an empty, mutable message with all presence bits clear, for
                // parsing or copy-on-write.
                case NEW_MUTABLE_INSTANCE:
                    return new FileInfo();
                // No field is examined here; the branch returns the default instance whatever the
                // message holds.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // There is nothing to freeze, because every field is a scalar or a String.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // The visitor chooses each field's value from both messages and their presence
                // flags. Under the merge visitor, a field set in the other message replaces this
                // one's value.
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    FileInfo other = (FileInfo) arg1;
                    this.path_ = visitor.visitString(hasPath(), this.path_, other.hasPath(), other.path_);
                    this.width_ = visitor.visitInt(hasWidth(), this.width_, other.hasWidth(), other.width_);
                    this.height_ = visitor.visitInt(hasHeight(), this.height_, other.hasHeight(), other.height_);
                    this.dateTaken_ = visitor.visitLong(hasDateTaken(), this.dateTaken_, other.hasDateTaken(), other.dateTaken_);
                    this.hasExif_ = visitor.visitBoolean(hasHasExif(), this.hasExif_, other.hasHasExif(), other.hasExif_);
                    // Presence bits are combined only when merging. For example, this bitField0_ 1
                    // (path) merged with another 6 (width, height) gives 7.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                // Reads tags until tag 0, which marks the end of input, or until parseUnknownField
                // reports an end-group tag. A field that appears more than once keeps the last
                // value read.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (true) {
                        if (done) {
                            break;
                        }
                        try {
                            _tag = input.readTag();
                            if (_tag == 0) {
                                done = true;
                            } else if (_tag == 10) {
                                String s = input.readString();
                                this.bitField0_ = 1 | this.bitField0_;
                                this.path_ = s;
                            } else if (_tag == 16) {
                                this.bitField0_ |= 2;
                                this.width_ = input.readInt32();
                            } else if (_tag == 24) {
                                this.bitField0_ |= 4;
                                this.height_ = input.readInt32();
                            } else if (_tag == 32) {
                                this.bitField0_ |= 8;
                                this.dateTaken_ = input.readInt64();
                            } else if (_tag == 40) {
                                this.bitField0_ |= 16;
                                this.hasExif_ = input.readBool();
                            } else if (!parseUnknownField(_tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // carried inside an unchecked one, with the partly decoded message
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain I/O error is turned into a protocol-buffer parse error with
                            // the same message, so callers see a single exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    break;
                // Breaks to the final return, which yields DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // The outer test avoids taking the lock once the parser exists. The inner test
                    // stops two threads that both saw null from creating two parsers.
                    if (PARSER == null) {
                        synchronized (FileInfo.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                // Any operation not listed is rejected rather than given a default result.
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        @Override
        public long getDateTaken() {
            return this.dateTaken_;
        }

        @Override
        public boolean getHasExif() {
            return this.hasExif_;
        }

        @Override
        public int getHeight() {
            return this.height_;
        }

        @Override
        public String getPath() {
            return this.path_;
        }

        /**
         * Builds a new ByteString from the stored String on every call; the encoding is not
         * cached.
         */
        @Override
        public ByteString getPathBytes() {
            return ByteString.copyFromUtf8(this.path_);
        }

        /**
         * Cached in memoizedSerializedSize, where -1 means not yet computed. The cached value is
         * returned without rechecking fields, so it stays correct only if the message does not
         * change after the first call.
         */
        @Override
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            // Only fields with their bit set are counted, so a width explicitly set to 0 costs 2
            // bytes while an unset one costs none. For example, path "a" costs 1 tag byte, 1
            // length byte and 1 data byte, 3 in all.
            int size = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeStringSize(1, getPath()) : 0;
            if ((this.bitField0_ & 2) == 2) {
                // A tag byte plus the varint value: width 640 needs a 2-byte varint, so 3 bytes. A
                // negative int32 is sign-extended to 10 varint bytes.
                size += CodedOutputStream.computeInt32Size(2, this.width_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt32Size(3, this.height_);
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeInt64Size(4, this.dateTaken_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeBoolSize(5, this.hasExif_);
            }
            // Includes unknown fields kept during parsing, so re-encoding a parsed message
            // preserves them.
            int total = size + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = total;
            return total;
        }

        @Override
        public int getWidth() {
            return this.width_;
        }

        @Override
        public boolean hasDateTaken() {
            return (this.bitField0_ & 8) == 8;
        }

        @Override
        public boolean hasHasExif() {
            return (this.bitField0_ & 16) == 16;
        }

        @Override
        public boolean hasHeight() {
            return (this.bitField0_ & 4) == 4;
        }

        @Override
        public boolean hasPath() {
            return (this.bitField0_ & 1) == 1;
        }

        @Override
        public boolean hasWidth() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Writes set fields in ascending field-number order, then unknown fields. It must emit
         * exactly what getSerializedSize counts, because the size is used as this message's length
         * prefix when it is nested in FileInfos.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeString(1, getPath());
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.width_);
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeInt32(3, this.height_);
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeInt64(4, this.dateTaken_);
            }
            if ((this.bitField0_ & 16) == 16) {
                output.writeBool(5, this.hasExif_);
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Mutates a private copy held in instance. copyOnWrite runs before every change, so a
         * message already returned by build, or the prototype the builder started from, is not
         * altered.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<FileInfo, Builder> implements FileInfoOrBuilder {
            private Builder() {
                // Starts on the frozen default instance; the first copyOnWrite replaces it with a
                // mutable copy.
                super(FileInfo.DEFAULT_INSTANCE);
            }

            public Builder clearDateTaken() {
                copyOnWrite();
                ((FileInfo) this.instance).clearDateTaken();
                return this;
            }

            public Builder clearHasExif() {
                copyOnWrite();
                ((FileInfo) this.instance).clearHasExif();
                return this;
            }

            public Builder clearHeight() {
                copyOnWrite();
                ((FileInfo) this.instance).clearHeight();
                return this;
            }

            public Builder clearPath() {
                copyOnWrite();
                ((FileInfo) this.instance).clearPath();
                return this;
            }

            public Builder clearWidth() {
                copyOnWrite();
                ((FileInfo) this.instance).clearWidth();
                return this;
            }

            /**
             * Getters read the current instance directly and need no copy.
             */
            @Override
            public long getDateTaken() {
                return ((FileInfo) this.instance).getDateTaken();
            }

            @Override
            public boolean getHasExif() {
                return ((FileInfo) this.instance).getHasExif();
            }

            @Override
            public int getHeight() {
                return ((FileInfo) this.instance).getHeight();
            }

            @Override
            public String getPath() {
                return ((FileInfo) this.instance).getPath();
            }

            @Override
            public ByteString getPathBytes() {
                return ((FileInfo) this.instance).getPathBytes();
            }

            @Override
            public int getWidth() {
                return ((FileInfo) this.instance).getWidth();
            }

            @Override
            public boolean hasDateTaken() {
                return ((FileInfo) this.instance).hasDateTaken();
            }

            @Override
            public boolean hasHasExif() {
                return ((FileInfo) this.instance).hasHasExif();
            }

            @Override
            public boolean hasHeight() {
                return ((FileInfo) this.instance).hasHeight();
            }

            @Override
            public boolean hasPath() {
                return ((FileInfo) this.instance).hasPath();
            }

            @Override
            public boolean hasWidth() {
                return ((FileInfo) this.instance).hasWidth();
            }

            public Builder setDateTaken(long value) {
                copyOnWrite();
                ((FileInfo) this.instance).setDateTaken(value);
                return this;
            }

            public Builder setHasExif(boolean value) {
                copyOnWrite();
                ((FileInfo) this.instance).setHasExif(value);
                return this;
            }

            public Builder setHeight(int value) {
                copyOnWrite();
                ((FileInfo) this.instance).setHeight(value);
                return this;
            }

            /**
             * copyOnWrite runs before the null check inside setPath, so a null argument still
             * throws and leaves every field unchanged.
             */
            public Builder setPath(String value) {
                copyOnWrite();
                ((FileInfo) this.instance).setPath(value);
                return this;
            }

            /**
             * The bytes are decoded as UTF-8 before storing; invalid sequences are not rejected at
             * this point.
             */
            public Builder setPathBytes(ByteString value) {
                copyOnWrite();
                ((FileInfo) this.instance).setPathBytes(value);
                return this;
            }

            public Builder setWidth(int value) {
                copyOnWrite();
                ((FileInfo) this.instance).setWidth(value);
                return this;
            }
        }
    }

    /**
     * Read-only view shared by FileInfos and its Builder.
     */
    public interface FileInfosOrBuilder extends MessageLiteOrBuilder {
        @Override
        MessageLite getDefaultInstanceForType();

        FileInfo getInfos(int i);

        int getInfosCount();

        List<FileInfo> getInfosList();

        @Override
        boolean isInitialized();
    }

    /**
     * One repeated field: FileInfo entries at field number 1, kept in wire order. The list starts
     * as the shared empty list and is swapped for a mutable copy on the first change.
     */
    public static final class FileInfos extends GeneratedMessageLite<FileInfos, FileInfos.Builder> implements FileInfosOrBuilder {
        private static final FileInfos DEFAULT_INSTANCE;
        public static final int INFOS_FIELD_NUMBER = 1;
        private static volatile Parser<FileInfos> PARSER;
        /**
         * emptyProtobufList is not modifiable, so every mutator must go through
         * ensureInfosIsMutable first.
         */
        private Internal.ProtobufList<FileInfo> infos_ = GeneratedMessageLite.emptyProtobufList();

        static {
            FileInfos fileInfos = new FileInfos();
            DEFAULT_INSTANCE = fileInfos;
            fileInfos.makeImmutable();
        }

        private FileInfos() {
        }

        /**
         * Makes the list mutable first, then appends the values in iteration order after the
         * existing entries.
         */
        private void addAllInfos(Iterable<? extends FileInfo> values) {
            ensureInfosIsMutable();
            AbstractMessageLite.addAll(values, this.infos_);
        }

        /**
         * Null is rejected before the list is touched, so a failed call neither copies nor changes
         * it.
         */
        private void addInfos(FileInfo value) {
            if (value != null) {
                ensureInfosIsMutable();
                this.infos_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        /**
         * build() captures the builder's current state, so later changes to that builder do not
         * affect the stored entry.
         */
        private void addInfos(FileInfo.Builder builderForValue) {
            ensureInfosIsMutable();
            this.infos_.add((FileInfo) builderForValue.build());
        }

        /**
         * Follows List.add(index, value): index may range from 0 to the current size, and later
         * entries shift up by one.
         */
        private void addInfos(int index, FileInfo value) {
            if (value != null) {
                ensureInfosIsMutable();
                this.infos_.add(index, value);
                return;
            }
            throw new NullPointerException();
        }

        private void addInfos(int index, FileInfo.Builder builderForValue) {
            ensureInfosIsMutable();
            this.infos_.add(index, (FileInfo) builderForValue.build());
        }

        /**
         * Replaces the list with the shared empty list instead of clearing it in place, so a list
         * object obtained earlier keeps its entries.
         */
        private void clearInfos() {
            this.infos_ = GeneratedMessageLite.emptyProtobufList();
        }

        /**
         * Copies only when the current list is frozen, as with the shared empty list or a list
         * frozen by MAKE_IMMUTABLE. After the first copy, repeated calls do nothing.
         */
        private void ensureInfosIsMutable() {
            if (!this.infos_.isModifiable()) {
                this.infos_ = GeneratedMessageLite.mutableCopy(this.infos_);
            }
        }

        public static FileInfos getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FileInfos prototype) {
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public static FileInfos parseDelimitedFrom(InputStream input) throws IOException {
            return (FileInfos) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FileInfos parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (FileInfos) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FileInfos parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (FileInfos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FileInfos parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FileInfos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FileInfos parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (FileInfos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FileInfos parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FileInfos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FileInfos parseFrom(InputStream input) throws IOException {
            return (FileInfos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FileInfos parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (FileInfos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FileInfos parseFrom(CodedInputStream input) throws IOException {
            return (FileInfos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FileInfos parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (FileInfos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<FileInfos> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Follows List.remove(index): later entries shift down by one, and index must be below the
         * size.
         */
        private void removeInfos(int index) {
            ensureInfosIsMutable();
            this.infos_.remove(index);
        }

        /**
         * Replaces the entry at index, which must be below the current size; null is rejected
         * before any copy.
         */
        private void setInfos(int index, FileInfo value) {
            if (value != null) {
                ensureInfosIsMutable();
                this.infos_.set(index, value);
                return;
            }
            throw new NullPointerException();
        }

        private void setInfos(int index, FileInfo.Builder builderForValue) {
            ensureInfosIsMutable();
            this.infos_.set(index, (FileInfo) builderForValue.build());
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            boolean done = false;
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new FileInfos();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Freezes the list, so a later mutator must copy it through ensureInfosIsMutable
                // instead of changing shared data.
                case MAKE_IMMUTABLE:
                    this.infos_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // The visitor combines both lists; under the merge visitor, the other message's
                // entries are appended to this one's.
                case VISIT:
                    this.infos_ = ((GeneratedMessageLite.Visitor) arg0).visitList(this.infos_, ((FileInfos) arg1).infos_);
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int _tag = input.readTag();
                            if (_tag == 0) {
                                done = true;
                            } else if (_tag == 10) {
                                // Same test as ensureInfosIsMutable, done inline so a parse into a
                                // frozen or shared empty list works on a copy.
                                if (!this.infos_.isModifiable()) {
                                    this.infos_ = GeneratedMessageLite.mutableCopy(this.infos_);
                                }
                                this.infos_.add(input.readMessage(FileInfo.parser(), extensionRegistryLite));
                            } else if (!parseUnknownField(_tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (FileInfos.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        @Override
        public FileInfo getInfos(int index) {
            return this.infos_.get(index);
        }

        @Override
        public int getInfosCount() {
            return this.infos_.size();
        }

        @Override
        public List<FileInfo> getInfosList() {
            return this.infos_;
        }

        /**
         * Returns the stored FileInfo itself, since FileInfo implements FileInfoOrBuilder.
         */
        public FileInfoOrBuilder getInfosOrBuilder(int i) {
            return this.infos_.get(i);
        }

        public List<? extends FileInfoOrBuilder> getInfosOrBuilderList() {
            return this.infos_;
        }

        /**
         * Memoized as in FileInfo. Each entry costs a tag byte, a varint length and the entry's
         * own size; an entry holding only path "a" (3 bytes) costs 1 + 1 + 3 = 5.
         */
        @Override
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int size = 0;
            for (int j = 0; j < this.infos_.size(); j++) {
                size += CodedOutputStream.computeMessageSize(1, this.infos_.get(j));
            }
            int total = size + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = total;
            return total;
        }

        /**
         * Writes entries in list order, each with its own length prefix, so a parse reproduces the
         * same order.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.infos_.size(); i++) {
                output.writeMessage(1, this.infos_.get(i));
            }
            this.unknownFields.writeTo(output);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<FileInfos, Builder> implements FileInfosOrBuilder {
            private Builder() {
                super(FileInfos.DEFAULT_INSTANCE);
            }

            public Builder addAllInfos(Iterable<? extends FileInfo> values) {
                copyOnWrite();
                ((FileInfos) this.instance).addAllInfos(values);
                return this;
            }

            public Builder addInfos(FileInfo value) {
                copyOnWrite();
                ((FileInfos) this.instance).addInfos(value);
                return this;
            }

            public Builder addInfos(FileInfo.Builder builderForValue) {
                copyOnWrite();
                ((FileInfos) this.instance).addInfos(builderForValue);
                return this;
            }

            public Builder addInfos(int index, FileInfo value) {
                copyOnWrite();
                ((FileInfos) this.instance).addInfos(index, value);
                return this;
            }

            public Builder addInfos(int index, FileInfo.Builder builderForValue) {
                copyOnWrite();
                ((FileInfos) this.instance).addInfos(index, builderForValue);
                return this;
            }

            public Builder clearInfos() {
                copyOnWrite();
                ((FileInfos) this.instance).clearInfos();
                return this;
            }

            @Override
            public FileInfo getInfos(int index) {
                return ((FileInfos) this.instance).getInfos(index);
            }

            @Override
            public int getInfosCount() {
                return ((FileInfos) this.instance).getInfosCount();
            }

            /**
             * Wraps the list in an unmodifiable view, so callers cannot change the builder's
             * entries without going through copyOnWrite.
             */
            @Override
            public List<FileInfo> getInfosList() {
                return Collections.unmodifiableList(((FileInfos) this.instance).getInfosList());
            }

            /**
             * Removal goes through copyOnWrite like every other mutator, so messages already built
             * keep their entries.
             */
            public Builder removeInfos(int index) {
                copyOnWrite();
                ((FileInfos) this.instance).removeInfos(index);
                return this;
            }

            public Builder setInfos(int index, FileInfo value) {
                copyOnWrite();
                ((FileInfos) this.instance).setInfos(index, value);
                return this;
            }

            /**
             * build() runs on the given builder at this point, so only its state at call time is
             * stored.
             */
            public Builder setInfos(int index, FileInfo.Builder builderForValue) {
                copyOnWrite();
                ((FileInfos) this.instance).setInfos(index, builderForValue);
                return this;
            }
        }
    }
}
