/*
 * Defines an image pixel-format enumeration together with a protocol-buffer lite message,
 * ImageFormat, that declares no fields of its own. Every builder, parser and parseFrom overload
 * starts from one shared immutable default instance. dynamicMethod is the single dispatch point
 * the protobuf runtime calls to create instances, merge, parse and obtain the parser. Parsing
 * stores every tag it meets as an unknown field, so serialization writes back only those unknown
 * fields. The Format enum is what ImageFrame in the same package stores, as its wire number, to
 * record a pixel layout.
 */
package com.bririlin.quarkit.formats.proto;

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

public final class ImageFormatProto {
    /**
     * Private constructor, so the outer class only groups the nested types and is never
     * instantiated.
     */
    private ImageFormatProto() {
    }

    /**
     * Because no fields are declared, only unknown fields survive a parse followed by a serialize
     * round trip.
     */
    public static final class ImageFormat extends GeneratedMessageLite<ImageFormat, ImageFormat.Builder> implements ImageFormatOrBuilder {

        /**
         * Empty message frozen in the static block; parsers, builders and getDefaultInstance all
         * hand out or start from this same object.
         */
        private static final ImageFormat DEFAULT_INSTANCE;
        /**
         * Created lazily by the GET_PARSER case; volatile so the double-checked lock there
         * publishes a fully built parser to other threads.
         */
        private static volatile Parser<ImageFormat> PARSER;

        /**
         * Offers only the base-class operations because the message has nothing to set; it starts
         * from the default instance.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ImageFormat, ImageFormat.Builder> implements ImageFormatOrBuilder {
            private Builder() {
                super(ImageFormat.DEFAULT_INSTANCE);
            }
        }

        /**
         * Wire numbers are given explicitly and do not follow declaration order: VEC32F2 (12) is
         * declared before LAB8 (10) and SBGRA (11), so for those three ordinal() differs from
         * getNumber(); store and compare with getNumber and forNumber only.
         */
        public enum Format implements Internal.EnumLite {
            UNKNOWN(0),
            SRGB(1),
            SRGBA(2),
            GRAY8(3),
            GRAY16(4),
            YCBCR420P(5),
            YCBCR420P10(6),
            SRGB48(7),
            SRGBA64(8),
            VEC32F1(9),
            VEC32F2(12),
            LAB8(10),
            SBGRA(11);

            /**
             * These constants repeat the constructor numbers for use in switch labels, so each
             * must stay equal to its constant's argument.
             */
            public static final int GRAY16_VALUE = 4;
            public static final int GRAY8_VALUE = 3;
            public static final int LAB8_VALUE = 10;
            public static final int SBGRA_VALUE = 11;
            public static final int SRGB48_VALUE = 7;
            public static final int SRGBA64_VALUE = 8;
            public static final int SRGBA_VALUE = 2;
            public static final int SRGB_VALUE = 1;
            public static final int UNKNOWN_VALUE = 0;
            public static final int VEC32F1_VALUE = 9;
            public static final int VEC32F2_VALUE = 12;
            public static final int YCBCR420P10_VALUE = 6;
            public static final int YCBCR420P_VALUE = 5;
            /**
             * Lookup table handed out by internalGetValueMap; it delegates to forNumber so both
             * paths use one set of cases.
             */
            private static final Internal.EnumLiteMap<Format> internalValueMap = new Internal.EnumLiteMap<Format>() {
                @Override
                public Format findValueByNumber(int number) {
                    return Format.forNumber(number);
                }
            };
            private final int value;

            Format(int value) {
                this.value = value;
            }

            /**
             * Returns null for any number without a case, for example 13 or -1; ImageFrame relies
             * on that null to keep such values as unknown fields instead of storing them.
             */
            public static Format forNumber(int number) {
                switch (number) {
                    case 0:
                        return UNKNOWN;
                    case 1:
                        return SRGB;
                    case 2:
                        return SRGBA;
                    case 3:
                        return GRAY8;
                    case 4:
                        return GRAY16;
                    case 5:
                        return YCBCR420P;
                    case 6:
                        return YCBCR420P10;
                    case 7:
                        return SRGB48;
                    case 8:
                        return SRGBA64;
                    case 9:
                        return VEC32F1;
                    case 10:
                        return LAB8;
                    case 11:
                        return SBGRA;
                    case 12:
                        return VEC32F2;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Format> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            /**
             * Kept for older callers; it behaves exactly like forNumber, including returning null
             * for numbers that have no constant.
             */
            @Deprecated
            public static Format valueOf(int number) {
                return forNumber(number);
            }
        }

        static {
            // Built once at class initialization and frozen with makeImmutable before any builder
            // or parser can use it; NEW_MUTABLE_INSTANCE supplies fresh instances whenever
            // something must be changed.
            ImageFormat messageLite = new ImageFormat();
            DEFAULT_INSTANCE = messageLite;
            messageLite.makeImmutable();
        }

        private ImageFormat() {
        }

        public static ImageFormat getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Calling toBuilder on the empty default yields an empty builder.
         */
        public static ImageFormat.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<ImageFormat> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Cases that return end the method at once; MERGE_FROM_STREAM instead breaks out of the
         * switch and falls through to the final return of DEFAULT_INSTANCE.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ImageFormat();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new ImageFormat.Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    ImageFormat other = (ImageFormat) obj2;
                    return this;
                // Reads tags until the end of input (tag 0) or until parseUnknownField returns
                // false for an end-group tag; with no declared fields, every other tag is kept as
                // an unknown field.
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) obj;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            try {
                                int tag = codedInputStream.readTag();
                                if (tag == 0 || !parseUnknownField(tag, codedInputStream)) {
                                    done = true;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // Each failure is wrapped in a RuntimeException carrying the
                                // partly parsed message through setUnfinishedMessage; a plain
                                // IOException is first turned into an
                                // InvalidProtocolBufferException so callers always find that one
                                // type inside.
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
                    // Double-checked locking: the unlocked check avoids synchronizing once the
                    // parser exists, and the second check under the lock stops two threads from
                    // each building one.
                    if (PARSER == null) {
                        synchronized (ImageFormat.class) {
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

        /**
         * Starts from an empty builder and merges the given message into it, so the builder holds
         * its own copy of that message's content.
         */
        public static ImageFormat.Builder newBuilder(ImageFormat imageFormat) {
            return ((ImageFormat.Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(imageFormat);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * be read one after another from the same stream.
         */
        public static ImageFormat parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (ImageFormat) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ImageFormat parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (ImageFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        @Override
        public int getSerializedSize() {
            // A cached value of -1 means the size has not been computed yet; after the first call
            // the stored size is returned unchanged.
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            // Only unknown fields add bytes here, so an empty message reports 0.
            int size = 0 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Writes only unknown fields, which keeps the written bytes equal to the count given
            // by getSerializedSize.
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static ImageFormat parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (ImageFormat) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static ImageFormat parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (ImageFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static ImageFormat parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (ImageFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static ImageFormat parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (ImageFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static ImageFormat parseFrom(InputStream inputStream) throws IOException {
            return (ImageFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static ImageFormat parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (ImageFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static ImageFormat parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (ImageFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static ImageFormat parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (ImageFormat) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }
    }

    /**
     * Read-only view shared by the message and its builder, so code can accept either one.
     */
    public interface ImageFormatOrBuilder extends MessageLiteOrBuilder {
        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Does nothing, since no extensions are declared here and the registry is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }
}
