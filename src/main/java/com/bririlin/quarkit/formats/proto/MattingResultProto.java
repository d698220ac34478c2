/*
 * Defines a protocol buffers lite message, MattingResult, carrying one nested ImageFrame in field
 * 1 and two repeated float lists in fields 2 and 3, along with its Builder and a read-only
 * interface that both implement. Callers get a Builder from newBuilder; its mutators copy the
 * shared instance and then call the message's private setters, and build yields a message whose
 * lists are frozen. Serialization runs through writeTo and getSerializedSize. Every parseFrom
 * variant hands DEFAULT_INSTANCE to GeneratedMessageLite, which calls back into dynamicMethod to
 * create instances, read the stream and freeze the result.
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

public final class MattingResultProto {
    private MattingResultProto() {
    }

    /**
     * Leaves the given registry unchanged; nothing here registers extensions.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static final class MattingResult extends GeneratedMessageLite<MattingResult, MattingResult.Builder> implements MattingResultOrBuilder {
        /**
         * Returned by getDefaultInstance and used as the template every Builder and parser starts
         * from; the static block freezes it once the class loads.
         */
        private static final MattingResult DEFAULT_INSTANCE = new MattingResult();
        /**
         * These field numbers match the wire tags built in writeTo and read in the stream parser.
         */
        public static final int OUTPUT_MAT_FIELD_NUMBER = 1;
        public static final int PADDING_INFO_FIELD_NUMBER = 2;
        /**
         * Created lazily under a lock in the GET_PARSER case of dynamicMethod; volatile so the
         * double-checked read sees a fully built parser.
         */
        private static volatile Parser<MattingResult> PARSER = null;
        public static final int QUALITY_INFO_FIELD_NUMBER = 3;
        /**
         * Bit 0 records whether outputMat_ was set; the float lists have no bit, since an empty
         * list reads as unset.
         */
        private int bitField0_;
        private ImageFrameProto.ImageFrame outputMat_;
        /**
         * Cached result of the initialization check: -1 means not yet computed, 1 initialized, 0
         * not initialized.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Starts as the library's shared immutable empty list; ensurePaddingInfoIsMutable swaps in
         * a private copy before the first write, so the shared list is never changed.
         */
        private Internal.FloatList paddingInfo_ = GeneratedMessageLite.emptyFloatList();
        private Internal.FloatList qualityInfo_ = GeneratedMessageLite.emptyFloatList();

        private MattingResult() {
        }

        static {
            // Freezes the default instance so its lists can't be changed through any reference to
            // it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Every mutator follows one pattern: copyOnWrite gives the builder a private copy of its
         * message, then the matching private setter runs on that copy, so messages already built
         * from this builder stay unchanged. Getters read straight from the current copy.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MattingResult, Builder> implements MattingResultOrBuilder {
            private Builder() {
                // Begins on the default instance; the first mutator's copyOnWrite replaces it with
                // a private copy.
                super(MattingResult.DEFAULT_INSTANCE);
            }

            /**
             * Replaces an existing element; an index at or past getPaddingInfoCount() is out of
             * range, because setFloat does not grow the list.
             */
            public Builder setPaddingInfo(int index, float value) {
                copyOnWrite();
                ((MattingResult) this.instance).setPaddingInfo(index, value);
                return this;
            }

            public Builder clearOutputMat() {
                copyOnWrite();
                ((MattingResult) this.instance).clearOutputMat();
                return this;
            }

            @Override
            public boolean hasOutputMat() {
                return ((MattingResult) this.instance).hasOutputMat();
            }

            @Override
            public ImageFrameProto.ImageFrame getOutputMat() {
                return ((MattingResult) this.instance).getOutputMat();
            }

            public Builder setOutputMat(ImageFrameProto.ImageFrame imageFrame) {
                copyOnWrite();
                ((MattingResult) this.instance).setOutputMat(imageFrame);
                return this;
            }

            /**
             * Builds the given nested builder at once, so later changes to that builder don't
             * reach this message.
             */
            public Builder setOutputMat(ImageFrameProto.ImageFrame.Builder builder) {
                copyOnWrite();
                ((MattingResult) this.instance).setOutputMat(builder);
                return this;
            }

            /**
             * Merges field by field into any frame already set; see the message's mergeOutputMat
             * for the cases.
             */
            public Builder mergeOutputMat(ImageFrameProto.ImageFrame imageFrame) {
                copyOnWrite();
                ((MattingResult) this.instance).mergeOutputMat(imageFrame);
                return this;
            }

            public Builder clearPaddingInfo() {
                copyOnWrite();
                ((MattingResult) this.instance).clearPaddingInfo();
                return this;
            }

            public Builder setQualityInfo(int index, float value) {
                copyOnWrite();
                ((MattingResult) this.instance).setQualityInfo(index, value);
                return this;
            }

            public Builder clearQualityInfo() {
                copyOnWrite();
                ((MattingResult) this.instance).clearQualityInfo();
                return this;
            }

            public Builder addPaddingInfo(float value) {
                copyOnWrite();
                ((MattingResult) this.instance).addPaddingInfo(value);
                return this;
            }

            /**
             * Appends in iteration order after any existing elements.
             */
            public Builder addAllPaddingInfo(Iterable<? extends Float> iterable) {
                copyOnWrite();
                ((MattingResult) this.instance).addAllPaddingInfo(iterable);
                return this;
            }

            public Builder addQualityInfo(float value) {
                copyOnWrite();
                ((MattingResult) this.instance).addQualityInfo(value);
                return this;
            }

            public Builder addAllQualityInfo(Iterable<? extends Float> iterable) {
                copyOnWrite();
                ((MattingResult) this.instance).addAllQualityInfo(iterable);
                return this;
            }

            @Override
            public List<Float> getPaddingInfoList() {
                // Returns a read-only view, so callers can't bypass copyOnWrite by editing the
                // list directly.
                return Collections.unmodifiableList(((MattingResult) this.instance).getPaddingInfoList());
            }

            @Override
            public int getPaddingInfoCount() {
                return ((MattingResult) this.instance).getPaddingInfoCount();
            }

            @Override
            public float getPaddingInfo(int i) {
                return ((MattingResult) this.instance).getPaddingInfo(i);
            }

            @Override
            public List<Float> getQualityInfoList() {
                return Collections.unmodifiableList(((MattingResult) this.instance).getQualityInfoList());
            }

            @Override
            public int getQualityInfoCount() {
                return ((MattingResult) this.instance).getQualityInfoCount();
            }

            @Override
            public float getQualityInfo(int i) {
                return ((MattingResult) this.instance).getQualityInfo(i);
            }
        }

        @Override
        public boolean hasOutputMat() {
            // Presence comes from bit 0 of bitField0_, not from whether outputMat_ is non-null.
            return (this.bitField0_ & 1) == 1;
        }

        @Override
        public ImageFrameProto.ImageFrame getOutputMat() {
            ImageFrameProto.ImageFrame imageFrame = this.outputMat_;
            // When unset, returns the ImageFrame default instance rather than null, so callers can
            // read fields without a null check.
            return imageFrame == null ? ImageFrameProto.ImageFrame.getDefaultInstance() : imageFrame;
        }

        /**
         * Only a non-null frame is stored and marked present; a null argument reaches throw null,
         * which raises NullPointerException and leaves the field unchanged.
         */
        private void setOutputMat(ImageFrameProto.ImageFrame imageFrame) {
            if (imageFrame != null) {
                this.outputMat_ = imageFrame;
                this.bitField0_ |= 1;
                return;
            }
            throw null;
        }

        private void setOutputMat(ImageFrameProto.ImageFrame.Builder builder) {
            // The frame comes from builder.build(), which applies the nested message's
            // initialization check before it is stored.
            this.outputMat_ = (ImageFrameProto.ImageFrame) builder.build();
            this.bitField0_ |= 1;
        }

        /**
         * When no frame is set, or the set one is the shared default, the argument is stored as
         * is; otherwise its set fields are merged over a copy of the current frame through
         * buildPartial, which skips the initialization check. Either way the field is then marked
         * present.
         */
        private void mergeOutputMat(ImageFrameProto.ImageFrame imageFrame) {
            ImageFrameProto.ImageFrame imageFrame2 = this.outputMat_;
            if (imageFrame2 == null || imageFrame2 == ImageFrameProto.ImageFrame.getDefaultInstance()) {
                this.outputMat_ = imageFrame;
            } else {
                this.outputMat_ = (ImageFrameProto.ImageFrame) ((ImageFrameProto.ImageFrame.Builder) ImageFrameProto.ImageFrame.newBuilder(this.outputMat_).mergeFrom(imageFrame)).buildPartial();
            }
            this.bitField0_ |= 1;
        }

        private void clearOutputMat() {
            this.outputMat_ = null;
            // In two's complement, -2 has every bit set except bit 0, so only the presence bit is
            // cleared.
            this.bitField0_ &= -2;
        }

        @Override
        public List<Float> getPaddingInfoList() {
            // Returns the live list, not a copy; once the message is built the list is immutable,
            // so writes through it throw.
            return this.paddingInfo_;
        }

        @Override
        public int getPaddingInfoCount() {
            return this.paddingInfo_.size();
        }

        @Override
        public float getPaddingInfo(int i) {
            // Throws for an index outside 0 to getPaddingInfoCount() minus 1.
            return this.paddingInfo_.getFloat(i);
        }

        private void setPaddingInfo(int index, float value) {
            ensurePaddingInfoIsMutable();
            this.paddingInfo_.setFloat(index, value);
        }

        private void addPaddingInfo(float value) {
            ensurePaddingInfoIsMutable();
            this.paddingInfo_.addFloat(value);
        }

        private void addAllPaddingInfo(Iterable<? extends Float> iterable) {
            ensurePaddingInfoIsMutable();
            AbstractMessageLite.addAll(iterable, this.paddingInfo_);
        }

        private void clearPaddingInfo() {
            // Swaps in the shared empty list instead of clearing in place, so any list handed out
            // earlier keeps its elements.
            this.paddingInfo_ = GeneratedMessageLite.emptyFloatList();
        }

        private void ensurePaddingInfoIsMutable() {
            // A list from the default instance or from a built message is frozen; copying here
            // lets the setters above write without touching it.
            if (!this.paddingInfo_.isModifiable()) {
                this.paddingInfo_ = GeneratedMessageLite.mutableCopy(this.paddingInfo_);
            }
        }

        /**
         * The qualityInfo_ methods mirror the paddingInfo_ ones above, with the same
         * copy-before-write rule.
         */
        @Override
        public List<Float> getQualityInfoList() {
            return this.qualityInfo_;
        }

        @Override
        public int getQualityInfoCount() {
            return this.qualityInfo_.size();
        }

        @Override
        public float getQualityInfo(int i) {
            return this.qualityInfo_.getFloat(i);
        }

        private void setQualityInfo(int index, float value) {
            ensureQualityInfoIsMutable();
            this.qualityInfo_.setFloat(index, value);
        }

        private void addQualityInfo(float value) {
            ensureQualityInfoIsMutable();
            this.qualityInfo_.addFloat(value);
        }

        private void addAllQualityInfo(Iterable<? extends Float> iterable) {
            ensureQualityInfoIsMutable();
            AbstractMessageLite.addAll(iterable, this.qualityInfo_);
        }

        private void clearQualityInfo() {
            this.qualityInfo_ = GeneratedMessageLite.emptyFloatList();
        }

        private void ensureQualityInfoIsMutable() {
            if (!this.qualityInfo_.isModifiable()) {
                this.qualityInfo_ = GeneratedMessageLite.mutableCopy(this.qualityInfo_);
            }
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Writes fields in number order: the frame only when its presence bit is set, then
            // each float unpacked under its own tag, then any unknown fields kept from parsing.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeMessage(1, getOutputMat());
            }
            for (int i = 0; i < this.paddingInfo_.size(); i++) {
                // For example, three padding floats write three tag-and-value pairs of 5 bytes
                // each, 15 bytes in all.
                codedOutputStream.writeFloat(2, this.paddingInfo_.getFloat(i));
            }
            for (int i2 = 0; i2 < this.qualityInfo_.size(); i2++) {
                codedOutputStream.writeFloat(3, this.qualityInfo_.getFloat(i2));
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize is -1 until the first computation; later calls return the
            // cached value.
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            // The frame counts only when present; computeMessageSize includes its tag and length
            // prefix as well as its body.
            int computeMessageSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeMessageSize(1, getOutputMat()) + 0 : 0;
            // Each unpacked float costs 4 bytes of data plus a 1-byte tag
            int size = (((computeMessageSize + (getPaddingInfoList().size() * 4)) + (getPaddingInfoList().size() * 1)) + (getQualityInfoList().size() * 4)) + (getQualityInfoList().size() * 1) + this.unknownFields.getSerializedSize();
            // Worked example: a frame with a 6-byte body costs 1 tag + 1 length + 6 = 8, two
            // padding floats add 10 and one quality float adds 5, giving 23 when there are no
            // unknown fields.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom variant passes DEFAULT_INSTANCE so the library can create a fresh
         * instance through dynamicMethod and fill it from the input; a parsed message that fails
         * the initialization check, meaning no outputMat, makes the call throw.
         */
        public static MattingResult parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (MattingResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static MattingResult parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (MattingResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static MattingResult parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (MattingResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static MattingResult parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (MattingResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static MattingResult parseFrom(InputStream inputStream) throws IOException {
            return (MattingResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static MattingResult parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MattingResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        /**
         * Reads a varint length prefix first, then exactly that many bytes as one message, so
         * several messages can follow one another on one stream.
         */
        public static MattingResult parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (MattingResult) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static MattingResult parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MattingResult) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static MattingResult parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (MattingResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static MattingResult parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MattingResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MattingResult mattingResult) {
            // Starts from an empty builder and merges the given message in, so the builder begins
            // with a copy of that message's fields.
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(mattingResult);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new MattingResult();
                case IS_INITIALIZED:
                    // The cached result is consulted first; DEFAULT_INSTANCE stands for true and
                    // null for false, as the runtime expects.
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    }
                    if (isInitialized == 0) {
                        return null;
                    }
                    // obj says whether to store the result; the message counts as initialized only
                    // when outputMat is present, so a message without it fails the check.
                    boolean booleanValue = ((Boolean) obj).booleanValue();
                    if (hasOutputMat()) {
                        if (booleanValue) {
                            this.memoizedIsInitialized = 1;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    if (booleanValue) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                case MAKE_IMMUTABLE:
                    // Freezes both lists so a built message can't be changed through references
                    // returned by its getters.
                    this.paddingInfo_.makeImmutable();
                    this.qualityInfo_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    MattingResult mattingResult = (MattingResult) obj2;
                    // The visitor decides how each pair of fields from this message and the other
                    // one combines.
                    this.outputMat_ = (ImageFrameProto.ImageFrame) visitor.visitMessage(this.outputMat_, mattingResult.outputMat_);
                    this.paddingInfo_ = visitor.visitFloatList(this.paddingInfo_, mattingResult.paddingInfo_);
                    this.qualityInfo_ = visitor.visitFloatList(this.qualityInfo_, mattingResult.qualityInfo_);
                    // Presence bits are OR'd only when merging, so a frame set in the other
                    // message stays marked present here.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= mattingResult.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) obj;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is the field number times 8 plus the wire type: 10 is field 1
                            // length-delimited, 18 and 26 are fields 2 and 3 packed, and 21 and 29
                            // are the same fields as single 4-byte floats; 0 means end of input.
                            int readTag = codedInputStream.readTag();
                            if (readTag == 0) {
                                done = true;
                            } else if (readTag == 10) {
                                // If a frame was already read, the new occurrence is merged over
                                // it instead of replacing it, which is how protobuf treats a
                                // singular message field that appears twice.
                                ImageFrameProto.ImageFrame.Builder builder = (this.bitField0_ & 1) == 1 ? (ImageFrameProto.ImageFrame.Builder) this.outputMat_.toBuilder() : null;
                                this.outputMat_ = (ImageFrameProto.ImageFrame) codedInputStream.readMessage(ImageFrameProto.ImageFrame.parser(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom(this.outputMat_);
                                    this.outputMat_ = (ImageFrameProto.ImageFrame) builder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                            } else if (readTag == 18) {
                                // Packed encoding
                                int readRawVarint32 = codedInputStream.readRawVarint32();
                                // Limits reading to the packed block so the loop below stops at
                                // its end; popLimit then restores the outer limit.
                                int pushLimit = codedInputStream.pushLimit(readRawVarint32);
                                // An empty block skips the copy and leaves a frozen list as it is.
                                if (!this.paddingInfo_.isModifiable() && codedInputStream.getBytesUntilLimit() > 0) {
                                    Internal.FloatList floatList = this.paddingInfo_;
                                    // Reserves room for the block's floats at 4 bytes each; for
                                    // example, a 12-byte block adds capacity for 3.
                                    this.paddingInfo_ = floatList.mutableCopyWithCapacity(floatList.size() + (readRawVarint32 / 4));
                                }
                                while (codedInputStream.getBytesUntilLimit() > 0) {
                                    this.paddingInfo_.addFloat(codedInputStream.readFloat());
                                }
                                codedInputStream.popLimit(pushLimit);
                            } else if (readTag == 21) {
                                // Unpacked encoding: one float per tag, with a mutable copy of the
                                // list made first when needed.
                                Internal.FloatList floatList2 = this.paddingInfo_;
                                if (!floatList2.isModifiable()) {
                                    this.paddingInfo_ = GeneratedMessageLite.mutableCopy(floatList2);
                                }
                                this.paddingInfo_.addFloat(codedInputStream.readFloat());
                            } else if (readTag == 26) {
                                // Packed encoding
                                int readRawVarint322 = codedInputStream.readRawVarint32();
                                // Same packed handling as field 2, applied to qualityInfo_.
                                int pushLimit2 = codedInputStream.pushLimit(readRawVarint322);
                                if (!this.qualityInfo_.isModifiable() && codedInputStream.getBytesUntilLimit() > 0) {
                                    Internal.FloatList floatList3 = this.qualityInfo_;
                                    this.qualityInfo_ = floatList3.mutableCopyWithCapacity(floatList3.size() + (readRawVarint322 / 4));
                                }
                                while (codedInputStream.getBytesUntilLimit() > 0) {
                                    this.qualityInfo_.addFloat(codedInputStream.readFloat());
                                }
                                codedInputStream.popLimit(pushLimit2);
                            } else if (readTag == 29) {
                                Internal.FloatList floatList4 = this.qualityInfo_;
                                if (!floatList4.isModifiable()) {
                                    this.qualityInfo_ = GeneratedMessageLite.mutableCopy(floatList4);
                                }
                                this.qualityInfo_.addFloat(codedInputStream.readFloat());
                            } else if (!parseUnknownField(readTag, codedInputStream)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Failures leave as RuntimeException with this partly filled message
                            // attached, so the caller can see what had been read.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain I/O errors are first converted to
                            // InvalidProtocolBufferException with the same message text.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    // Falls through to the shared return of DEFAULT_INSTANCE below.
                    break;
                case GET_PARSER:
                    // Double-checked locking: the unsynchronized read skips the lock once the
                    // parser exists.
                    if (PARSER == null) {
                        synchronized (MattingResult.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any other method kind is not supported by this message.
                    throw new UnsupportedOperationException();
            }
            // Reached after stream merging and for GET_DEFAULT_INSTANCE.
            return DEFAULT_INSTANCE;
        }

        public static Parser<MattingResult> parser() {
            // Goes through GET_PARSER, so every caller shares the same lazily created parser.
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static MattingResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    /**
     * Read-only view implemented by both the message and its Builder, so code can read fields from
     * either one.
     */
    public interface MattingResultOrBuilder extends MessageLiteOrBuilder {
        @Override
        MessageLite getDefaultInstanceForType();

        ImageFrameProto.ImageFrame getOutputMat();

        float getPaddingInfo(int i);

        int getPaddingInfoCount();

        List<Float> getPaddingInfoList();

        float getQualityInfo(int i);

        int getQualityInfoCount();

        List<Float> getQualityInfoList();

        boolean hasOutputMat();

        /**
         * True only when outputMat is set, following the check in dynamicMethod.
         */
        @Override
        boolean isInitialized();
    }
}
