/*
 * Defines a protobuf-lite message for one face: a nested Detection sub-message, a list of float
 * embedding values, and four optional float angles (mimic yaw, yaw, pitch, roll). Presence of the
 * sub-message and the four angles is tracked in one bit mask; the embedding list has no bit and
 * counts as present whenever it has entries. Mutators on the message are private and reached only
 * through its Builder, which calls copyOnWrite before each change. The protobuf runtime drives
 * creation, parsing, merging, freezing and initialization checks through dynamicMethod. A message
 * counts as initialized only when detection and mimic yaw are both set.
 */
package com.bririlin.quarkit.formats.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Holder class only: the private constructor blocks instantiation, and registerAllExtensions has
 * an empty body because these messages declare no extensions.
 */
public final class FaceObjectProto {

  private FaceObjectProto() {
  }

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }
  /**
   * Instances are read-only to outside code; all changes go through Builder, and parsing fills a
   * fresh mutable instance in MERGE_FROM_STREAM.
   */
  public static final class FaceObject extends
      GeneratedMessageLite<FaceObject, FaceObject.Builder> implements
      FaceObjectOrBuilder {
    /**
     * Starts with an empty float list, so the embedding getters work on a new instance without
     * null checks.
     */
    private FaceObject() {
      embedding_ = emptyFloatList();
    }
    /**
     * Presence bits: 1 detection, 2 mimic yaw, 4 yaw, 8 pitch, 16 roll; writeTo, getSerializedSize
     * and the has-methods all read this mask.
     */
    private int bitField0_;
    /**
     * Cached result of the IS_INITIALIZED check: -1 not yet computed, 0 missing a required field,
     * 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    public static final int DETECTION_FIELD_NUMBER = 1;
    private DetectionProto.Detection detection_;
    public boolean hasDetection() {
      return ((bitField0_ & 1) == 1);
    }
    /**
     * Never returns null: an unset or cleared field yields the shared default Detection, so
     * callers use hasDetection to tell "unset" from "set to default".
     */
    public DetectionProto.Detection getDetection() {
      return detection_ == null ? DetectionProto.Detection.getDefaultInstance() : detection_;
    }
    /**
     * Rejects null outright, so a present detection bit always goes with a non-null detection_.
     */
    private void setDetection(DetectionProto.Detection value) {
      if (value == null) {
        throw new NullPointerException();
      }
      detection_ = value;
      bitField0_ |= 1;
    }
    /**
     * The builder is built once, here; later changes to that builder do not reach this message.
     */
    private void setDetection(
        DetectionProto.Detection.Builder builderForValue) {
      detection_ = builderForValue.build();
      bitField0_ |= 1;
    }
    /**
     * When a real detection already exists, the incoming one is merged field by field on top of
     * it; when detection_ is null or the default instance, the value simply replaces it.
     */
    private void mergeDetection(DetectionProto.Detection value) {
      if (detection_ != null &&
          detection_ != DetectionProto.Detection.getDefaultInstance()) {
        detection_ =
          DetectionProto.Detection.newBuilder(detection_).mergeFrom(value).buildPartial();
      } else {
        detection_ = value;
      }
      bitField0_ |= 1;
    }
    /**
     * Sets the field to null instead of the default instance; getDetection still returns the
     * default afterwards.
     */
    private void clearDetection() {  detection_ = null;
      bitField0_ = (bitField0_ & ~1);
    }

    public static final int EMBEDDING_FIELD_NUMBER = 2;
    /**
     * May be a shared empty list or a list frozen by MAKE_IMMUTABLE, which is why every mutator
     * first calls ensureEmbeddingIsMutable.
     */
    private Internal.FloatList embedding_;
    public List<Float>
        getEmbeddingList() {
      // Returns the live internal list rather than a copy; the Builder wraps it in an unmodifiable
      // view before handing it out.
      return embedding_;
    }
    public int getEmbeddingCount() {
      return embedding_.size();
    }
    public float getEmbedding(int index) {
      return embedding_.getFloat(index);
    }
    /**
     * Copies the list only when the current one refuses changes, so repeated adds on a list that
     * is already mutable cost no copy.
     */
    private void ensureEmbeddingIsMutable() {
      if (!embedding_.isModifiable()) {
        embedding_ =
            GeneratedMessageLite.mutableCopy(embedding_);
       }
    }
    private void setEmbedding(
        int index, float value) {
      ensureEmbeddingIsMutable();
      embedding_.setFloat(index, value);
    }
    private void addEmbedding(float value) {
      ensureEmbeddingIsMutable();
      embedding_.addFloat(value);
    }
    private void addAllEmbedding(
        Iterable<? extends Float> values) {
      ensureEmbeddingIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, embedding_);
    }
    /**
     * Swaps in a new empty list rather than clearing in place, so a frozen or shared list is never
     * touched.
     */
    private void clearEmbedding() {  embedding_ = emptyFloatList();
    }

    public static final int MIMIC_YAW_FIELD_NUMBER = 3;
    /**
     * Read by IS_INITIALIZED: a message without this value fails the required-field check.
     */
    private float mimicYaw_;
    public boolean hasMimicYaw() {
      return ((bitField0_ & 2) == 2);
    }
    public float getMimicYaw() {
      return mimicYaw_;
    }
    private void setMimicYaw(float value) {
      bitField0_ |= 2;
      mimicYaw_ = value;
    }
    /**
     * Clears the bit as well as zeroing the value, so writeTo leaves field 3 out entirely.
     */
    private void clearMimicYaw() {
      bitField0_ = (bitField0_ & ~2);
      mimicYaw_ = 0F;
    }

    public static final int YAW_FIELD_NUMBER = 4;
    private float yaw_;
    public boolean hasYaw() {
      return ((bitField0_ & 4) == 4);
    }
    public float getYaw() {
      return yaw_;
    }
    private void setYaw(float value) {
      bitField0_ |= 4;
      yaw_ = value;
    }
    private void clearYaw() {
      bitField0_ = (bitField0_ & ~4);
      yaw_ = 0F;
    }

    public static final int PITCH_FIELD_NUMBER = 5;
    private float pitch_;
    public boolean hasPitch() {
      return ((bitField0_ & 8) == 8);
    }
    public float getPitch() {
      return pitch_;
    }
    private void setPitch(float value) {
      bitField0_ |= 8;
      pitch_ = value;
    }
    private void clearPitch() {
      bitField0_ = (bitField0_ & ~8);
      pitch_ = 0F;
    }

    public static final int ROLL_FIELD_NUMBER = 6;
    private float roll_;
    public boolean hasRoll() {
      return ((bitField0_ & 16) == 16);
    }
    public float getRoll() {
      return roll_;
    }
    private void setRoll(float value) {
      bitField0_ |= 16;
      roll_ = value;
    }
    private void clearRoll() {
      bitField0_ = (bitField0_ & ~16);
      roll_ = 0F;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fields are emitted in field-number order, each only when its presence bit is set.
      if (((bitField0_ & 1) == 1)) {
        output.H(1, getDetection());
      }
      // Each embedding value is written singly under field 2, not as one packed block, matching
      // the per-entry size counted in getSerializedSize.
      for (int i = 0; i < embedding_.size(); i++) {
        output.writeFloat(2, embedding_.getFloat(i));
      }
      if (((bitField0_ & 2) == 2)) {
        output.writeFloat(3, mimicYaw_);
      }
      if (((bitField0_ & 4) == 4)) {
        output.writeFloat(4, yaw_);
      }
      if (((bitField0_ & 8) == 8)) {
        output.writeFloat(5, pitch_);
      }
      if (((bitField0_ & 16) == 16)) {
        output.writeFloat(6, roll_);
      }
      // Re-emits any fields kept from parsing that this message does not declare, so they survive
      // a parse-and-write round trip.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // -1 means not yet computed; the first computed size is cached and reused on later calls.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 1) == 1)) {
        size += CodedOutputStream
          .m(1, getDetection());
      }
      // each embedding entry: 4 bytes of float plus a 1-byte tag
      size += (getEmbeddingList().size() * 4)
          + (getEmbeddingList().size() * 1);
      // Each float field with its one-byte tag costs 5 bytes, so for example mimic yaw plus yaw
      // adds 10.
      if (((bitField0_ & 2) == 2)) {
        size += CodedOutputStream
          .computeFloatSize(3, mimicYaw_);
      }
      if (((bitField0_ & 4) == 4)) {
        size += CodedOutputStream
          .computeFloatSize(4, yaw_);
      }
      if (((bitField0_ & 8) == 8)) {
        size += CodedOutputStream
          .computeFloatSize(5, pitch_);
      }
      if (((bitField0_ & 16) == 16)) {
        size += CodedOutputStream
          .computeFloatSize(6, roll_);
      }
      // Adds the bytes of unrecognized fields kept from parsing, matching the last write in
      // writeTo.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload hands DEFAULT_INSTANCE to the runtime as the prototype for the new
     * message; they differ only in input type and whether an extension registry is passed.
     */
    public static FaceObject parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static FaceObject parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FaceObject parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static FaceObject parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FaceObject parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static FaceObject parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FaceObject parseFrom(com.google.protobuf.CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static FaceObject parseFrom(
        com.google.protobuf.CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then parses only that many bytes, so several messages
     * can follow one another on one stream.
     */
    public static FaceObject parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FaceObject parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the empty default instance, so no presence bits are set and the embedding list
     * is empty.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies all set fields of prototype into a fresh builder by merging them onto the default
     * instance.
     */
    public static Builder newBuilder(FaceObject prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Holds a private message copy in instance; every setter calls copyOnWrite first, then
     * forwards to the message's private mutator and returns this for chaining.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          FaceObject, Builder>
              implements
              FaceObjectOrBuilder {
      // Construct using FaceObject.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public boolean hasDetection() {
        return instance.hasDetection();
      }
      public DetectionProto.Detection getDetection() {
        return instance.getDetection();
      }
      /**
       * Null is rejected by the message's setter with a NullPointerException.
       */
      public Builder setDetection(DetectionProto.Detection value) {
        copyOnWrite();
        instance.setDetection(value);
        return this;
        }
      public Builder setDetection(
          DetectionProto.Detection.Builder builderForValue) {
        copyOnWrite();
        instance.setDetection(builderForValue);
        return this;
      }
      public Builder mergeDetection(DetectionProto.Detection value) {
        copyOnWrite();
        instance.mergeDetection(value);
        return this;
      }
      public Builder clearDetection() {
        copyOnWrite();
        instance.clearDetection();
        return this;
      }

      /**
       * Read-only view, so callers cannot change the list without going through copyOnWrite.
       */
      public List<Float>
          getEmbeddingList() {
        return Collections.unmodifiableList(
            instance.getEmbeddingList());
      }
      public int getEmbeddingCount() {
        return instance.getEmbeddingCount();
      }
      public float getEmbedding(int index) {
        return instance.getEmbedding(index);
      }
      public Builder setEmbedding(
          int index, float value) {
        copyOnWrite();
        instance.setEmbedding(index, value);
        return this;
      }
      public Builder addEmbedding(float value) {
        copyOnWrite();
        instance.addEmbedding(value);
        return this;
      }
      public Builder addAllEmbedding(
          Iterable<? extends Float> values) {
        copyOnWrite();
        instance.addAllEmbedding(values);
        return this;
      }
      public Builder clearEmbedding() {
        copyOnWrite();
        instance.clearEmbedding();
        return this;
      }

      public boolean hasMimicYaw() {
        return instance.hasMimicYaw();
      }
      public float getMimicYaw() {
        return instance.getMimicYaw();
      }
      public Builder setMimicYaw(float value) {
        copyOnWrite();
        instance.setMimicYaw(value);
        return this;
        }
      public Builder clearMimicYaw() {
        copyOnWrite();
        instance.clearMimicYaw();
        return this;
      }

      public boolean hasYaw() {
        return instance.hasYaw();
      }
      public float getYaw() {
        return instance.getYaw();
      }
      public Builder setYaw(float value) {
        copyOnWrite();
        instance.setYaw(value);
        return this;
        }
      public Builder clearYaw() {
        copyOnWrite();
        instance.clearYaw();
        return this;
      }

      public boolean hasPitch() {
        return instance.hasPitch();
      }
      public float getPitch() {
        return instance.getPitch();
      }
      public Builder setPitch(float value) {
        copyOnWrite();
        instance.setPitch(value);
        return this;
        }
      public Builder clearPitch() {
        copyOnWrite();
        instance.clearPitch();
        return this;
      }

      public boolean hasRoll() {
        return instance.hasRoll();
      }
      public float getRoll() {
        return instance.getRoll();
      }
      public Builder setRoll(float value) {
        copyOnWrite();
        instance.setRoll(value);
        return this;
        }
      public Builder clearRoll() {
        copyOnWrite();
        instance.clearRoll();
        return this;
      }
    }
    /**
     * Single entry point the protobuf runtime calls for lifecycle operations; an operation not
     * listed falls to the UnsupportedOperationException at the end.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new FaceObject();
        }
        // Returns DEFAULT_INSTANCE to mean "initialized" and null to mean "not"; arg0 says whether
        // to cache the answer.
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // detection and mimic_yaw must both be present
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          if (!hasDetection()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasMimicYaw()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (shouldMemoize) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        // Only the embedding list needs freezing; every other field is a scalar or an immutable
        // sub-message.
        case MAKE_IMMUTABLE: {
          embedding_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Field-by-field visit used for merge and equality; each float visit passes both presence
        // flags, so the visitor can decide which side's value wins.
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          FaceObject other = (FaceObject) arg1;
          detection_ = visitor.visitMessage(detection_,
              other.detection_);
          embedding_= visitor.visitFloatList(embedding_,
              other.embedding_);
          mimicYaw_ = visitor.visitFloat(hasMimicYaw(), mimicYaw_,
              other.hasMimicYaw(), other.mimicYaw_);
          yaw_ = visitor.visitFloat(hasYaw(), yaw_,
              other.hasYaw(), other.yaw_);
          pitch_ = visitor.visitFloat(hasPitch(), pitch_,
              other.hasPitch(), other.pitch_);
          roll_ = visitor.visitFloat(hasRoll(), roll_,
              other.hasRoll(), other.roll_);
          // Only a merge unions the presence bits; other visitors leave this message's bits
          // unchanged.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tags until end of input or an end-group tag, placing each known field and keeping
        // unknown ones.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              // A tag combines field number and wire type as number * 8 + type; 0 means the input
              // is used up.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 is field 1 with wire type 2 (length-delimited), the encoded detection.
                case 10: {
                  DetectionProto.Detection.Builder subBuilder = null;
                  // A detection seen more than once is merged into the earlier one instead of
                  // replacing it.
                  if (((bitField0_ & 1) == 1)) {
                    subBuilder = detection_.toBuilder();
                  }
                  detection_ = input.readMessage(DetectionProto.Detection.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(detection_);
                    detection_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 1;
                  break;
                }
                // Tag 18 is field 2 with wire type 2: a length followed by back-to-back 4-byte
                // floats.
                case 18: {
                  // packed embedding values
                  int length = input.readRawVarint32();
                  int limit = input.pushLimit(length);
                  // Pre-sizes the copy by length / 4 extra slots, so a 512-byte block reserves
                  // room for 128 more floats.
                  if (!embedding_.isModifiable() && input.getBytesUntilLimit() > 0) {
                    embedding_ = embedding_.mutableCopyWithCapacity(embedding_.size() + length / 4);
                  }
                  while (input.getBytesUntilLimit() > 0) {
                    embedding_.addFloat(input.readFloat());
                  }
                  // Restores the outer limit so reading continues after the packed block.
                  input.popLimit(limit);
                  break;
                }
                // Tag 21 is field 2 with wire type 5 (fixed 32-bit), one float per tag, the same
                // form writeTo uses.
                case 21: {
                  // single unpacked embedding value
                  if (!embedding_.isModifiable()) {
                    embedding_ = GeneratedMessageLite.mutableCopy(embedding_);}
                  embedding_.addFloat(input.readFloat());
                  break;
                }
                // Tags 29, 37, 45 and 53 are fields 3 to 6 with wire type 5; each sets its
                // presence bit and reads 4 bytes.
                case 29: {
                  bitField0_ |= 2;
                  mimicYaw_ = input.readFloat();
                  break;
                }
                case 37: {
                  bitField0_ |= 4;
                  yaw_ = input.readFloat();
                  break;
                }
                case 45: {
                  bitField0_ |= 8;
                  pitch_ = input.readFloat();
                  break;
                }
                case 53: {
                  bitField0_ |= 16;
                  roll_ = input.readFloat();
                  break;
                }
                // Any other tag is stored as an unknown field; parseUnknownField returns false on
                // an end-group tag, which stops the loop.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // Parse errors leave the method as RuntimeException wrapping
              // InvalidProtocolBufferException, with this partly filled message attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // When parsing finishes, control falls through from MERGE_FROM_STREAM into this case and
        // returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the class with a volatile field, so the parser is created
          // only once even when first requested from several threads.
          if (PARSER == null) {    synchronized (FaceObject.class) {
              if (PARSER == null) {
                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(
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
     * Shared empty message made immutable in the static block; it is the prototype for builders
     * and parsers and the fallback for an unset detection.
     */
    private static final FaceObject DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FaceObject();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static FaceObject getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily in GET_PARSER; volatile makes the fully built parser visible to other
     * threads.
     */
    private static volatile com.google.protobuf.Parser<FaceObject> PARSER;

    public static com.google.protobuf.Parser<FaceObject> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only accessors shared by FaceObject and its Builder, so code can read either without
   * knowing which it holds.
   */
  public interface FaceObjectOrBuilder extends
      MessageLiteOrBuilder {

    boolean hasDetection();
    DetectionProto.Detection getDetection();

    List<Float> getEmbeddingList();
    int getEmbeddingCount();
    float getEmbedding(int index);

    boolean hasMimicYaw();
    float getMimicYaw();

    boolean hasYaw();
    float getYaw();

    boolean hasPitch();
    float getPitch();

    boolean hasRoll();
    float getRoll();
  }

}
