/*
 * Holds two protobuf-lite message types, MediaScannerResult and MediaScannerResultGroup, plus
 * their enums and read-only interfaces. A MediaScannerResult carries a status, two counts, three
 * lists of groups and one single group. Each group carries an id, a type, string items, a
 * timestamp, float scores and a classification. Callers fill a message through its Builder, whose
 * methods call copyOnWrite and then delegate to the message's private mutators. Messages are
 * written with writeTo and getSerializedSize, and read back through parseFrom, which the protobuf
 * runtime routes into the MERGE_FROM_STREAM case of dynamicMethod. Presence of singular fields
 * lives in a per-message bitField0_ read by the has methods, writeTo and getSerializedSize, and
 * each class keeps one frozen DEFAULT_INSTANCE that builders start from, parsers are built on and
 * getters fall back to.
 */
package com.bririlin.quarkit.mediascan.proto;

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

public final class MediaScannerResultProto {
  /**
   * Never instantiated; the outer class only scopes the nested messages, enums and interfaces.
   */
  private MediaScannerResultProto() {
  }

  /**
   * Read-only view implemented by both MediaScannerResultGroup and its Builder, so code that only
   * reads fields can take either one.
   */
  public interface MediaScannerResultGroupOrBuilder extends
      MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();

    /**
     * @return Whether the groupId field is set.
     */
    boolean hasGroupId();
    /**
     * @return The groupId.
     */
    int getGroupId();

    /**
     * @return Whether the groupType field is set.
     */
    boolean hasGroupType();
    /**
     * @return The groupType.
     */
    MediaScannerResultGroup.GroupType getGroupType();

    /**
     * @return A list containing the groupItems.
     */
    java.util.List<String>
        getGroupItemsList();
    /**
     * @return The count of groupItems.
     */
    int getGroupItemsCount();
    /**
     * @param index The index of the element to return.
     * @return The groupItems at the given index.
     */
    String getGroupItems(int index);
    /**
     * @param index The index of the value to return.
     * @return The bytes of the groupItems at the given index.
     */
    ByteString
        getGroupItemsBytes(int index);

    /**
     * @return Whether the timestamp field is set.
     */
    boolean hasTimestamp();
    /**
     * @return The timestamp.
     */
    long getTimestamp();

    /**
     * @return A list containing the probs.
     */
    java.util.List<Float> getProbsList();
    /**
     * @return The count of probs.
     */
    int getProbsCount();
    /**
     * @param index The index of the element to return.
     * @return The probs at the given index.
     */
    float getProbs(int index);

