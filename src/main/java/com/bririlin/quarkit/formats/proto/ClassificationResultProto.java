/*
 * Holds one classification result as a protocol buffers lite message and converts it to and from
 * the wire format. The message has four fields: a text tag, an integer index, a float probability
 * and a 64-bit photo id. ClassificationResult keeps one presence bit per field in bitField0_, and
 * serialization checks those bits, so an unset field is neither written nor counted in the size.
 * Callers fill values through Builder, which edits its own copy and forwards each setter to the
 * message's private setters. The static parseFrom overloads hand the shared DEFAULT_INSTANCE to
 * the library, which then calls dynamicMethod to create instances, check required fields, merge
 * and decode.
 */
package com.bririlin.quarkit.formats.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class ClassificationResultProto {

    /**
     * Private constructor so the holder class is never instantiated; it only groups the message
     * types.
     */
    private ClassificationResultProto() {}

    /**
     * Adds nothing to the registry, since no extensions are declared here; callers may still pass
     * a registry to the parse overloads.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by the message and its Builder, so code can read fields from either
     * without caring which it holds.
     */
    public interface ClassificationResultOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasClsTag();

        String getClsTag();

        ByteString getClsTagBytes();

        boolean hasClsIndex();

        int getClsIndex();

        boolean hasClsProb();

        float getClsProb();

        boolean hasPhotoId();

        long getPhotoId();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Immutable once built or parsed; all mutation goes through the private setters, which only
     * Builder and the parsing code call.
     */
    public static final class ClassificationResult extends
            GeneratedMessageLite<
                    ClassificationResult, ClassificationResult.Builder> implements
            ClassificationResultOrBuilder {

        /**
         * Starts the tag as a non-null string so getClsTag never returns null even when the field
         * is unset.
         */
        private ClassificationResult() {
            clsTag_ = "";
        }

        /**
         * Presence bits: 0x1 tag, 0x2 index, 0x4 probability, 0x8 photo id; writeTo,
         * getSerializedSize and the required-field check all test these bits, not the field
         * values.
         */
        private int bitField0_;
        /**
         * Cached result of the required-field check: -1 not yet computed, 0 missing a required
         * field, 1 all required fields set.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Wire field number; with wire type 2 for a length-delimited string it gives the tag byte
         * 10 that MERGE_FROM_STREAM matches, since (1 << 3) | 2 = 10.
         */
        public static final int CLS_TAG_FIELD_NUMBER = 1;
        private String clsTag_;

        @Override
        public boolean hasClsTag() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public String getClsTag() {
            return clsTag_;
        }

        @Override
        public ByteString getClsTagBytes() {
            // Re-encodes the stored String as UTF-8 on every call, so repeated calls allocate a
            // new ByteString each time.
            return ByteString.copyFromUtf8(clsTag_);
        }

        private void setClsTag(
                String value) {
            // Null is rejected before the presence bit is set, so a failed call leaves both the
            // bit and the old value unchanged.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            clsTag_ = value;
        }
        private void clearClsTag() {
            bitField0_ = (bitField0_ & ~0x00000001);
            // Resets to the default instance's tag value instead of null, keeping getClsTag
            // non-null after a clear.
            clsTag_ = getDefaultInstance().getClsTag();
        }

        private void setClsTagBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            // Stores the bytes decoded as UTF-8; invalid sequences are replaced during decoding,
            // so the string read back may differ from the bytes passed in.
            clsTag_ = value.toStringUtf8();
        }

        /**
         * Varint field with wire type 0, so its tag is (2 << 3) | 0 = 16.
         */
        public static final int CLS_INDEX_FIELD_NUMBER = 2;
        private int clsIndex_;

        @Override
        public boolean hasClsIndex() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        @Override
        public int getClsIndex() {
            return clsIndex_;
        }

        private void setClsIndex(int value) {
            bitField0_ |= 0x00000002;
            clsIndex_ = value;
        }
        private void clearClsIndex() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // Clearing zeroes the value as well as the bit, so getClsIndex returns 0 after a
            // clear, the same as a never-set field.
            clsIndex_ = 0;
        }

        /**
         * Fixed 32-bit field with wire type 5, so its tag is (3 << 3) | 5 = 29.
         */
        public static final int CLS_PROB_FIELD_NUMBER = 3;
        private float clsProb_;

        @Override
        public boolean hasClsProb() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        @Override
        public float getClsProb() {
            return clsProb_;
        }

        private void setClsProb(float value) {
            bitField0_ |= 0x00000004;
            clsProb_ = value;
        }
        private void clearClsProb() {
            bitField0_ = (bitField0_ & ~0x00000004);
            clsProb_ = 0F;
        }

        /**
         * Varint field with wire type 0, so its tag is (4 << 3) | 0 = 32; it is the only field the
         * required-field check does not test.
         */
        public static final int PHOTO_ID_FIELD_NUMBER = 4;
        private long photoId_;

        @Override
        public boolean hasPhotoId() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        @Override
        public long getPhotoId() {
            return photoId_;
        }

        private void setPhotoId(long value) {
            bitField0_ |= 0x00000008;
            photoId_ = value;
        }
        private void clearPhotoId() {
            bitField0_ = (bitField0_ & ~0x00000008);
            photoId_ = 0L;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields are written in field-number order and only when their bit is set; unknown
            // fields kept from parsing are appended last so they survive a parse and re-serialize
            // round trip.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeString(1, getClsTag());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, clsIndex_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeFloat(3, clsProb_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt64(4, photoId_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // The size is computed once and cached in the inherited memoizedSerializedSize, where
            // -1 means not yet computed.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeStringSize(1, getClsTag());
            }
            // Each field costs one tag byte plus its value: index 5 adds 1 + 1 = 2 bytes, while a
            // negative index is sign-extended to a 10-byte varint and adds 11.
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt32Size(2, clsIndex_);
            }
            // A float is always a fixed 4 bytes, so a set probability adds exactly 1 + 4 = 5 bytes
            // whatever its value.
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeFloatSize(3, clsProb_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeInt64Size(4, photoId_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parse overload passes DEFAULT_INSTANCE as the prototype; the library creates a
         * fresh instance from it and fills it via MERGE_FROM_STREAM.
         */
        public static ClassificationResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ClassificationResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ClassificationResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ClassificationResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ClassificationResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ClassificationResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can be read in turn from one stream.
         */
        public static ClassificationResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ClassificationResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ClassificationResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ClassificationResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Builders start from the shared immutable default, and the first setter call copies
            // it, so the default itself is never changed.
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ClassificationResult prototype) {
            // Copies the prototype's set fields onto a new builder through the VISIT merge path,
            // including their presence bits.
            return  DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ClassificationResult, Builder> implements
                ClassificationResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasClsTag() {
                return instance.hasClsTag();
            }

            @Override
            public String getClsTag() {
                return instance.getClsTag();
            }

            @Override
            public ByteString getClsTagBytes() {
                return instance.getClsTagBytes();
            }

            public Builder setClsTag(
                    String value) {
                // copyOnWrite() runs before every mutation so the builder works on its own
                // instance, not on one already returned by build() or on the shared default.
                copyOnWrite();
                instance.setClsTag(value);
                return this;
            }


            public Builder clearClsTag() {
                copyOnWrite();
                instance.clearClsTag();
                return this;
            }

            public Builder setClsTagBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setClsTagBytes(value);
                return this;
            }

            @Override
            public boolean hasClsIndex() {
                return instance.hasClsIndex();
            }

            @Override
            public int getClsIndex() {
                return instance.getClsIndex();
            }

            public Builder setClsIndex(int value) {
                copyOnWrite();
                instance.setClsIndex(value);
                return this;
            }


            public Builder clearClsIndex() {
                copyOnWrite();
                instance.clearClsIndex();
                return this;
            }

            @Override
            public boolean hasClsProb() {
                return instance.hasClsProb();
            }

            @Override
            public float getClsProb() {
                return instance.getClsProb();
            }

            public Builder setClsProb(float value) {
                copyOnWrite();
                instance.setClsProb(value);
                return this;
            }


            public Builder clearClsProb() {
                copyOnWrite();
                instance.clearClsProb();
                return this;
            }

            @Override
            public boolean hasPhotoId() {
                return instance.hasPhotoId();
            }

            @Override
            public long getPhotoId() {
                return instance.getPhotoId();
            }

            public Builder setPhotoId(long value) {
                copyOnWrite();
                instance.setPhotoId(value);
                return this;
            }


            public Builder clearPhotoId() {
                copyOnWrite();
                instance.clearPhotoId();
                return this;
            }
        }

        /**
         * Single entry point through which the library asks for instances, the required-field
         * check, merging, stream parsing and the parser; arg0 and arg1 carry a different meaning
         * for each operation.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // Returns a blank instance for the library to fill; it is mutable only through the
                // setters and the parsing code.
                case NEW_MUTABLE_INSTANCE: {
                    return new ClassificationResult();
                }
                // The library reads a non-null result as "initialized" and null as "missing a
                // required field"; a cached 0 or 1 skips the field checks.
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    }
                    if (isInitialized == 0) {
                        return null;
                    }

                    // arg0 tells whether the answer may be cached; when false, the check runs
                    // without changing memoizedIsInitialized.
                    boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                    // Tag, index and probability must all be set; the first one missing ends the
                    // check with null.
                    if (!hasClsTag()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }

                    if (!hasClsIndex()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }

                    if (!hasClsProb()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }

                    if (shouldMemoize) {
                        memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Combines this message with other field by field; the visitor decides per field
                // which value wins based on both presence flags.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ClassificationResult other =
                            (ClassificationResult) arg1;
                    clsTag_ = visitor.visitString(
                            hasClsTag(), clsTag_,
                            other.hasClsTag(), other.clsTag_);
                    clsIndex_ = visitor.visitInt(
                            hasClsIndex(), clsIndex_,
                            other.hasClsIndex(), other.clsIndex_);
                    clsProb_ = visitor.visitFloat(
                            hasClsProb(), clsProb_,
                            other.hasClsProb(), other.clsProb_);
                    photoId_ = visitor.visitLong(
                            hasPhotoId(), photoId_,
                            other.hasPhotoId(), other.photoId_);
                    // Only a merge copies the other message's presence bits, so a field set in
                    // either message counts as set afterwards.
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Reads tags until the end of input or a tag that ends the current group; each
                    // known tag sets its presence bit and value, and a repeated tag overwrites the
                    // earlier value.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of input, which ends the loop
                                // normally.
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unrecognized tags are skipped and kept as unknown fields;
                                    // parseUnknownField returns false on an end-group tag, which
                                    // also stops the loop.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    clsTag_ = s;
                                    break;
                                }
                                case 16: {
                                    bitField0_ |= 0x00000002;
                                    clsIndex_ = input.readInt32();
                                    break;
                                }
                                case 29: {
                                    bitField0_ |= 0x00000004;
                                    clsProb_ = input.readFloat();
                                    break;
                                }
                                case 32: {
                                    bitField0_ |= 0x00000008;
                                    photoId_ = input.readInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Decoding errors are wrapped in a RuntimeException with this partly
                            // filled message attached, so the fields read before the error stay
                            // reachable.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures are first converted to
                            // InvalidProtocolBufferException so callers receive one exception type
                            // with the partial message attached.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                // Also reached when the MERGE_FROM_STREAM loop ends, since that case has no return
                // and execution continues here.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the volatile PARSER is read once without a lock and
                    // again inside it, so only one parser is created even if several threads ask
                    // at once.
                    if (PARSER == null) {
                        synchronized (ClassificationResult.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<
                                        ClassificationResult>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached only for an operation not handled above.
            throw new UnsupportedOperationException();
        }


        /**
         * Shared prototype used by every parse call, every new builder and clearClsTag; it must
         * stay immutable because all callers share it.
         */
        private static final ClassificationResult DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new ClassificationResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ClassificationResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created lazily in GET_PARSER; volatile so a parser assigned by one thread is seen fully
         * built by the others.
         */
        private static volatile Parser<ClassificationResult> PARSER;

        public static Parser<ClassificationResult> parser() {
            // Goes through GET_PARSER, so the first call creates the shared parser and later calls
            // reuse it.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
