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

/**
 * Lite protobuf message with eleven optional fields. Bit n of bitField0_ records presence of field
 * n+1, and only fields whose bit is set are written out.
 */
public  final class UpgradeProtocol$MobileInfo extends
        GeneratedMessageLite<
                UpgradeProtocol$MobileInfo, UpgradeProtocol$MobileInfo.MobileInfoBuilder>  implements
        MessageLiteOrBuilder {
/**
 * Unset strings start as "" and ints as 0, so getters never return null even when the hasX() check
 * is false.
 */
private UpgradeProtocol$MobileInfo() {
imei_ = "";
ua_ = "";
width_ = 0;
height_ = 0;
imsi_ = "";
smsNo_ = "";
rmsSize_ = "";
mac_ = "";
brand_ = "";
model_ = "";
rom_ = "";
}
/**
 * One presence bit per field, from 0x001 for imei (field 1) up to 0x400 for rom (field 11). Adding
 * a field needs the next free bit, used the same way in has, set, clear, writeTo,
 * getSerializedSize and the parse switch.
 */
private int bitField0_;
public static final int IMEI_FIELD_NUMBER = 1;
private String imei_;
public boolean hasImei() {
return ((bitField0_ & 0x00000001) == 0x00000001);
}
public String getImei() {
return imei_;
}
public ByteString
getImeiBytes() {
return ByteString.copyFromUtf8(imei_);
}
private void setImei(
        String value) {
// Calling getClass() throws NullPointerException on a null value before any state changes, so the
// presence bit is never set for a null.
value.getClass();
bitField0_ |= 0x00000001;
imei_ = value;
}
private void clearImei() {
bitField0_ = (bitField0_ & ~0x00000001);
// Clearing drops the presence bit and puts back the default "", so writeTo skips this field from
// then on.
imei_ = getDefaultInstance().getImei();
}
private void setImeiBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000001;
imei_ = value.toStringUtf8();
}
public static final int UA_FIELD_NUMBER = 2;
private String ua_;
public boolean hasUa() {
return ((bitField0_ & 0x00000002) == 0x00000002);
}
public String getUa() {
return ua_;
}
public ByteString
getUaBytes() {
return ByteString.copyFromUtf8(ua_);
}
private void setUa(
        String value) {
value.getClass();
bitField0_ |= 0x00000002;
ua_ = value;
}
private void clearUa() {
bitField0_ = (bitField0_ & ~0x00000002);
ua_ = getDefaultInstance().getUa();
}
private void setUaBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000002;
ua_ = value.toStringUtf8();
}
public static final int WIDTH_FIELD_NUMBER = 3;
private int width_;
public boolean hasWidth() {
return ((bitField0_ & 0x00000004) == 0x00000004);
}
public int getWidth() {
return width_;
}
private void setWidth(int value) {
bitField0_ |= 0x00000004;
width_ = value;
}
private void clearWidth() {
bitField0_ = (bitField0_ & ~0x00000004);
width_ = 0;
}
public static final int HEIGHT_FIELD_NUMBER = 4;
private int height_;
public boolean hasHeight() {
return ((bitField0_ & 0x00000008) == 0x00000008);
}
public int getHeight() {
return height_;
}
private void setHeight(int value) {
bitField0_ |= 0x00000008;
height_ = value;
}
private void clearHeight() {
bitField0_ = (bitField0_ & ~0x00000008);
height_ = 0;
}
public static final int IMSI_FIELD_NUMBER = 5;
private String imsi_;
public boolean hasImsi() {
return ((bitField0_ & 0x00000010) == 0x00000010);
}
public String getImsi() {
return imsi_;
}
public ByteString
getImsiBytes() {
return ByteString.copyFromUtf8(imsi_);
}
private void setImsi(
        String value) {
value.getClass();
bitField0_ |= 0x00000010;
imsi_ = value;
}
private void clearImsi() {
bitField0_ = (bitField0_ & ~0x00000010);
imsi_ = getDefaultInstance().getImsi();
}
private void setImsiBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000010;
imsi_ = value.toStringUtf8();
}
public static final int SMS_NO_FIELD_NUMBER = 6;
private String smsNo_;
public boolean hasSmsNo() {
return ((bitField0_ & 0x00000020) == 0x00000020);
}
public String getSmsNo() {
return smsNo_;
}
public ByteString
getSmsNoBytes() {
return ByteString.copyFromUtf8(smsNo_);
}
private void setSmsNo(
        String value) {
value.getClass();
bitField0_ |= 0x00000020;
smsNo_ = value;
}
private void clearSmsNo() {
bitField0_ = (bitField0_ & ~0x00000020);
smsNo_ = getDefaultInstance().getSmsNo();
}
private void setSmsNoBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000020;
smsNo_ = value.toStringUtf8();
}
public static final int RMS_SIZE_FIELD_NUMBER = 7;
private String rmsSize_;
public boolean hasRmsSize() {
return ((bitField0_ & 0x00000040) == 0x00000040);
}
public String getRmsSize() {
return rmsSize_;
}
public ByteString
getRmsSizeBytes() {
return ByteString.copyFromUtf8(rmsSize_);
}
private void setRmsSize(
        String value) {
value.getClass();
bitField0_ |= 0x00000040;
rmsSize_ = value;
}
private void clearRmsSize() {
bitField0_ = (bitField0_ & ~0x00000040);
rmsSize_ = getDefaultInstance().getRmsSize();
}
private void setRmsSizeBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000040;
rmsSize_ = value.toStringUtf8();
}
public static final int MAC_FIELD_NUMBER = 8;
private String mac_;
public boolean hasMac() {
return ((bitField0_ & 0x00000080) == 0x00000080);
}
public String getMac() {
return mac_;
}
public ByteString
getMacBytes() {
return ByteString.copyFromUtf8(mac_);
}
private void setMac(
        String value) {
value.getClass();
bitField0_ |= 0x00000080;
mac_ = value;
}
private void clearMac() {
bitField0_ = (bitField0_ & ~0x00000080);
mac_ = getDefaultInstance().getMac();
}
private void setMacBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000080;
mac_ = value.toStringUtf8();
}
public static final int BRAND_FIELD_NUMBER = 9;
private String brand_;
public boolean hasBrand() {
return ((bitField0_ & 0x00000100) == 0x00000100);
}
public String getBrand() {
return brand_;
}
public ByteString
getBrandBytes() {
return ByteString.copyFromUtf8(brand_);
}
private void setBrand(
        String value) {
value.getClass();
bitField0_ |= 0x00000100;
brand_ = value;
}
private void clearBrand() {
bitField0_ = (bitField0_ & ~0x00000100);
brand_ = getDefaultInstance().getBrand();
}
private void setBrandBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000100;
brand_ = value.toStringUtf8();
}
public static final int MODEL_FIELD_NUMBER = 10;
private String model_;
public boolean hasModel() {
return ((bitField0_ & 0x00000200) == 0x00000200);
}
public String getModel() {
return model_;
}
public ByteString
getModelBytes() {
return ByteString.copyFromUtf8(model_);
}
private void setModel(
        String value) {
value.getClass();
bitField0_ |= 0x00000200;
model_ = value;
}
private void clearModel() {
bitField0_ = (bitField0_ & ~0x00000200);
model_ = getDefaultInstance().getModel();
}
private void setModelBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000200;
model_ = value.toStringUtf8();
}
public static final int ROM_FIELD_NUMBER = 11;
private String rom_;
public boolean hasRom() {
return ((bitField0_ & 0x00000400) == 0x00000400);
}
public String getRom() {
return rom_;
}
public ByteString
getRomBytes() {
return ByteString.copyFromUtf8(rom_);
}
private void setRom(
        String value) {
value.getClass();
bitField0_ |= 0x00000400;
rom_ = value;
}
private void clearRom() {
bitField0_ = (bitField0_ & ~0x00000400);
rom_ = getDefaultInstance().getRom();
}
private void setRomBytes(
        ByteString value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000400;
rom_ = value.toStringUtf8();
}
/**
 * Fields are written in ascending field-number order, with unknown fields that were kept from
 * parsing appended last.
 */