    /**
     * @return Whether the clsType field is set.
     */
    boolean hasClsType();
    /**
     * @return The clsType.
     */
    ClassificationType getClsType();
  }

  /**
   * Group record with four optional singular fields, whose presence is kept in bitField0_ bits 0x1
   * to 0x8, and two repeated lists, groupItems_ and probs_, which have no presence bit. Its
   * mutators are private and are reached only through Builder.
   */
  public static final class MediaScannerResultGroup extends
      GeneratedMessageLite<
          MediaScannerResultGroup, MediaScannerResultGroup.Builder> implements
      MediaScannerResultGroupOrBuilder {
    /**
     * Both lists start as shared empty lists that cannot be modified; the first add goes through
     * ensureGroupItemsIsMutable or ensureProbsIsMutable, which swaps in a private mutable copy.
     */
    private MediaScannerResultGroup() {
      groupItems_ = GeneratedMessageLite.emptyProtobufList();
      probs_ = emptyFloatList();
    }

    /**
     * Kind of a group, stored on the message as its raw wire number in groupType_ and mapped back
     * by getGroupType.
     */
    public enum GroupType
        implements Internal.EnumLite {
      /**
       * <code>SIMILARITY = 0;</code>
       */
      SIMILARITY(0),
      /**
       * <code>OVEREXPOSED = 1;</code>
       */
      OVEREXPOSED(1),
      /**
       * <code>LONGSHOT = 2;</code>
       */
      LONGSHOT(2),
      /**
       * <code>CLASSIFICATION = 3;</code>
       */
      CLASSIFICATION(3),
      ;

      /**
       * <code>SIMILARITY = 0;</code>
       */
      public static final int SIMILARITY_VALUE = 0;
      /**
       * <code>OVEREXPOSED = 1;</code>
       */
      public static final int OVEREXPOSED_VALUE = 1;
      /**
       * <code>LONGSHOT = 2;</code>
       */
      public static final int LONGSHOT_VALUE = 2;
      /**
       * <code>CLASSIFICATION = 3;</code>
       */
      public static final int CLASSIFICATION_VALUE = 3;


      /**
       * Returns the number used on the wire; encoding and decoding go through this value, never
       * through the enum ordinal.
       */
      @Override
      public final int getNumber() {
        return value;
      }

      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static GroupType valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Returns null for any number outside 0 to 3 instead of throwing, so callers such as
       * getGroupType and the parser can treat the number as unknown.
       */
      public static GroupType forNumber(int value) {
        switch (value) {
          case 0: return SIMILARITY;
          case 1: return OVEREXPOSED;
          case 2: return LONGSHOT;
          case 3: return CLASSIFICATION;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<GroupType>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Lookup object handed to the protobuf runtime; it forwards to forNumber, so unknown numbers
       * again yield null.
       */
      private static final Internal.EnumLiteMap<
          GroupType> internalValueMap =
            new Internal.EnumLiteMap<GroupType>() {
              @Override
              public GroupType findValueByNumber(int number) {
                return GroupType.forNumber(number);
              }
            };


      private final int value;

      private GroupType(int value) {
        this.value = value;
      }
    }

    /**
     * Presence bits for the singular fields: 0x1 groupId, 0x2 groupType, 0x4 timestamp, 0x8
     * clsType. For example, after setGroupId(0) bit 0x1 is set and the zero is still written,
     * while after clearGroupId nothing is written for field 1.
     */
    private int bitField0_;
    /**
     * Field numbers combine with wire types into the tags matched in MERGE_FROM_STREAM as number
     * << 3 | wire type, so field 1 as a varint is tag 8.
     */
    public static final int GROUP_ID_FIELD_NUMBER = 1;
    private int groupId_;
    /**
     * @return Whether the groupId field is set.
     */
    @Override
    public boolean hasGroupId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * @return The groupId.
     */
    @Override
    public int getGroupId() {
      // Returns 0 both when the field was never set and when it was set to 0; only hasGroupId
      // tells the two apart.
      return groupId_;
    }
    /**
     * @param value The groupId to set.
     */
    private void setGroupId(int value) {
      // Setting the bit together with the value keeps presence true even for 0, which writeTo
      // relies on.
      bitField0_ |= 0x00000001;
      groupId_ = value;
    }
    private void clearGroupId() {
      // Both the bit and the value are reset, so a later getGroupId returns 0 and writeTo skips
      // field 1.
      bitField0_ = (bitField0_ & ~0x00000001);
      groupId_ = 0;
    }

    public static final int GROUP_TYPE_FIELD_NUMBER = 2;
    /**
     * Kept as the raw number rather than the enum, so the stored value is whatever setGroupType or
     * the parser accepted.
     */
    private int groupType_;
    /**
     * @return Whether the groupType field is set.
     */
    @Override
    public boolean hasGroupType() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * @return The groupType.
     */
    @Override
    public GroupType getGroupType() {
      // A stored number outside 0 to 3 maps to null here, and the getter reports SIMILARITY
      // instead of null.
      GroupType result = GroupType.forNumber(groupType_);
      return result == null ? GroupType.SIMILARITY : result;
    }
    /**
     * @param value The groupType to set.
     */
    private void setGroupType(GroupType value) {
      // Calling getClass on null throws NullPointerException, so a null argument fails before the
      // presence bit is touched.
      value.getClass();
  bitField0_ |= 0x00000002;
      groupType_ = value.getNumber();
    }
    private void clearGroupType() {
      bitField0_ = (bitField0_ & ~0x00000002);
      // Resets to 0, which getGroupType reports as SIMILARITY, while hasGroupType turns false.
      groupType_ = 0;
    }

    public static final int GROUP_ITEMS_FIELD_NUMBER = 3;
    /**
     * Repeated string field; an empty list means absent, and writeTo emits one tagged entry per
     * element, keeping order and duplicates.
     */
    private Internal.ProtobufList<String> groupItems_;
    /**
     * @return A list containing the groupItems.
     */
    @Override
    public java.util.List<String>
        getGroupItemsList() {
      // Returns the backing list itself; once MAKE_IMMUTABLE has run on a message, writes through
      // this list are rejected by the list.
      return groupItems_;
    }
    /**
     * @return The count of groupItems.
     */
    @Override
    public int getGroupItemsCount() {
      return groupItems_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The groupItems at the given index.
     */
    @Override
    public String getGroupItems(int index) {
      return groupItems_.get(index);
    }
    /**
     * @param index The index of the value to return.
     * @return The bytes of the groupItems at the given index.
     */
    @Override
    public ByteString
        getGroupItemsBytes(int index) {
      // Encodes the stored String to UTF-8 on each call and returns a new ByteString; for example,
      // a two-character ASCII item yields two bytes.
      return ByteString.copyFromUtf8(
          groupItems_.get(index));
    }
    /**
     * Copy on first write: the shared empty list, or a list frozen by MAKE_IMMUTABLE, is replaced
     * by a mutable copy before any change, so neither of those lists is ever altered.
     */
    private void ensureGroupItemsIsMutable() {
      Internal.ProtobufList<String> tmp = groupItems_;
      if (!tmp.isModifiable()) {
        groupItems_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * @param index The index to set the value at.
     * @param value The groupItems to set.
     */
    private void setGroupItems(
        int index, String value) {
      // Null values are rejected up front; an index outside 0 to size minus 1 makes the list's set
      // throw IndexOutOfBoundsException.
      value.getClass();
    ensureGroupItemsIsMutable();
      groupItems_.set(index, value);
    }
    /**
     * @param value The groupItems to add.
     */
    private void addGroupItems(
        String value) {
      value.getClass();
    ensureGroupItemsIsMutable();
      groupItems_.add(value);
    }
    /**
     * @param values The groupItems to add.
     */
    private void addAllGroupItems(
        Iterable<String> values) {
    ensureGroupItemsIsMutable();
      // Appends the elements of values in iteration order after the existing items.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, groupItems_);
    }
    private void clearGroupItems() {
      // Swaps in the shared empty list instead of emptying the current one in place; the next add
      // makes a fresh mutable copy through ensureGroupItemsIsMutable.
      groupItems_ = GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * @param value The bytes of the groupItems to add.
     */
    private void addGroupItemsBytes(
        ByteString value) {
      value.getClass();
    ensureGroupItemsIsMutable();
      // The bytes are decoded as UTF-8 and stored as a String, so every item in the list is held
      // as text whichever add method supplied it.
      groupItems_.add(value.toStringUtf8());
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 4;
    /**
     * Signed 64-bit value written as an int64 varint under field 4; it is 0L when unset, and
     * hasTimestamp tells that apart from a set zero.
     */
    private long timestamp_;
    /**
     * @return Whether the timestamp field is set.
     */
    @Override
    public boolean hasTimestamp() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
      return timestamp_;
    }
    /**
     * @param value The timestamp to set.
     */
    private void setTimestamp(long value) {
      bitField0_ |= 0x00000004;
      timestamp_ = value;
    }
    private void clearTimestamp() {
      bitField0_ = (bitField0_ & ~0x00000004);
      timestamp_ = 0L;
    }

    public static final int PROBS_FIELD_NUMBER = 5;
    /**
     * Primitive float list, which avoids boxing each element; the interface getters expose it as
     * List<Float>.
     */
    private Internal.FloatList probs_;
    /**
     * @return A list containing the probs.
     */
    @Override
    public java.util.List<Float>
        getProbsList() {
      // Same backing list as probs_, seen as boxed Float values; it is frozen after
      // MAKE_IMMUTABLE, like groupItems_.
      return probs_;
    }
    /**
     * @return The count of probs.
     */
    @Override
    public int getProbsCount() {
      return probs_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The probs at the given index.
     */
    @Override
    public float getProbs(int index) {
      // Reads the primitive float directly, without boxing; an index outside the list throws.
      return probs_.getFloat(index);
    }
    /**
     * Same copy-on-first-write rule as ensureGroupItemsIsMutable, applied to the float list.
     */
    private void ensureProbsIsMutable() {
      Internal.FloatList tmp = probs_;
      if (!tmp.isModifiable()) {
        probs_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * @param index The index to set the value at.
     * @param value The probs to set.
     */
    private void setProbs(
        int index, float value) {
    ensureProbsIsMutable();
      // Replaces an existing element only; to grow the list, use addProbs.
      probs_.setFloat(index, value);
    }
    /**
     * @param value The probs to add.
     */
    private void addProbs(float value) {
    ensureProbsIsMutable();
      probs_.addFloat(value);
    }
    /**
     * @param values The probs to add.
     */
    private void addAllProbs(
        Iterable<? extends Float> values) {
    ensureProbsIsMutable();
      // Appends every value in iteration order, unboxing each Float into the primitive list.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, probs_);
    }
    private void clearProbs() {
      // Swaps in the shared empty float list, so the next add copies before writing.
      probs_ = emptyFloatList();
    }

    public static final int CLS_TYPE_FIELD_NUMBER = 6;
    /**
     * Raw wire number of a ClassificationType, the top-level enum declared further down in this
     * class, kept under field 6.
     */
    private int clsType_;
    /**
     * @return Whether the clsType field is set.
     */
    @Override
    public boolean hasClsType() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * @return The clsType.
     */
    @Override
    public ClassificationType getClsType() {
      // Numbers outside 0 to 14 map to null, and the getter then reports AD, the zero value.
      ClassificationType result = ClassificationType.forNumber(clsType_);
      return result == null ? ClassificationType.AD : result;
    }
    /**
     * @param value The clsType to set.
     */
    private void setClsType(ClassificationType value) {
      // A null argument throws before the presence bit 0x8 is set.
      value.getClass();
  bitField0_ |= 0x00000008;
      clsType_ = value.getNumber();
    }
    private void clearClsType() {
      bitField0_ = (bitField0_ & ~0x00000008);
      clsType_ = 0;
    }

    /**
     * Writes fields in ascending field-number order: each singular field only when its bit is set,
     * each list element as its own tagged entry, then the unknown fields collected while parsing.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, groupId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // The enum number goes out as a plain int32 varint, which for 0 to 3 is the same single
        // byte an enum encoding gives.
        output.writeInt32(2, groupType_);
      }
      for (int i = 0; i < groupItems_.size(); i++) {
        // Each item becomes tag 26, a varint length and its UTF-8 bytes; an empty list writes
        // nothing at all for field 3.
        output.writeString(3, groupItems_.get(i));
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt64(4, timestamp_);
      }
      for (int i = 0; i < probs_.size(); i++) {
        // Each float is written under its own tag as four little-endian bytes rather than as one
        // packed block, and that is the layout getSerializedSize counts.
        output.writeFloat(5, probs_.getFloat(i));
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(6, clsType_);
      }
      // Unknown fields include enum numbers the parser could not map, so these values survive a
      // parse and write round trip.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize starts at -1, meaning not yet computed; the first call stores the
      // total, and later calls return it without walking the fields again.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // The size includes the one-byte tag; for example, groupId 300 needs a two-byte varint, so
        // it adds 3 bytes.
        size += CodedOutputStream.computeInt32Size(1, groupId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream.computeEnumSize(2, groupType_);
      }
      {
        int dataSize = 0;
        for (int i = 0; i < groupItems_.size(); i++) {
          // Counts each string's length prefix plus its UTF-8 byte count, without the tag.
          dataSize += CodedOutputStream.computeStringSizeNoTag(groupItems_.get(i));
        }
        size += dataSize;
        // Adds one tag byte per item, because tag 26 fits in a single varint byte; for example,
        // items "a" and "bc" give (1+1)+(1+2)+2 = 7 bytes.
        size += 1 * getGroupItemsList().size();
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // Adds the tag byte plus the varint length of timestamp_; a negative timestamp takes the
        // full ten-byte varint.
        size += CodedOutputStream.computeInt64Size(4, timestamp_);
      }
      {
        // each float is written unpacked: one tag byte plus four data bytes
        int dataSize = 4 * getProbsList().size();
        size += dataSize;
        // For example, three probs add 3*4 + 3*1 = 15 bytes, which matches what writeTo emits for
        // them.
        size += 1 * getProbsList().size();
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // Counts clsType_ the same way writeTo writes it: a one-byte tag plus a one-byte varint
        // for 0 to 14.
        size += CodedOutputStream.computeEnumSize(6, clsType_);
      }
      // Unknown fields are counted here too, so the total matches writeTo byte for byte.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload passes DEFAULT_INSTANCE to the runtime, which creates a fresh
     * instance, runs MERGE_FROM_STREAM on it and freezes the result; malformed bytes raise
     * InvalidProtocolBufferException.
     */
    public static MediaScannerResultGroup parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MediaScannerResultGroup parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MediaScannerResultGroup parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MediaScannerResultGroup parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Parses until the stream ends, so the stream must hold exactly one message; use
     * parseDelimitedFrom for several messages in a row.
     */
    public static MediaScannerResultGroup parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MediaScannerResultGroup parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MediaScannerResultGroup parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MediaScannerResultGroup parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length first and parses only that many bytes, so consecutive messages can be
     * read from one stream; it returns null when the stream is already at its end.
     */
    public static MediaScannerResultGroup parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MediaScannerResultGroup parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder starts from the frozen default, so its first mutation makes a private copy
     * through copyOnWrite.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MediaScannerResultGroup prototype) {
      // Merging into the empty default copies the prototype's set singular fields and appends its
      // lists, giving an editable copy of the prototype.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front end for MediaScannerResultGroup. Each setter calls copyOnWrite, delegates to
     * the private mutator of the same name and returns this for chaining, while each getter reads
     * the current instance.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MediaScannerResultGroup, Builder> implements
        MediaScannerResultGroupOrBuilder {
      // Construct using com.bririlin.quarkit.mediascan.proto.MediaScannerResultProto.MediaScannerResultGroup.newBuilder()
      private Builder() {
        // The builder begins wrapping the default instance; the runtime copies it before the first
        // write.
        super(DEFAULT_INSTANCE);
      }


      /**
       * @return Whether the groupId field is set.
       */
      @Override
      public boolean hasGroupId() {
        return instance.hasGroupId();
      }
      /**
       * @return The groupId.
       */
      @Override
      public int getGroupId() {
        return instance.getGroupId();
      }
      /**
       * @param value The groupId to set.
       * @return This builder for chaining.
       */
      public Builder setGroupId(int value) {
        // copyOnWrite must come first, so a message already handed out by build() keeps its values
        // when the builder changes.
        copyOnWrite();
        instance.setGroupId(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearGroupId() {
        copyOnWrite();
        instance.clearGroupId();
        return this;
      }

      /**
       * @return Whether the groupType field is set.
       */
      @Override
      public boolean hasGroupType() {
        return instance.hasGroupType();
      }
      /**
       * @return The groupType.
       */
      @Override
      public GroupType getGroupType() {
        return instance.getGroupType();
      }
      /**
       * @param value The groupType to set.
       * @return This builder for chaining.
       */
      public Builder setGroupType(GroupType value) {
        copyOnWrite();
        instance.setGroupType(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearGroupType() {
        copyOnWrite();
        instance.clearGroupType();
        return this;
      }

      /**
       * @return A list containing the groupItems.
       */
      @Override
      public java.util.List<String>
          getGroupItemsList() {
        // The list is wrapped so callers cannot add to it directly, which would skip copyOnWrite
        // and could change a message that was already built.
        return java.util.Collections.unmodifiableList(
            instance.getGroupItemsList());
      }
      /**
       * @return The count of groupItems.
       */
      @Override
      public int getGroupItemsCount() {
        return instance.getGroupItemsCount();
      }
      /**
       * @param index The index of the element to return.
       * @return The groupItems at the given index.
       */
      @Override
      public String getGroupItems(int index) {
        return instance.getGroupItems(index);
      }
      /**
       * @param index The index of the value to return.
       * @return The bytes of the groupItems at the given index.
       */
      @Override
      public ByteString
          getGroupItemsBytes(int index) {
        return instance.getGroupItemsBytes(index);
      }
      /**
       * @param index The index to set the value at.
       * @param value The groupItems to set.
       * @return This builder for chaining.
       */
      public Builder setGroupItems(
          int index, String value) {
        copyOnWrite();
        instance.setGroupItems(index, value);
        return this;
      }
      /**
       * @param value The groupItems to add.
       * @return This builder for chaining.
       */
      public Builder addGroupItems(
          String value) {
        copyOnWrite();
        instance.addGroupItems(value);
        return this;
      }
      /**
       * @param values The groupItems to add.
       * @return This builder for chaining.
       */
      public Builder addAllGroupItems(
          Iterable<String> values) {
        // A null values or an element that cannot be stored surfaces from the message's
        // addAllGroupItems after copyOnWrite has run.
        copyOnWrite();
        instance.addAllGroupItems(values);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearGroupItems() {
        copyOnWrite();
        instance.clearGroupItems();
        return this;
      }
      /**
       * @param value The bytes of the groupItems to add.
       * @return This builder for chaining.
       */
      public Builder addGroupItemsBytes(
          ByteString value) {
        copyOnWrite();
        // The bytes are stored as a decoded UTF-8 String, so getGroupItemsBytes later re-encodes
        // them rather than returning this same object.
        instance.addGroupItemsBytes(value);
        return this;
      }

      /**
       * @return Whether the timestamp field is set.
       */
      @Override
      public boolean hasTimestamp() {
        return instance.hasTimestamp();
      }
      /**
       * @return The timestamp.
       */
      @Override
      public long getTimestamp() {
        return instance.getTimestamp();
      }
      /**
       * @param value The timestamp to set.
       * @return This builder for chaining.
       */
      public Builder setTimestamp(long value) {
        copyOnWrite();
        instance.setTimestamp(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearTimestamp() {
        copyOnWrite();
        instance.clearTimestamp();
        return this;
      }

      /**
       * @return A list containing the probs.
       */
      @Override
      public java.util.List<Float>
          getProbsList() {
        // Returns a read-only view for the same reason as getGroupItemsList, so writes cannot skip
        // copyOnWrite.
        return java.util.Collections.unmodifiableList(
            instance.getProbsList());
      }
      /**
       * @return The count of probs.
       */
      @Override
      public int getProbsCount() {
        return instance.getProbsCount();
      }
      /**
       * @param index The index of the element to return.
       * @return The probs at the given index.
       */
      @Override
      public float getProbs(int index) {
        return instance.getProbs(index);
      }
      /**
       * @param index The index to set the value at.
       * @param value The probs to set.
       * @return This builder for chaining.
       */
      public Builder setProbs(
          int index, float value) {
        copyOnWrite();
        // Replaces an existing element; an index at or past the count throws from the float list.
        instance.setProbs(index, value);
        return this;
      }
      /**
       * @param value The probs to add.
       * @return This builder for chaining.
       */
      public Builder addProbs(float value) {
        copyOnWrite();
        instance.addProbs(value);
        return this;
      }
      /**
       * @param values The probs to add.
       * @return This builder for chaining.
       */
      public Builder addAllProbs(
          Iterable<? extends Float> values) {
        copyOnWrite();
        // Iterable arguments are appended in order after any existing probs.
        instance.addAllProbs(values);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearProbs() {
        copyOnWrite();
        instance.clearProbs();
        return this;
      }

      /**
       * @return Whether the clsType field is set.
       */
      @Override
      public boolean hasClsType() {
        return instance.hasClsType();
      }
      /**
       * @return The clsType.
       */
      @Override
      public ClassificationType getClsType() {
        return instance.getClsType();
      }
      /**
       * @param value The clsType to set.
       * @return This builder for chaining.
       */
      public Builder setClsType(ClassificationType value) {
        copyOnWrite();
        // A null value throws NullPointerException inside the message's setClsType.
        instance.setClsType(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearClsType() {
        copyOnWrite();
        instance.clearClsType();
        return this;
      }
    }
    /**
     * Single entry point the protobuf runtime uses for construction, the initialization check,
     * freezing, merging, parsing and parser lookup; the switch picks one case per MethodToInvoke
     * value, and any other value ends in UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MediaScannerResultGroup();
        }
        case IS_INITIALIZED: {
          // The group has no required fields, so the check always passes; a non-null return means
          // initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only the two lists need freezing, since the scalar fields cannot be changed except
          // through the private setters. DEFAULT_INSTANCE is frozen this way in the static block.
          groupItems_.makeImmutable();
          probs_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // Merge or copy: the visitor decides field by field whether this message's value or
          // other's wins, and visitList combines the lists.
          Visitor visitor = (Visitor) arg0;
          MediaScannerResultGroup other = (MediaScannerResultGroup) arg1;
          groupId_ = visitor.visitInt(
              hasGroupId(), groupId_,
              other.hasGroupId(), other.groupId_);
          groupType_ = visitor.visitInt(
              hasGroupType(), groupType_,
              other.hasGroupType(), other.groupType_);
          groupItems_ = visitor.visitList(groupItems_, other.groupItems_);
          timestamp_ = visitor.visitLong(
              hasTimestamp(), timestamp_,
              other.hasTimestamp(), other.timestamp_);
          probs_ = visitor.visitFloatList(probs_, other.probs_);
          clsType_ = visitor.visitInt(
              hasClsType(), clsType_,
              other.hasClsType(), other.clsType_);
          // Only a merge adds other's presence bits; for example, this with groupId set (0x1)
          // merged with other holding a timestamp (0x4) ends with bitField0_ = 0x5.
          if (visitor == MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Parsing reads tags until end of input and merges each field into this instance, so a
          // repeated singular field keeps its last value and list fields keep appending.
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // readTag returns 0 at the end of the input, which is what the case 0 exit relies
              // on.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unrecognized tags are stored in unknownFields; parseUnknownField returns false
                  // on an end-group tag, which also stops the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 with wire type 0 (1 << 3 | 0).
                case 8: {
                  bitField0_ |= 0x00000001;
                  groupId_ = input.readInt32();
                  break;
                }
                case 16: {
                  // Tag 16 is field 2 as a varint; the raw number is checked before anything is
                  // stored.
                  int rawValue = input.readEnum();
                  GroupType value = GroupType.forNumber(rawValue);
                  // An unknown number such as 7 is not stored in groupType_. It is kept as a
                  // varint for field 2 in unknownFields, so writeTo still emits it, while
                  // hasGroupType stays false.
                  if (value == null) {
                    super.mergeVarintField(2, rawValue);
                  } else {
                    bitField0_ |= 0x00000002;
                    groupType_ = rawValue;
                  }
                  break;
                }
                case 26: {
                  // Tag 26 is field 3 with wire type 2 (3 << 3 | 2); every occurrence appends, so
                  // duplicate strings are kept.
                  String s = input.readString();
                  if (!groupItems_.isModifiable()) {
                    groupItems_ =
                        GeneratedMessageLite.mutableCopy(groupItems_);
                  }
                  groupItems_.add(s);
                  break;
                }
                case 32: {
                  // Tag 32 is field 4 as a varint and sets presence bit 0x4.
                  bitField0_ |= 0x00000004;
                  timestamp_ = input.readInt64();
                  break;
                }
                case 42: {
                  // packed encoding
                  int length = input.readRawVarint32();
                  // Tag 42 is field 5 in packed form (5 << 3 | 2); pushLimit confines the reads
                  // below to the length just read.
                  int limit = input.pushLimit(length);
                  // Reserves room up front; for example, a 12-byte block on a list of 2 gives a
                  // copy with capacity 2 + 12/4 = 5.
                  if (!probs_.isModifiable() && input.getBytesUntilLimit() > 0) {
                    final int currentSize = probs_.size();
                    probs_ = probs_.mutableCopyWithCapacity(
                        currentSize + (length / 4));
                  }
                  // Reads four bytes per float until the limit is reached; a length that is not a
                  // multiple of 4 makes the last readFloat run past the limit and throw.
                  while (input.getBytesUntilLimit() > 0) {
                    probs_.addFloat(input.readFloat());
                  }
                  // Restores the outer limit so the loop continues with the bytes after the packed
                  // block.
                  input.popLimit(limit);
                  break;
                }
                case 45: {
                  // Tag 45 is field 5 as a single fixed32 (5 << 3 | 5); packed and single entries
                  // may be mixed, and each one appends in stream order.
                  if (!probs_.isModifiable()) {
                    probs_ =
                        GeneratedMessageLite.mutableCopy(probs_);
                  }
                  probs_.addFloat(input.readFloat());
                  break;
                }
                case 48: {
                  // Tag 48 is field 6; as with groupType, numbers outside 0 to 14 go to
                  // unknownFields and hasClsType stays false.
                  int rawValue = input.readEnum();
                  ClassificationType value = ClassificationType.forNumber(rawValue);
                  if (value == null) {
                    super.mergeVarintField(6, rawValue);
                  } else {
                    bitField0_ |= 0x00000008;
                    clsType_ = rawValue;
                  }
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The checked exception is wrapped, with this partly filled message attached, and the
            // runtime's parse methods unwrap it back into InvalidProtocolBufferException for the
            // caller.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Other I/O errors are turned into InvalidProtocolBufferException with the same
            // partial message before wrapping.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // Also reached when parsing finishes without error, so a parse call ends by returning
          // the default instance.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation: the volatile read skips the lock once PARSER exists, and the
          // second read inside the lock keeps two threads from each publishing a parser.
          Parser<MediaScannerResultGroup> parser = PARSER;
          if (parser == null) {
            synchronized (MediaScannerResultGroup.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MediaScannerResultGroup>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      }
      // Reached for any MethodToInvoke value that no case above handles.
      throw new UnsupportedOperationException();
    }


    private static final MediaScannerResultGroup DEFAULT_INSTANCE;
    static {
      // Built once at class load and frozen at once, so every builder and parser shares an
      // instance whose lists cannot change.
      MediaScannerResultGroup defaultInstance = new MediaScannerResultGroup();
      DEFAULT_INSTANCE = defaultInstance;
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static MediaScannerResultGroup getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MediaScannerResultGroup> PARSER;

    /**
     * getParserForType goes back into dynamicMethod with GET_PARSER, so this returns the same
     * lazily created parser.
     */
    public static Parser<MediaScannerResultGroup> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Classification labels with wire numbers 0 to 14; declared at the outer level and referenced by
   * MediaScannerResultGroup's clsType field.
   */
  public enum ClassificationType
      implements Internal.EnumLite {
    /**
     * <code>AD = 0;</code>
     */
    AD(0),
    /**
     * <code>ANIMAL = 1;</code>
     */
    ANIMAL(1),
    /**
     * <code>CERTIFICATE = 2;</code>
     */
    CERTIFICATE(2),
    /**
     * <code>EXPRESSION = 3;</code>
     */
    EXPRESSION(3),
    /**
     * <code>FOOD = 4;</code>
     */
    FOOD(4),
    /**
     * <code>MAKEUP = 5;</code>
     */
    MAKEUP(5),
    /**
     * <code>OTHER = 6;</code>
     */
    OTHER(6),
    /**
     * <code>PERSON = 7;</code>
     */
    PERSON(7),
    /**
     * <code>PLANT = 8;</code>
     */
    PLANT(8),
    /**
     * <code>QRCODE = 9;</code>
     */
    QRCODE(9),
    /**
     * <code>ROOM = 10;</code>
     */
    ROOM(10),
    /**
     * <code>SCENERY = 11;</code>
     */
    SCENERY(11),
    /**
     * <code>SCREENSHOT = 12;</code>
     */
    SCREENSHOT(12),
    /**
     * <code>SHOES = 13;</code>
     */
    SHOES(13),
    /**
     * <code>TEXTUALWB = 14;</code>
     */
    TEXTUALWB(14),
    ;

    /**
     * <code>AD = 0;</code>
     */
    public static final int AD_VALUE = 0;
    /**
     * <code>ANIMAL = 1;</code>
     */
    public static final int ANIMAL_VALUE = 1;
    /**
     * <code>CERTIFICATE = 2;</code>
     */
    public static final int CERTIFICATE_VALUE = 2;
    /**
     * <code>EXPRESSION = 3;</code>
     */
    public static final int EXPRESSION_VALUE = 3;
    /**
     * <code>FOOD = 4;</code>
     */
    public static final int FOOD_VALUE = 4;
    /**
     * <code>MAKEUP = 5;</code>
     */
    public static final int MAKEUP_VALUE = 5;
    /**
     * <code>OTHER = 6;</code>
     */
    public static final int OTHER_VALUE = 6;
    /**
     * <code>PERSON = 7;</code>
     */
    public static final int PERSON_VALUE = 7;
    /**
     * <code>PLANT = 8;</code>
     */
    public static final int PLANT_VALUE = 8;
    /**
     * <code>QRCODE = 9;</code>
     */
    public static final int QRCODE_VALUE = 9;
    /**
     * <code>ROOM = 10;</code>
     */
    public static final int ROOM_VALUE = 10;
    /**
     * <code>SCENERY = 11;</code>
     */
    public static final int SCENERY_VALUE = 11;
    /**
     * <code>SCREENSHOT = 12;</code>
     */
    public static final int SCREENSHOT_VALUE = 12;
    /**
     * <code>SHOES = 13;</code>
     */
    public static final int SHOES_VALUE = 13;
    /**
     * <code>TEXTUALWB = 14;</code>
     */
    public static final int TEXTUALWB_VALUE = 14;


    @Override
    public final int getNumber() {
      // Returns the wire number stored in value; it is what writeTo and the size code use.
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ClassificationType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number outside 0 to 14; getClsType then substitutes AD, and the parser
     * diverts the value to unknownFields.
     */
    public static ClassificationType forNumber(int value) {
      switch (value) {
        case 0: return AD;
        case 1: return ANIMAL;
        case 2: return CERTIFICATE;
        case 3: return EXPRESSION;
        case 4: return FOOD;
        case 5: return MAKEUP;
        case 6: return OTHER;
        case 7: return PERSON;
        case 8: return PLANT;
        case 9: return QRCODE;
        case 10: return ROOM;
        case 11: return SCENERY;
        case 12: return SCREENSHOT;
        case 13: return SHOES;
        case 14: return TEXTUALWB;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ClassificationType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Runtime lookup that forwards to forNumber, so unknown numbers yield null here as well.
     */
    private static final Internal.EnumLiteMap<
        ClassificationType> internalValueMap =
          new Internal.EnumLiteMap<ClassificationType>() {
            @Override
            public ClassificationType findValueByNumber(int number) {
              return ClassificationType.forNumber(number);
            }
          };


    private final int value;

    private ClassificationType(int value) {
      this.value = value;
    }
  }

  /**
   * Read-only view shared by MediaScannerResult and its Builder.
   */
  public interface MediaScannerResultOrBuilder extends
      MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();

    /**
     * @return Whether the status field is set.
     */
    boolean hasStatus();
    /**
     * @return The status.
     */
    MediaScannerResult.ScannerStatus getStatus();

    /**
     * @return Whether the scannedCount field is set.
     */
    boolean hasScannedCount();
    /**
     * @return The scannedCount.
     */
    int getScannedCount();

    /**
     * @return Whether the totalCount field is set.
     */
    boolean hasTotalCount();
    /**
     * @return The totalCount.
     */
    int getTotalCount();

    /**
     * Repeated message fields expose a list, an indexed getter and a count; there is no has
     * method, because an empty list means absent.
     */
    java.util.List<MediaScannerResultGroup>
        getSimilarityGroupsList();
    MediaScannerResultGroup getSimilarityGroups(int index);
    int getSimilarityGroupsCount();

    /**
     * @return Whether the exposedGroup field is set.
     */
    boolean hasExposedGroup();
    /**
     * @return The exposedGroup.
     */
    MediaScannerResultGroup getExposedGroup();

    java.util.List<MediaScannerResultGroup>
        getLongshotGroupsList();
    MediaScannerResultGroup getLongshotGroups(int index);
    int getLongshotGroupsCount();

    java.util.List<MediaScannerResultGroup>
        getClassGroupsList();
    MediaScannerResultGroup getClassGroups(int index);
    int getClassGroupsCount();
  }

  /**
   * Top-level scan result. Status and the two counts are required for IS_INITIALIZED to pass, and
   * there are three repeated group lists plus one optional single group.
   */
  public static final class MediaScannerResult extends
      GeneratedMessageLite<
          MediaScannerResult, MediaScannerResult.Builder> implements
      MediaScannerResultOrBuilder {
    /**
     * exposedGroup_ stays null until set; getExposedGroup substitutes the group default so callers
     * never see null.
     */
    private MediaScannerResult() {
      similarityGroups_ = emptyProtobufList();
      exposedGroup_ = null;
      longshotGroups_ = emptyProtobufList();
      classGroups_ = emptyProtobufList();
    }

    /**
     * Scan state with wire numbers 0 to 3, kept as a raw int in status_.
     */
    public enum ScannerStatus
        implements Internal.EnumLite {
      /**
       * <code>PREPARED = 0;</code>
       */
      PREPARED(0),
      /**
       * <code>SCANNING = 1;</code>
       */
      SCANNING(1),
      /**
       * <code>FINISHED = 2;</code>
       */
      FINISHED(2),
      /**
       * <code>FAILED = 3;</code>
       */
      FAILED(3),
      ;

      /**
       * <code>PREPARED = 0;</code>
       */
      public static final int PREPARED_VALUE = 0;
      /**
       * <code>SCANNING = 1;</code>
       */
      public static final int SCANNING_VALUE = 1;
      /**
       * <code>FINISHED = 2;</code>
       */
      public static final int FINISHED_VALUE = 2;
      /**
       * <code>FAILED = 3;</code>
       */
      public static final int FAILED_VALUE = 3;


      @Override
      public final int getNumber() {
        return value;
      }

      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static ScannerStatus valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Returns null for numbers outside 0 to 3, which getStatus reports as PREPARED.
       */
      public static ScannerStatus forNumber(int value) {
        switch (value) {
          case 0: return PREPARED;
          case 1: return SCANNING;
          case 2: return FINISHED;
          case 3: return FAILED;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<ScannerStatus>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Runtime lookup forwarding to forNumber.
       */
      private static final Internal.EnumLiteMap<
          ScannerStatus> internalValueMap =
            new Internal.EnumLiteMap<ScannerStatus>() {
              @Override
              public ScannerStatus findValueByNumber(int number) {
                return ScannerStatus.forNumber(number);
              }
            };


      private final int value;

      private ScannerStatus(int value) {
        this.value = value;
      }
    }

    /**
     * Presence bits: 0x1 status, 0x2 scannedCount, 0x4 totalCount, 0x8 exposedGroup. The first
     * three are also what IS_INITIALIZED requires.
     */
    private int bitField0_;
    public static final int STATUS_FIELD_NUMBER = 1;
    private int status_;
    /**
     * @return Whether the status field is set.
     */
    @Override
    public boolean hasStatus() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * @return The status.
     */
    @Override
    public ScannerStatus getStatus() {
      // A stored number outside 0 to 3 maps to null and is reported as PREPARED.
      ScannerStatus result = ScannerStatus.forNumber(status_);
      return result == null ? ScannerStatus.PREPARED : result;
    }
    /**
     * @param value The status to set.
     */
    private void setStatus(ScannerStatus value) {
      // A null status throws before the bit is set, so the message keeps its prior state.
      value.getClass();
  bitField0_ |= 0x00000001;
      status_ = value.getNumber();
    }
    private void clearStatus() {
      bitField0_ = (bitField0_ & ~0x00000001);
      status_ = 0;
    }

    public static final int SCANNED_COUNT_FIELD_NUMBER = 2;
    /**
     * Plain int32 under field 2; it is 0 when unset, so hasScannedCount is the only way to tell an
     * unset count from a zero count.
     */
    private int scannedCount_;
    /**
     * @return Whether the scannedCount field is set.
     */
    @Override
    public boolean hasScannedCount() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * @return The scannedCount.
     */
    @Override
    public int getScannedCount() {
      return scannedCount_;
    }
    /**
     * @param value The scannedCount to set.
     */
    private void setScannedCount(int value) {
      bitField0_ |= 0x00000002;
      scannedCount_ = value;
    }
    private void clearScannedCount() {
      bitField0_ = (bitField0_ & ~0x00000002);
      scannedCount_ = 0;
    }

    public static final int TOTAL_COUNT_FIELD_NUMBER = 3;
    /**
     * Like scannedCount_, a required int32, under field 3.
     */
    private int totalCount_;
    /**
     * @return Whether the totalCount field is set.
     */
    @Override
    public boolean hasTotalCount() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * @return The totalCount.
     */
    @Override
    public int getTotalCount() {
      return totalCount_;
    }
    /**
     * @param value The totalCount to set.
     */
    private void setTotalCount(int value) {
      bitField0_ |= 0x00000004;
      totalCount_ = value;
    }
    private void clearTotalCount() {
      bitField0_ = (bitField0_ & ~0x00000004);
      totalCount_ = 0;
    }

    public static final int SIMILARITY_GROUPS_FIELD_NUMBER = 4;
    /**
     * Groups under field 4; order is kept as added or parsed.
     */
    private Internal.ProtobufList<MediaScannerResultGroup> similarityGroups_;
    @Override
    public java.util.List<MediaScannerResultGroup> getSimilarityGroupsList() {
      return similarityGroups_;
    }
    /**
     * Same backing list as getSimilarityGroupsList, typed as the read-only interface.
     */
    public java.util.List<? extends MediaScannerResultGroupOrBuilder>
        getSimilarityGroupsOrBuilderList() {
      return similarityGroups_;
    }
    @Override
    public int getSimilarityGroupsCount() {
      return similarityGroups_.size();
    }
    @Override
    public MediaScannerResultGroup getSimilarityGroups(int index) {
      return similarityGroups_.get(index);
    }
    public MediaScannerResultGroupOrBuilder getSimilarityGroupsOrBuilder(
        int index) {
      return similarityGroups_.get(index);
    }
    /**
     * Copies the shared empty list, or a frozen one, into a mutable list before any change.
     */
    private void ensureSimilarityGroupsIsMutable() {
      Internal.ProtobufList<MediaScannerResultGroup> tmp = similarityGroups_;
      if (!tmp.isModifiable()) {
        similarityGroups_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    private void setSimilarityGroups(
        int index, MediaScannerResultGroup value) {
      // Rejects null before the list is made mutable.
      value.getClass();
    ensureSimilarityGroupsIsMutable();
      similarityGroups_.set(index, value);
    }
    private void setSimilarityGroups(
        int index, MediaScannerResultGroup.Builder builder) {
      ensureSimilarityGroupsIsMutable();
      // The builder is built at call time, so later edits to that builder do not reach the stored
      // group.
      similarityGroups_.set(index, builder.build());
    }
    private void addSimilarityGroups(MediaScannerResultGroup value) {
      value.getClass();
    ensureSimilarityGroupsIsMutable();
      similarityGroups_.add(value);
    }
    private void addSimilarityGroups(
        int index, MediaScannerResultGroup value) {
      value.getClass();
    ensureSimilarityGroupsIsMutable();
      // Inserts at index and shifts later groups up; an index above the current count throws.
      similarityGroups_.add(index, value);
    }
    private void addSimilarityGroups(
        MediaScannerResultGroup.Builder builder) {
      ensureSimilarityGroupsIsMutable();
      similarityGroups_.add(builder.build());
    }
    private void addSimilarityGroups(
        int index, MediaScannerResultGroup.Builder builder) {
      ensureSimilarityGroupsIsMutable();
      similarityGroups_.add(index, builder.build());
    }
    private void addAllSimilarityGroups(
        Iterable<? extends MediaScannerResultGroup> values) {
    ensureSimilarityGroupsIsMutable();
      // Appends every group from values in iteration order.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, similarityGroups_);
    }
    private void clearSimilarityGroups() {
      // Swaps in the shared empty list rather than clearing in place.
      similarityGroups_ = emptyProtobufList();
    }
    private void removeSimilarityGroups(int index) {
      // Removes at index and shifts later groups down; an out-of-range index throws.
      ensureSimilarityGroupsIsMutable();
      similarityGroups_.remove(index);
    }

    public static final int EXPOSED_GROUP_FIELD_NUMBER = 5;
    /**
     * Optional single group under field 5; presence is tracked by bit 0x8, not by a null check.
     */
    private MediaScannerResultGroup exposedGroup_;
    @Override
    public boolean hasExposedGroup() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * @return The exposedGroup.
     */
    @Override
    public MediaScannerResultGroup getExposedGroup() {
      // Never returns null: an unset field gives the group default, which has no fields set.
      return exposedGroup_ == null ? MediaScannerResultGroup.getDefaultInstance() : exposedGroup_;
    }
    private void setExposedGroup(MediaScannerResultGroup value) {
      // A null value throws before either the field or the bit changes.
      value.getClass();
    exposedGroup_ = value;
      bitField0_ |= 0x00000008;
      }
    private void setExposedGroup(MediaScannerResultGroup.Builder builder) {
      // Builds the group now, so later edits to the builder are not seen.
      exposedGroup_ = builder.build();
      bitField0_ |= 0x00000008;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeExposedGroup(MediaScannerResultGroup value) {
      // If a real group is already stored, value is merged into a copy of it: value's set singular
      // fields overwrite and its lists are appended. For example, stored groupId 1 with items [a]
      // merged with groupId 2 and items [b] gives groupId 2 with items [a, b]. Otherwise value is
      // stored as is.
      if (exposedGroup_ != null &&
          exposedGroup_ != MediaScannerResultGroup.getDefaultInstance()) {
        // buildPartial is used so the merge result is kept without an initialization check.
        exposedGroup_ =
          MediaScannerResultGroup.newBuilder(exposedGroup_).mergeFrom(value).buildPartial();
      } else {
        exposedGroup_ = value;
      }
      bitField0_ |= 0x00000008;
    }
    /**
     * Drops the reference and clears bit 0x8, so getExposedGroup returns the default and writeTo
     * omits field 5.
     */
    private void clearExposedGroup() {  exposedGroup_ = null;
      bitField0_ = (bitField0_ & ~0x00000008);
    }

    public static final int LONGSHOT_GROUPS_FIELD_NUMBER = 6;
    /**
     * Groups under field 6, handled the same way as similarityGroups_.
     */
    private Internal.ProtobufList<MediaScannerResultGroup> longshotGroups_;
    @Override
    public java.util.List<MediaScannerResultGroup> getLongshotGroupsList() {
      return longshotGroups_;
    }
    public java.util.List<? extends MediaScannerResultGroupOrBuilder>
        getLongshotGroupsOrBuilderList() {
      return longshotGroups_;
    }
    @Override
    public int getLongshotGroupsCount() {
      return longshotGroups_.size();
    }
    @Override
    public MediaScannerResultGroup getLongshotGroups(int index) {
      return longshotGroups_.get(index);
    }
    public MediaScannerResultGroupOrBuilder getLongshotGroupsOrBuilder(
        int index) {
      return longshotGroups_.get(index);
    }
    /**
     * Same copy-on-first-write rule as the other lists.
     */
    private void ensureLongshotGroupsIsMutable() {
      Internal.ProtobufList<MediaScannerResultGroup> tmp = longshotGroups_;
      if (!tmp.isModifiable()) {
        longshotGroups_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    private void setLongshotGroups(
        int index, MediaScannerResultGroup value) {
      value.getClass();
    ensureLongshotGroupsIsMutable();
      longshotGroups_.set(index, value);
    }
    private void setLongshotGroups(
        int index, MediaScannerResultGroup.Builder builder) {
      ensureLongshotGroupsIsMutable();
      // Builds at call time, like the similarity variant.
      longshotGroups_.set(index, builder.build());
    }
    private void addLongshotGroups(MediaScannerResultGroup value) {
      value.getClass();
    ensureLongshotGroupsIsMutable();
      longshotGroups_.add(value);
    }
    private void addLongshotGroups(
        int index, MediaScannerResultGroup value) {
      value.getClass();
    ensureLongshotGroupsIsMutable();
      longshotGroups_.add(index, value);
    }
    private void addLongshotGroups(
        MediaScannerResultGroup.Builder builder) {
      ensureLongshotGroupsIsMutable();
      longshotGroups_.add(builder.build());
    }
    private void addLongshotGroups(
        int index, MediaScannerResultGroup.Builder builder) {
      ensureLongshotGroupsIsMutable();
      longshotGroups_.add(index, builder.build());
    }
    private void addAllLongshotGroups(
        Iterable<? extends MediaScannerResultGroup> values) {
    ensureLongshotGroupsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, longshotGroups_);
    }
    private void clearLongshotGroups() {
      longshotGroups_ = emptyProtobufList();
    }
    private void removeLongshotGroups(int index) {
      ensureLongshotGroupsIsMutable();
      // Shifts later groups down; throws for an index outside the list.
      longshotGroups_.remove(index);
    }

    public static final int CLASS_GROUPS_FIELD_NUMBER = 7;
    /**
     * Groups under field 7, handled the same way as the other two lists.
     */
    private Internal.ProtobufList<MediaScannerResultGroup> classGroups_;
    @Override
    public java.util.List<MediaScannerResultGroup> getClassGroupsList() {
      return classGroups_;
    }
    public java.util.List<? extends MediaScannerResultGroupOrBuilder>
        getClassGroupsOrBuilderList() {
      return classGroups_;
    }
    @Override
    public int getClassGroupsCount() {
      return classGroups_.size();
    }
    @Override
    public MediaScannerResultGroup getClassGroups(int index) {
      return classGroups_.get(index);
    }
    public MediaScannerResultGroupOrBuilder getClassGroupsOrBuilder(
        int index) {
      return classGroups_.get(index);
    }
    /**
     * Makes the list private and mutable before any change.
     */
    private void ensureClassGroupsIsMutable() {
      Internal.ProtobufList<MediaScannerResultGroup> tmp = classGroups_;
      if (!tmp.isModifiable()) {
        classGroups_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    private void setClassGroups(
        int index, MediaScannerResultGroup value) {
      value.getClass();
    ensureClassGroupsIsMutable();
      classGroups_.set(index, value);
    }
    private void setClassGroups(
        int index, MediaScannerResultGroup.Builder builder) {
      ensureClassGroupsIsMutable();
      // Builds at call time, like the other builder overloads.
      classGroups_.set(index, builder.build());
    }
    private void addClassGroups(MediaScannerResultGroup value) {
      value.getClass();
    ensureClassGroupsIsMutable();
      classGroups_.add(value);
    }
    private void addClassGroups(
        int index, MediaScannerResultGroup value) {
      value.getClass();
    ensureClassGroupsIsMutable();
      classGroups_.add(index, value);
    }
    private void addClassGroups(
        MediaScannerResultGroup.Builder builder) {
      ensureClassGroupsIsMutable();
      classGroups_.add(builder.build());
    }
    private void addClassGroups(
        int index, MediaScannerResultGroup.Builder builder) {
      ensureClassGroupsIsMutable();
      classGroups_.add(index, builder.build());
    }
    private void addAllClassGroups(
        Iterable<? extends MediaScannerResultGroup> values) {
    ensureClassGroupsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, classGroups_);
    }
    private void clearClassGroups() {
      classGroups_ = emptyProtobufList();
    }
    private void removeClassGroups(int index) {
      ensureClassGroupsIsMutable();
      // Shifts later groups down; throws for an index outside the list.
      classGroups_.remove(index);
    }

    /**
     * Cached result of IS_INITIALIZED: -1 not yet checked, 0 failed, 1 passed.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Writes fields in field-number order 1 to 7: singular fields when their bit is set, each
     * group as a length-prefixed nested message, then unknown fields.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // The status enum number goes out as an int32 varint, one byte for 0 to 3.
        output.writeInt32(1, status_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, scannedCount_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, totalCount_);
      }
      for (int i = 0; i < similarityGroups_.size(); i++) {
        // Each group is written as tag 34, its length taken from the group's own
        // getSerializedSize, then its bytes.
        output.writeMessage(4, similarityGroups_.get(i));
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // Gated only by bit 0x8; going through the getter means a null field is never handed to
        // writeMessage.
        output.writeMessage(5, getExposedGroup());
      }
      for (int i = 0; i < longshotGroups_.size(); i++) {
        output.writeMessage(6, longshotGroups_.get(i));
      }
      for (int i = 0; i < classGroups_.size(); i++) {
        output.writeMessage(7, classGroups_.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Same -1 sentinel caching as the group class.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Counts status_ as an enum, which for 0 to 3 is the same one data byte writeTo emits as
        // int32.
        size += CodedOutputStream.computeEnumSize(1, status_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream.computeInt32Size(2, scannedCount_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream.computeInt32Size(3, totalCount_);
      }
      for (int i = 0; i < similarityGroups_.size(); i++) {
        // Each nested group adds tag, length varint and body; for example, a 7-byte group adds 1 +
        // 1 + 7 = 9 bytes.
        size += CodedOutputStream.computeMessageSize(4, similarityGroups_.get(i));
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // Counted only when bit 0x8 is set, matching writeTo.
        size += CodedOutputStream.computeMessageSize(5, getExposedGroup());
      }
      for (int i = 0; i < longshotGroups_.size(); i++) {
        size += CodedOutputStream.computeMessageSize(6, longshotGroups_.get(i));
      }
      for (int i = 0; i < classGroups_.size(); i++) {
        size += CodedOutputStream.computeMessageSize(7, classGroups_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Besides decoding, the runtime checks IS_INITIALIZED, so input missing status, scannedCount
     * or totalCount is rejected rather than returned.
     */
    public static MediaScannerResult parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MediaScannerResult parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MediaScannerResult parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MediaScannerResult parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Consumes the stream to its end as one message.
     */
    public static MediaScannerResult parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MediaScannerResult parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MediaScannerResult parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MediaScannerResult parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes; returns null if the stream is
     * already at its end.
     */
    public static MediaScannerResult parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MediaScannerResult parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the frozen default; the first change copies it.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MediaScannerResult prototype) {
      // Copies the prototype's set fields and appends its lists into the new builder.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front end for MediaScannerResult: each change calls copyOnWrite and then the
     * matching private mutator, and build() applies the required-field check.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MediaScannerResult, Builder> implements
        MediaScannerResultOrBuilder {
      // Construct using com.bririlin.quarkit.mediascan.proto.MediaScannerResultProto.MediaScannerResult.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * @return Whether the status field is set.
       */
      @Override
      public boolean hasStatus() {
        return instance.hasStatus();
      }
      /**
       * @return The status.
       */
      @Override
      public ScannerStatus getStatus() {
        return instance.getStatus();
      }
      /**
       * @param value The status to set.
       * @return This builder for chaining.
       */
      public Builder setStatus(ScannerStatus value) {
        // Copies before writing, so messages already returned by build() are not changed.
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearStatus() {
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      /**
       * @return Whether the scannedCount field is set.
       */
      @Override
      public boolean hasScannedCount() {
        return instance.hasScannedCount();
      }
      /**
       * @return The scannedCount.
       */
      @Override
      public int getScannedCount() {
        return instance.getScannedCount();
      }
      /**
       * @param value The scannedCount to set.
       * @return This builder for chaining.
       */
      public Builder setScannedCount(int value) {
        copyOnWrite();
        instance.setScannedCount(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearScannedCount() {
        copyOnWrite();
        instance.clearScannedCount();
        return this;
      }

      /**
       * @return Whether the totalCount field is set.
       */
      @Override
      public boolean hasTotalCount() {
        return instance.hasTotalCount();
      }
      /**
       * @return The totalCount.
       */
      @Override
      public int getTotalCount() {
        return instance.getTotalCount();
      }
      /**
       * @param value The totalCount to set.
       * @return This builder for chaining.
       */
      public Builder setTotalCount(int value) {
        copyOnWrite();
        instance.setTotalCount(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearTotalCount() {
        copyOnWrite();
        instance.clearTotalCount();
        return this;
      }

      @Override
      public java.util.List<MediaScannerResultGroup> getSimilarityGroupsList() {
        // Returned read-only, so additions must go through the builder methods that call
        // copyOnWrite.
        return java.util.Collections.unmodifiableList(
            instance.getSimilarityGroupsList());
      }
      @Override
      public int getSimilarityGroupsCount() {
        return instance.getSimilarityGroupsCount();
      }
      @Override
      public MediaScannerResultGroup getSimilarityGroups(int index) {
        return instance.getSimilarityGroups(index);
      }
      public Builder setSimilarityGroups(
          int index, MediaScannerResultGroup value) {
        copyOnWrite();
        instance.setSimilarityGroups(index, value);
        return this;
      }
      public Builder setSimilarityGroups(
          int index, MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        // The passed builder is built now; editing it afterward does not change this builder.
        instance.setSimilarityGroups(index, builderForValue);
        return this;
      }
      public Builder addSimilarityGroups(MediaScannerResultGroup value) {
        copyOnWrite();
        instance.addSimilarityGroups(value);
        return this;
      }
      public Builder addSimilarityGroups(
          int index, MediaScannerResultGroup value) {
        copyOnWrite();
        instance.addSimilarityGroups(index, value);
        return this;
      }
      public Builder addSimilarityGroups(
          MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        instance.addSimilarityGroups(builderForValue);
        return this;
      }
      public Builder addSimilarityGroups(
          int index, MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        instance.addSimilarityGroups(index, builderForValue);
        return this;
      }
      public Builder addAllSimilarityGroups(
          Iterable<? extends MediaScannerResultGroup> values) {
        copyOnWrite();
        // Appends all given groups in iteration order.
        instance.addAllSimilarityGroups(values);
        return this;
      }
      public Builder clearSimilarityGroups() {
        copyOnWrite();
        instance.clearSimilarityGroups();
        return this;
      }
      public Builder removeSimilarityGroups(int index) {
        copyOnWrite();
        // Removes one group and shifts the rest down.
        instance.removeSimilarityGroups(index);
        return this;
      }

      @Override
      public boolean hasExposedGroup() {
        return instance.hasExposedGroup();
      }
      /**
       * @return The exposedGroup.
       */
      @Override
      public MediaScannerResultGroup getExposedGroup() {
        return instance.getExposedGroup();
      }
      public Builder setExposedGroup(MediaScannerResultGroup value) {
        copyOnWrite();
        // Replaces any stored group outright; use mergeExposedGroup to combine with it instead.
        instance.setExposedGroup(value);
        return this;
        }
      public Builder setExposedGroup(
          MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        instance.setExposedGroup(builderForValue);
        return this;
      }
      public Builder mergeExposedGroup(MediaScannerResultGroup value) {
        copyOnWrite();
        // Combines with a stored group as described at the message's mergeExposedGroup.
        instance.mergeExposedGroup(value);
        return this;
      }
      public Builder clearExposedGroup() {  copyOnWrite();
        // After clearing, hasExposedGroup is false and getExposedGroup returns the group default.
        instance.clearExposedGroup();
        return this;
      }

      @Override
      public java.util.List<MediaScannerResultGroup> getLongshotGroupsList() {
        // Read-only view, for the same reason as the similarity list.
        return java.util.Collections.unmodifiableList(
            instance.getLongshotGroupsList());
      }
      @Override
      public int getLongshotGroupsCount() {
        return instance.getLongshotGroupsCount();
      }
      @Override
      public MediaScannerResultGroup getLongshotGroups(int index) {
        return instance.getLongshotGroups(index);
      }
      public Builder setLongshotGroups(
          int index, MediaScannerResultGroup value) {
        copyOnWrite();
        instance.setLongshotGroups(index, value);
        return this;
      }
      public Builder setLongshotGroups(
          int index, MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        // Built at call time.
        instance.setLongshotGroups(index, builderForValue);
        return this;
      }
      public Builder addLongshotGroups(MediaScannerResultGroup value) {
        copyOnWrite();
        instance.addLongshotGroups(value);
        return this;
      }
      public Builder addLongshotGroups(
          int index, MediaScannerResultGroup value) {
        copyOnWrite();
        instance.addLongshotGroups(index, value);
        return this;
      }
      public Builder addLongshotGroups(
          MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        instance.addLongshotGroups(builderForValue);
        return this;
      }
      public Builder addLongshotGroups(
          int index, MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        instance.addLongshotGroups(index, builderForValue);
        return this;
      }
      public Builder addAllLongshotGroups(
          Iterable<? extends MediaScannerResultGroup> values) {
        copyOnWrite();
        instance.addAllLongshotGroups(values);
        return this;
      }
      public Builder clearLongshotGroups() {
        copyOnWrite();
        instance.clearLongshotGroups();
        return this;
      }
      public Builder removeLongshotGroups(int index) {
        copyOnWrite();
        instance.removeLongshotGroups(index);
        return this;
      }

      @Override
      public java.util.List<MediaScannerResultGroup> getClassGroupsList() {
        // Read-only view, for the same reason as the similarity list.
        return java.util.Collections.unmodifiableList(
            instance.getClassGroupsList());
      }
      @Override
      public int getClassGroupsCount() {
        return instance.getClassGroupsCount();
      }
      @Override
      public MediaScannerResultGroup getClassGroups(int index) {
        return instance.getClassGroups(index);
      }
      public Builder setClassGroups(
          int index, MediaScannerResultGroup value) {
        copyOnWrite();
        instance.setClassGroups(index, value);
        return this;
      }
      public Builder setClassGroups(
          int index, MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        // Built at call time.
        instance.setClassGroups(index, builderForValue);
        return this;
      }
      public Builder addClassGroups(MediaScannerResultGroup value) {
        copyOnWrite();
        instance.addClassGroups(value);
        return this;
      }
      public Builder addClassGroups(
          int index, MediaScannerResultGroup value) {
        copyOnWrite();
        instance.addClassGroups(index, value);
        return this;
      }
      public Builder addClassGroups(
          MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        instance.addClassGroups(builderForValue);
        return this;
      }
      public Builder addClassGroups(
          int index, MediaScannerResultGroup.Builder builderForValue) {
        copyOnWrite();
        instance.addClassGroups(index, builderForValue);
        return this;
      }
      public Builder addAllClassGroups(
          Iterable<? extends MediaScannerResultGroup> values) {
        copyOnWrite();
        instance.addAllClassGroups(values);
        return this;
      }
      public Builder clearClassGroups() {
        copyOnWrite();
        instance.clearClassGroups();
        return this;
      }
      public Builder removeClassGroups(int index) {
        copyOnWrite();
        instance.removeClassGroups(index);
        return this;
      }
    }
    /**
     * Runtime entry point, laid out like the group version, with a real required-field check and a
     * nested-message parse for each group field.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MediaScannerResult();
        }
        case IS_INITIALIZED: {
          // The cached answer is used first: 1 returns a non-null marker, 0 returns null.
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // The runtime passes whether the answer may be cached; when false, the check runs again
          // on every call.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // status, scannedCount and totalCount must all be set, checked in that order; the first
          // one missing returns null. Nested groups are not checked here.
          if (!hasStatus()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasScannedCount()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasTotalCount()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          // All three present: the result is cached when allowed, and the non-null
          // DEFAULT_INSTANCE signals true.
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only the three lists are frozen here; exposedGroup_ is a separate message referenced
          // as is.
          similarityGroups_.makeImmutable();
          longshotGroups_.makeImmutable();
          classGroups_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // Singular fields are resolved by the visitor, the lists are combined, and exposedGroup_
          // goes through visitMessage, which can merge two present groups.
          Visitor visitor = (Visitor) arg0;
          MediaScannerResult other = (MediaScannerResult) arg1;
          status_ = visitor.visitInt(hasStatus(), status_,
              other.hasStatus(), other.status_);
          scannedCount_ = visitor.visitInt(
              hasScannedCount(), scannedCount_,
              other.hasScannedCount(), other.scannedCount_);
          totalCount_ = visitor.visitInt(
              hasTotalCount(), totalCount_,
              other.hasTotalCount(), other.totalCount_);
          similarityGroups_ = visitor.visitList(similarityGroups_, other.similarityGroups_);
          exposedGroup_ = visitor.visitMessage(exposedGroup_, other.exposedGroup_);
          longshotGroups_ = visitor.visitList(longshotGroups_, other.longshotGroups_);
          classGroups_ = visitor.visitList(classGroups_, other.classGroups_);
          // Presence bits are combined only for a merge, as in the group class.
          if (visitor == MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          try {
            // Same read loop as the group parser: tags until 0 or an end-group tag, and unknown
            // tags are kept.
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 8: {
                  // Tag 8 is field 1; an unknown status such as 9 goes to unknownFields and leaves
                  // hasStatus false, so a full parseFrom then fails the required-field check.
                  int rawValue = input.readEnum();
                  ScannerStatus value = ScannerStatus.forNumber(rawValue);
                  if (value == null) {
                    super.mergeVarintField(1, rawValue);
                  } else {
                    bitField0_ |= 0x00000001;
                    status_ = rawValue;
                  }
                  break;
                }
                case 16: {
                  // Tag 16 is field 2; the last occurrence wins.
                  bitField0_ |= 0x00000002;
                  scannedCount_ = input.readInt32();
                  break;
                }
                case 24: {
                  // Tag 24 is field 3; the last occurrence wins.
                  bitField0_ |= 0x00000004;
                  totalCount_ = input.readInt32();
                  break;
                }
                case 34: {
                  // Tag 34 is field 4 (4 << 3 | 2); each occurrence appends one parsed group.
                  if (!similarityGroups_.isModifiable()) {
                    similarityGroups_ =
                        GeneratedMessageLite.mutableCopy(similarityGroups_);
                  }
                  // readMessage reads the length prefix and parses exactly that many bytes with
                  // the group parser.
                  similarityGroups_.add(
                      input.readMessage(MediaScannerResultGroup.parser(), extensionRegistry));
                  break;
                }
                case 42: {
                  // Tag 42 is field 5. If a group was already read, the new one is merged into it,
                  // so later singular values win and lists are appended, instead of the new group
                  // replacing the old one.
                  MediaScannerResultGroup.Builder subBuilder = null;
                  if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    subBuilder = exposedGroup_.toBuilder();
                  }
                  exposedGroup_ = input.readMessage(MediaScannerResultGroup.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(exposedGroup_);
                    exposedGroup_ = subBuilder.buildPartial();
                  }
                  // The bit is set whether the group was new or merged.
                  bitField0_ |= 0x00000008;
                  break;
                }
                case 50: {
                  // Tag 50 is field 6 (6 << 3 | 2); it appends like field 4.
                  if (!longshotGroups_.isModifiable()) {
                    longshotGroups_ =
                        GeneratedMessageLite.mutableCopy(longshotGroups_);
                  }
                  longshotGroups_.add(
                      input.readMessage(MediaScannerResultGroup.parser(), extensionRegistry));
                  break;
                }
                case 58: {
                  // Tag 58 is field 7 (7 << 3 | 2); it appends like field 4.
                  if (!classGroups_.isModifiable()) {
                    classGroups_ =
                        GeneratedMessageLite.mutableCopy(classGroups_);
                  }
                  classGroups_.add(
                      input.readMessage(MediaScannerResultGroup.parser(), extensionRegistry));
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Wrapped with the partial message attached, and unwrapped by the runtime's parse
            // methods.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // Also the value returned after a parse loop finishes.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked lazy creation on the volatile PARSER, as in the group class.
          Parser<MediaScannerResult> parser = PARSER;
          if (parser == null) {
            synchronized (MediaScannerResult.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MediaScannerResult>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      }
      throw new UnsupportedOperationException();
    }


    private static final MediaScannerResult DEFAULT_INSTANCE;
    static {
      // Frozen once at class load; shared by builders, parsers and getExposedGroup-style
      // fallbacks.
      MediaScannerResult defaultInstance = new MediaScannerResult();
      DEFAULT_INSTANCE = defaultInstance;
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static MediaScannerResult getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MediaScannerResult> PARSER;

    /**
     * Goes through GET_PARSER, so it always returns the one shared parser.
     */
    public static Parser<MediaScannerResult> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  /**
   * Has an empty body, so passing a registry here adds nothing to it.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
