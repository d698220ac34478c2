/*
 * Defines ImageFrame, a protocol-buffer lite message describing one image: a Format from
 * ImageFormatProto, width, height, widthStep and the raw pixel bytes. Each field has a presence
 * bit in bitField0_ (format 1, width 2, height 4, widthStep 8, pixelData 16). Setters raise that
 * bit and clear methods drop it, and getSerializedSize and writeTo check it so only set fields
 * reach the wire. The public Builder changes a private copy through copyOnWrite and the private
 * setters. dynamicMethod handles instance creation, visitor-based merging, stream parsing and lazy
 * parser creation. Parsing reads tags 8, 16, 24, 32 and 42 for fields 1 to 5 and keeps any other
 * tag as an unknown field.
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

public final class ImageFrameProto {
    /**
     * Private constructor, so the outer class only groups the message and its interface.
     */
    private ImageFrameProto() {
    }

    /**
     * Immutable once built or parsed; all changes go through the Builder, whose private copy is
     * changed by the private setters and clear methods.
     */
    public static final class ImageFrame extends GeneratedMessageLite<ImageFrame, ImageFrame.Builder> implements ImageFrameOrBuilder {

        private static final ImageFrame DEFAULT_INSTANCE;
        /**
         * These field numbers, combined with wire types, give the tags matched in
         * MERGE_FROM_STREAM and written by writeTo; changing one makes previously stored bytes
         * read into the wrong field.
         */
        public static final int FORMAT_FIELD_NUMBER = 1;
        public static final int HEIGHT_FIELD_NUMBER = 3;
        private static volatile Parser<ImageFrame> PARSER = null;
        public static final int PIXEL_DATA_FIELD_NUMBER = 5;
        public static final int WIDTH_FIELD_NUMBER = 2;
        public static final int WIDTH_STEP_FIELD_NUMBER = 4;
        /**
         * Presence bits that tell an unset field from one explicitly set to 0 or empty; the bit
         * values are listed in the opening comment and are used the same way everywhere below.
         */
        private int bitField0_;
        /**
         * Holds the enum's wire number rather than the constant; getFormat turns it back into a
         * Format.
         */
        private int format_;
        private int height_;
        /**
         * Starts as EMPTY so getPixelData never returns null, even on a fresh message.
         */
        private ByteString pixelData_ = ByteString.EMPTY;
        private int widthStep_;
        private int width_;

        /**
         * Every mutator first calls copyOnWrite, so a message already returned from build is never
         * changed by later builder calls.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ImageFrame, ImageFrame.Builder> implements ImageFrameOrBuilder {
            private Builder() {
                super(ImageFrame.DEFAULT_INSTANCE);
            }

            public ImageFrame.Builder clearFormat() {
                // copyOnWrite must come before the private clear call so the change lands on the
                // builder's own copy, not on a shared instance.
                copyOnWrite();
                ((ImageFrame) instance).clearFormat();
                return this;
            }

            public ImageFrame.Builder clearHeight() {
                copyOnWrite();
                ((ImageFrame) instance).clearHeight();
                return this;
            }

            public ImageFrame.Builder clearPixelData() {
                copyOnWrite();
                ((ImageFrame) instance).clearPixelData();
                return this;
            }

            public ImageFrame.Builder clearWidth() {
                copyOnWrite();
                ((ImageFrame) instance).clearWidth();
                return this;
            }

            public ImageFrame.Builder clearWidthStep() {
                copyOnWrite();
                ((ImageFrame) instance).clearWidthStep();
                return this;
            }

            @Override
            public ImageFormatProto.ImageFormat.Format getFormat() {
                // Reads go straight to the builder's current instance and reflect every set or
                // clear made so far.
                return instance.getFormat();
            }

            @Override
            public int getHeight() {
                return instance.getHeight();
            }

            @Override
            public ByteString getPixelData() {
                return instance.getPixelData();
            }

            @Override
            public int getWidth() {
                return instance.getWidth();
            }

            @Override
            public int getWidthStep() {
                return instance.getWidthStep();
            }

            @Override
            public boolean hasFormat() {
                return instance.hasFormat();
            }

            @Override
            public boolean hasHeight() {
                return instance.hasHeight();
            }

            @Override
            public boolean hasPixelData() {
                return instance.hasPixelData();
            }

            @Override
            public boolean hasWidth() {
                return instance.hasWidth();
            }

            @Override
            public boolean hasWidthStep() {
                return instance.hasWidthStep();
            }

            /**
             * Passing null throws NullPointerException from the private setter before any presence
             * bit changes.
             */
            public ImageFrame.Builder setFormat(ImageFormatProto.ImageFormat.Format format) {
                copyOnWrite();
                ((ImageFrame) instance).setFormat(format);
                return this;
            }

            public ImageFrame.Builder setHeight(int height) {
                copyOnWrite();
                ((ImageFrame) instance).setHeight(height);
                return this;
            }

            /**
             * Null is rejected the same way as in setFormat; the ByteString is stored as given.
             */
            public ImageFrame.Builder setPixelData(ByteString byteString) {
                copyOnWrite();
                ((ImageFrame) instance).setPixelData(byteString);
                return this;
            }

            public ImageFrame.Builder setWidth(int width) {
                copyOnWrite();
                ((ImageFrame) instance).setWidth(width);
                return this;
            }

            public ImageFrame.Builder setWidthStep(int widthStep) {
                copyOnWrite();
                ((ImageFrame) instance).setWidthStep(widthStep);
                return this;
            }
        }

        static {
            // Frozen empty message with all presence bits clear; builders and parsers start from
            // it.
            ImageFrame messageLite = new ImageFrame();
            DEFAULT_INSTANCE = messageLite;
            messageLite.makeImmutable();
        }

        private ImageFrame() {
        }

        private void clearFormat() {
            // -2 is ~1, so only the format bit is dropped; the stored value returns to 0, which
            // getFormat maps to UNKNOWN.
            this.bitField0_ &= -2;
            this.format_ = 0;
        }

        private void clearHeight() {
            // -5 is ~4 and drops only the height bit.
            this.bitField0_ &= -5;
            this.height_ = 0;
        }

        private void clearPixelData() {
            // -17 is ~16 and drops only the pixel-data bit; the value is reset to the default
            // instance's empty ByteString, not to null.
            this.bitField0_ &= -17;
            this.pixelData_ = getDefaultInstance().getPixelData();
        }

        private void clearWidth() {
            // -3 is ~2 and drops only the width bit.
            this.bitField0_ &= -3;
            this.width_ = 0;
        }

        private void clearWidthStep() {
            // -9 is ~8 and drops only the widthStep bit.
            this.bitField0_ &= -9;
            this.widthStep_ = 0;
        }

        public static ImageFrame getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ImageFrame.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<ImageFrame> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setFormat(ImageFormatProto.ImageFormat.Format format) {
            // The getClass call is a null check that throws before the presence bit is set, so a
            // null argument leaves the message unchanged.
            format.getClass();
            this.bitField0_ |= 1;
            // Stores the wire number, for example 2 for SRGBA.
            this.format_ = format.getNumber();
        }

        private void setHeight(int height) {
            this.bitField0_ |= 4;
            this.height_ = height;
        }

        private void setPixelData(ByteString byteString) {
            // Same null check as setFormat, done before the presence bit is raised.
            byteString.getClass();
            this.bitField0_ |= 16;
            this.pixelData_ = byteString;
        }

        private void setWidth(int width) {
            this.bitField0_ |= 2;
            this.width_ = width;
        }

        private void setWidthStep(int widthStep) {
            this.bitField0_ |= 8;
            this.widthStep_ = widthStep;
        }

        /**
         * Cases that return end the method; MERGE_FROM_STREAM breaks out of the switch and falls
         * through to the final return of DEFAULT_INSTANCE.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ImageFrame();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new ImageFrame.Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    ImageFrame imageFrame = (ImageFrame) obj2;
                    // The visitor picks each field's new value from the presence flags of both
                    // messages, so it needs those flags before bitField0_ is updated below.
                    this.format_ = visitor.visitInt(hasFormat(), this.format_, imageFrame.hasFormat(), imageFrame.format_);
                    this.width_ = visitor.visitInt(hasWidth(), this.width_, imageFrame.hasWidth(), imageFrame.width_);
                    this.height_ = visitor.visitInt(hasHeight(), this.height_, imageFrame.hasHeight(), imageFrame.height_);
                    this.widthStep_ = visitor.visitInt(hasWidthStep(), this.widthStep_, imageFrame.hasWidthStep(), imageFrame.widthStep_);
                    this.pixelData_ = visitor.visitByteString(hasPixelData(), this.pixelData_, imageFrame.hasPixelData(), imageFrame.pixelData_);
                    // For a merge the presence bits are combined with OR: if this frame has width
                    // (2) and the other has height (4), the result is 6, so both fields report
                    // present.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ = imageFrame.bitField0_ | this.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) obj;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            try {
                                // A tag is the field number shifted left by 3, OR-ed with the wire
                                // type: 8, 16, 24 and 32 are fields 1 to 4 as varints, and 42 is
                                // field 5 as length-delimited (5 << 3 | 2).
                                int tag = codedInputStream.readTag();
                                if (tag != 0) {
                                    if (tag == 8) {
                                        int value = codedInputStream.readInt32();
                                        // A number with no Format constant, for example 13, is not
                                        // stored in format_ but kept as unknown varint field 1, so
                                        // hasFormat is left as it was while the value is still
                                        // written back with the unknown fields.
                                        if (ImageFormatProto.ImageFormat.Format.forNumber(value) == null) {
                                            super.mergeVarintField(1, value);
                                        } else {
                                            this.bitField0_ |= 1;
                                            this.format_ = value;
                                        }
                                    } else if (tag == 16) {
                                        this.bitField0_ |= 2;
                                        this.width_ = codedInputStream.readInt32();
                                    } else if (tag == 24) {
                                        this.bitField0_ |= 4;
                                        this.height_ = codedInputStream.readInt32();
                                    } else if (tag == 32) {
                                        this.bitField0_ |= 8;
                                        this.widthStep_ = codedInputStream.readInt32();
                                    } else if (tag == 42) {
                                        this.bitField0_ |= 16;
                                        this.pixelData_ = codedInputStream.readBytes();
                                    } else if (!parseUnknownField(tag, codedInputStream)) {
                                        done = true;
                                    }
                                } else {
                                    done = true;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // Each failure is rethrown as a RuntimeException carrying the
                                // partly parsed frame; a plain IOException is first turned into an
                                // InvalidProtocolBufferException.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                            }
                        } finally {
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking on the volatile PARSER, so at most one parser is
                    // built even when threads race here.
                    if (PARSER == null) {
                        synchronized (ImageFrame.class) {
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
        public ImageFormatProto.ImageFormat.Format getFormat() {
            // Any stored number without a constant is reported as UNKNOWN instead of null.
            ImageFormatProto.ImageFormat.Format formatForNumber = ImageFormatProto.ImageFormat.Format.forNumber(this.format_);
            return formatForNumber == null ? ImageFormatProto.ImageFormat.Format.UNKNOWN : formatForNumber;
        }

        @Override
        public int getHeight() {
            // Returns 0 when unset; hasHeight tells that apart from an explicit 0.
            return this.height_;
        }

        @Override
        public ByteString getPixelData() {
            // Returns EMPTY when the field was never set; hasPixelData tells that apart from
            // explicitly set empty bytes.
            return this.pixelData_;
        }

        @Override
        public int getSerializedSize() {
            int total;
            // A cached value of -1 means the size has not been computed yet; once computed, the
            // stored size is returned on every later call.
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            // Each present field adds its tag byte plus its varint value: format SRGB (1) adds 2
            // bytes, and a width of 640 adds 3 because 640 needs two varint bytes.
            int size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeEnumSize(1, this.format_) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.width_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt32Size(3, this.height_);
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeInt32Size(4, this.widthStep_);
            }
            if ((this.bitField0_ & 16) == 16) {
                // Pixel data adds a tag byte, a varint length and the bytes themselves, so 3 bytes
                // of pixels add 1 + 1 + 3 = 5.
                total = CodedOutputStream.computeBytesSize(5, this.pixelData_) + size;
            } else {
                total = size;
            }
            // Unknown fields are counted too, including unrecognized format numbers kept during
            // parsing.
            int result = total + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = result;
            return result;
        }

        @Override
        public int getWidth() {
            return this.width_;
        }

        @Override
        public int getWidthStep() {
            return this.widthStep_;
        }

        @Override
        public boolean hasFormat() {
            // The format bit is raised only by setFormat, a merge, or parsing a recognized number;
            // clearFormat drops it.
            return (this.bitField0_ & 1) == 1;
        }

        @Override
        public boolean hasHeight() {
            return (this.bitField0_ & 4) == 4;
        }

        @Override
        public boolean hasPixelData() {
            return (this.bitField0_ & 16) == 16;
        }

        @Override
        public boolean hasWidth() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override
        public boolean hasWidthStep() {
            return (this.bitField0_ & 8) == 8;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fields are written in number order 1 to 5, followed by unknown fields; writeInt32
            // encodes the format number the same way as the enum encoding counted in
            // getSerializedSize, so the byte count matches.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeInt32(1, this.format_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeInt32(2, this.width_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeInt32(3, this.height_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeInt32(4, this.widthStep_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeBytes(5, this.pixelData_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        /**
         * Starts from an empty builder and merges the given frame in, copying every present field
         * together with its presence bit.
         */
        public static ImageFrame.Builder newBuilder(ImageFrame imageFrame) {
            return ((ImageFrame.Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(imageFrame);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several frames can be
         * read one after another from the same stream.
         */
        public static ImageFrame parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (ImageFrame) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ImageFrame parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (ImageFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static ImageFrame parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (ImageFrame) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static ImageFrame parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (ImageFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static ImageFrame parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (ImageFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static ImageFrame parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (ImageFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static ImageFrame parseFrom(InputStream inputStream) throws IOException {
            return (ImageFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ImageFrame parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (ImageFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static ImageFrame parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (ImageFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static ImageFrame parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (ImageFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }
    }

    /**
     * Read-only view shared by ImageFrame and its Builder, so readers can take either; each has*
     * method reports the matching presence bit.
     */
    public interface ImageFrameOrBuilder extends MessageLiteOrBuilder {

        boolean hasFormat();

        boolean hasHeight();

        boolean hasPixelData();

        boolean hasWidth();

        boolean hasWidthStep();

        @Override
        boolean isInitialized();

        @Override
        MessageLite getDefaultInstanceForType();

        ImageFormatProto.ImageFormat.Format getFormat();

        int getHeight();

        ByteString getPixelData();

        int getWidth();

        int getWidthStep();
    }

    /**
     * Does nothing, since no extensions are declared here and the registry is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }
}