@Override
public void writeTo(CodedOutputStream output)
        throws IOException {
if (((bitField0_ & 0x00000001) == 0x00000001)) {
output.writeString(1, getImei());
}
if (((bitField0_ & 0x00000002) == 0x00000002)) {
output.writeString(2, getUa());
}
if (((bitField0_ & 0x00000004) == 0x00000004)) {
output.F(3, width_);
}
if (((bitField0_ & 0x00000008) == 0x00000008)) {
output.F(4, height_);
}
if (((bitField0_ & 0x00000010) == 0x00000010)) {
output.writeString(5, getImsi());
}
if (((bitField0_ & 0x00000020) == 0x00000020)) {
output.writeString(6, getSmsNo());
}
if (((bitField0_ & 0x00000040) == 0x00000040)) {
output.writeString(7, getRmsSize());
}
if (((bitField0_ & 0x00000080) == 0x00000080)) {
output.writeString(8, getMac());
}
if (((bitField0_ & 0x00000100) == 0x00000100)) {
output.writeString(9, getBrand());
}
if (((bitField0_ & 0x00000200) == 0x00000200)) {
output.writeString(10, getModel());
}
if (((bitField0_ & 0x00000400) == 0x00000400)) {
output.writeString(11, getRom());
}
unknownFields.k(output);
}
@Override
public int getSerializedSize() {
// -1 means not yet computed. The cached size is never reset in this class, so it holds only if the
// message does not change after the first call.
int size = memoizedSerializedSize;
if (size != -1) return size;

size = 0;
if (((bitField0_ & 0x00000001) == 0x00000001)) {
size += CodedOutputStream
        .computeStringSize(1, getImei());
}
if (((bitField0_ & 0x00000002) == 0x00000002)) {
size += CodedOutputStream
        .computeStringSize(2, getUa());
}
if (((bitField0_ & 0x00000004) == 0x00000004)) {
size += CodedOutputStream
        .j(3, width_);
}
if (((bitField0_ & 0x00000008) == 0x00000008)) {
size += CodedOutputStream
        .j(4, height_);
}
if (((bitField0_ & 0x00000010) == 0x00000010)) {
size += CodedOutputStream
        .computeStringSize(5, getImsi());
}
if (((bitField0_ & 0x00000020) == 0x00000020)) {
size += CodedOutputStream
        .computeStringSize(6, getSmsNo());
}
if (((bitField0_ & 0x00000040) == 0x00000040)) {
size += CodedOutputStream
        .computeStringSize(7, getRmsSize());
}
if (((bitField0_ & 0x00000080) == 0x00000080)) {
size += CodedOutputStream
        .computeStringSize(8, getMac());
}
if (((bitField0_ & 0x00000100) == 0x00000100)) {
size += CodedOutputStream
        .computeStringSize(9, getBrand());
}
if (((bitField0_ & 0x00000200) == 0x00000200)) {
size += CodedOutputStream
        .computeStringSize(10, getModel());
}
if (((bitField0_ & 0x00000400) == 0x00000400)) {
size += CodedOutputStream
        .computeStringSize(11, getRom());
}
// Unknown fields kept from parsing count toward the size, so a parsed and re-sent message keeps
// its length.
size += unknownFields.b();
memoizedSerializedSize = size;
return size;
}
/**
 * All parse overloads delegate to the library using DEFAULT_INSTANCE as the prototype and throw
 * InvalidProtocolBufferException on malformed input.
 */
