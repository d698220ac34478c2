package com.uc.upgrade.pb;

import com.google.protobuf.ByteString;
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
 * Wire message whose singular fields each carry a presence bit in bitField0_. Setters are private:
 * all changes go through Builder2, and a built instance is not changed after it is handed out.
 */
public  final class UpgradeProtocol$UpgRet extends
    GeneratedMessageLite<UpgradeProtocol$UpgRet, UpgradeProtocol$UpgRet.Builder2> implements
    MessageLiteOrBuilder {
  private UpgradeProtocol$UpgRet() {
  }
  // presence bits of the singular fields
  private int bitField0_;
  /**
   * Cached result of the required-field check: -1 not yet computed, 0 incomplete, 1 complete.
   */
  private byte memoizedIsInitialized = -1;
  public static final int UPD_RST_FIELD_NUMBER = 1;
  private int updRst_;
  public boolean hasUpdRst() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public int getUpdRst() {
    return updRst_;
  }
  private void setUpdRst(int value) {
    bitField0_ |= 0x00000001;
    updRst_ = value;
  }
  private void clearUpdRst() {
    bitField0_ = (bitField0_ & ~0x00000001);
    updRst_ = 0;
  }

  public static final int UPD_MSG_FIELD_NUMBER = 2;
  /**
   * Starts at its initializer value with the presence bit clear, so hasUpdMsg() distinguishes
   * "sent as this value" from "never sent".
   */
  private String updMsg_ = "";
  public boolean hasUpdMsg() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public String getUpdMsg() {
    return updMsg_;
  }
  public ByteString
      getUpdMsgBytes() {
    // Encodes to UTF-8 afresh on every call. Callers reading the bytes repeatedly should keep the
    // result.
    return ByteString.copyFromUtf8(updMsg_);
  }
  /**
   * A null value is rejected before the presence bit is touched, so a failed call leaves the field
   * unchanged.
   */
  private void setUpdMsg(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
    updMsg_ = value;
  }
  private void clearUpdMsg() {
    bitField0_ = (bitField0_ & ~0x00000002);
    // Resets to the default instance's value rather than a literal, so the cleared value always
    // matches what an untouched message returns.
    updMsg_ = getDefaultInstance().getUpdMsg();
  }
  private void setUpdMsgBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
    // Stores the decoded text. The original bytes are not kept, so getUpdMsgBytes() may not return
    // them unchanged if they were not valid UTF-8.
    updMsg_ = value.toStringUtf8();
  }

  public static final int URL_TYPE_FIELD_NUMBER = 3;
  private int urlType_;
  public boolean hasUrlType() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public int getUrlType() {
    return urlType_;
  }
  private void setUrlType(int value) {
    bitField0_ |= 0x00000004;
    urlType_ = value;
  }
  private void clearUrlType() {
    bitField0_ = (bitField0_ & ~0x00000004);
    urlType_ = 0;
  }

  public static final int URL1_FIELD_NUMBER = 4;
  private String url1_ = "";
  public boolean hasUrl1() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public String getUrl1() {
    return url1_;
  }
  public ByteString
      getUrl1Bytes() {
    return ByteString.copyFromUtf8(url1_);
  }
  private void setUrl1(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000008;
    url1_ = value;
  }
  private void clearUrl1() {
    bitField0_ = (bitField0_ & ~0x00000008);
    url1_ = getDefaultInstance().getUrl1();
  }
  private void setUrl1Bytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000008;
    url1_ = value.toStringUtf8();
  }

  public static final int URL2_FIELD_NUMBER = 5;
  private String url2_ = "";
  public boolean hasUrl2() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  public String getUrl2() {
    return url2_;
  }
  public ByteString
      getUrl2Bytes() {
    return ByteString.copyFromUtf8(url2_);
  }
  private void setUrl2(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000010;
    url2_ = value;
  }
  private void clearUrl2() {
    bitField0_ = (bitField0_ & ~0x00000010);
    url2_ = getDefaultInstance().getUrl2();
  }
  private void setUrl2Bytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000010;
    url2_ = value.toStringUtf8();
  }

  public static final int PLUS_INFO_FIELD_NUMBER = 6;
  private UpgradeProtocol$KeyValue plusInfo_;
  public boolean hasPlusInfo() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }
  public UpgradeProtocol$KeyValue getPlusInfo() {
    // Never returns null. With the field unset this yields the shared default KeyValue, so use
    // hasPlusInfo() to test presence.
    return plusInfo_ == null ? UpgradeProtocol$KeyValue.getDefaultInstance() : plusInfo_;
  }
  private void setPlusInfo(UpgradeProtocol$KeyValue value) {
    if (value == null) {
      throw new NullPointerException();
    }
    plusInfo_ = value;
    bitField0_ |= 0x00000020;
  }
  private void setPlusInfo(
      UpgradeProtocol$KeyValue.KeyValueBuilder builderForValue) {
    plusInfo_ = builderForValue.build();
    bitField0_ |= 0x00000020;
  }
  /**
   * If nothing real is held yet (null or the shared default), value is taken as is. Otherwise its
   * set fields are merged over the current ones. The presence bit is set either way.
   */
  private void mergePlusInfo(UpgradeProtocol$KeyValue value) {
    if (plusInfo_ != null &&
        plusInfo_ != UpgradeProtocol$KeyValue.getDefaultInstance()) {
      // buildPartial keeps the merged result even if it is incomplete, so a merge never fails on
      // missing required subfields.
      plusInfo_ =
        UpgradeProtocol$KeyValue.newBuilder(plusInfo_).mergeFrom(value).buildPartial();
    } else {
      plusInfo_ = value;
    }
    bitField0_ |= 0x00000020;
  }
  private void clearPlusInfo() {
    // Drops the reference instead of storing the default, matching the null check in
    // getPlusInfo().
    plusInfo_ = null;
    bitField0_ = (bitField0_ & ~0x00000020);
  }

  public static final int CONTENT_FIELD_NUMBER = 7;
  private String content_ = "";
  public boolean hasContent() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
  }
  public String getContent() {
    return content_;
  }
  public ByteString
      getContentBytes() {
    return ByteString.copyFromUtf8(content_);
  }
  private void setContent(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000040;
    content_ = value;
  }
  private void clearContent() {
    bitField0_ = (bitField0_ & ~0x00000040);
    content_ = getDefaultInstance().getContent();
  }
  private void setContentBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000040;
    content_ = value.toStringUtf8();
  }

  public static final int VERSION_FIELD_NUMBER = 8;
  private String version_ = "";
  public boolean hasVersion() {
    return ((bitField0_ & 0x00000080) == 0x00000080);
  }
  public String getVersion() {
    return version_;
  }
  public ByteString
      getVersionBytes() {
    return ByteString.copyFromUtf8(version_);
  }
  private void setVersion(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000080;
    version_ = value;
  }
  private void clearVersion() {
    bitField0_ = (bitField0_ & ~0x00000080);
    version_ = getDefaultInstance().getVersion();
  }
  private void setVersionBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000080;
    version_ = value.toStringUtf8();
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 9;
  private String description_ = "";
  public boolean hasDescription() {
    return ((bitField0_ & 0x00000100) == 0x00000100);
  }
  public String getDescription() {
    return description_;
  }
  public ByteString
      getDescriptionBytes() {
    return ByteString.copyFromUtf8(description_);
  }
  private void setDescription(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000100;
    description_ = value;
  }
  private void clearDescription() {
    bitField0_ = (bitField0_ & ~0x00000100);
    description_ = getDefaultInstance().getDescription();
  }
  private void setDescriptionBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000100;
    description_ = value.toStringUtf8();
  }

  public static final int URL3_FIELD_NUMBER = 10;
  private String url3_ = "";
  public boolean hasUrl3() {
    return ((bitField0_ & 0x00000200) == 0x00000200);
  }
  public String getUrl3() {
    return url3_;
  }
  public ByteString
      getUrl3Bytes() {
    return ByteString.copyFromUtf8(url3_);
  }
  private void setUrl3(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000200;
    url3_ = value;
  }
  private void clearUrl3() {
    bitField0_ = (bitField0_ & ~0x00000200);
    url3_ = getDefaultInstance().getUrl3();
  }
  private void setUrl3Bytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000200;
    url3_ = value.toStringUtf8();
  }

  public static final int FULL_APK_SIZE_FIELD_NUMBER = 11;
  private int fullApkSize_;
  public boolean hasFullApkSize() {
    return ((bitField0_ & 0x00000400) == 0x00000400);
  }
  public int getFullApkSize() {
    return fullApkSize_;
  }
  private void setFullApkSize(int value) {
    bitField0_ |= 0x00000400;
    fullApkSize_ = value;
  }
  private void clearFullApkSize() {
    bitField0_ = (bitField0_ & ~0x00000400);
    fullApkSize_ = 0;
  }

  public static final int ADD_SIZE_FIELD_NUMBER = 12;
  private int addSize_;
  public boolean hasAddSize() {
    return ((bitField0_ & 0x00000800) == 0x00000800);
  }
  public int getAddSize() {
    return addSize_;
  }
  private void setAddSize(int value) {
    bitField0_ |= 0x00000800;
    addSize_ = value;
  }
  private void clearAddSize() {
    bitField0_ = (bitField0_ & ~0x00000800);
    addSize_ = 0;
  }

  public static final int REJECT_LOG_FIELD_NUMBER = 13;
  private String rejectLog_ = "";
  public boolean hasRejectLog() {
    return ((bitField0_ & 0x00001000) == 0x00001000);
  }
  public String getRejectLog() {
    return rejectLog_;
  }
  public ByteString
      getRejectLogBytes() {
    return ByteString.copyFromUtf8(rejectLog_);
  }
  private void setRejectLog(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00001000;
    rejectLog_ = value;
  }
  private void clearRejectLog() {
    bitField0_ = (bitField0_ & ~0x00001000);
    rejectLog_ = getDefaultInstance().getRejectLog();
  }
  private void setRejectLogBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00001000;
    rejectLog_ = value.toStringUtf8();
  }

  public static final int ACCEPT_LOG_FIELD_NUMBER = 14;
  private String acceptLog_ = "";
  public boolean hasAcceptLog() {
    return ((bitField0_ & 0x00002000) == 0x00002000);
  }
  public String getAcceptLog() {
    return acceptLog_;
  }
  public ByteString
      getAcceptLogBytes() {
    return ByteString.copyFromUtf8(acceptLog_);
  }
  private void setAcceptLog(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00002000;
    acceptLog_ = value;
  }
  private void clearAcceptLog() {
    bitField0_ = (bitField0_ & ~0x00002000);
    acceptLog_ = getDefaultInstance().getAcceptLog();
  }
  private void setAcceptLogBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00002000;
    acceptLog_ = value.toStringUtf8();
  }

  public static final int CONFIRM_BTN_FIELD_NUMBER = 15;
  private String confirmBtn_ = "";
  public boolean hasConfirmBtn() {
    return ((bitField0_ & 0x00004000) == 0x00004000);
  }
  public String getConfirmBtn() {
    return confirmBtn_;
  }
  public ByteString
      getConfirmBtnBytes() {
    return ByteString.copyFromUtf8(confirmBtn_);
  }
  private void setConfirmBtn(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00004000;
    confirmBtn_ = value;
  }
  private void clearConfirmBtn() {
    bitField0_ = (bitField0_ & ~0x00004000);
    confirmBtn_ = getDefaultInstance().getConfirmBtn();
  }
  private void setConfirmBtnBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00004000;
    confirmBtn_ = value.toStringUtf8();
  }

  public static final int CANCEL_BTN_FIELD_NUMBER = 16;
  private String cancelBtn_ = "";
  public boolean hasCancelBtn() {
    return ((bitField0_ & 0x00008000) == 0x00008000);
  }
  public String getCancelBtn() {
    return cancelBtn_;
  }
  public ByteString
      getCancelBtnBytes() {
    return ByteString.copyFromUtf8(cancelBtn_);
  }
  private void setCancelBtn(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00008000;
    cancelBtn_ = value;
  }
  private void clearCancelBtn() {
    bitField0_ = (bitField0_ & ~0x00008000);
    cancelBtn_ = getDefaultInstance().getCancelBtn();
  }
  private void setCancelBtnBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00008000;
    cancelBtn_ = value.toStringUtf8();
  }

  public static final int MATCH_PKNAME_FIELD_NUMBER = 17;
  private String matchPkname_ = "";
  public boolean hasMatchPkname() {
    return ((bitField0_ & 0x00010000) == 0x00010000);
  }
  public String getMatchPkname() {
    return matchPkname_;
  }
  public ByteString
      getMatchPknameBytes() {
    return ByteString.copyFromUtf8(matchPkname_);
  }
  private void setMatchPkname(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00010000;
    matchPkname_ = value;
  }
  private void clearMatchPkname() {
    bitField0_ = (bitField0_ & ~0x00010000);
    matchPkname_ = getDefaultInstance().getMatchPkname();
  }
  private void setMatchPknameBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00010000;
    matchPkname_ = value.toStringUtf8();
  }

  public static final int SILENT_INSTALL_FIELD_NUMBER = 18;
  private int silentInstall_;
  public boolean hasSilentInstall() {
    return ((bitField0_ & 0x00020000) == 0x00020000);
  }
  public int getSilentInstall() {
    return silentInstall_;
  }
  private void setSilentInstall(int value) {
    bitField0_ |= 0x00020000;
    silentInstall_ = value;
  }
  private void clearSilentInstall() {
    bitField0_ = (bitField0_ & ~0x00020000);
    silentInstall_ = 0;
  }

  public static final int MATCH_TYPE_FIELD_NUMBER = 19;
  private int matchType_;
  public boolean hasMatchType() {
    return ((bitField0_ & 0x00040000) == 0x00040000);
  }
  public int getMatchType() {
    return matchType_;
  }
  private void setMatchType(int value) {
    bitField0_ |= 0x00040000;
    matchType_ = value;
  }
  private void clearMatchType() {
    bitField0_ = (bitField0_ & ~0x00040000);
    matchType_ = 0;
  }

  public static final int DISPLAY_TYPE_FIELD_NUMBER = 20;
  private int displayType_;
  public boolean hasDisplayType() {
    return ((bitField0_ & 0x00080000) == 0x00080000);
  }
  public int getDisplayType() {
    return displayType_;
  }
  private void setDisplayType(int value) {
    bitField0_ |= 0x00080000;
    displayType_ = value;
  }
  private void clearDisplayType() {
    bitField0_ = (bitField0_ & ~0x00080000);
    displayType_ = 0;
  }

  public static final int URL4_FIELD_NUMBER = 21;
  private String url4_ = "";
  public boolean hasUrl4() {
    return ((bitField0_ & 0x00100000) == 0x00100000);
  }
  public String getUrl4() {
    return url4_;
  }
  public ByteString
      getUrl4Bytes() {
    return ByteString.copyFromUtf8(url4_);
  }
  private void setUrl4(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00100000;
    url4_ = value;
  }
  private void clearUrl4() {
    bitField0_ = (bitField0_ & ~0x00100000);
    url4_ = getDefaultInstance().getUrl4();
  }
  private void setUrl4Bytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00100000;
    url4_ = value.toStringUtf8();
  }

  public static final int PUBLISH_TYPE_FIELD_NUMBER = 22;
  private int publishType_;
  public boolean hasPublishType() {
    return ((bitField0_ & 0x00200000) == 0x00200000);
  }
  public int getPublishType() {
    return publishType_;
  }
  private void setPublishType(int value) {
    bitField0_ |= 0x00200000;
    publishType_ = value;
  }
  private void clearPublishType() {
    bitField0_ = (bitField0_ & ~0x00200000);
    publishType_ = 0;
  }

  public static final int MD5_FIELD_NUMBER = 23;
  private String md5_ = "";
  public boolean hasMd5() {
    return ((bitField0_ & 0x00400000) == 0x00400000);
  }
  public String getMd5() {
    return md5_;
  }
  public ByteString
      getMd5Bytes() {
    return ByteString.copyFromUtf8(md5_);
  }
  private void setMd5(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00400000;
    md5_ = value;
  }
  private void clearMd5() {
    bitField0_ = (bitField0_ & ~0x00400000);
    md5_ = getDefaultInstance().getMd5();
  }
  private void setMd5Bytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00400000;
    md5_ = value.toStringUtf8();
  }

  public static final int KEY_VAL_FIELD_NUMBER = 24;
  /**
   * Starts as the shared immutable empty list. It is replaced by a private mutable copy only on
   * the first write.
   */
  private Internal.ProtobufList<UpgradeProtocol$KeyValue> keyVal_ = emptyProtobufList();
  public List<UpgradeProtocol$KeyValue> getKeyValList() {
    return keyVal_;
  }
  public List<? extends UpgradeConfigOrBuilder>
      getKeyValOrBuilderList() {
    return keyVal_;
  }
  public int getKeyValCount() {
    return keyVal_.size();
  }
  public UpgradeProtocol$KeyValue getKeyVal(int index) {
    return keyVal_.get(index);
  }
  public UpgradeConfigOrBuilder getKeyValOrBuilder(
      int index) {
    return keyVal_.get(index);
  }
  /**
   * Called before every in-place change. Writing to the shared empty list or to a list frozen by
   * MAKE_IMMUTABLE would otherwise fail or affect other messages.
   */
  private void ensureKeyValIsMutable() {
    if (!keyVal_.isModifiable()) {
      keyVal_ = GeneratedMessageLite.mutableCopy(keyVal_);
    }
  }

  /**
   * Index must be within the current list, as for java.util.List.set. A null element is rejected
   * before the list is copied.
   */
  private void setKeyVal(
      int index, UpgradeProtocol$KeyValue value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureKeyValIsMutable();
    keyVal_.set(index, value);
  }
  private void setKeyVal(
      int index, UpgradeProtocol$KeyValue.KeyValueBuilder builderForValue) {
    ensureKeyValIsMutable();
    keyVal_.set(index, builderForValue.build());
  }
  private void addKeyVal(UpgradeProtocol$KeyValue value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureKeyValIsMutable();
    keyVal_.add(value);
  }
  private void addKeyVal(
      int index, UpgradeProtocol$KeyValue value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureKeyValIsMutable();
    keyVal_.add(index, value);
  }
  private void addKeyVal(
      UpgradeProtocol$KeyValue.KeyValueBuilder builderForValue) {
    ensureKeyValIsMutable();
    keyVal_.add(builderForValue.build());
  }
  private void addKeyVal(
      int index, UpgradeProtocol$KeyValue.KeyValueBuilder builderForValue) {
    ensureKeyValIsMutable();
    keyVal_.add(index, builderForValue.build());
  }
  /**
   * Null elements in values are refused by AbstractMessageLite.addAll. Elements are appended after
   * existing ones, in iteration order.
   */
  private void addAllKeyVal(
      Iterable<? extends UpgradeProtocol$KeyValue> values) {
    ensureKeyValIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, keyVal_);
  }
  /**
   * Swaps in the empty list instead of clearing in place, since the current list may be frozen or
   * shared. Repeated fields have no presence bit to reset.
   */
  private void clearKeyVal() {
    keyVal_ = emptyProtobufList();
  }
  private void removeKeyVal(int index) {
    ensureKeyValIsMutable();
    keyVal_.remove(index);
  }

  public static final int POPUP_FIELD_NUMBER = 25;
  private UpgradeProtocol$Popup popup_;
  public boolean hasPopup() {
    return ((bitField0_ & 0x00800000) == 0x00800000);
  }
  /**
   * Never returns null; see hasPopup() for presence. The bit is 0x00800000 for field 25 because
   * repeated field 24 takes none.
   */
  public UpgradeProtocol$Popup getPopup() {
    return popup_ == null ? UpgradeProtocol$Popup.getDefaultInstance() : popup_;
  }
  private void setPopup(UpgradeProtocol$Popup value) {
    if (value == null) {
      throw new NullPointerException();
    }
    popup_ = value;
    bitField0_ |= 0x00800000;
  }
  private void setPopup(
      UpgradeProtocol$Popup.Builder2 builderForValue) {
    popup_ = builderForValue.build();
    bitField0_ |= 0x00800000;
  }
  /**
   * Same rules as mergePlusInfo: take value whole when nothing real is held, otherwise merge over
   * the current popup.
   */
  private void mergePopup(UpgradeProtocol$Popup value) {
    if (popup_ != null &&
        popup_ != UpgradeProtocol$Popup.getDefaultInstance()) {
      popup_ =
        UpgradeProtocol$Popup.newBuilder(popup_).mergeFrom(value).buildPartial();
    } else {
      popup_ = value;
    }
    bitField0_ |= 0x00800000;
  }
  private void clearPopup() {
    popup_ = null;
    bitField0_ = (bitField0_ & ~0x00800000);
  }

  public static final int NOTICE_FIELD_NUMBER = 26;
  private UpgradeProtocol$UpgNotice notice_;
  public boolean hasNotice() {
    return ((bitField0_ & 0x01000000) == 0x01000000);
  }
  public UpgradeProtocol$UpgNotice getNotice() {
    return notice_ == null ? UpgradeProtocol$UpgNotice.getDefaultInstance() : notice_;
  }
  private void setNotice(UpgradeProtocol$UpgNotice value) {
    if (value == null) {
      throw new NullPointerException();
    }
    notice_ = value;
    bitField0_ |= 0x01000000;
  }
  private void setNotice(
      UpgradeProtocol$UpgNotice.UpgNoticeBuilder builderForValue) {
    notice_ = builderForValue.build();
    bitField0_ |= 0x01000000;
  }
  /**
   * Same rules as mergePlusInfo, applied to notice_ and bit 0x01000000.
   */
  private void mergeNotice(UpgradeProtocol$UpgNotice value) {
    if (notice_ != null &&
        notice_ != UpgradeProtocol$UpgNotice.getDefaultInstance()) {
      notice_ =
        UpgradeProtocol$UpgNotice.newBuilder(notice_).mergeFrom(value).buildPartial();
    } else {
      notice_ = value;
    }
    bitField0_ |= 0x01000000;
  }
  private void clearNotice() {
    notice_ = null;
    bitField0_ = (bitField0_ & ~0x01000000);
  }

  public static final int COMP_RET_FIELD_NUMBER = 27;
  /**
   * Same shared-empty-list and copy-on-first-write rules as keyVal_. Each entry must be complete
   * for this message to pass the initialization check.
   */
  private Internal.ProtobufList<UpgradeProtocol$ComponentRet> compRet_ = emptyProtobufList();
  public List<UpgradeProtocol$ComponentRet> getCompRetList() {
    return compRet_;
  }
  public List<? extends UpgradeResponseOrBuilder>
      getCompRetOrBuilderList() {
    return compRet_;
  }
  public int getCompRetCount() {
    return compRet_.size();
  }
  public UpgradeProtocol$ComponentRet getCompRet(int index) {
    return compRet_.get(index);
  }
  public UpgradeResponseOrBuilder getCompRetOrBuilder(
      int index) {
    return compRet_.get(index);
  }
  private void ensureCompRetIsMutable() {
    if (!compRet_.isModifiable()) {
      compRet_ = GeneratedMessageLite.mutableCopy(compRet_);
    }
  }

  private void setCompRet(
      int index, UpgradeProtocol$ComponentRet value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureCompRetIsMutable();
    compRet_.set(index, value);
  }
  private void setCompRet(
      int index, UpgradeProtocol$ComponentRet.ComponentRetBuilder builderForValue) {
    ensureCompRetIsMutable();
    compRet_.set(index, builderForValue.build());
  }
  private void addCompRet(UpgradeProtocol$ComponentRet value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureCompRetIsMutable();
    compRet_.add(value);
  }
  private void addCompRet(
      int index, UpgradeProtocol$ComponentRet value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureCompRetIsMutable();
    compRet_.add(index, value);
  }
  private void addCompRet(
      UpgradeProtocol$ComponentRet.ComponentRetBuilder builderForValue) {
    ensureCompRetIsMutable();
    compRet_.add(builderForValue.build());
  }
  private void addCompRet(
      int index, UpgradeProtocol$ComponentRet.ComponentRetBuilder builderForValue) {
    ensureCompRetIsMutable();
    compRet_.add(index, builderForValue.build());
  }
  private void addAllCompRet(
      Iterable<? extends UpgradeProtocol$ComponentRet> values) {
    ensureCompRetIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, compRet_);
  }
  /**
   * Replaced rather than emptied in place, for the same reason as clearKeyVal.
   */
  private void clearCompRet() {
    compRet_ = emptyProtobufList();
  }
  private void removeCompRet(int index) {
    ensureCompRetIsMutable();
    compRet_.remove(index);
  }

  /**
   * Writes present fields in ascending field number, then unknown fields. Unset singular fields
   * are omitted entirely, even if they hold a value. Each repeated entry is written as its own
   * tagged record. Any change here must be matched in getSerializedSize, or the declared length
   * will disagree with the bytes written.
   */
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.F(1, updRst_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeString(2, getUpdMsg());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.F(3, urlType_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeString(4, getUrl1());
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.writeString(5, getUrl2());
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      output.H(6, getPlusInfo());
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      output.writeString(7, getContent());
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      output.writeString(8, getVersion());
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
      output.writeString(9, getDescription());
    }
    if (((bitField0_ & 0x00000200) == 0x00000200)) {
      output.writeString(10, getUrl3());
    }
    if (((bitField0_ & 0x00000400) == 0x00000400)) {
      output.F(11, fullApkSize_);
    }
    if (((bitField0_ & 0x00000800) == 0x00000800)) {
      output.F(12, addSize_);
    }
    if (((bitField0_ & 0x00001000) == 0x00001000)) {
      output.writeString(13, getRejectLog());
    }
    if (((bitField0_ & 0x00002000) == 0x00002000)) {
      output.writeString(14, getAcceptLog());
    }
    if (((bitField0_ & 0x00004000) == 0x00004000)) {
      output.writeString(15, getConfirmBtn());
    }
    if (((bitField0_ & 0x00008000) == 0x00008000)) {
      output.writeString(16, getCancelBtn());
    }
    if (((bitField0_ & 0x00010000) == 0x00010000)) {
      output.writeString(17, getMatchPkname());
    }
    if (((bitField0_ & 0x00020000) == 0x00020000)) {
      output.F(18, silentInstall_);
    }
    if (((bitField0_ & 0x00040000) == 0x00040000)) {
      output.F(19, matchType_);
    }
    if (((bitField0_ & 0x00080000) == 0x00080000)) {
      output.F(20, displayType_);
    }
    if (((bitField0_ & 0x00100000) == 0x00100000)) {
      output.writeString(21, getUrl4());
    }
    if (((bitField0_ & 0x00200000) == 0x00200000)) {
      output.F(22, publishType_);
    }
    if (((bitField0_ & 0x00400000) == 0x00400000)) {
      output.writeString(23, getMd5());
    }
    // Written between fields 23 and 25 to keep field-number order; an empty list writes nothing.
    for (int i = 0; i < keyVal_.size(); i++) {
      output.H(24, keyVal_.get(i));
    }
    if (((bitField0_ & 0x00800000) == 0x00800000)) {
      output.H(25, getPopup());
    }
    if (((bitField0_ & 0x01000000) == 0x01000000)) {
      output.H(26, getNotice());
    }
    for (int i = 0; i < compRet_.size(); i++) {
      output.H(27, compRet_.get(i));
    }
    // Unknown fields kept from parsing are written last, so data from newer senders passes through
    // unchanged.
    unknownFields.k(output);
  }

  /**
   * The computed size is cached: -1 means not yet computed. Because the cache is reused on every
   * later call, this instance's fields must not change after the size has been asked for. Builders
   * work on copies for that reason.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    // Each term must count exactly the same fields, under the same presence tests, as writeTo.
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .j(1, updRst_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeStringSize(2, getUpdMsg());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .j(3, urlType_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream
        .computeStringSize(4, getUrl1());
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      size += CodedOutputStream
        .computeStringSize(5, getUrl2());
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      size += CodedOutputStream
        .m(6, getPlusInfo());
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      size += CodedOutputStream
        .computeStringSize(7, getContent());
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      size += CodedOutputStream
        .computeStringSize(8, getVersion());
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
      size += CodedOutputStream
        .computeStringSize(9, getDescription());
    }
    if (((bitField0_ & 0x00000200) == 0x00000200)) {
      size += CodedOutputStream
        .computeStringSize(10, getUrl3());
    }
    if (((bitField0_ & 0x00000400) == 0x00000400)) {
      size += CodedOutputStream
        .j(11, fullApkSize_);
    }
    if (((bitField0_ & 0x00000800) == 0x00000800)) {
      size += CodedOutputStream
        .j(12, addSize_);
    }
    if (((bitField0_ & 0x00001000) == 0x00001000)) {
      size += CodedOutputStream
        .computeStringSize(13, getRejectLog());
    }
    if (((bitField0_ & 0x00002000) == 0x00002000)) {
      size += CodedOutputStream
        .computeStringSize(14, getAcceptLog());
    }
    if (((bitField0_ & 0x00004000) == 0x00004000)) {
      size += CodedOutputStream
        .computeStringSize(15, getConfirmBtn());
    }
    if (((bitField0_ & 0x00008000) == 0x00008000)) {
      size += CodedOutputStream
        .computeStringSize(16, getCancelBtn());
    }
    if (((bitField0_ & 0x00010000) == 0x00010000)) {
      size += CodedOutputStream
        .computeStringSize(17, getMatchPkname());
    }
    if (((bitField0_ & 0x00020000) == 0x00020000)) {
      size += CodedOutputStream
        .j(18, silentInstall_);
    }
    if (((bitField0_ & 0x00040000) == 0x00040000)) {
      size += CodedOutputStream
        .j(19, matchType_);
    }
    if (((bitField0_ & 0x00080000) == 0x00080000)) {
      size += CodedOutputStream
        .j(20, displayType_);
    }
    if (((bitField0_ & 0x00100000) == 0x00100000)) {
      size += CodedOutputStream
        .computeStringSize(21, getUrl4());
    }
    if (((bitField0_ & 0x00200000) == 0x00200000)) {
      size += CodedOutputStream
        .j(22, publishType_);
    }
    if (((bitField0_ & 0x00400000) == 0x00400000)) {
      size += CodedOutputStream
        .computeStringSize(23, getMd5());
    }
    for (int i = 0; i < keyVal_.size(); i++) {
      size += CodedOutputStream
        .m(24, keyVal_.get(i));
    }
    if (((bitField0_ & 0x00800000) == 0x00800000)) {
      size += CodedOutputStream
        .m(25, getPopup());
    }
    if (((bitField0_ & 0x01000000) == 0x01000000)) {
      size += CodedOutputStream
        .m(26, getNotice());
    }
    for (int i = 0; i < compRet_.size(); i++) {
      size += CodedOutputStream
        .m(27, compRet_.get(i));
    }
    // Includes retained unknown fields, matching the final write in writeTo.
    size += unknownFields.b();
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * All parseFrom variants parse starting from DEFAULT_INSTANCE. Malformed input, or a missing
   * required field (updRst, updMsg, urlType or an incomplete compRet entry), is reported as an
   * exception rather than a partial message.
   */
  public static UpgradeProtocol$UpgRet parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static UpgradeProtocol$UpgRet parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UpgradeProtocol$UpgRet parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static UpgradeProtocol$UpgRet parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UpgradeProtocol$UpgRet parseFrom(
      InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static UpgradeProtocol$UpgRet parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static UpgradeProtocol$UpgRet parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static UpgradeProtocol$UpgRet parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }


  /**
   * Reads a varint length prefix first, then exactly that many bytes as one message. This allows
   * several messages to be read one after another from the same stream.
   */
  public static UpgradeProtocol$UpgRet parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static UpgradeProtocol$UpgRet parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * Each builder starts from a copy of the frozen default, so building never alters
   * DEFAULT_INSTANCE.
   */
  public static Builder2 newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies prototype's set fields over an empty builder. Unset fields of prototype stay unset.
   */
  public static Builder2 newBuilder(UpgradeProtocol$UpgRet prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Mutable front end for UpgRet. Every mutator calls copyOnWrite() first, so a message already
   * returned by build() is never changed by later builder calls. Each mutator returns this for
   * chaining.
   */
  public static final class Builder2 extends
      GeneratedMessageLite.Builder<
        UpgradeProtocol$UpgRet, Builder2> implements
      MessageLiteOrBuilder {
    private Builder2() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * Copying before the write is what keeps earlier built messages unchanged. Dropping
     * copyOnWrite() here would let a built message see later edits.
     */
    public Builder2 setUpdRst(int value) {
      copyOnWrite();
      instance.setUpdRst(value);
      return this;
    }

    public Builder2 clearUpdRst() {
      copyOnWrite();
      instance.clearUpdRst();
      return this;
    }


    /**
     * Null is rejected with NullPointerException; the builder's copy may already have been made,
     * but the field keeps its old value.
     */
    public Builder2 setUpdMsg(
        String value) {
      copyOnWrite();
      instance.setUpdMsg(value);
      return this;
    }

    public Builder2 clearUpdMsg() {
      copyOnWrite();
      instance.clearUpdMsg();
      return this;
    }

    public Builder2 setUpdMsgBytes(
        ByteString value) {
      copyOnWrite();
      instance.setUpdMsgBytes(value);
      return this;
    }


    public Builder2 setUrlType(int value) {
      copyOnWrite();
      instance.setUrlType(value);
      return this;
    }

    public Builder2 clearUrlType() {
      copyOnWrite();
      instance.clearUrlType();
      return this;
    }


    public Builder2 setUrl1(
        String value) {
      copyOnWrite();
      instance.setUrl1(value);
      return this;
    }

    public Builder2 clearUrl1() {
      copyOnWrite();
      instance.clearUrl1();
      return this;
    }

    public Builder2 setUrl1Bytes(
        ByteString value) {
      copyOnWrite();
      instance.setUrl1Bytes(value);
      return this;
    }


    public Builder2 setUrl2(
        String value) {
      copyOnWrite();
      instance.setUrl2(value);
      return this;
    }

    public Builder2 clearUrl2() {
      copyOnWrite();
      instance.clearUrl2();
      return this;
    }

    public Builder2 setUrl2Bytes(
        ByteString value) {
      copyOnWrite();
      instance.setUrl2Bytes(value);
      return this;
    }


    /**
     * value must not be null. Use clearPlusInfo() to unset the field.
     */
    public Builder2 setPlusInfo(UpgradeProtocol$KeyValue value) {
      copyOnWrite();
      instance.setPlusInfo(value);
      return this;
      }
    public Builder2 setPlusInfo(
        UpgradeProtocol$KeyValue.KeyValueBuilder builderForValue) {
      copyOnWrite();
      instance.setPlusInfo(builderForValue);
      return this;
    }
    /**
     * Merges into any value already held; see the instance method for the empty case.
     */
    public Builder2 mergePlusInfo(UpgradeProtocol$KeyValue value) {
      copyOnWrite();
      instance.mergePlusInfo(value);
      return this;
    }
    public Builder2 clearPlusInfo() {
      copyOnWrite();
      instance.clearPlusInfo();
      return this;
    }

    public Builder2 setContent(
        String value) {
      copyOnWrite();
      instance.setContent(value);
      return this;
    }

    public Builder2 clearContent() {
      copyOnWrite();
      instance.clearContent();
      return this;
    }

    public Builder2 setContentBytes(
        ByteString value) {
      copyOnWrite();
      instance.setContentBytes(value);
      return this;
    }


    public Builder2 setVersion(
        String value) {
      copyOnWrite();
      instance.setVersion(value);
      return this;
    }

    public Builder2 clearVersion() {
      copyOnWrite();
      instance.clearVersion();
      return this;
    }

    public Builder2 setVersionBytes(
        ByteString value) {
      copyOnWrite();
      instance.setVersionBytes(value);
      return this;
    }


    public Builder2 setDescription(
        String value) {
      copyOnWrite();
      instance.setDescription(value);
      return this;
    }

    public Builder2 clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }

    public Builder2 setDescriptionBytes(
        ByteString value) {
      copyOnWrite();
      instance.setDescriptionBytes(value);
      return this;
    }


    public Builder2 setUrl3(
        String value) {
      copyOnWrite();
      instance.setUrl3(value);
      return this;
    }

    public Builder2 clearUrl3() {
      copyOnWrite();
      instance.clearUrl3();
      return this;
    }

    public Builder2 setUrl3Bytes(
        ByteString value) {
      copyOnWrite();
      instance.setUrl3Bytes(value);
      return this;
    }


    public Builder2 setFullApkSize(int value) {
      copyOnWrite();
      instance.setFullApkSize(value);
      return this;
    }

    public Builder2 clearFullApkSize() {
      copyOnWrite();
      instance.clearFullApkSize();
      return this;
    }


    public Builder2 setAddSize(int value) {
      copyOnWrite();
      instance.setAddSize(value);
      return this;
    }

    public Builder2 clearAddSize() {
      copyOnWrite();
      instance.clearAddSize();
      return this;
    }


    public Builder2 setRejectLog(
        String value) {
      copyOnWrite();
      instance.setRejectLog(value);
      return this;
    }

    public Builder2 clearRejectLog() {
      copyOnWrite();
      instance.clearRejectLog();
      return this;
    }

    public Builder2 setRejectLogBytes(
        ByteString value) {
      copyOnWrite();
      instance.setRejectLogBytes(value);
      return this;
    }


    public Builder2 setAcceptLog(
        String value) {
      copyOnWrite();
      instance.setAcceptLog(value);
      return this;
    }

    public Builder2 clearAcceptLog() {
      copyOnWrite();
      instance.clearAcceptLog();
      return this;
    }

    public Builder2 setAcceptLogBytes(
        ByteString value) {
      copyOnWrite();
      instance.setAcceptLogBytes(value);
      return this;
    }


    public Builder2 setConfirmBtn(
        String value) {
      copyOnWrite();
      instance.setConfirmBtn(value);
      return this;
    }

    public Builder2 clearConfirmBtn() {
      copyOnWrite();
      instance.clearConfirmBtn();
      return this;
    }

    public Builder2 setConfirmBtnBytes(
        ByteString value) {
      copyOnWrite();
      instance.setConfirmBtnBytes(value);
      return this;
    }


    public Builder2 setCancelBtn(
        String value) {
      copyOnWrite();
      instance.setCancelBtn(value);
      return this;
    }

    public Builder2 clearCancelBtn() {
      copyOnWrite();
      instance.clearCancelBtn();
      return this;
    }

    public Builder2 setCancelBtnBytes(
        ByteString value) {
      copyOnWrite();
      instance.setCancelBtnBytes(value);
      return this;
    }


    public Builder2 setMatchPkname(
        String value) {
      copyOnWrite();
      instance.setMatchPkname(value);
      return this;
    }

    public Builder2 clearMatchPkname() {
      copyOnWrite();
      instance.clearMatchPkname();
      return this;
    }

    public Builder2 setMatchPknameBytes(
        ByteString value) {
      copyOnWrite();
      instance.setMatchPknameBytes(value);
      return this;
    }


    public Builder2 setSilentInstall(int value) {
      copyOnWrite();
      instance.setSilentInstall(value);
      return this;
    }

    public Builder2 clearSilentInstall() {
      copyOnWrite();
      instance.clearSilentInstall();
      return this;
    }


    public Builder2 setMatchType(int value) {
      copyOnWrite();
      instance.setMatchType(value);
      return this;
    }

    public Builder2 clearMatchType() {
      copyOnWrite();
      instance.clearMatchType();
      return this;
    }


    public Builder2 setDisplayType(int value) {
      copyOnWrite();
      instance.setDisplayType(value);
      return this;
    }

    public Builder2 clearDisplayType() {
      copyOnWrite();
      instance.clearDisplayType();
      return this;
    }


    public Builder2 setUrl4(
        String value) {
      copyOnWrite();
      instance.setUrl4(value);
      return this;
    }

    public Builder2 clearUrl4() {
      copyOnWrite();
      instance.clearUrl4();
      return this;
    }

    public Builder2 setUrl4Bytes(
        ByteString value) {
      copyOnWrite();
      instance.setUrl4Bytes(value);
      return this;
    }


    public Builder2 setPublishType(int value) {
      copyOnWrite();
      instance.setPublishType(value);
      return this;
    }

    public Builder2 clearPublishType() {
      copyOnWrite();
      instance.clearPublishType();
      return this;
    }


    public Builder2 setMd5(
        String value) {
      copyOnWrite();
      instance.setMd5(value);
      return this;
    }

    public Builder2 clearMd5() {
      copyOnWrite();
      instance.clearMd5();
      return this;
    }

    public Builder2 setMd5Bytes(
        ByteString value) {
      copyOnWrite();
      instance.setMd5Bytes(value);
      return this;
    }


    /**
     * index must lie within the current list size, otherwise the list throws as java.util.List
     * does.
     */
    public Builder2 setKeyVal(
        int index, UpgradeProtocol$KeyValue value) {
      copyOnWrite();
      instance.setKeyVal(index, value);
      return this;
    }
    public Builder2 setKeyVal(
        int index, UpgradeProtocol$KeyValue.KeyValueBuilder builderForValue) {
      copyOnWrite();
      instance.setKeyVal(index, builderForValue);
      return this;
    }
    public Builder2 addKeyVal(UpgradeProtocol$KeyValue value) {
      copyOnWrite();
      instance.addKeyVal(value);
      return this;
    }
    public Builder2 addKeyVal(
        int index, UpgradeProtocol$KeyValue value) {
      copyOnWrite();
      instance.addKeyVal(index, value);
      return this;
    }
    public Builder2 addKeyVal(
        UpgradeProtocol$KeyValue.KeyValueBuilder builderForValue) {
      copyOnWrite();
      instance.addKeyVal(builderForValue);
      return this;
    }
    public Builder2 addKeyVal(
        int index, UpgradeProtocol$KeyValue.KeyValueBuilder builderForValue) {
      copyOnWrite();
      instance.addKeyVal(index, builderForValue);
      return this;
    }
    public Builder2 addAllKeyVal(
        Iterable<? extends UpgradeProtocol$KeyValue> values) {
      copyOnWrite();
      instance.addAllKeyVal(values);
      return this;
    }
    public Builder2 clearKeyVal() {
      copyOnWrite();
      instance.clearKeyVal();
      return this;
    }
    /**
     * Shifts later entries down by one. index must be within the current list size.
     */
    public Builder2 removeKeyVal(int index) {
      copyOnWrite();
      instance.removeKeyVal(index);
      return this;
    }

    public Builder2 setPopup(UpgradeProtocol$Popup value) {
      copyOnWrite();
      instance.setPopup(value);
      return this;
      }
    public Builder2 setPopup(
        UpgradeProtocol$Popup.Builder2 builderForValue) {
      copyOnWrite();
      instance.setPopup(builderForValue);
      return this;
    }
    public Builder2 mergePopup(UpgradeProtocol$Popup value) {
      copyOnWrite();
      instance.mergePopup(value);
      return this;
    }
    public Builder2 clearPopup() {
      copyOnWrite();
      instance.clearPopup();
      return this;
    }

    public Builder2 setNotice(UpgradeProtocol$UpgNotice value) {
      copyOnWrite();
      instance.setNotice(value);
      return this;
      }
    public Builder2 setNotice(
        UpgradeProtocol$UpgNotice.UpgNoticeBuilder builderForValue) {
      copyOnWrite();
      instance.setNotice(builderForValue);
      return this;
    }
    public Builder2 mergeNotice(UpgradeProtocol$UpgNotice value) {
      copyOnWrite();
      instance.mergeNotice(value);
      return this;
    }
    public Builder2 clearNotice() {
      copyOnWrite();
      instance.clearNotice();
      return this;
    }

    public Builder2 setCompRet(
        int index, UpgradeProtocol$ComponentRet value) {
      copyOnWrite();
      instance.setCompRet(index, value);
      return this;
    }
    public Builder2 setCompRet(
        int index, UpgradeProtocol$ComponentRet.ComponentRetBuilder builderForValue) {
      copyOnWrite();
      instance.setCompRet(index, builderForValue);
      return this;
    }
    public Builder2 addCompRet(UpgradeProtocol$ComponentRet value) {
      copyOnWrite();
      instance.addCompRet(value);
      return this;
    }
    public Builder2 addCompRet(
        int index, UpgradeProtocol$ComponentRet value) {
      copyOnWrite();
      instance.addCompRet(index, value);
      return this;
    }
    public Builder2 addCompRet(
        UpgradeProtocol$ComponentRet.ComponentRetBuilder builderForValue) {
      copyOnWrite();
      instance.addCompRet(builderForValue);
      return this;
    }
    public Builder2 addCompRet(
        int index, UpgradeProtocol$ComponentRet.ComponentRetBuilder builderForValue) {
      copyOnWrite();
      instance.addCompRet(index, builderForValue);
      return this;
    }
    public Builder2 addAllCompRet(
        Iterable<? extends UpgradeProtocol$ComponentRet> values) {
      copyOnWrite();
      instance.addAllCompRet(values);
      return this;
    }
    public Builder2 clearCompRet() {
      copyOnWrite();
      instance.clearCompRet();
      return this;
    }
    public Builder2 removeCompRet(int index) {
      copyOnWrite();
      instance.removeCompRet(index);
      return this;
    }
  }
  /**
   * Single dispatch point through which the protobuf-lite runtime asks this message for a new
   * instance, an initialization check, freezing, a builder, a merge, stream parsing, the default
   * instance or the parser. Unknown requests fall to the UnsupportedOperationException at the end.
   */
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new UpgradeProtocol$UpgRet();
      }
      // Memo states: -1 unknown, 1 known complete, 0 known incomplete. The result is
      // DEFAULT_INSTANCE for complete and null for incomplete. arg0 decides whether a freshly
      // computed answer may be cached.
      case IS_INITIALIZED: {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return DEFAULT_INSTANCE;
        if (isInitialized == 0) return null;

        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
        // updRst, updMsg and urlType are the required fields: each must have its presence bit set,
        // whatever its value. keyVal_, plusInfo_, popup_ and notice_ are not checked. Every
        // compRet_ entry must itself be complete, and an empty list passes.
        if (!hasUpdRst()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
        if (!hasUpdMsg()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
        if (!hasUrlType()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
        for (int i = 0; i < getCompRetCount(); i++) {
          if (!getCompRet(i).isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        if (shouldMemoize) {
          memoizedIsInitialized = 1;
        }
        return DEFAULT_INSTANCE;
      }
      // Freezes both repeated lists so a built message can be shared. Later writes must go through
      // ensure...IsMutable, which copies first.
      case MAKE_IMMUTABLE: {
        keyVal_.makeImmutable();
        compRet_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder2();
      }
      // Copies or merges field by field from other. For scalar and string fields the presence bits
      // of both sides are passed, so the visitor can tell "unset" from "set to the default value".
      // Submessages and lists are handed over without presence bits.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        UpgradeProtocol$UpgRet other = (UpgradeProtocol$UpgRet) arg1;
        updRst_ = visitor.visitInt(hasUpdRst(), updRst_,
            other.hasUpdRst(), other.updRst_);
        updMsg_ = visitor.visitString(hasUpdMsg(), updMsg_,
            other.hasUpdMsg(), other.updMsg_);
        urlType_ = visitor.visitInt(hasUrlType(), urlType_,
            other.hasUrlType(), other.urlType_);
        url1_ = visitor.visitString(hasUrl1(), url1_,
            other.hasUrl1(), other.url1_);
        url2_ = visitor.visitString(hasUrl2(), url2_,
            other.hasUrl2(), other.url2_);
        plusInfo_ = visitor.visitMessage(plusInfo_, other.plusInfo_);
        content_ = visitor.visitString(hasContent(), content_,
            other.hasContent(), other.content_);
        version_ = visitor.visitString(hasVersion(), version_,
            other.hasVersion(), other.version_);
        description_ = visitor.visitString(hasDescription(), description_,
            other.hasDescription(), other.description_);
        url3_ = visitor.visitString(hasUrl3(), url3_,
            other.hasUrl3(), other.url3_);
        fullApkSize_ = visitor.visitInt(hasFullApkSize(), fullApkSize_,
            other.hasFullApkSize(), other.fullApkSize_);
        addSize_ = visitor.visitInt(hasAddSize(), addSize_,
            other.hasAddSize(), other.addSize_);
        rejectLog_ = visitor.visitString(hasRejectLog(), rejectLog_,
            other.hasRejectLog(), other.rejectLog_);
        acceptLog_ = visitor.visitString(hasAcceptLog(), acceptLog_,
            other.hasAcceptLog(), other.acceptLog_);
        confirmBtn_ = visitor.visitString(hasConfirmBtn(), confirmBtn_,
            other.hasConfirmBtn(), other.confirmBtn_);
        cancelBtn_ = visitor.visitString(hasCancelBtn(), cancelBtn_,
            other.hasCancelBtn(), other.cancelBtn_);
        matchPkname_ = visitor.visitString(hasMatchPkname(), matchPkname_,
            other.hasMatchPkname(), other.matchPkname_);
        silentInstall_ = visitor.visitInt(hasSilentInstall(), silentInstall_,
            other.hasSilentInstall(), other.silentInstall_);
        matchType_ = visitor.visitInt(hasMatchType(), matchType_,
            other.hasMatchType(), other.matchType_);
        displayType_ = visitor.visitInt(hasDisplayType(), displayType_,
            other.hasDisplayType(), other.displayType_);
        url4_ = visitor.visitString(hasUrl4(), url4_,
            other.hasUrl4(), other.url4_);
        publishType_ = visitor.visitInt(hasPublishType(), publishType_,
            other.hasPublishType(), other.publishType_);
        md5_ = visitor.visitString(hasMd5(), md5_,
            other.hasMd5(), other.md5_);
        keyVal_= visitor.visitList(keyVal_, other.keyVal_);
        popup_ = visitor.visitMessage(popup_, other.popup_);
        notice_ = visitor.visitMessage(notice_, other.notice_);
        compRet_= visitor.visitList(compRet_, other.compRet_);
        // Presence bits are ORed in only for a merge, so fields set on either side stay set. Any
        // other visitor leaves bitField0_ as it was.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      // Reads tags until end of input or an end marker. Each tag is the field number shifted left
      // by three, ORed with the wire type. For example, field 1 as a varint is 1<<3|0 = 8, field 2
      // as length-delimited is 2<<3|2 = 18, and field 27 is 27<<3|2 = 218. A changed field number
      // or type must change its case label to match.
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.x();
            switch (tag) {
              // Tag 0 means the input is exhausted, so parsing stops here.
              case 0:
                done = true;
                break;
              // Tags not listed below are kept as unknown fields so they survive a re-serialize. A
              // false result ends the loop, as at the close of an enclosing group.
              default: {
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
              case 8: {
                bitField0_ |= 0x00000001;
                updRst_ = input.l();
                break;
              }
              case 18: {
                String s = input.v();
                bitField0_ |= 0x00000002;
                updMsg_ = s;
                break;
              }
              case 24: {
                bitField0_ |= 0x00000004;
                urlType_ = input.l();
                break;
              }
              case 34: {
                String s = input.v();
                bitField0_ |= 0x00000008;
                url1_ = s;
                break;
              }
              case 42: {
                String s = input.v();
                bitField0_ |= 0x00000010;
                url2_ = s;
                break;
              }
              // A repeated occurrence of a singular message field is merged into the value already
              // read rather than replacing it. The old value is captured as a builder before the
              // new one overwrites plusInfo_.
              case 50: {
                UpgradeProtocol$KeyValue.KeyValueBuilder subBuilder = null;
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                  subBuilder = plusInfo_.toBuilder();
                }
                plusInfo_ = input.readMessage(UpgradeProtocol$KeyValue.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(plusInfo_);
                  plusInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 0x00000020;
                break;
              }
              case 58: {
                String s = input.v();
                bitField0_ |= 0x00000040;
                content_ = s;
                break;
              }
              case 66: {
                String s = input.v();
                bitField0_ |= 0x00000080;
                version_ = s;
                break;
              }
              case 74: {
                String s = input.v();
                bitField0_ |= 0x00000100;
                description_ = s;
                break;
              }
              case 82: {
                String s = input.v();
                bitField0_ |= 0x00000200;
                url3_ = s;
                break;
              }
              case 88: {
                bitField0_ |= 0x00000400;
                fullApkSize_ = input.l();
                break;
              }
              case 96: {
                bitField0_ |= 0x00000800;
                addSize_ = input.l();
                break;
              }
              case 106: {
                String s = input.v();
                bitField0_ |= 0x00001000;
                rejectLog_ = s;
                break;
              }
              case 114: {
                String s = input.v();
                bitField0_ |= 0x00002000;
                acceptLog_ = s;
                break;
              }
              case 122: {
                String s = input.v();
                bitField0_ |= 0x00004000;
                confirmBtn_ = s;
                break;
              }
              case 130: {
                String s = input.v();
                bitField0_ |= 0x00008000;
                cancelBtn_ = s;
                break;
              }
              case 138: {
                String s = input.v();
                bitField0_ |= 0x00010000;
                matchPkname_ = s;
                break;
              }
              case 144: {
                bitField0_ |= 0x00020000;
                silentInstall_ = input.l();
                break;
              }
              case 152: {
                bitField0_ |= 0x00040000;
                matchType_ = input.l();
                break;
              }
              case 160: {
                bitField0_ |= 0x00080000;
                displayType_ = input.l();
                break;
              }
              case 170: {
                String s = input.v();
                bitField0_ |= 0x00100000;
                url4_ = s;
                break;
              }
              case 176: {
                bitField0_ |= 0x00200000;
                publishType_ = input.l();
                break;
              }
              case 186: {
                String s = input.v();
                bitField0_ |= 0x00400000;
                md5_ = s;
                break;
              }
              // Each occurrence of tag 194 (24<<3|2) appends one entry. The list may still be the
              // shared immutable empty list, so it is copied before the first add.
              case 194: {
                if (!keyVal_.isModifiable()) {
                  keyVal_ = GeneratedMessageLite.mutableCopy(keyVal_);
                }
                keyVal_.add(input.readMessage(UpgradeProtocol$KeyValue.parser(), extensionRegistry));
                break;
              }
              // Same merge-on-repeat rule as plusInfo_. Popup presence lives in bit 0x00800000
              // because repeated field 24 owns no presence bit.
              case 202: {
                UpgradeProtocol$Popup.Builder2 subBuilder = null;
                if (((bitField0_ & 0x00800000) == 0x00800000)) {
                  subBuilder = popup_.toBuilder();
                }
                popup_ = input.readMessage(UpgradeProtocol$Popup.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(popup_);
                  popup_ = subBuilder.buildPartial();
                }
                bitField0_ |= 0x00800000;
                break;
              }
              case 210: {
                UpgradeProtocol$UpgNotice.UpgNoticeBuilder subBuilder = null;
                if (((bitField0_ & 0x01000000) == 0x01000000)) {
                  subBuilder = notice_.toBuilder();
                }
                notice_ = input.readMessage(UpgradeProtocol$UpgNotice.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(notice_);
                  notice_ = subBuilder.buildPartial();
                }
                bitField0_ |= 0x01000000;
                break;
              }
              // Tag 218 is 27<<3|2. Entries are appended in wire order, with the same
              // copy-before-first-write rule as keyVal_.
              case 218: {
                if (!compRet_.isModifiable()) {
                  compRet_ = GeneratedMessageLite.mutableCopy(compRet_);
                }
                compRet_.add(input.readMessage(UpgradeProtocol$ComponentRet.parser(), extensionRegistry));
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // MERGE_FROM_STREAM has no return and deliberately falls through to here, hence the
      // "fallthrough" suppression. A successful parse therefore returns DEFAULT_INSTANCE as its
      // result.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      // The parser is created lazily with double-checked locking. PARSER is volatile, so a thread
      // that sees it non-null also sees a fully built object.
      case GET_PARSER: {
        if (PARSER == null) {
          synchronized (UpgradeProtocol$UpgRet.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<
                  UpgradeProtocol$UpgRet>(
                      DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  /**
   * Shared, frozen instance used as the empty value for unset submessages, the starting point for
   * every builder, and the base for parsing. The static block freezes it before any other code can
   * reach it.
   */
  private static final UpgradeProtocol$UpgRet DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new UpgradeProtocol$UpgRet();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static UpgradeProtocol$UpgRet getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<UpgradeProtocol$UpgRet> PARSER;

  public static Parser<UpgradeProtocol$UpgRet> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
