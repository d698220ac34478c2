package com.uc.upgrade.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class UpgradeProtocol$Popup extends GeneratedMessageLite<UpgradeProtocol$Popup, UpgradeProtocol$Popup.Builder2> implements MessageLiteOrBuilder {
    public static final int BGCOLOR_FIELD_NUMBER = 5;
    public static final int BODY_FIELD_NUMBER = 3;
    public static final int COLOR_CODE_FIELD_NUMBER = 6;
    public static final int FOOTER_FIELD_NUMBER = 4;
    public static final int HEADER_FIELD_NUMBER = 1;
    public static final int IMAGE_FIELD_NUMBER = 2;
    private static final UpgradeProtocol$Popup DEFAULT_INSTANCE;
    private static volatile Parser<UpgradeProtocol$Popup> PARSER;
    private int bgcolor_;
    /**
     * Presence bits, one per field: 1 header, 2 image, 4 body, 8 footer, 16 bgcolor, 32 colorCode.
     * The has methods, getSerializedSize and writeTo all read these bits rather than comparing
     * values with defaults.
     */
    private int bitField0_;
    private String header_ = "";
    private ByteString image_ = ByteString.EMPTY;
    private String body_ = "";
    private String footer_ = "";
    private String colorCode_ = "";

    static {
        UpgradeProtocol$Popup popup = new UpgradeProtocol$Popup();
        DEFAULT_INSTANCE = popup;
        // The shared default instance is frozen so that every parse and builder can start from it
        // without changing it.
        popup.makeImmutable();
    }

    private UpgradeProtocol$Popup() {
    }

    private void clearBgcolor() {
        // -17 is ~16 and clears only the bgcolor bit. The other clear methods do the same with -5
        // (~4), -33 (~32), -9 (~8), -2 (~1) and -3 (~2).
        this.bitField0_ &= -17;
        this.bgcolor_ = 0;
    }

    private void clearBody() {
        this.bitField0_ &= -5;
        // Strings are reset to the default instance's value, the empty string, rather than null,
        // so the getters never return null.
        this.body_ = getDefaultInstance().getBody();
    }

    private void clearColorCode() {
        this.bitField0_ &= -33;
        this.colorCode_ = getDefaultInstance().getColorCode();
    }

    private void clearFooter() {
        this.bitField0_ &= -9;
        this.footer_ = getDefaultInstance().getFooter();
    }

    private void clearHeader() {
        this.bitField0_ &= -2;
        this.header_ = getDefaultInstance().getHeader();
    }

    private void clearImage() {
        this.bitField0_ &= -3;
        this.image_ = getDefaultInstance().getImage();
    }

    public static UpgradeProtocol$Popup getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder2 newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static UpgradeProtocol$Popup parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static UpgradeProtocol$Popup parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Parser<UpgradeProtocol$Popup> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setBgcolor(int value) {
        this.bitField0_ |= 16;
        this.bgcolor_ = value;
    }

    private void setBody(String value) {
        // getClass() makes a null argument fail at once with a NullPointerException, before the
        // presence bit or the field is touched.
        value.getClass();
        this.bitField0_ |= 4;
        this.body_ = value;
    }

    private void setBodyBytes(ByteString byteString) {
        byteString.getClass();
        this.bitField0_ |= 4;
        // The bytes are decoded as UTF-8 when stored. getBodyBytes and the other Bytes getters
        // encode again on every call, so a byte sequence that is not valid UTF-8 does not come
        // back unchanged.
        this.body_ = byteString.toStringUtf8();
    }

    private void setColorCode(String value) {
        value.getClass();
        this.bitField0_ |= 32;
        this.colorCode_ = value;
    }

    private void setColorCodeBytes(ByteString byteString) {
        byteString.getClass();
        this.bitField0_ |= 32;
        this.colorCode_ = byteString.toStringUtf8();
    }

    private void setFooter(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.footer_ = value;
    }

    private void setFooterBytes(ByteString byteString) {
        byteString.getClass();
        this.bitField0_ |= 8;
        this.footer_ = byteString.toStringUtf8();
    }

    private void setHeader(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.header_ = value;
    }

    private void setHeaderBytes(ByteString byteString) {
        byteString.getClass();
        this.bitField0_ |= 1;
        this.header_ = byteString.toStringUtf8();
    }

    private void setImage(ByteString byteString) {
        byteString.getClass();
        this.bitField0_ |= 2;
        // The ByteString is stored as given. Its contents are not decoded or checked.
        this.image_ = byteString;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg, Object otherArg) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new UpgradeProtocol$Popup();
            case IS_INITIALIZED:
                // IS_INITIALIZED returns a non-null value because the message has no required
                // fields, so it always counts as initialized.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder2();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg;
                UpgradeProtocol$Popup other = (UpgradeProtocol$Popup) otherArg;
                this.header_ = visitor.visitString(hasHeader(), this.header_, other.hasHeader(), other.header_);
                this.image_ = visitor.visitByteString(hasImage(), this.image_, other.hasImage(), other.image_);
                this.body_ = visitor.visitString(hasBody(), this.body_, other.hasBody(), other.body_);
                this.footer_ = visitor.visitString(hasFooter(), this.footer_, other.hasFooter(), other.footer_);
                this.bgcolor_ = visitor.visitInt(hasBgcolor(), this.bgcolor_, other.hasBgcolor(), other.bgcolor_);
                this.colorCode_ = visitor.visitString(hasColorCode(), this.colorCode_, other.hasColorCode(), other.colorCode_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // Presence bits are ORed in only for a merge, so a field set on either side
                    // stays marked as present; other visitors leave this message's bits as they
                    // were.
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) otherArg;
                boolean done = false;
                while (!done) {
                    try {
                        // Each tag is (field number << 3) | wire type: 10 is field 1
                        // length-delimited, 18 field 2, 26 field 3, 34 field 4, 40 is field 5 as a
                        // varint (5 << 3 | 0), and 50 field 6. A tag of 0 marks the end of input.
                        int x = input.x();
                        if (x == 0) {
                            done = true;
                        } else if (x == 10) {
                            String value = input.v();
                            // For repeated tags the last value read wins, but the field stays
                            // marked as present.
                            this.bitField0_ = 1 | this.bitField0_;
                            this.header_ = value;
                        } else if (x == 18) {
                            this.bitField0_ |= 2;
                            this.image_ = input.h();
                        } else if (x == 26) {
                            String value = input.v();
                            this.bitField0_ |= 4;
                            this.body_ = value;
                        } else if (x == 34) {
                            String value = input.v();
                            this.bitField0_ |= 8;
                            this.footer_ = value;
                        } else if (x == 40) {
                            this.bitField0_ |= 16;
                            this.bgcolor_ = input.r();
                        } else if (x == 50) {
                            String value = input.v();
                            this.bitField0_ |= 32;
                            this.colorCode_ = value;
                        } else if (!parseUnknownField(x, input)) {
                            // unknown tag that cannot be skipped ends the message
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures are wrapped unchecked with this partially filled message
                        // attached, so a caller that unwraps the cause can still see the fields
                        // read before the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are turned into the protobuf exception type first, so
                        // both failure paths reach the caller with the same shape and the same
                        // unfinished message.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                // Breaks to the final return, which gives back DEFAULT_INSTANCE. MERGE_FROM_STREAM
                // also ends there, since its result is this message, which has been filled in
                // place.
                break;
            case GET_PARSER:
                // Double-checked lazy creation: PARSER is volatile, so a thread that sees it
                // non-null also sees a fully built parser, and the lock is taken at most while it
                // is still null.
                if (PARSER == null) {
                    synchronized (UpgradeProtocol$Popup.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public int getBgcolor() {
        return this.bgcolor_;
    }

    public String getBody() {
        return this.body_;
    }

    public ByteString getBodyBytes() {
        return ByteString.copyFromUtf8(this.body_);
    }

    public String getColorCode() {
        return this.colorCode_;
    }

    public ByteString getColorCodeBytes() {
        return ByteString.copyFromUtf8(this.colorCode_);
    }

    public String getFooter() {
        return this.footer_;
    }

    public ByteString getFooterBytes() {
        return ByteString.copyFromUtf8(this.footer_);
    }

    public String getHeader() {
        return this.header_;
    }

    public ByteString getHeaderBytes() {
        return ByteString.copyFromUtf8(this.header_);
    }

    public ByteString getImage() {
        return this.image_;
    }

    @Override // com.google.protobuf.MessageLite
    public int getSerializedSize() {
        // The size is cached in memoizedSerializedSize, with -1 meaning not yet computed. The
        // cache is never reset here, so it relies on the message no longer changing once its size
        // has been asked for.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // Only fields whose presence bit is set add to the size, so a field explicitly set to its
        // default value is still counted and written, while an unset one costs nothing.
        int size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeStringSize(1, getHeader()) + 0 : 0;
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.f(2, this.image_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeStringSize(3, getBody());
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeStringSize(4, getFooter());
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.j(5, this.bgcolor_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeStringSize(6, getColorCode());
        }
        // Unknown fields kept from parsing count toward the size, matching writeTo, which writes
        // them back after the known fields.
        int total = this.unknownFields.b() + size;
        this.memoizedSerializedSize = total;
        return total;
    }

    public boolean hasBgcolor() {
        return (this.bitField0_ & 16) == 16;
    }

    public boolean hasBody() {
        return (this.bitField0_ & 4) == 4;
    }

    public boolean hasColorCode() {
        return (this.bitField0_ & 32) == 32;
    }

    public boolean hasFooter() {
        return (this.bitField0_ & 8) == 8;
    }

    public boolean hasHeader() {
        return (this.bitField0_ & 1) == 1;
    }

    public boolean hasImage() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override // com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeString(1, getHeader());
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.x(2, this.image_);
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeString(3, getBody());
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.writeString(4, getFooter());
        }
        if ((this.bitField0_ & 16) == 16) {
            codedOutputStream.F(5, this.bgcolor_);
        }
        if ((this.bitField0_ & 32) == 32) {
            codedOutputStream.writeString(6, getColorCode());
        }
        // Unknown fields go out last, after the known fields in field-number order, so data from
        // newer senders survives a parse and reserialize round trip.
        this.unknownFields.k(codedOutputStream);
    }

    public static Builder2 newBuilder(UpgradeProtocol$Popup popup) {
        // The builder starts from the empty default and then merges, so only fields present in
        // popup are copied across, along with their presence bits.
        Builder2 createBuilder = DEFAULT_INSTANCE.toBuilder();
        createBuilder.mergeFrom(popup);
        return createBuilder;
    }

    public static UpgradeProtocol$Popup parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static UpgradeProtocol$Popup parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static UpgradeProtocol$Popup parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UpgradeProtocol$Popup parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static UpgradeProtocol$Popup parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static UpgradeProtocol$Popup parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static UpgradeProtocol$Popup parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UpgradeProtocol$Popup parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistryLite);
    }

    public static final class Builder2 extends GeneratedMessageLite.Builder<UpgradeProtocol$Popup, Builder2> implements MessageLiteOrBuilder {
        private Builder2() {
            super(UpgradeProtocol$Popup.DEFAULT_INSTANCE);
        }
    }
}
