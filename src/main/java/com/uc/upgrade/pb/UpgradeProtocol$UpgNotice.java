package com.uc.upgrade.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf-lite message with four optional string fields; presence of each is tracked by one bit
 * in bitField0_, independent of whether the string is empty.
 */
public final  class UpgradeProtocol$UpgNotice extends
        GeneratedMessageLite<
                UpgradeProtocol$UpgNotice, UpgradeProtocol$UpgNotice.UpgNoticeBuilder> implements
        MessageLiteOrBuilder {
  /**
   * Fields start as empty strings rather than null, so getters never return null even when the
   * field was never set or parsed.
   */
  private UpgradeProtocol$UpgNotice() {
    title_ = "";
    msg_ = "";
    iconl_ = "";
    iconr_ = "";
  }
  /**
   * Bit 0x1 marks title, 0x2 msg, 0x4 iconl, 0x8 iconr; serialization and merging consult these
   * bits, not the string contents.
   */
  private int bitField0_;
  public static final int TITLE_FIELD_NUMBER = 1;
  private String title_;
  /**
   * <pre>
   *     标题
   * </pre>
   *
   * <code>optional string title = 1;</code>
   */
  public boolean hasTitle() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * <pre>
   *     标题
   * </pre>
   *
   * <code>optional string title = 1;</code>
   */
  public String getTitle() {
    return title_;
  }
  /**
   * <pre>
   *     标题
   * </pre>
   *
   * <code>optional string title = 1;</code>
   */
  public ByteString
      getTitleBytes() {
    // Encodes a fresh UTF-8 copy on every call; callers reading bytes repeatedly pay the
    // conversion each time.
    return ByteString.copyFromUtf8(title_);
  }
  /**
   * <pre>
   *     标题
   * </pre>
   *
   * <code>optional string title = 1;</code>
   */
  private void setTitle(
      String value) {
    // Forces a NullPointerException on null before the presence bit is set, so a rejected value
    // leaves the message unchanged.
    value.getClass();
    bitField0_ |= 0x00000001;
    title_ = value;
  }
  /**
   * <pre>
   *     标题
   * </pre>
   *
   * <code>optional string title = 1;</code>
   */
  private void clearTitle() {
    bitField0_ = (bitField0_ & ~0x00000001);
    // Resets to the default instance's value, which is the empty string set in the constructor.
    title_ = getDefaultInstance().getTitle();
  }
  /**
   * <pre>
   *     标题
   * </pre>
   *
   * <code>optional string title = 1;</code>
   */
  private void setTitleBytes(
      ByteString value) {
    value.getClass();
    bitField0_ |= 0x00000001;
    // Invalid UTF-8 in the bytes is replaced during decoding, so the stored string may not
    // round-trip to the same bytes.
    title_ = value.toStringUtf8();
  }

  public static final int MSG_FIELD_NUMBER = 2;
  private String msg_;
  /**
   * <pre>
   *     消息内容
   * </pre>
   *
   * <code>optional string msg = 2;</code>
   */
  public boolean hasMsg() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * <pre>
   *     消息内容
   * </pre>
   *
   * <code>optional string msg = 2;</code>
   */
  public String getMsg() {
    return msg_;
  }
  /**
   * <pre>
   *     消息内容
   * </pre>
   *
   * <code>optional string msg = 2;</code>
   */
  public ByteString
      getMsgBytes() {
    return ByteString.copyFromUtf8(msg_);
  }
  /**
   * <pre>
   *     消息内容
   * </pre>
   *
   * <code>optional string msg = 2;</code>
   */
  private void setMsg(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000002;
    msg_ = value;
  }
  /**
   * <pre>
   *     消息内容
   * </pre>
   *
   * <code>optional string msg = 2;</code>
   */
  private void clearMsg() {
    bitField0_ = (bitField0_ & ~0x00000002);
    msg_ = getDefaultInstance().getMsg();
  }
  /**
   * <pre>
   *     消息内容
   * </pre>
   *
   * <code>optional string msg = 2;</code>
   */
  private void setMsgBytes(
      ByteString value) {
    value.getClass();
    bitField0_ |= 0x00000002;
    msg_ = value.toStringUtf8();
  }

  public static final int ICONL_FIELD_NUMBER = 3;
  private String iconl_;
  /**
   * <code>optional string iconl = 3;</code>
   */
  public boolean hasIconl() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  /**
   * <code>optional string iconl = 3;</code>
   */
  public String getIconl() {
    return iconl_;
  }
  /**
   * <code>optional string iconl = 3;</code>
   */
  public ByteString
      getIconlBytes() {
    return ByteString.copyFromUtf8(iconl_);
  }
  /**
   * <code>optional string iconl = 3;</code>
   */
  private void setIconl(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000004;
    iconl_ = value;
  }
  /**
   * <code>optional string iconl = 3;</code>
   */
  private void clearIconl() {
    bitField0_ = (bitField0_ & ~0x00000004);
    iconl_ = getDefaultInstance().getIconl();
  }
  /**
   * <code>optional string iconl = 3;</code>
   */
  private void setIconlBytes(
      ByteString value) {
    value.getClass();
    bitField0_ |= 0x00000004;
    iconl_ = value.toStringUtf8();
  }

  public static final int ICONR_FIELD_NUMBER = 4;
  private String iconr_;
  /**
   * <code>optional string iconr = 4;</code>
   */
  public boolean hasIconr() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  /**
   * <code>optional string iconr = 4;</code>
   */
  public String getIconr() {
    return iconr_;
  }
  /**
   * <code>optional string iconr = 4;</code>
   */
  public ByteString
      getIconrBytes() {
    return ByteString.copyFromUtf8(iconr_);
  }
  /**
   * <code>optional string iconr = 4;</code>
   */
  private void setIconr(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000008;
    iconr_ = value;
  }
  /**
   * <code>optional string iconr = 4;</code>
   */
  private void clearIconr() {
    bitField0_ = (bitField0_ & ~0x00000008);
    iconr_ = getDefaultInstance().getIconr();
  }
  /**
   * <code>optional string iconr = 4;</code>
   */
  private void setIconrBytes(
      ByteString value) {
    value.getClass();
    bitField0_ |= 0x00000008;
    iconr_ = value.toStringUtf8();
  }

  /**
   * Fields are written in field-number order, and only those whose presence bit is set; an
   * explicitly set empty string is still written.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeString(1, getTitle());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeString(2, getMsg());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeString(3, getIconl());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeString(4, getIconr());
    }
    // Unknown fields kept from parsing are written after the known fields so they survive a round
    // trip.
    unknownFields.k(output);
  }

  @Override
  public int getSerializedSize() {
    // The size is cached after the first computation; -1 means not yet computed, which relies on
    // the message not changing after it is measured.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeStringSize(1, getTitle());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeStringSize(2, getMsg());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeStringSize(3, getIconl());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream
        .computeStringSize(4, getIconr());
    }
    // Unknown field bytes count toward the size so it matches what writeTo emits.
    size += unknownFields.b();
    memoizedSerializedSize = size;
    return size;
  }

  public static UpgradeProtocol$UpgNotice parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static UpgradeProtocol$UpgNotice parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UpgradeProtocol$UpgNotice parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static UpgradeProtocol$UpgNotice parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UpgradeProtocol$UpgNotice parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static UpgradeProtocol$UpgNotice parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UpgradeProtocol$UpgNotice parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static UpgradeProtocol$UpgNotice parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UpgradeProtocol$UpgNotice parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static UpgradeProtocol$UpgNotice parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static UpgNoticeBuilder newBuilder() {
    // Builders start from the immutable default instance and copy it on first change, so the
    // default is never modified.
    return (UpgNoticeBuilder) DEFAULT_INSTANCE.toBuilder();
  }
  public static UpgNoticeBuilder newBuilder(UpgradeProtocol$UpgNotice prototype) {
    return (UpgNoticeBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class UpgNoticeBuilder extends
      GeneratedMessageLite.Builder<
        UpgradeProtocol$UpgNotice, UpgNoticeBuilder> implements
      MessageLiteOrBuilder {
    // Construct using UpgradeProtocol$UpgNotice.newBuilder()
    private UpgNoticeBuilder() {
      super(DEFAULT_INSTANCE);
    }

  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new UpgradeProtocol$UpgNotice();
      }
      // Returning the default instance, which is non-null, signals that the message is always
      // initialized since it has no required fields.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // Nothing to freeze: all fields are immutable strings.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new UpgNoticeBuilder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        UpgradeProtocol$UpgNotice other = (UpgradeProtocol$UpgNotice) arg1;
        title_ = visitor.visitString(
            hasTitle(), title_,
            other.hasTitle(), other.title_);
        msg_ = visitor.visitString(
            hasMsg(), msg_,
            other.hasMsg(), other.msg_);
        iconl_ = visitor.visitString(
            hasIconl(), iconl_,
            other.hasIconl(), other.iconl_);
        iconr_ = visitor.visitString(
            hasIconr(), iconr_,
            other.hasIconr(), other.iconr_);
        // Presence bits are combined only for a merge; other visitors leave bitField0_ as it is.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        boolean done = false;
        // Reads tags until end of input (tag 0) or an end-group tag that parseUnknownField
        // refuses.
        while (!done) {
          try {
            // A tag is field number shifted left three bits plus wire type, so title is 1<<3|2 =
            // 10, msg 18, iconl 26, iconr 34.
            int tag = input.x();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unrecognized tags are stored as unknown fields rather than dropped.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              case 10: {
                String s = input.v();
                bitField0_ |= 0x00000001;
                // A repeated occurrence of the same field overwrites the earlier value, the last
                // one wins.
                title_ = s;
                break;
              }
              case 18: {
                String s = input.v();
                bitField0_ |= 0x00000002;
                msg_ = s;
                break;
              }
              case 26: {
                String s = input.v();
                bitField0_ |= 0x00000004;
                iconl_ = s;
                break;
              }
              case 34: {
                String s = input.v();
                bitField0_ |= 0x00000008;
                iconr_ = s;
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors are wrapped in RuntimeException carrying the partially filled message;
            // the caller of dynamicMethod is expected to unwrap it.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
      }
      // Reached both directly and by falling through from MERGE_FROM_STREAM once parsing finishes.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on a volatile field so only one parser is created even under
        // concurrent first calls.
        if (PARSER == null) {         synchronized (UpgradeProtocol$UpgNotice.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<UpgradeProtocol$UpgNotice>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  /**
   * Created and frozen in the static block before any caller can reach it, so it is shared safely
   * as the empty message.
   */
  private static final UpgradeProtocol$UpgNotice DEFAULT_INSTANCE;
  static {
    UpgradeProtocol$UpgNotice defaultInstance = new UpgradeProtocol$UpgNotice();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }

  public static UpgradeProtocol$UpgNotice getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<UpgradeProtocol$UpgNotice> PARSER;

  public static Parser<UpgradeProtocol$UpgNotice> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