public static UpgradeProtocol$MobileInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
}
public static UpgradeProtocol$MobileInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
}
public static UpgradeProtocol$MobileInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
}
public static UpgradeProtocol$MobileInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
}
public static UpgradeProtocol$MobileInfo parseFrom(InputStream input)
        throws IOException {
return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
}
public static UpgradeProtocol$MobileInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
}
/**
 * Reads a varint length prefix first, then exactly that many bytes, so several messages can share
 * one stream.
 */
public static UpgradeProtocol$MobileInfo parseDelimitedFrom(InputStream input)
        throws IOException {
return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
}
public static UpgradeProtocol$MobileInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
}
public static UpgradeProtocol$MobileInfo parseFrom(
        CodedInputStream input)
        throws IOException {
return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
}
public static UpgradeProtocol$MobileInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
}

/**
 * Starts from the immutable default instance. The builder copies it before the first write, so the
 * default itself is never changed.
 */
public static MobileInfoBuilder newBuilder() {
return (MobileInfoBuilder) DEFAULT_INSTANCE.toBuilder();
}
/**
 * Fields that are set in prototype overwrite the defaults. Unset fields stay unset.
 */
public static MobileInfoBuilder newBuilder(UpgradeProtocol$MobileInfo prototype) {
return (MobileInfoBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
}

/**
 * Each setter calls copyOnWrite() before changing the instance, so a message already built from
 * this builder is not changed afterwards. Null strings throw NullPointerException through the
 * message setters. No builder setter exists for rmsSize.
 */
public static final class MobileInfoBuilder extends
        GeneratedMessageLite.Builder<
                UpgradeProtocol$MobileInfo, MobileInfoBuilder>  implements
        MessageLiteOrBuilder {
private MobileInfoBuilder() {
super(DEFAULT_INSTANCE);
}


public MobileInfoBuilder setImei2(
String value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setImei(value);
return this;
}

public MobileInfoBuilder setUa2(
String value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setUa(value);
return this;
}

public MobileInfoBuilder setWidth2(int value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setWidth(value);
return this;
}

public MobileInfoBuilder setHeight2(int value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setHeight(value);
return this;
}

public MobileInfoBuilder setImsi2(
String value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setImsi(value);
return this;
}

public MobileInfoBuilder setSmsNo2(
String value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setSmsNo(value);
return this;
}

public MobileInfoBuilder setMac2(
String value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setMac(value);
return this;
}

public MobileInfoBuilder setBrand2(
String value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setBrand(value);
return this;
}

public MobileInfoBuilder setModel2(
String value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setModel(value);
return this;
}

public MobileInfoBuilder setRom2(
String value) {
copyOnWrite();
((UpgradeProtocol$MobileInfo) instance).setRom(value);
return this;
}

}
/**
 * Single dispatch point the lite runtime uses for creating, merging, parsing and looking up parser
 * and default instance. Unlisted operations fall through to UnsupportedOperationException.
 */
@Override
@SuppressWarnings({"unchecked", "fallthrough"})
protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
switch (method) {
case NEW_MUTABLE_INSTANCE: {
return new UpgradeProtocol$MobileInfo();
}
// Returns a non-null value to signal that the message is initialized, since no fields are
// required.
case IS_INITIALIZED: {
return DEFAULT_INSTANCE;
}
// Nothing to freeze, because every field is an immutable String or an int.
case MAKE_IMMUTABLE: {
return null;
}
case NEW_BUILDER: {
return new MobileInfoBuilder();
}
case VISIT: {
GeneratedMessageLite.Visitor visitor =
        (GeneratedMessageLite.Visitor) arg0;
UpgradeProtocol$MobileInfo other = (UpgradeProtocol$MobileInfo) arg1;
// Each visit passes both presence flags, so the visitor can tell an unset field from one
// explicitly set to "" or 0.
imei_ = visitor.visitString(
        hasImei(), imei_,
        other.hasImei(), other.imei_);
ua_ = visitor.visitString(
        hasUa(), ua_,
        other.hasUa(), other.ua_);
width_ = visitor.visitInt(
        hasWidth(), width_,
        other.hasWidth(), other.width_);
height_ = visitor.visitInt(
        hasHeight(), height_,
        other.hasHeight(), other.height_);
imsi_ = visitor.visitString(
        hasImsi(), imsi_,
        other.hasImsi(), other.imsi_);
smsNo_ = visitor.visitString(
        hasSmsNo(), smsNo_,
        other.hasSmsNo(), other.smsNo_);
rmsSize_ = visitor.visitString(
        hasRmsSize(), rmsSize_,
        other.hasRmsSize(), other.rmsSize_);
mac_ = visitor.visitString(
        hasMac(), mac_,
        other.hasMac(), other.mac_);
brand_ = visitor.visitString(
        hasBrand(), brand_,
        other.hasBrand(), other.brand_);
model_ = visitor.visitString(
        hasModel(), model_,
        other.hasModel(), other.model_);
rom_ = visitor.visitString(
        hasRom(), rom_,
        other.hasRom(), other.rom_);
// Presence bits are OR-ed in only for a merge. A field that is set in either message stays set,
// and a value present in other replaces this one.
if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
bitField0_ |= other.bitField0_;
}
return this;
}
// Reads tags until end of input. A repeated field overwrites the earlier value, so the last
// occurrence wins.
case MERGE_FROM_STREAM: {
CodedInputStream input =
        (CodedInputStream)arg0;
ExtensionRegistryLite extensionRegistry =
        (ExtensionRegistryLite)arg1;
boolean done = false;
while (!done) {
try {
// each tag is (field number << 3) | wire type; 0 marks the end of input
int tag = input.x();
switch (tag) {
case 0:
done = true;
break;
default: {
// A false return from parseUnknownField ends the loop just like tag 0, so parsing stops there
// without an error.
if (!parseUnknownField(tag, input)) {
done = true;
}
break;
}
case 10: {
String s = input.v();
bitField0_ |= 0x00000001;
imei_ = s;
break;
}
case 18: {
String s = input.v();
bitField0_ |= 0x00000002;
ua_ = s;
break;
}
case 24: {
bitField0_ |= 0x00000004;
width_ = input.r();
break;
}
case 32: {
bitField0_ |= 0x00000008;
height_ = input.r();
break;
}
case 42: {
String s = input.v();
bitField0_ |= 0x00000010;
imsi_ = s;
break;
}
case 50: {
String s = input.v();
bitField0_ |= 0x00000020;
smsNo_ = s;
break;
}
case 58: {
String s = input.v();
bitField0_ |= 0x00000040;
rmsSize_ = s;
break;
}
case 66: {
String s = input.v();
bitField0_ |= 0x00000080;
mac_ = s;
break;
}
case 74: {
String s = input.v();
bitField0_ |= 0x00000100;
brand_ = s;
break;
}
case 82: {
String s = input.v();
bitField0_ |= 0x00000200;
model_ = s;
break;
}
case 90: {
String s = input.v();
bitField0_ |= 0x00000400;
rom_ = s;
break;
}
}
}  catch (InvalidProtocolBufferException e) {
// Wire-format errors are wrapped in RuntimeException carrying the partly filled message; the
// library entry points are expected to unwrap it back to InvalidProtocolBufferException.
throw new RuntimeException(e.setUnfinishedMessage(this));
}catch (IOException e) {
// Plain I/O failures are turned into InvalidProtocolBufferException first, so callers see one
// exception type for both bad data and a broken stream.
throw new RuntimeException(
        new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
} finally {
}
}
}
case GET_DEFAULT_INSTANCE: {
return DEFAULT_INSTANCE;
}
case GET_PARSER: {
// Double-checked locking on the class. PARSER is volatile, so a thread that sees it non-null also
// sees it fully built.
if (PARSER == null) {    synchronized (UpgradeProtocol$MobileInfo.class) {
if (PARSER == null) {
PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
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
 * Shared empty message with every presence bit clear. Clear methods read their reset values from
 * it, so it must stay immutable.
 */
private static final UpgradeProtocol$MobileInfo DEFAULT_INSTANCE;

static {
DEFAULT_INSTANCE = new UpgradeProtocol$MobileInfo();
DEFAULT_INSTANCE.makeImmutable();
}
private static volatile Parser<UpgradeProtocol$MobileInfo> PARSER;
public static UpgradeProtocol$MobileInfo getDefaultInstance() {
return DEFAULT_INSTANCE;
}
public static Parser<UpgradeProtocol$MobileInfo> parser() {
return DEFAULT_INSTANCE.getParserForType();
}

}
