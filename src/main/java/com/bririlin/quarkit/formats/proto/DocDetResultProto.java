/*
 * Holds a protocol-buffers lite message with two scalar probabilities and a repeated list of float
 * edge points, along with the builder and read-only interface that go with it. Builders copy the
 * message on the first write, change that copy through the message's private setters and hand it
 * back when built. Reading goes through dynamicMethod, which decodes tagged fields into a fresh
 * mutable instance, while writeTo and getSerializedSize encode the same fields in field-number
 * order. Both probabilities must be set before the message counts as initialized, and a presence
 * bit in bitField0_ tracks each of them.
 */
package com.bririlin.quarkit.formats.proto;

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
 * Outer holder class that is never instantiated; it only groups the message type and its
 * interface.
 */
public final class DocDetResultProto {

    private DocDetResultProto() {
    }

    /**
     * Left empty because this message declares no extensions; callers may still pass a registry
     * for the usual protobuf call pattern.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    /**
     * Field numbers 1, 2 and 3 map to hasDocProb_, fullImgProb_ and docEdgePoints_, and the wire
     * tags handled in MERGE_FROM_STREAM come from these numbers.
     */
    public static final class DocDetResult extends GeneratedMessageLite<DocDetResult, DocDetResult.Builder> implements DocDetResultOrBuilder {
        public static final int DOC_EDGE_POINTS_FIELD_NUMBER = 3;
        /**
         * Shared empty message used as the parse prototype, the builder seed and the default
         * value; the static block makes it immutable.
         */
        private static final DocDetResult DEFAULT_INSTANCE = new DocDetResult();
        public static final int FULL_IMG_PROB_FIELD_NUMBER = 2;
        public static final int HAS_DOC_PROB_FIELD_NUMBER = 1;
        /**
         * Created lazily in GET_PARSER; volatile so double-checked locking publishes a fully built
         * parser to other threads.
         */
        private static volatile Parser<DocDetResult> PARSER;
        /**
         * Presence bits: bit 1 means hasDocProb_ was set and bit 2 means fullImgProb_ was set, so
         * a stored 0.0f can be told apart from an unset field.
         */
        private int bitField0_;
        /**
         * Starts as the shared empty list, which cannot be changed; every mutator swaps in a
         * modifiable copy before it writes.
         */
        private Internal.FloatList docEdgePoints_ = emptyFloatList();
        private float fullImgProb_;
        private float hasDocProb_;
        /**
         * Cached result of the required-field check: -1 means not yet computed, 0 means missing
         * fields and 1 means complete.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Each mutator calls copyOnWrite first, so a message that was already built and shared is
         * never changed; only the builder's private copy is.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<DocDetResult, Builder> implements DocDetResultOrBuilder {
            public Builder addAllDocEdgePoints(Iterable<? extends Float> iterable) {
                copyOnWrite();
                ((DocDetResult) this.instance).addAllDocEdgePoints(iterable);
                return this;
            }

            public Builder addDocEdgePoints(float f) {
                copyOnWrite();
                ((DocDetResult) this.instance).addDocEdgePoints(f);
                return this;
            }

            public Builder clearDocEdgePoints() {
                copyOnWrite();
                ((DocDetResult) this.instance).clearDocEdgePoints();
                return this;
            }

            public Builder clearFullImgProb() {
                copyOnWrite();
                ((DocDetResult) this.instance).clearFullImgProb();
                return this;
            }

            public Builder clearHasDocProb() {
                copyOnWrite();
                ((DocDetResult) this.instance).clearHasDocProb();
                return this;
            }

            @Override
            public float getDocEdgePoints(int i) {
                return ((DocDetResult) this.instance).getDocEdgePoints(i);
            }

            @Override
            public int getDocEdgePointsCount() {
                return ((DocDetResult) this.instance).getDocEdgePointsCount();
            }

            @Override
            public List<Float> getDocEdgePointsList() {
                // Wrapped as unmodifiable so callers cannot bypass copyOnWrite by editing the
                // builder's live list directly.
                return Collections.unmodifiableList(((DocDetResult) this.instance).getDocEdgePointsList());
            }

            @Override
            public float getFullImgProb() {
                return ((DocDetResult) this.instance).getFullImgProb();
            }

            @Override
            public float getHasDocProb() {
                return ((DocDetResult) this.instance).getHasDocProb();
            }

            @Override
            public boolean hasFullImgProb() {
                return ((DocDetResult) this.instance).hasFullImgProb();
            }

            @Override
            public boolean hasHasDocProb() {
                return ((DocDetResult) this.instance).hasHasDocProb();
            }

            public Builder setDocEdgePoints(int i, float f) {
                copyOnWrite();
                ((DocDetResult) this.instance).setDocEdgePoints(i, f);
                return this;
            }

            public Builder setFullImgProb(float f) {
                copyOnWrite();
                ((DocDetResult) this.instance).setFullImgProb(f);
                return this;
            }

            public Builder setHasDocProb(float f) {
                copyOnWrite();
                ((DocDetResult) this.instance).setHasDocProb(f);
                return this;
            }

            private Builder() {
                // Seeds the builder from the immutable default; the first write replaces it with a
                // mutable copy.
                super(DocDetResult.DEFAULT_INSTANCE);
            }
        }

        @Override
        public float getDocEdgePoints(int i) {
            // The index must be between 0 and the count minus 1; the call reads the primitive
            // float without boxing it.
            return this.docEdgePoints_.getFloat(i);
        }

        @Override 
        public int getDocEdgePointsCount() {
            return this.docEdgePoints_.size();
        }

        @Override 
        public List<Float> getDocEdgePointsList() {
            return this.docEdgePoints_;
        }

        @Override 
        public float getFullImgProb() {
            return this.fullImgProb_;
        }

        @Override 
        public float getHasDocProb() {
            return this.hasDocProb_;
        }

        @Override 
        public boolean hasFullImgProb() {
            // Reports whether the field was explicitly set, not whether its value is nonzero.
            return (this.bitField0_ & 2) == 2;
        }

        @Override 
        public boolean hasHasDocProb() {
            return (this.bitField0_ & 1) == 1;
        }

        private DocDetResult() {
        }

        @Override 
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Scalars are written only when their presence bit is set, so an unset field adds no
            // bytes at all.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeFloat(1, this.hasDocProb_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeFloat(2, this.fullImgProb_);
            }
            // Each point is written as its own tag 3 fixed32 entry and never as one packed block;
            // getSerializedSize counts bytes on the same basis.
            for (int i = 0; i < this.docEdgePoints_.size(); i++) {
                codedOutputStream.writeFloat(3, this.docEdgePoints_.getFloat(i));
            }
            // Unknown fields kept from an earlier parse are written back unchanged, so decoding
            // and then re-encoding keeps data this class does not know about.
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override 
        public int getSerializedSize() {
            // -1 means no size has been cached yet, and any other value is returned at once.
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            // Each present scalar costs a 1-byte tag plus 4 bytes. For example, with both
            // probabilities set and two edge points the total is 5 + 5 + 8 + 2 = 20 bytes, plus
            // any unknown fields.
            int computeFloatSize = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeFloatSize(1, this.hasDocProb_) : 0;
            if ((this.bitField0_ & 2) == 2) {
                computeFloatSize += CodedOutputStream.computeFloatSize(2, this.fullImgProb_);
            }
            // each edge point is written unpacked: 4 bytes of data plus a 1-byte tag
            int size = computeFloatSize + (getDocEdgePointsList().size() * 4) + (getDocEdgePointsList().size() * 1) + this.unknownFields.getSerializedSize();
            // Cached for later calls; this is sound once the message is built, because built
            // messages are no longer changed.
            this.memoizedSerializedSize = size;
            return size;
        }

        public static DocDetResult parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            // All parseFrom overloads hand off to the library using DEFAULT_INSTANCE as the
            // prototype, and that ends in MERGE_FROM_STREAM on a new instance.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static DocDetResult parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static DocDetResult parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return (DocDetResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static DocDetResult parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
        }

        public static DocDetResult parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static DocDetResult parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        /**
         * Reads a varint length prefix first and parses only that many bytes, so several messages
         * can sit one after another in a single stream.
         */
        public static DocDetResult parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (DocDetResult) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static DocDetResult parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (DocDetResult) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static DocDetResult parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (DocDetResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static DocDetResult parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (DocDetResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            // toBuilder on the default instance goes through NEW_BUILDER, so the new builder
            // starts empty.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DocDetResult docDetResult) {
            // Merging copies only the fields that are present in the given message and appends its
            // edge points after the empty list.
            return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(docDetResult);
        }

        public static DocDetResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DocDetResult> parser() {
            // The parser is built and cached the first time it is asked for, in GET_PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Single dispatch point that the library runtime calls for creation, validation, freezing,
         * merging and parsing; the operation to perform is chosen by methodToInvoke.
         */
        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            // Stays false until a zero tag marks the end of input or an unknown field signals a
            // stop.
            boolean done = false;
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new DocDetResult();
                case IS_INITIALIZED: {
                    // A non-null return means initialized and null means not; a cached answer
                    // skips the field checks below.
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    }
                    if (isInitialized == 0) {
                        return null;
                    }
                    // The flag decides whether the result is stored in memoizedIsInitialized; when
                    // it is false the check is run but not cached.
                    boolean booleanValue = ((Boolean) arg0).booleanValue();
                    // Both probabilities count as required. A message with only hasDocProb_ set,
                    // for example, fails here on the second check.
                    if (!hasHasDocProb()) {
                        if (booleanValue) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    } else if (!hasFullImgProb()) {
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
                }
                // Freezes the list so that a built message, or one shared as a default, cannot be
                // changed through getDocEdgePointsList.
                case MAKE_IMMUTABLE:
                    this.docEdgePoints_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // The visitor decides how the two messages are combined. The presence flags passed
                // with each float let a merge keep the current value when the other message lacks
                // that field.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    DocDetResult docDetResult = (DocDetResult) arg1;
                    this.hasDocProb_ = visitor.visitFloat(hasHasDocProb(), this.hasDocProb_, docDetResult.hasHasDocProb(), docDetResult.hasDocProb_);
                    this.fullImgProb_ = visitor.visitFloat(hasFullImgProb(), this.fullImgProb_, docDetResult.hasFullImgProb(), docDetResult.fullImgProb_);
                    this.docEdgePoints_ = visitor.visitFloatList(this.docEdgePoints_, docDetResult.docEdgePoints_);
                    // Only a plain merge ORs in the other message's presence bits; other visitor
                    // kinds leave bitField0_ as it is.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= docDetResult.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream codedInputStream = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    // Tags are read until the input ends or an unknown field stops the loop; a
                    // field that appears more than once overwrites the earlier value for scalars
                    // and appends for edge points.
                    while (!done) {
                        try {
                            // Each tag is the field number shifted left by 3, OR'd with the wire
                            // type. So 13 is field 1 as fixed32, 21 is field 2 as fixed32, 26 is
                            // field 3 length-delimited and 29 is field 3 as fixed32.
                            int readTag = codedInputStream.readTag();
                            if (readTag != 0) {
                                if (readTag == 13) {
                                    this.bitField0_ |= 1;
                                    this.hasDocProb_ = codedInputStream.readFloat();
                                } else if (readTag == 21) {
                                    this.bitField0_ |= 2;
                                    this.fullImgProb_ = codedInputStream.readFloat();
                                } else if (readTag == 26) {
                                    // packed form of the edge points
                                    int readRawVarint32 = codedInputStream.readRawVarint32();
                                    // Limits reads to the packed block so the inner loop stops
                                    // exactly at its end; the old limit is kept so it can be
                                    // restored afterwards.
                                    int pushLimit = codedInputStream.pushLimit(readRawVarint32);
                                    // Copies only when the block is non-empty, and reserves room
                                    // at 4 bytes per float. For example, a 16-byte block adds
                                    // capacity for 4 points.
                                    if (!this.docEdgePoints_.isModifiable() && codedInputStream.getBytesUntilLimit() > 0) {
                                        this.docEdgePoints_ = this.docEdgePoints_.mutableCopyWithCapacity(this.docEdgePoints_.size() + (readRawVarint32 / 4));
                                    }
                                    // Reads floats until the limit is used up; a block length that
                                    // is not a multiple of 4 makes the last read go past the
                                    // limit.
                                    while (codedInputStream.getBytesUntilLimit() > 0) {
                                        this.docEdgePoints_.addFloat(codedInputStream.readFloat());
                                    }
                                    // Restores the outer limit so the next tag is read from the
                                    // enclosing message.
                                    codedInputStream.popLimit(pushLimit);
                                } else if (readTag != 29) {
                                    // Unrecognised tags are kept in unknownFields. A false return,
                                    // such as for an end-group tag, ends parsing.
                                    if (!parseUnknownField(readTag, codedInputStream)) {
                                        done = true;
                                    }
                                } else {
                                    // Accepts the unpacked form as well, so input written by
                                    // writeTo, which never packs, still decodes correctly.
                                    if (!this.docEdgePoints_.isModifiable()) {
                                        this.docEdgePoints_ = GeneratedMessageLite.mutableCopy(this.docEdgePoints_);
                                    }
                                    this.docEdgePoints_.addFloat(codedInputStream.readFloat());
                                }
                            } else {
                                // A zero tag means the input has ended cleanly.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled message is attached to the exception so that the
                            // library's parse entry points can report or recover what was read so
                            // far.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Other I/O failures are turned into a protocol exception, so callers
                            // only ever see that type wrapped inside.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                // Falls through to the final return, which hands back DEFAULT_INSTANCE, as
                // MERGE_FROM_STREAM also does.
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // The unsynchronized check avoids taking the lock once the parser exists, and
                    // the second check stops two threads from each creating one.
                    if (PARSER == null) {
                        synchronized (DocDetResult.class) {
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

        static {
            // Runs MAKE_IMMUTABLE on the shared default, so its empty edge-point list can never be
            // changed through any reference to it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private void setHasDocProb(float f) {
            this.bitField0_ |= 1;
            this.hasDocProb_ = f;
        }

        private void clearHasDocProb() {
            // -2 is every bit except bit 1, so only the hasDocProb_ presence bit is cleared. The
            // value is also reset so the getter returns 0.0f again.
            this.bitField0_ &= -2;
            this.hasDocProb_ = 0.0f;
        }

        private void setFullImgProb(float f) {
            this.bitField0_ |= 2;
            this.fullImgProb_ = f;
        }

        private void clearFullImgProb() {
            // -3 clears only bit 2, the fullImgProb_ presence bit, and leaves bit 1 untouched.
            this.bitField0_ &= -3;
            this.fullImgProb_ = 0.0f;
        }

        /**
         * Called before every in-place list edit, because a parsed, built or default message holds
         * a frozen or shared list.
         */
        private void ensureDocEdgePointsIsMutable() {
            if (!this.docEdgePoints_.isModifiable()) {
                this.docEdgePoints_ = GeneratedMessageLite.mutableCopy(this.docEdgePoints_);
            }
        }

        private void setDocEdgePoints(int i, float f) {
            ensureDocEdgePointsIsMutable();
            this.docEdgePoints_.setFloat(i, f);
        }

        private void addDocEdgePoints(float f) {
            ensureDocEdgePointsIsMutable();
            this.docEdgePoints_.addFloat(f);
        }

        private void addAllDocEdgePoints(Iterable<? extends Float> iterable) {
            ensureDocEdgePointsIsMutable();
            // Appends after the existing points rather than replacing them.
            AbstractMessageLite.addAll(iterable, this.docEdgePoints_);
        }

        private void clearDocEdgePoints() {
            // Points at the shared empty list instead of clearing the current one in place, so a
            // list still held by another message is left as it is.
            this.docEdgePoints_ = emptyFloatList();
        }
    }

    /**
     * Shared read-only view implemented by both the message and its builder, so code can read
     * either one without caring which it has.
     */
    public interface DocDetResultOrBuilder extends MessageLiteOrBuilder {
        float getDocEdgePoints(int i);

        int getDocEdgePointsCount();

        List<Float> getDocEdgePointsList();

        float getFullImgProb();

        float getHasDocProb();

        boolean hasFullImgProb();

        boolean hasHasDocProb();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }
}
