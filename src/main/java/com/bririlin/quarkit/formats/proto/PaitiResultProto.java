/*
 * Defines two protocol buffer lite message types. PaitiImageBuffer holds four required numbers: a
 * long buffer plus int width, height and widthStep. PaitiResult holds a required int result code,
 * a repeated float list, two timing floats, several boolean flags, a string-keyed map of
 * TimeLoggerItem messages and an optional nested PaitiImageBuffer. Each message keeps its values
 * in private fields and uses a bitField0_ word whose bits record which fields were set; the list
 * and the map have no such bit. Callers read through the message or its Builder and change values
 * only through the Builder, which copies the instance before its first change. Bytes come in
 * through the static parseFrom overloads into dynamicMethod's MERGE_FROM_STREAM case, and go out
 * through writeTo, whose exact length getSerializedSize computes and caches.
 */
package com.bririlin.quarkit.formats.proto;

/**
 * Holds only static nested types and interfaces; the private constructor below keeps it from being
 * instantiated.
 */
public final class PaitiResultProto {
  private PaitiResultProto() {}
  /**
   * These messages declare no extensions, so the registry is left unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * All four fields are required, so IS_INITIALIZED below reports the message incomplete unless
   * buffer, width, height and widthStep have each been set, even if only to zero. Instances are
   * immutable once built; the Builder is the only way to change values.
   */
  public static final class PaitiImageBuffer extends
      com.google.protobuf.GeneratedMessageLite<
          PaitiImageBuffer, PaitiImageBuffer.Builder> implements
      PaitiImageBufferOrBuilder {
    /**
     * Private, so instances only come from the default instance, the Builder, or the parser
     * through NEW_MUTABLE_INSTANCE.
     */
    private PaitiImageBuffer() {
    }
    /**
     * Presence bits: 0x1 buffer, 0x2 width, 0x4 height, 0x8 widthStep. A set bit means the field
     * was assigned or read from the wire. The hasX methods, writeTo, getSerializedSize and the
     * required-field check all consult the bit and never the stored value.
     */
    private int bitField0_;
    /**
     * Field numbers are the wire identifiers. The tag matched in MERGE_FROM_STREAM is the field
     * number shifted left three bits plus a wire type, so field 1 as a varint gives tag 8.
     */
    public static final int BUFFER_FIELD_NUMBER = 1;
    private long buffer_;
    @java.lang.Override
    public boolean hasBuffer() {
      // Presence comes from the bit, not the value. After setBuffer(0) this returns true, although
      // getBuffer gives the same 0 as an unset field.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    @java.lang.Override
    public long getBuffer() {
      // Returns 0 when the field was never set; only hasBuffer tells an explicit 0 from an absent
      // field.
      return buffer_;
    }
    /**
     * Private; only the Builder calls it, after copyOnWrite, so a message already built keeps its
     * values. The bit must be set as well as the value, or writeTo would skip the field.
     */
    private void setBuffer(long value) {
      bitField0_ |= 0x00000001;
      buffer_ = value;
    }
    private void clearBuffer() {
      // Dropping the bit stops the field from being written or counted as set. Resetting the value
      // to 0 makes getBuffer match a field that was never set.
      bitField0_ = (bitField0_ & ~0x00000001);
      buffer_ = 0L;
    }

    public static final int WIDTH_FIELD_NUMBER = 2;
    private int width_;
    @java.lang.Override
    public boolean hasWidth() {
      // Bit 0x2 marks width; tag 16, which is field 2 as a varint, sets it while parsing.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    @java.lang.Override
    public int getWidth() {
      return width_;
    }
    private void setWidth(int value) {
      bitField0_ |= 0x00000002;
      width_ = value;
    }
    private void clearWidth() {
      bitField0_ = (bitField0_ & ~0x00000002);
      width_ = 0;
    }

    public static final int HEIGHT_FIELD_NUMBER = 3;
    private int height_;
    @java.lang.Override
    public boolean hasHeight() {
      // Bit 0x4 marks height; tag 24 sets it while parsing.
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    @java.lang.Override
    public int getHeight() {
      return height_;
    }
    private void setHeight(int value) {
      bitField0_ |= 0x00000004;
      height_ = value;
    }
    private void clearHeight() {
      bitField0_ = (bitField0_ & ~0x00000004);
      height_ = 0;
    }

    public static final int WIDTH_STEP_FIELD_NUMBER = 4;
    private int widthStep_;
    @java.lang.Override
    public boolean hasWidthStep() {
      // Bit 0x8 marks widthStep; tag 32 sets it while parsing.
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    @java.lang.Override
    public int getWidthStep() {
      return widthStep_;
    }
    private void setWidthStep(int value) {
      bitField0_ |= 0x00000008;
      widthStep_ = value;
    }
    private void clearWidthStep() {
      bitField0_ = (bitField0_ & ~0x00000008);
      widthStep_ = 0;
    }

    /**
     * Caches the required-field check: -1 means not yet computed, 0 means a required field is
     * missing, 1 means complete. Only the IS_INITIALIZED case reads or writes it.
     */
    private byte memoizedIsInitialized = -1;

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Each field is emitted only when its bit is set, in field-number order. An unset field
      // produces no bytes, so a reader sees it as absent rather than zero.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // writeInt64 uses varint encoding, so small non-negative values are short, while a
        // negative buffer value takes ten bytes plus the one-byte tag.
        output.writeInt64(1, this.buffer_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, this.width_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, this.height_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, this.widthStep_);
      }
      // Fields that were not recognised during parsing are written back after the known ones, so a
      // round trip through this class keeps data it does not understand.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // memoizedSerializedSize starts at -1 and is reused once computed, which holds because a
      // built message does not change. Each term below mirrors one write in writeTo, and the two
      // must stay in step.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Example: a buffer of 300 needs one tag byte plus a two-byte varint, adding 3. A width of
        // -1 written as an int32 varint costs 10 bytes plus its tag, adding 11.
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(1, this.buffer_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, this.width_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, this.height_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, this.widthStep_);
      }
      // Kept unknown fields add their raw length, matching the unknownFields.writeTo call.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the library. The library makes a fresh
     * mutable instance, feeds the bytes through MERGE_FROM_STREAM, and rejects the result if a
     * required field is missing.
     */
    public static PaitiImageBuffer parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is forwarded to the parse; this file declares no extensions of its own.
     */
    public static PaitiImageBuffer parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PaitiImageBuffer parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PaitiImageBuffer parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one message. To read one of several messages written back to
     * back, use parseDelimitedFrom.
     */
    public static PaitiImageBuffer parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PaitiImageBuffer parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream. Returns null when the stream is already at its end.
     */
    public static PaitiImageBuffer parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PaitiImageBuffer parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from the stream's current position until its end or its current limit.
     */
    public static PaitiImageBuffer parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PaitiImageBuffer parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * toBuilder on the default instance gives a Builder over an empty message; none of the
     * required fields are set yet.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Starts from an empty builder and merges the prototype in, so fields set there are copied and
     * unset ones stay unset.
     */
    public static Builder newBuilder(PaitiImageBuffer prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Every setter and clearer first calls copyOnWrite, so a message already returned by build()
     * is never altered. Getters read straight from the instance being built.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          PaitiImageBuffer, Builder> implements
        PaitiImageBufferOrBuilder {
      /**
       * super(DEFAULT_INSTANCE) lets the base builder get a fresh mutable instance through
       * NEW_MUTABLE_INSTANCE. The builder owns that instance until build hands it out.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public boolean hasBuffer() {
        return instance.hasBuffer();
      }
      @java.lang.Override
      public long getBuffer() {
        return instance.getBuffer();
      }
      public Builder setBuffer(long value) {
        // copyOnWrite must come before the write. If build() already handed out the current
        // instance, it is replaced by a copy first, so the earlier message keeps its value.
        copyOnWrite();
        instance.setBuffer(value);
        return this;
      }
      public Builder clearBuffer() {
        // Clearing is a write too, so it also goes through copyOnWrite.
        copyOnWrite();
        instance.clearBuffer();
        return this;
      }

      @java.lang.Override
      public boolean hasWidth() {
        return instance.hasWidth();
      }
      @java.lang.Override
      public int getWidth() {
        return instance.getWidth();
      }
      public Builder setWidth(int value) {
        // Same rule as setBuffer: copy first, then set the value and the width bit.
        copyOnWrite();
        instance.setWidth(value);
        return this;
      }
      public Builder clearWidth() {
        copyOnWrite();
        instance.clearWidth();
        return this;
      }

      @java.lang.Override
      public boolean hasHeight() {
        return instance.hasHeight();
      }
      @java.lang.Override
      public int getHeight() {
        return instance.getHeight();
      }
      public Builder setHeight(int value) {
        copyOnWrite();
        instance.setHeight(value);
        return this;
      }
      public Builder clearHeight() {
        copyOnWrite();
        instance.clearHeight();
        return this;
      }

      @java.lang.Override
      public boolean hasWidthStep() {
        return instance.hasWidthStep();
      }
      @java.lang.Override
      public int getWidthStep() {
        return instance.getWidthStep();
      }
      public Builder setWidthStep(int value) {
        copyOnWrite();
        instance.setWidthStep(value);
        return this;
      }
      public Builder clearWidthStep() {
        copyOnWrite();
        instance.clearWidthStep();
        return this;
      }
    }
    /**
     * The library calls this single dispatch point to create instances, check required fields,
     * freeze, create builders, merge and parse; the method argument chooses which. Any operation
     * not listed falls out of the switch and throws UnsupportedOperationException.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new PaitiImageBuffer();
        }
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          // A non-null DEFAULT_INSTANCE stands for true and null for false. A cached answer is
          // returned before any field is checked again.
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // arg0 says whether the answer may be cached. When it is false the check still runs, but
          // memoizedIsInitialized stays -1.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // Every one of the four fields is required. A message built with only buffer and width
          // set fails at the height check and is reported incomplete.
          if (!hasBuffer()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!hasWidth()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!hasHeight()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!hasWidthStep()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        // There are no lists, maps or nested messages here, so freezing needs no work.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // The visitor combines this message with other field by field, using both presence flags
        // and both values. The same code serves merging and other field-wise operations, depending
        // on which visitor is passed.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          PaitiImageBuffer other = (PaitiImageBuffer) arg1;
          buffer_ = visitor.visitLong(
              hasBuffer(), buffer_,
              other.hasBuffer(), other.buffer_);
          width_ = visitor.visitInt(
              hasWidth(), width_,
              other.hasWidth(), other.width_);
          height_ = visitor.visitInt(
              hasHeight(), height_,
              other.hasHeight(), other.height_);
          widthStep_ = visitor.visitInt(
              hasWidthStep(), widthStep_,
              other.hasWidthStep(), other.widthStep_);
          // Only a merge adds presence. OR-ing in other's bits marks every field that either side
          // had set; for example 0x1 here and 0x6 there give 0x7.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tags until the input ends. Each known tag sets the matching bit and value, so a
        // field number that appears twice keeps the later value.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                // readTag returns 0 at the end of input or at the current limit, which ends the
                // loop.
                case 0:
                  done = true;
                  break;
                // Tag 8 is (1 << 3) | 0: field 1 with the varint wire type.
                case 8: {
                  bitField0_ |= 0x00000001;
                  buffer_ = input.readInt64();
                  break;
                }
                case 16: {
                  bitField0_ |= 0x00000002;
                  width_ = input.readInt32();
                  break;
                }
                case 24: {
                  bitField0_ |= 0x00000004;
                  height_ = input.readInt32();
                  break;
                }
                case 32: {
                  bitField0_ |= 0x00000008;
                  widthStep_ = input.readInt32();
                  break;
                }
                default: {
                  // Unrecognised tags are stored for re-serialisation. parseUnknownField returns
                  // false for an end-group tag, which also stops reading.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Parse errors leave the method as unchecked exceptions that carry the partly filled
            // message. The library's parse entry points unwrap them back into
            // InvalidProtocolBufferException.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O failures are first turned into InvalidProtocolBufferException, so callers
            // see one exception type with the partial message attached.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // Also reached by falling through after MERGE_FROM_STREAM finishes, since that case has no
        // return of its own. The parsed data stays in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the first check avoids taking the lock once a parser exists.
          // The second check under the class lock ensures at most one parser is created.
          if (PARSER == null) {    synchronized (PaitiImageBuffer.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    /**
     * A shared, frozen instance with no fields set. Parsers and builders start from it, and
     * getImageBuffer on PaitiResult returns it in place of a null field.
     */
    private static final PaitiImageBuffer DEFAULT_INSTANCE;

    static {
      // Frozen during class initialisation, so the default instance is complete before any other
      // code can reach it.
      PaitiImageBuffer defaultInstance = new PaitiImageBuffer();
      defaultInstance.makeImmutable();
      DEFAULT_INSTANCE = defaultInstance;
    }

    /**
     * Returns the default instance.
     */
    public static PaitiImageBuffer getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * getParserForType goes through the GET_PARSER case, which creates the parser on first use.
     */
    public static com.google.protobuf.Parser<PaitiImageBuffer> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }


    /**
     * Written once, under the class lock in GET_PARSER. It is volatile so other threads see the
     * finished parser.
     */
    private static volatile com.google.protobuf.Parser<PaitiImageBuffer> PARSER;

  }
  /**
   * Only resultCode is required; the nested image buffer is checked for completeness only when it
   * is present. The float list and the time-log map have no presence bits, so an empty list or map
   * stands for absence.
   */
  public static final class PaitiResult extends
      com.google.protobuf.GeneratedMessageLite<
          PaitiResult, PaitiResult.Builder> implements
      PaitiResultOrBuilder {
    private PaitiResult() {
      // Starts with the shared empty float list. ensureEdgePointsIsMutable swaps in a private copy
      // on the first write, so the shared list is never altered.
      edgePoints_ = emptyFloatList();
    }

    /**
     * Presence bits skip the list and the map, which have none. Bit 0x1 is resultCode, 0x2
     * mnnTotalTime, 0x4 mnnSessionTime, 0x8 isBlur and 0x10 boxId. Bits 0x20 through 0x400 are
     * fields 8 through 13 in order, and 0x800 is imageBuffer. Field 3 therefore uses bit 0x2, not
     * 0x4.
     */
    private int bitField0_;
    public static final int RESULT_CODE_FIELD_NUMBER = 1;
    private int resultCode_;
    @java.lang.Override
    public boolean hasResultCode() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    @java.lang.Override
    public int getResultCode() {
      return resultCode_;
    }
    private void setResultCode(int value) {
      bitField0_ |= 0x00000001;
      resultCode_ = value;
    }
    private void clearResultCode() {
      bitField0_ = (bitField0_ & ~0x00000001);
      resultCode_ = 0;
    }

    public static final int EDGE_POINTS_FIELD_NUMBER = 2;
    /**
     * Holds primitive floats; values are boxed only when read through the List<Float> view. Its
     * element count is its only notion of presence.
     */
    private com.google.protobuf.Internal.FloatList edgePoints_;
    @java.lang.Override
    public java.util.List<java.lang.Float>
        getEdgePointsList() {
      // Returns the list itself, not a copy. In a built message MAKE_IMMUTABLE has frozen this
      // list, so writes through it are rejected.
      return edgePoints_;
    }
    @java.lang.Override
    public int getEdgePointsCount() {
      return edgePoints_.size();
    }
    @java.lang.Override
    public float getEdgePoints(int index) {
      // index must lie in 0 to count minus 1; the list throws for anything outside that range.
      return edgePoints_.getFloat(index);
    }
    private void ensureEdgePointsIsMutable() {
      // A list that cannot be modified, such as the shared empty list or one frozen in a built
      // message, is replaced by a mutable copy before any write.
      if (!edgePoints_.isModifiable()) {
        edgePoints_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(edgePoints_);
       }
    }
    private void setEdgePoints(
        int index, float value) {
      ensureEdgePointsIsMutable();
      // Overwrites an existing position only and never grows the list, so the index must already
      // exist.
      edgePoints_.setFloat(index, value);
    }
    private void addEdgePoints(float value) {
      ensureEdgePointsIsMutable();
      edgePoints_.addFloat(value);
    }
    private void addAllEdgePoints(
        java.lang.Iterable<? extends java.lang.Float> values) {
      ensureEdgePointsIsMutable();
      // Appends every element in iteration order after the existing ones; nothing already in the
      // list is replaced.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, edgePoints_);
    }
    private void clearEdgePoints() {
      // Points back to the shared empty list instead of clearing in place. Clearing in place would
      // be refused if the current list were frozen.
      edgePoints_ = emptyFloatList();
    }

    public static final int MNN_TOTAL_TIME_FIELD_NUMBER = 3;
    private float mnnTotalTime_;
    @java.lang.Override
    public boolean hasMnnTotalTime() {
      // Bit 0x2 marks field 3, which is written and read as a fixed four-byte float under tag 29.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    @java.lang.Override
    public float getMnnTotalTime() {
      return mnnTotalTime_;
    }
    private void setMnnTotalTime(float value) {
      bitField0_ |= 0x00000002;
      mnnTotalTime_ = value;
    }
    private void clearMnnTotalTime() {
      bitField0_ = (bitField0_ & ~0x00000002);
      mnnTotalTime_ = 0F;
    }

    public static final int MNN_SESSION_TIME_FIELD_NUMBER = 4;
    private float mnnSessionTime_;
    @java.lang.Override
    public boolean hasMnnSessionTime() {
      // Bit 0x4 marks field 4, a fixed four-byte float under tag 37.
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    @java.lang.Override
    public float getMnnSessionTime() {
      return mnnSessionTime_;
    }
    private void setMnnSessionTime(float value) {
      bitField0_ |= 0x00000004;
      mnnSessionTime_ = value;
    }
    private void clearMnnSessionTime() {
      bitField0_ = (bitField0_ & ~0x00000004);
      mnnSessionTime_ = 0F;
    }

    public static final int IS_BLUR_FIELD_NUMBER = 5;
    private boolean isBlur_;
    @java.lang.Override
    public boolean hasIsBlur() {
      // Bit 0x8 marks isBlur. A field explicitly set to false differs from an unset one only
      // through hasIsBlur.
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    @java.lang.Override
    public boolean getIsBlur() {
      return isBlur_;
    }
    private void setIsBlur(boolean value) {
      bitField0_ |= 0x00000008;
      isBlur_ = value;
    }
    private void clearIsBlur() {
      bitField0_ = (bitField0_ & ~0x00000008);
      isBlur_ = false;
    }

    public static final int BOX_ID_FIELD_NUMBER = 6;
    private int boxId_;
    @java.lang.Override
    public boolean hasBoxId() {
      // Bit 0x10 marks boxId, a varint under tag 48.
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    @java.lang.Override
    public int getBoxId() {
      return boxId_;
    }
    private void setBoxId(int value) {
      bitField0_ |= 0x00000010;
      boxId_ = value;
    }
    private void clearBoxId() {
      bitField0_ = (bitField0_ & ~0x00000010);
      boxId_ = 0;
    }

    public static final int TIME_LOGS_FIELD_NUMBER = 7;
    /**
     * The entry template is created only when this holder is first touched, during map encoding or
     * parsing. It types keys as strings and values as TimeLoggerItem messages. Each map entry is
     * encoded through it as a small key-and-value record under field 7.
     */
    private static final class TimeLogsDefaultEntryHolder {
      static final com.google.protobuf.MapEntryLite<
          java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> defaultEntry =
              com.google.protobuf.MapEntryLite
              .<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem>newDefaultInstance(
                  com.google.protobuf.WireFormat.FieldType.STRING,
                  "",
                  com.google.protobuf.WireFormat.FieldType.MESSAGE,
                  com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem.getDefaultInstance());
    }
    /**
     * Starts as the shared empty map field. internalGetMutableTimeLogs replaces it with a private
     * copy before the first write.
     */
    private com.google.protobuf.MapFieldLite<
        java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> timeLogs_ =
            com.google.protobuf.MapFieldLite.emptyMapField();
    private com.google.protobuf.MapFieldLite<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem>
    internalGetTimeLogs() {
      // The read path returns the current map without copying, so reads never force a copy.
      return timeLogs_;
    }
    private com.google.protobuf.MapFieldLite<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem>
    internalGetMutableTimeLogs() {
      // Copy on first write, the same rule as for the float list: a frozen or shared map is never
      // changed in place.
      if (!timeLogs_.isMutable()) {
        timeLogs_ = timeLogs_.mutableCopy();
      }
      return timeLogs_;
    }

    @java.lang.Override
    public int getTimeLogsCount() {
      return internalGetTimeLogs().size();
    }

    @java.lang.Override
    public boolean containsTimeLogs(
        java.lang.String key) {
      // A null key throws NullPointerException even for a lookup, so no map method here ever sees
      // a null key.
      if (key == null) { throw new java.lang.NullPointerException(); }
      return internalGetTimeLogs().containsKey(key);
    }
    /**
     * Use {@link #getTimeLogsMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> getTimeLogs() {
      return getTimeLogsMap();
    }
    @java.lang.Override

    public java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> getTimeLogsMap() {
      // A read-only view; changes go through the Builder's put, remove and clear methods.
      return java.util.Collections.unmodifiableMap(
          internalGetTimeLogs());
    }
    @java.lang.Override

    public com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem getTimeLogsOrDefault(
        java.lang.String key,
        com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem defaultValue) {
      if (key == null) { throw new java.lang.NullPointerException(); }
      java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> map =
          internalGetTimeLogs();
      // Returns defaultValue, which may itself be null, when the key is missing. Presence is
      // decided by containsKey, not by whether get returns null.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    @java.lang.Override

    public com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem getTimeLogsOrThrow(
        java.lang.String key) {
      if (key == null) { throw new java.lang.NullPointerException(); }
      java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> map =
          internalGetTimeLogs();
      if (!map.containsKey(key)) {
        // A missing key throws IllegalArgumentException with no message. containsTimeLogs or
        // getTimeLogsOrDefault avoid this.
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }
    private java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem>
    getMutableTimeLogsMap() {
      // Private; it is reached only from Builder methods that have already called copyOnWrite.
      return internalGetMutableTimeLogs();
    }

    public static final int HAS_ERROR_FIELD_NUMBER = 8;
    private boolean hasError_;
    @java.lang.Override
    public boolean hasHasError() {
      // Bit 0x20, tag 64. The field name itself starts with has, so presence is hasHasError and
      // the value is getHasError.
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    @java.lang.Override
    public boolean getHasError() {
      return hasError_;
    }
    private void setHasError(boolean value) {
      bitField0_ |= 0x00000020;
      hasError_ = value;
    }
    private void clearHasError() {
      bitField0_ = (bitField0_ & ~0x00000020);
      hasError_ = false;
    }

    public static final int HAS_BLUR_DETECT_PASSED_FIELD_NUMBER = 9;
    private boolean hasBlurDetectPassed_;
    @java.lang.Override
    public boolean hasHasBlurDetectPassed() {
      // Bit 0x40, read under tag 72.
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    @java.lang.Override
    public boolean getHasBlurDetectPassed() {
      return hasBlurDetectPassed_;
    }
    private void setHasBlurDetectPassed(boolean value) {
      bitField0_ |= 0x00000040;
      hasBlurDetectPassed_ = value;
    }
    private void clearHasBlurDetectPassed() {
      bitField0_ = (bitField0_ & ~0x00000040);
      hasBlurDetectPassed_ = false;
    }

    public static final int HAS_OBJECT_TRACKING_INITED_BEFORE_TRACKING_FIELD_NUMBER = 10;
    private boolean hasObjectTrackingInitedBeforeTracking_;
    @java.lang.Override
    public boolean hasHasObjectTrackingInitedBeforeTracking() {
      // Bit 0x80, read under tag 80.
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    @java.lang.Override
    public boolean getHasObjectTrackingInitedBeforeTracking() {
      return hasObjectTrackingInitedBeforeTracking_;
    }
    private void setHasObjectTrackingInitedBeforeTracking(boolean value) {
      bitField0_ |= 0x00000080;
      hasObjectTrackingInitedBeforeTracking_ = value;
    }
    private void clearHasObjectTrackingInitedBeforeTracking() {
      bitField0_ = (bitField0_ & ~0x00000080);
      hasObjectTrackingInitedBeforeTracking_ = false;
    }

    public static final int HAS_OBJECT_TRACKING_TIMED_OUT_FIELD_NUMBER = 11;
    private boolean hasObjectTrackingTimedOut_;
    @java.lang.Override
    public boolean hasHasObjectTrackingTimedOut() {
      // Bit 0x100, read under tag 88.
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    @java.lang.Override
    public boolean getHasObjectTrackingTimedOut() {
      return hasObjectTrackingTimedOut_;
    }
    private void setHasObjectTrackingTimedOut(boolean value) {
      bitField0_ |= 0x00000100;
      hasObjectTrackingTimedOut_ = value;
    }
    private void clearHasObjectTrackingTimedOut() {
      bitField0_ = (bitField0_ & ~0x00000100);
      hasObjectTrackingTimedOut_ = false;
    }

    public static final int HAS_OBJECT_TRACKING_TRACK_SUCC_FIELD_NUMBER = 12;
    private boolean hasObjectTrackingTrackSucc_;
    @java.lang.Override
    public boolean hasHasObjectTrackingTrackSucc() {
      // Bit 0x200, read under tag 96.
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    @java.lang.Override
    public boolean getHasObjectTrackingTrackSucc() {
      return hasObjectTrackingTrackSucc_;
    }
    private void setHasObjectTrackingTrackSucc(boolean value) {
      bitField0_ |= 0x00000200;
      hasObjectTrackingTrackSucc_ = value;
    }
    private void clearHasObjectTrackingTrackSucc() {
      bitField0_ = (bitField0_ & ~0x00000200);
      hasObjectTrackingTrackSucc_ = false;
    }

    public static final int HAS_OBJECT_TRACKING_INIT_SUCC_FIELD_NUMBER = 13;
    private boolean hasObjectTrackingInitSucc_;
    @java.lang.Override
    public boolean hasHasObjectTrackingInitSucc() {
      // Bit 0x400, read under tag 104.
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    @java.lang.Override
    public boolean getHasObjectTrackingInitSucc() {
      return hasObjectTrackingInitSucc_;
    }
    private void setHasObjectTrackingInitSucc(boolean value) {
      bitField0_ |= 0x00000400;
      hasObjectTrackingInitSucc_ = value;
    }
    private void clearHasObjectTrackingInitSucc() {
      bitField0_ = (bitField0_ & ~0x00000400);
      hasObjectTrackingInitSucc_ = false;
    }

    public static final int IMAGE_BUFFER_FIELD_NUMBER = 14;
    /**
     * Null until set. hasImageBuffer reports bit 0x800, not whether this reference is non-null.
     */
    private com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer imageBuffer_;
    @java.lang.Override
    public boolean hasImageBuffer() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    @java.lang.Override
    public com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer getImageBuffer() {
      // Never returns null: an absent buffer reads as the shared default instance with no fields
      // set. Check hasImageBuffer before trusting its zero values.
      return imageBuffer_ == null ? com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer.getDefaultInstance() : imageBuffer_;
    }
    private void setImageBuffer(com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer value) {
      // Null is rejected; clearImageBuffer is the way to remove the nested message.
      if (value == null) {
        throw new NullPointerException();
      }
      imageBuffer_ = value;
      bitField0_ |= 0x00000800;
    }
    private void setImageBuffer(com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer.Builder builderForValue) {
      // build() checks the nested builder's required fields. A builder missing any of buffer,
      // width, height or widthStep therefore throws here instead of being stored.
      imageBuffer_ = builderForValue.build();
      bitField0_ |= 0x00000800;
    }
    private void mergeImageBuffer(com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer value) {
      // If a real buffer is already held, its set fields are kept and value's set fields override
      // them; a current width of 640 merged with an incoming height of 480 yields both.
      // buildPartial skips the required-field check, so a partial result is stored as it is. An
      // absent or default buffer is simply replaced by value.
      if (imageBuffer_ != null &&
          imageBuffer_ != com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer.getDefaultInstance()) {
        imageBuffer_ =
          com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer.newBuilder(imageBuffer_).mergeFrom(value).buildPartial();
      } else {
        imageBuffer_ = value;
      }
      bitField0_ |= 0x00000800;
    }
    private void clearImageBuffer() {
      // The field goes back to null and bit 0x800 is dropped, so getImageBuffer returns the
      // default instance afterwards.
      imageBuffer_ = null;
      bitField0_ = (bitField0_ & ~0x00000800);
    }
    /**
     * The same three-state cache as in PaitiImageBuffer: -1 unknown, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Writes follow field-number order, with the list at 2 and the map at 7 interleaved among
      // the flagged scalars.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, this.resultCode_);
      }
      // Floats are written unpacked, as one tag 21 byte and four value bytes per element, so three
      // points cost 15 bytes. An empty list writes nothing.
      for (int i = 0; i < edgePoints_.size(); i++) {
        output.writeFloat(2, edgePoints_.getFloat(i));
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeFloat(3, this.mnnTotalTime_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeFloat(4, this.mnnSessionTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBool(5, this.isBlur_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt32(6, this.boxId_);
      }
      // Each map entry becomes its own field-7 record, written in the map's own iteration order.
      for (java.util.Map.Entry<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> entry
           : internalGetTimeLogs().entrySet()) {
        TimeLogsDefaultEntryHolder.defaultEntry.serializeTo(
            output, 7, entry.getKey(), entry.getValue());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBool(8, this.hasError_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBool(9, this.hasBlurDetectPassed_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBool(10, this.hasObjectTrackingInitedBeforeTracking_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBool(11, this.hasObjectTrackingTimedOut_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBool(12, this.hasObjectTrackingTrackSucc_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBool(13, this.hasObjectTrackingInitSucc_);
      }
      // Goes through getImageBuffer rather than the raw field, so the write never receives a null
      // reference.
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeMessage(14, getImageBuffer());
      }
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Each term below mirrors one write in writeTo; the two must change together.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, this.resultCode_);
      }
      {
        int dataSize = 0;
        // Matches the unpacked loop in writeTo: 4 bytes per float plus 1 tag byte each, since tag
        // 21 fits in one byte. Ten points add 40 + 10 = 50.
        dataSize = 4 * getEdgePointsList().size();
        size += dataSize;
        size += 1 * getEdgePointsList().size();
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // A fixed-width float always costs 5 bytes when set: one tag byte plus four value bytes,
        // whatever the value.
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(3, this.mnnTotalTime_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(4, this.mnnSessionTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // A bool costs two bytes, the tag plus one value byte, whether it is true or false.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(5, this.isBlur_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(6, this.boxId_);
      }
      for (java.util.Map.Entry<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> entry
           : internalGetTimeLogs().entrySet()) {
        // Each entry's size covers its own tag and length prefix as well as key and value. It is
        // computed by the same template that serializes the entry.
        size += TimeLogsDefaultEntryHolder.defaultEntry.computeMessageSize(
            7, entry.getKey(), entry.getValue());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(8, this.hasError_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(9, this.hasBlurDetectPassed_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(10, this.hasObjectTrackingInitedBeforeTracking_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(11, this.hasObjectTrackingTimedOut_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(12, this.hasObjectTrackingTrackSucc_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(13, this.hasObjectTrackingInitSucc_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        // Counts the nested message's tag and length prefix as well as its own encoded size.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(14, getImageBuffer());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Like the PaitiImageBuffer overloads, these reject input that lacks resultCode or carries an
     * incomplete image buffer.
     */
    public static PaitiResult parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PaitiResult parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PaitiResult parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PaitiResult parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PaitiResult parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PaitiResult parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads one length-prefixed message. Returns null when the stream is already at its end.
     */
    public static PaitiResult parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PaitiResult parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PaitiResult parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PaitiResult parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * A Builder over an empty message; resultCode must be set before build() will succeed.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merging the prototype into an empty builder copies its set scalars and appends its floats
     * and map entries.
     */
    public static Builder newBuilder(PaitiResult prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Follows the same copy-on-write rule as PaitiImageBuffer.Builder, and also covers the list
     * and map operations.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          PaitiResult, Builder> implements
        PaitiResultOrBuilder {
      /**
       * The base builder makes its own mutable PaitiResult through NEW_MUTABLE_INSTANCE.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public boolean hasResultCode() {
        return instance.hasResultCode();
      }
      @java.lang.Override
      public int getResultCode() {
        return instance.getResultCode();
      }
      public Builder setResultCode(int value) {
        // Copy first so a previously built result keeps its own code; then the value is stored and
        // bit 0x1 is set.
        copyOnWrite();
        instance.setResultCode(value);
        return this;
      }
      public Builder clearResultCode() {
        copyOnWrite();
        instance.clearResultCode();
        return this;
      }

      @java.lang.Override
      public java.util.List<java.lang.Float>
          getEdgePointsList() {
        // Wrapped in an unmodifiable view because the instance's list may still be writable here.
        // Elements must be changed through setEdgePoints, addEdgePoints or addAllEdgePoints.
        return java.util.Collections.unmodifiableList(
            instance.getEdgePointsList());
      }
      @java.lang.Override
      public int getEdgePointsCount() {
        return instance.getEdgePointsCount();
      }
      @java.lang.Override
      public float getEdgePoints(int index) {
        return instance.getEdgePoints(index);
      }
      public Builder setEdgePoints(
          int index, float value) {
        // The index must already exist; this never grows the list.
        copyOnWrite();
        instance.setEdgePoints(index, value);
        return this;
      }
      public Builder addEdgePoints(float value) {
        copyOnWrite();
        instance.addEdgePoints(value);
        return this;
      }
      public Builder addAllEdgePoints(
          java.lang.Iterable<? extends java.lang.Float> values) {
        // The values are appended after any existing points, in iteration order.
        copyOnWrite();
        instance.addAllEdgePoints(values);
        return this;
      }
      public Builder clearEdgePoints() {
        // Leaves an empty list in place of the old one rather than emptying it, so a list shared
        // with a built message is untouched.
        copyOnWrite();
        instance.clearEdgePoints();
        return this;
      }

      @java.lang.Override
      public boolean hasMnnTotalTime() {
        return instance.hasMnnTotalTime();
      }
      @java.lang.Override
      public float getMnnTotalTime() {
        return instance.getMnnTotalTime();
      }
      public Builder setMnnTotalTime(float value) {
        copyOnWrite();
        instance.setMnnTotalTime(value);
        return this;
      }
      public Builder clearMnnTotalTime() {
        copyOnWrite();
        instance.clearMnnTotalTime();
        return this;
      }

      @java.lang.Override
      public boolean hasMnnSessionTime() {
        return instance.hasMnnSessionTime();
      }
      @java.lang.Override
      public float getMnnSessionTime() {
        return instance.getMnnSessionTime();
      }
      public Builder setMnnSessionTime(float value) {
        copyOnWrite();
        instance.setMnnSessionTime(value);
        return this;
      }
      public Builder clearMnnSessionTime() {
        copyOnWrite();
        instance.clearMnnSessionTime();
        return this;
      }

      @java.lang.Override
      public boolean hasIsBlur() {
        return instance.hasIsBlur();
      }
      @java.lang.Override
      public boolean getIsBlur() {
        return instance.getIsBlur();
      }
      public Builder setIsBlur(boolean value) {
        copyOnWrite();
        instance.setIsBlur(value);
        return this;
      }
      public Builder clearIsBlur() {
        copyOnWrite();
        instance.clearIsBlur();
        return this;
      }

      @java.lang.Override
      public boolean hasBoxId() {
        return instance.hasBoxId();
      }
      @java.lang.Override
      public int getBoxId() {
        return instance.getBoxId();
      }
      public Builder setBoxId(int value) {
        copyOnWrite();
        instance.setBoxId(value);
        return this;
      }
      public Builder clearBoxId() {
        copyOnWrite();
        instance.clearBoxId();
        return this;
      }


      @java.lang.Override
      public int getTimeLogsCount() {
        // Reads through the instance's read-only map view; no copy is made for reads.
        return instance.getTimeLogsMap().size();
      }
      @java.lang.Override

      public boolean containsTimeLogs(
          java.lang.String key) {
        if (key == null) { throw new java.lang.NullPointerException(); }
        return instance.getTimeLogsMap().containsKey(key);
      }
      /**
       * Use {@link #getTimeLogsMap()} instead.
       */
      @java.lang.Override
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> getTimeLogs() {
        return getTimeLogsMap();
      }
      @java.lang.Override

      public java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> getTimeLogsMap() {
        // Wraps the instance's already read-only view in one more unmodifiable layer.
        return java.util.Collections.unmodifiableMap(
            instance.getTimeLogsMap());
      }
      @java.lang.Override

      public com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem getTimeLogsOrDefault(
          java.lang.String key,
          com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem defaultValue) {
        if (key == null) { throw new java.lang.NullPointerException(); }
        java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> map =
            instance.getTimeLogsMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      @java.lang.Override

      public com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem getTimeLogsOrThrow(
          java.lang.String key) {
        if (key == null) { throw new java.lang.NullPointerException(); }
        java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> map =
            instance.getTimeLogsMap();
        if (!map.containsKey(key)) {
          throw new java.lang.IllegalArgumentException();
        }
        return map.get(key);
      }

      /**
       * Clears the mutable map, which internalGetMutableTimeLogs first copies if it was shared or
       * frozen.
       */
      public Builder clearTimeLogs() {
        copyOnWrite();
        instance.getMutableTimeLogsMap().clear();
        return this;
      }

      public Builder removeTimeLogs(
          java.lang.String key) {
        // The null key is rejected before copyOnWrite, so a bad call leaves the builder untouched.
        // Removing a key that is not present changes nothing.
        if (key == null) { throw new java.lang.NullPointerException(); }
        copyOnWrite();
        instance.getMutableTimeLogsMap().remove(key);
        return this;
      }


      public Builder putTimeLogs(
          java.lang.String key,
          com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem value) {
        // Both key and value are checked before copyOnWrite, so a rejected put makes no copy. A
        // key already present gets its value replaced.
        if (key == null) { throw new java.lang.NullPointerException(); }

        if (value == null) {
  throw new java.lang.NullPointerException();
}
        copyOnWrite();
        instance.getMutableTimeLogsMap().put(key, value);
        return this;
      }

      public Builder putAllTimeLogs(
          java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem> values) {
        // Entries from values replace existing ones with the same key; other existing entries
        // stay.
        copyOnWrite();
        instance.getMutableTimeLogsMap().putAll(values);
        return this;
      }

      @java.lang.Override
      public boolean hasHasError() {
        return instance.hasHasError();
      }
      @java.lang.Override
      public boolean getHasError() {
        return instance.getHasError();
      }
      public Builder setHasError(boolean value) {
        copyOnWrite();
        instance.setHasError(value);
        return this;
      }
      public Builder clearHasError() {
        copyOnWrite();
        instance.clearHasError();
        return this;
      }

      @java.lang.Override
      public boolean hasHasBlurDetectPassed() {
        return instance.hasHasBlurDetectPassed();
      }
      @java.lang.Override
      public boolean getHasBlurDetectPassed() {
        return instance.getHasBlurDetectPassed();
      }
      public Builder setHasBlurDetectPassed(boolean value) {
        copyOnWrite();
        instance.setHasBlurDetectPassed(value);
        return this;
      }
      public Builder clearHasBlurDetectPassed() {
        copyOnWrite();
        instance.clearHasBlurDetectPassed();
        return this;
      }

      @java.lang.Override
      public boolean hasHasObjectTrackingInitedBeforeTracking() {
        return instance.hasHasObjectTrackingInitedBeforeTracking();
      }
      @java.lang.Override
      public boolean getHasObjectTrackingInitedBeforeTracking() {
        return instance.getHasObjectTrackingInitedBeforeTracking();
      }
      public Builder setHasObjectTrackingInitedBeforeTracking(boolean value) {
        copyOnWrite();
        instance.setHasObjectTrackingInitedBeforeTracking(value);
        return this;
      }
      public Builder clearHasObjectTrackingInitedBeforeTracking() {
        copyOnWrite();
        instance.clearHasObjectTrackingInitedBeforeTracking();
        return this;
      }

      @java.lang.Override
      public boolean hasHasObjectTrackingTimedOut() {
        return instance.hasHasObjectTrackingTimedOut();
      }
      @java.lang.Override
      public boolean getHasObjectTrackingTimedOut() {
        return instance.getHasObjectTrackingTimedOut();
      }
      public Builder setHasObjectTrackingTimedOut(boolean value) {
        copyOnWrite();
        instance.setHasObjectTrackingTimedOut(value);
        return this;
      }
      public Builder clearHasObjectTrackingTimedOut() {
        copyOnWrite();
        instance.clearHasObjectTrackingTimedOut();
        return this;
      }

      @java.lang.Override
      public boolean hasHasObjectTrackingTrackSucc() {
        return instance.hasHasObjectTrackingTrackSucc();
      }
      @java.lang.Override
      public boolean getHasObjectTrackingTrackSucc() {
        return instance.getHasObjectTrackingTrackSucc();
      }
      public Builder setHasObjectTrackingTrackSucc(boolean value) {
        copyOnWrite();
        instance.setHasObjectTrackingTrackSucc(value);
        return this;
      }
      public Builder clearHasObjectTrackingTrackSucc() {
        copyOnWrite();
        instance.clearHasObjectTrackingTrackSucc();
        return this;
      }

      @java.lang.Override
      public boolean hasHasObjectTrackingInitSucc() {
        return instance.hasHasObjectTrackingInitSucc();
      }
      @java.lang.Override
      public boolean getHasObjectTrackingInitSucc() {
        return instance.getHasObjectTrackingInitSucc();
      }
      public Builder setHasObjectTrackingInitSucc(boolean value) {
        copyOnWrite();
        instance.setHasObjectTrackingInitSucc(value);
        return this;
      }
      public Builder clearHasObjectTrackingInitSucc() {
        copyOnWrite();
        instance.clearHasObjectTrackingInitSucc();
        return this;
      }

      @java.lang.Override
      public boolean hasImageBuffer() {
        return instance.hasImageBuffer();
      }
      @java.lang.Override
      public com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer getImageBuffer() {
        return instance.getImageBuffer();
      }
      public Builder setImageBuffer(com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer value) {
        // A null value throws inside instance.setImageBuffer, after copyOnWrite has already run.
        copyOnWrite();
        instance.setImageBuffer(value);
        return this;
        }
      /**
       * Stores the result of builderForValue.build() at call time, so later changes to that
       * builder do not reach this message.
       */
      public Builder setImageBuffer(
          com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer.Builder builderForValue) {
        copyOnWrite();
        instance.setImageBuffer(builderForValue);
        return this;
      }
      /**
       * Merges into any existing buffer as the instance method describes. Unlike setImageBuffer
       * with a builder, no required-field check happens here.
       */
      public Builder mergeImageBuffer(com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer value) {
        copyOnWrite();
        instance.mergeImageBuffer(value);
        return this;
      }
      public Builder clearImageBuffer() {
        copyOnWrite();
        instance.clearImageBuffer();
        return this;
      }
    }
    /**
     * The same dispatch as in PaitiImageBuffer, extended for the list, the map and the nested
     * message.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new PaitiResult();
        }
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // resultCode is the only field this message itself requires.
          if (!hasResultCode()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          // The nested buffer counts only when it is present. A present buffer missing any of its
          // four required fields makes the whole result incomplete.
          if (hasImageBuffer()) {
            if (!getImageBuffer().isInitialized()) {
              if (shouldMemoize) memoizedIsInitialized = 0;
              return null;
            }
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the list and the map so the built message rejects writes through them. Scalar
          // fields need no freezing, since only the private setters change them.
          edgePoints_.makeImmutable();
          timeLogs_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          PaitiResult other = (PaitiResult) arg1;
          resultCode_ = visitor.visitInt(
              hasResultCode(), resultCode_,
              other.hasResultCode(), other.resultCode_);
          // The list and map have no presence bits, so the visitor combines them directly; during
          // a merge, other's floats are appended and other's entries added.
          edgePoints_= visitor.visitFloatList(
              edgePoints_, other.edgePoints_);
          mnnTotalTime_ = visitor.visitFloat(
              hasMnnTotalTime(), mnnTotalTime_,
              other.hasMnnTotalTime(), other.mnnTotalTime_);
          mnnSessionTime_ = visitor.visitFloat(
              hasMnnSessionTime(), mnnSessionTime_,
              other.hasMnnSessionTime(), other.mnnSessionTime_);
          isBlur_ = visitor.visitBoolean(
              hasIsBlur(), isBlur_,
              other.hasIsBlur(), other.isBlur_);
          boxId_ = visitor.visitInt(
              hasBoxId(), boxId_,
              other.hasBoxId(), other.boxId_);
          // The map is visited through other's internal map field, not its read-only view.
          timeLogs_= visitor.visitMap(
              timeLogs_, other.internalGetTimeLogs());
          hasError_ = visitor.visitBoolean(
              hasHasError(), hasError_,
              other.hasHasError(), other.hasError_);
          hasBlurDetectPassed_ = visitor.visitBoolean(
              hasHasBlurDetectPassed(), hasBlurDetectPassed_,
              other.hasHasBlurDetectPassed(), other.hasBlurDetectPassed_);
          hasObjectTrackingInitedBeforeTracking_ = visitor.visitBoolean(
              hasHasObjectTrackingInitedBeforeTracking(), hasObjectTrackingInitedBeforeTracking_,
              other.hasHasObjectTrackingInitedBeforeTracking(), other.hasObjectTrackingInitedBeforeTracking_);
          hasObjectTrackingTimedOut_ = visitor.visitBoolean(
              hasHasObjectTrackingTimedOut(), hasObjectTrackingTimedOut_,
              other.hasHasObjectTrackingTimedOut(), other.hasObjectTrackingTimedOut_);
          hasObjectTrackingTrackSucc_ = visitor.visitBoolean(
              hasHasObjectTrackingTrackSucc(), hasObjectTrackingTrackSucc_,
              other.hasHasObjectTrackingTrackSucc(), other.hasObjectTrackingTrackSucc_);
          hasObjectTrackingInitSucc_ = visitor.visitBoolean(
              hasHasObjectTrackingInitSucc(), hasObjectTrackingInitSucc_,
              other.hasHasObjectTrackingInitSucc(), other.hasObjectTrackingInitSucc_);
          // The nested buffers are combined by the visitor, which during a merge merges them when
          // both exist.
          imageBuffer_ = visitor.visitMessage(imageBuffer_, other.imageBuffer_);
          // As in PaitiImageBuffer, only a merge ORs in other's presence bits, including 0x800 for
          // a nested buffer.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 is field 1, the result code, as a varint.
                case 8: {
                  bitField0_ |= 0x00000001;
                  resultCode_ = input.readInt32();
                  break;
                }
                // Tag 21 is (2 << 3) | 5: field 2 with the 32-bit wire type, carrying one unpacked
                // float per tag, the form writeTo produces.
                case 21: {
                  if (!edgePoints_.isModifiable()) {
                    edgePoints_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(edgePoints_);
                  }
                  edgePoints_.addFloat(input.readFloat());
                  break;
                }
                // Tag 18 is (2 << 3) | 2: field 2 as a length-delimited packed run. The pushed
                // limit confines reads to that run; for example, 12 bytes reserve room for three
                // more floats.
                case 18: {
                  int length = input.readInt32();
                  int oldLimit = input.pushLimit(length);
                  // A copy is made only when the list cannot be modified and the run is non-empty,
                  // so an empty packed run forces no copy.
                  if (!edgePoints_.isModifiable() && input.getBytesUntilLimit() > 0) {
                    final int currentSize = edgePoints_.size();
                    // packed floats take four bytes each
                    edgePoints_ = edgePoints_.mutableCopyWithCapacity(
                        currentSize + (length / 4));
                  }
                  // Floats are read until the limit is reached. popLimit then restores the outer
                  // limit so parsing continues after the run.
                  while (input.getBytesUntilLimit() > 0) {
                    edgePoints_.addFloat(input.readFloat());
                  }
                  input.popLimit(oldLimit);
                  break;
                }
                // Tag 29 is (3 << 3) | 5, a fixed 32-bit float.
                case 29: {
                  bitField0_ |= 0x00000002;
                  mnnTotalTime_ = input.readFloat();
                  break;
                }
                // Tag 37 is (4 << 3) | 5, a fixed 32-bit float.
                case 37: {
                  bitField0_ |= 0x00000004;
                  mnnSessionTime_ = input.readFloat();
                  break;
                }
                // Tag 40 is (5 << 3) | 0, a varint bool.
                case 40: {
                  bitField0_ |= 0x00000008;
                  isBlur_ = input.readBool();
                  break;
                }
                // Tag 48 is (6 << 3) | 0, a varint int.
                case 48: {
                  bitField0_ |= 0x00000010;
                  boxId_ = input.readInt32();
                  break;
                }
                // Tag 58 is (7 << 3) | 2. Each occurrence carries one map entry and is put into
                // the map, so a repeated key keeps the last value read.
                case 58: {
                  if (!timeLogs_.isMutable()) {
                    timeLogs_ = timeLogs_.mutableCopy();
                  }
                  TimeLogsDefaultEntryHolder.defaultEntry.parseInto(
                      timeLogs_, input, extensionRegistry);
                  break;
                }
                // Tags 64 through 104 are fields 8 through 13, each a varint bool with its own bit
                // from 0x20 to 0x400.
                case 64: {
                  bitField0_ |= 0x00000020;
                  hasError_ = input.readBool();
                  break;
                }
                case 72: {
                  bitField0_ |= 0x00000040;
                  hasBlurDetectPassed_ = input.readBool();
                  break;
                }
                case 80: {
                  bitField0_ |= 0x00000080;
                  hasObjectTrackingInitedBeforeTracking_ = input.readBool();
                  break;
                }
                case 88: {
                  bitField0_ |= 0x00000100;
                  hasObjectTrackingTimedOut_ = input.readBool();
                  break;
                }
                case 96: {
                  bitField0_ |= 0x00000200;
                  hasObjectTrackingTrackSucc_ = input.readBool();
                  break;
                }
                case 104: {
                  bitField0_ |= 0x00000400;
                  hasObjectTrackingInitSucc_ = input.readBool();
                  break;
                }
                // Tag 114 is (14 << 3) | 2. If a buffer was already read, the new one is merged
                // into it instead of replacing it, so repeated occurrences combine field by field.
                // buildPartial leaves any missing required field for the later IS_INITIALIZED
                // check.
                case 114: {
                  com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer.Builder subBuilder = null;
                  if (((bitField0_ & 0x00000800) == 0x00000800)) {
                    subBuilder = imageBuffer_.toBuilder();
                  }
                  imageBuffer_ = input.readMessage(com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(imageBuffer_);
                    imageBuffer_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00000800;
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // Also reached by falling through after MERGE_FROM_STREAM ends, as in PaitiImageBuffer;
        // the parsed data stays in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER, so at most one parser is created.
          if (PARSER == null) {    synchronized (PaitiResult.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    /**
     * The shared frozen PaitiResult with nothing set. Its list and map are the shared empty ones.
     */
    private static final PaitiResult DEFAULT_INSTANCE;

    static {
      // Freezing runs MAKE_IMMUTABLE, which freezes the empty list and map before the instance is
      // published.
      PaitiResult defaultInstance = new PaitiResult();
      defaultInstance.makeImmutable();
      DEFAULT_INSTANCE = defaultInstance;
    }

    /**
     * Returns the default instance.
     */
    public static PaitiResult getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * The parser is created on first use through GET_PARSER.
     */
    public static com.google.protobuf.Parser<PaitiResult> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }


    /**
     * Written once under the class lock; volatile so other threads see the finished parser.
     */
    private static volatile com.google.protobuf.Parser<PaitiResult> PARSER;

  }


  /**
   * A read-only view shared by PaitiImageBuffer and its Builder, so code can read fields from
   * either without knowing which one it holds.
   */
  public interface PaitiImageBufferOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasBuffer();
    long getBuffer();

    boolean hasWidth();
    int getWidth();

    boolean hasHeight();
    int getHeight();

    boolean hasWidthStep();
    int getWidthStep();

    @java.lang.Override
    com.google.protobuf.MessageLite getDefaultInstanceForType();

    /**
     * For the message this is the required-field check: true only when all four fields are set.
     */
    @java.lang.Override
    boolean isInitialized();
  }
  /**
   * The read side shared by PaitiResult and its Builder. It has no setters, so any change needs a
   * Builder.
   */
  public interface PaitiResultOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasResultCode();
    int getResultCode();

    /**
     * The list has no has-method; an empty list means no points.
     */
    java.util.List<java.lang.Float> getEdgePointsList();
    int getEdgePointsCount();
    float getEdgePoints(int index);

    boolean hasMnnTotalTime();
    float getMnnTotalTime();

    boolean hasMnnSessionTime();
    float getMnnSessionTime();

    boolean hasIsBlur();
    boolean getIsBlur();

    boolean hasBoxId();
    int getBoxId();

    /**
     * Every key-taking map accessor in both implementations throws on a null key.
     */
    int getTimeLogsCount();
    boolean containsTimeLogs(
        java.lang.String key);
    /**
     * Use {@link #getTimeLogsMap()} instead.
     */
    @java.lang.Deprecated
    java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem>
    getTimeLogs();
    java.util.Map<java.lang.String, com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem>
    getTimeLogsMap();

    com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem getTimeLogsOrDefault(
        java.lang.String key,
        com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem defaultValue);

    com.bririlin.quarkit.formats.proto.TimeLoggerItemProto.TimeLoggerItem getTimeLogsOrThrow(
        java.lang.String key);

    boolean hasHasError();
    boolean getHasError();

    boolean hasHasBlurDetectPassed();
    boolean getHasBlurDetectPassed();

    boolean hasHasObjectTrackingInitedBeforeTracking();
    boolean getHasObjectTrackingInitedBeforeTracking();

    boolean hasHasObjectTrackingTimedOut();
    boolean getHasObjectTrackingTimedOut();

    boolean hasHasObjectTrackingTrackSucc();
    boolean getHasObjectTrackingTrackSucc();

    boolean hasHasObjectTrackingInitSucc();
    boolean getHasObjectTrackingInitSucc();

    /**
     * hasImageBuffer reports presence, since getImageBuffer never returns null.
     */
    boolean hasImageBuffer();
    com.bririlin.quarkit.formats.proto.PaitiResultProto.PaitiImageBuffer getImageBuffer();

    @java.lang.Override
    com.google.protobuf.MessageLite getDefaultInstanceForType();

    /**
     * True when resultCode is set and any present image buffer is itself complete.
     */
    @java.lang.Override
    boolean isInitialized();
  }
}
