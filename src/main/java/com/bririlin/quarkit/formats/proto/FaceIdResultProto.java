/*
 * Defines two immutable wire-format message types on the protobuf-lite runtime. The first is a
 * result holding a path string, a repeated list of face messages and a repeated list of
 * image-frame messages. The second is a list message holding repeated results. Each type keeps its
 * field state in private members, and only its nested Builder changes them, by calling copyOnWrite
 * and then a private mutator on the wrapped instance. Bytes come in through the static parseFrom
 * and parseDelimitedFrom overloads, which pass the shared default instance to the runtime; the
 * runtime then calls dynamicMethod with MERGE_FROM_STREAM to read tags into a fresh instance.
 * writeTo and getSerializedSize run the other direction, and the list type parses each nested
 * result with the result type's own parser.
 */
package com.bririlin.quarkit.formats.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder for the two message types and their read-only interfaces; it has no state of its own and
 * cannot be instantiated, as its only constructor is private.
 */
public final class FaceIdResultProto {
  private FaceIdResultProto() {}

  /**
   * Has an empty body, so passing a registry leaves it unchanged; nothing in this holder declares
   * extensions to add.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Read-only accessors shared by FaceIdResult and its Builder, so code that only reads can accept
   * either a finished message or a builder still being filled.
   */
  public interface FaceIdResultOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * <code>required string path = 1;</code>
     * @return Whether the path field is set.
     */
    boolean hasPath();
    /**
     * <code>required string path = 1;</code>
     * @return The path.
     */
    String getPath();
    /**
     * <code>required string path = 1;</code>
     * @return The bytes for path.
     */
    com.google.protobuf.ByteString getPathBytes();

    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    java.util.List<FaceObjectProto.FaceObject> 
        getFacesList();
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    FaceObjectProto.FaceObject getFaces(int index);
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    int getFacesCount();

    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    java.util.List<ImageFrameProto.ImageFrame> 
        getImagesList();
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    ImageFrameProto.ImageFrame getImages(int index);
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    int getImagesCount();

    /**
     * True when path is set and every face entry reports itself initialized; the IS_INITIALIZED
     * case of dynamicMethod computes and caches the answer.
     */
    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code FaceIdResult}
   */
  public  static final class FaceIdResult extends
      com.google.protobuf.GeneratedMessageLite<
          FaceIdResult, FaceIdResult.Builder> implements
      FaceIdResultOrBuilder {
    /**
     * Starts every field at its unset value: an empty path and empty face and image lists; the
     * ensure...IsMutable helpers copy a list before its first in-place change if it is not
     * modifiable.
     */
    private FaceIdResult() {
      path_ = "";
      faces_ =           emptyProtobufList();
      images_ =           emptyProtobufList();
    }
    /**
     * Presence bits; only bit 0 is used, recording whether path was set, because the path_ string
     * alone cannot tell an unset path from one set to the empty string.
     */
    private int bitField0_;
    /**
     * Cache for the IS_INITIALIZED check: -1 means not yet computed, 0 means a required part is
     * missing, 1 means complete.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Field number 1 combined with wire type 2 (length-delimited) gives the tag matched in
     * MERGE_FROM_STREAM: (1 << 3) | 2 = 10.
     */
    public static final int PATH_FIELD_NUMBER = 1;
    private String path_;
    /**
     * <code>required string path = 1;</code>
     * @return Whether the path field is set.
     */
    @Override
    public boolean hasPath() {
      // Tests bit 0 of bitField0_, which setPath, setPathBytes and a stream read of tag 10 set and
      // clearPath clears; for example bitField0_ = 1 gives true and 0 gives false.
      return ((bitField0_ & 1) == 1);
    }
    /**
     * <code>required string path = 1;</code>
     * @return The path.
     */
    @Override
    public String getPath() {
      // Returns the stored string whether or not hasPath is true; a path that has never been set
      // is the empty string from the constructor.
      return path_;
    }
    /**
     * <code>required string path = 1;</code>
     * @return The bytes for path.
     */
    @Override
    public com.google.protobuf.ByteString
        getPathBytes() {
      // Encodes path_ as UTF-8 into a new ByteString on each call; nothing is cached, so repeated
      // calls repeat the encoding.
      return com.google.protobuf.ByteString.copyFromUtf8(path_);
    }
    /**
     * <code>required string path = 1;</code>
     * @param value The path to set.
     */
    private void setPath(
        String value) {
      // getClass() on a null value throws NullPointerException before any state changes, so a null
      // path leaves both the presence bit and the old value untouched.
      value.getClass();
  bitField0_ |= 0x00000001;
      path_ = value;
    }
    /**
     * <code>required string path = 1;</code>
     */
    private void clearPath() {
      // Clears bit 0 first so hasPath turns false, then restores path_ to the default instance's
      // value, which is the empty string set in its constructor.
      bitField0_ = (bitField0_ & ~0x00000001);
      path_ = getDefaultInstance().getPath();
    }
    /**
     * <code>required string path = 1;</code>
     * @param value The bytes for path to set.
     */
    private void setPathBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
  bitField0_ |= 0x00000001;
      // Stores the decoded string rather than the ByteString, so getPath returns it directly and
      // getPathBytes re-encodes it on demand.
      path_ = value.toStringUtf8();
    }

    /**
     * Each face entry is written under tag (2 << 3) | 2 = 18, the value matched in
     * MERGE_FROM_STREAM, as its own length-delimited record.
     */
    public static final int FACES_FIELD_NUMBER = 2;
    private com.google.protobuf.Internal.ProtobufList<FaceObjectProto.FaceObject> faces_;
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    @Override
    public java.util.List<FaceObjectProto.FaceObject> getFacesList() {
      // Returns the backing list itself, with no copy; once makeImmutable has run on this message
      // the list rejects changes, and the Builder hands out only an unmodifiable view.
      return faces_;
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    public java.util.List<? extends FaceObjectProto.FaceObjectOrBuilder>
        getFacesOrBuilderList() {
      // Same list object as getFacesList, typed by the read-only interface.
      return faces_;
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    @Override
    public int getFacesCount() {
      return faces_.size();
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    @Override
    public FaceObjectProto.FaceObject getFaces(int index) {
      // Index must lie in 0..getFacesCount()-1; the list's get throws IndexOutOfBoundsException
      // otherwise.
      return faces_.get(index);
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    public FaceObjectProto.FaceObjectOrBuilder getFacesOrBuilder(
        int index) {
      return faces_.get(index);
    }
    /**
     * Replaces faces_ with a mutable copy only when the current list is not modifiable, such as
     * one frozen by makeImmutable; each mutator that edits the list in place calls this first.
     */
    private void ensureFacesIsMutable() {
      com.google.protobuf.Internal.ProtobufList<FaceObjectProto.FaceObject> tmp = faces_;
      if (!tmp.isModifiable()) {
        faces_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void setFaces(
        int index, FaceObjectProto.FaceObject value) {
      // getClass() rejects null before the list is touched; the index must already exist, because
      // set replaces an entry rather than appending one.
      value.getClass();
  ensureFacesIsMutable();
      faces_.set(index, value);
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void setFaces(
        int index, FaceObjectProto.FaceObject.Builder builderForValue) {
      ensureFacesIsMutable();
      // Stores the message built from the builder at this moment, so the list holds a message
      // rather than the builder.
      faces_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void addFaces(FaceObjectProto.FaceObject value) {
      value.getClass();
  ensureFacesIsMutable();
      faces_.add(value);
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void addFaces(
        int index, FaceObjectProto.FaceObject value) {
      value.getClass();
  ensureFacesIsMutable();
      // Inserts at index and shifts later entries right; an index equal to getFacesCount()
      // appends.
      faces_.add(index, value);
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void addFaces(
        FaceObjectProto.FaceObject.Builder builderForValue) {
      ensureFacesIsMutable();
      faces_.add(builderForValue.build());
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void addFaces(
        int index, FaceObjectProto.FaceObject.Builder builderForValue) {
      ensureFacesIsMutable();
      faces_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void addAllFaces(
        Iterable<? extends FaceObjectProto.FaceObject> values) {
      // Makes the list mutable before the library's addAll appends each element of values in
      // iteration order.
      ensureFacesIsMutable();
      com.google.protobuf.AbstractMessageLite
          .addAll(values, faces_);
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void clearFaces() {
      // Swaps in a fresh empty list instead of clearing in place, so no copy of a frozen list is
      // made just to empty it; the next add goes through ensureFacesIsMutable again.
      faces_ = emptyProtobufList();
    }
    /**
     * <code>repeated FaceObject faces = 2;</code>
     */
    private void removeFaces(int index) {
      // Removes by position and shifts later entries left; the int overload of remove is the one
      // called, not remove(Object).
      ensureFacesIsMutable();
      faces_.remove(index);
    }

    /**
     * Image entries use tag (3 << 3) | 2 = 26.
     */
    public static final int IMAGES_FIELD_NUMBER = 3;
    private com.google.protobuf.Internal.ProtobufList<ImageFrameProto.ImageFrame> images_;
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    @Override
    public java.util.List<ImageFrameProto.ImageFrame> getImagesList() {
      return images_;
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    public java.util.List<? extends ImageFrameProto.ImageFrameOrBuilder>
        getImagesOrBuilderList() {
      return images_;
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    @Override
    public int getImagesCount() {
      return images_.size();
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    @Override
    public ImageFrameProto.ImageFrame getImages(int index) {
      return images_.get(index);
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    public ImageFrameProto.ImageFrameOrBuilder getImagesOrBuilder(
        int index) {
      return images_.get(index);
    }
    /**
     * Same copy-before-change rule as ensureFacesIsMutable, applied to images_.
     */
    private void ensureImagesIsMutable() {
      com.google.protobuf.Internal.ProtobufList<ImageFrameProto.ImageFrame> tmp = images_;
      if (!tmp.isModifiable()) {
        images_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void setImages(
        int index, ImageFrameProto.ImageFrame value) {
      value.getClass();
  ensureImagesIsMutable();
      images_.set(index, value);
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void setImages(
        int index, ImageFrameProto.ImageFrame.Builder builderForValue) {
      ensureImagesIsMutable();
      images_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void addImages(ImageFrameProto.ImageFrame value) {
      value.getClass();
  ensureImagesIsMutable();
      images_.add(value);
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void addImages(
        int index, ImageFrameProto.ImageFrame value) {
      value.getClass();
  ensureImagesIsMutable();
      images_.add(index, value);
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void addImages(
        ImageFrameProto.ImageFrame.Builder builderForValue) {
      ensureImagesIsMutable();
      images_.add(builderForValue.build());
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void addImages(
        int index, ImageFrameProto.ImageFrame.Builder builderForValue) {
      ensureImagesIsMutable();
      images_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void addAllImages(
        Iterable<? extends ImageFrameProto.ImageFrame> values) {
      ensureImagesIsMutable();
      com.google.protobuf.AbstractMessageLite
          .addAll(values, images_);
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void clearImages() {
      // Fresh empty list, as in clearFaces.
      images_ = emptyProtobufList();
    }
    /**
     * <code>repeated ImageFrame images = 3;</code>
     */
    private void removeImages(int index) {
      ensureImagesIsMutable();
      images_.remove(index);
    }

    /**
     * Writes fields in field-number order: path, then each face, then each image, then any unknown
     * fields kept from parsing, so bytes this type did not recognize are written back out.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // An unset path writes nothing, so hasPath survives a round trip; an explicitly set empty
      // path is still written, as tag 10 followed by a zero length.
      if (((bitField0_ & 1) == 1)) {
        output.writeString(1, getPath());
      }
      for (int i = 0; i < faces_.size(); i++) {
        output.writeMessage(2, faces_.get(i));
      }
      for (int i = 0; i < images_.size(); i++) {
        output.writeMessage(3, images_.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize, which is inherited, holds -1 until the first computation; after
      // that the cached total is returned without walking the lists again.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Must sum exactly what writeTo emits, under the same conditions, or the length prefixes
      // that enclosing messages write will not match the bytes. For example, path "ab" with no
      // faces or images gives 1 tag byte + 1 length byte + 2 data bytes = 4.
      size = 0;
      if (((bitField0_ & 1) == 1)) {
        size += CodedOutputStream
          .computeStringSize(1, getPath());
      }
      for (int i = 0; i < faces_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(2, faces_.get(i));
      }
      for (int i = 0; i < images_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, images_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload passes DEFAULT_INSTANCE to the runtime, which creates a new instance
     * and fills it through the MERGE_FROM_STREAM case; malformed input surfaces as
     * InvalidProtocolBufferException.
     */
    public static FaceIdResult parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FaceIdResult parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FaceIdResult parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FaceIdResult parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FaceIdResult parseFrom(InputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FaceIdResult parseFrom(
        InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes, so several messages can be read one
     * after another from the same stream.
     */
    public static FaceIdResult parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FaceIdResult parseDelimitedFrom(
        InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FaceIdResult parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FaceIdResult parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the empty default instance; toBuilder returns the Builder created by the
     * NEW_BUILDER case.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the set fields of prototype into the new builder through mergeFrom, which combines
     * fields as in the VISIT case.
     */
    public static Builder newBuilder(FaceIdResult prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code FaceIdResult}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          FaceIdResult, Builder> implements
        FaceIdResultOrBuilder {
      // Construct using com.bririlin.quarkit.formats.proto.FaceIdResultProto.FaceIdResult.newBuilder()
      private Builder() {
        // The builder starts out wrapping DEFAULT_INSTANCE; the first mutator's copyOnWrite swaps
        // in a private mutable copy, so the shared default stays unchanged.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required string path = 1;</code>
       * @return Whether the path field is set.
       */
      @Override
      public boolean hasPath() {
        // Reads go straight to the wrapped instance, without copying.
        return instance.hasPath();
      }
      /**
       * <code>required string path = 1;</code>
       * @return The path.
       */
      @Override
      public String getPath() {
        return instance.getPath();
      }
      /**
       * <code>required string path = 1;</code>
       * @return The bytes for path.
       */
      @Override
      public com.google.protobuf.ByteString
          getPathBytes() {
        return instance.getPathBytes();
      }
      /**
       * <code>required string path = 1;</code>
       * @param value The path to set.
       * @return This builder for chaining.
       */
      public Builder setPath(
          String value) {
        // copyOnWrite must come before the private setter: it gives this builder its own instance,
        // so a message returned by an earlier build() is not changed by this call.
        copyOnWrite();
        instance.setPath(value);
        return this;
      }
      /**
       * <code>required string path = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearPath() {
        // Copies first, as setPath does, then clears bit 0 and restores the empty path.
        copyOnWrite();
        instance.clearPath();
        return this;
      }
      /**
       * <code>required string path = 1;</code>
       * @param value The bytes for path to set.
       * @return This builder for chaining.
       */
      public Builder setPathBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPathBytes(value);
        return this;
      }

      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      @Override
      public java.util.List<FaceObjectProto.FaceObject> getFacesList() {
        // Wraps the instance's list so callers cannot edit it around copyOnWrite; changes must go
        // through this builder's mutators.
        return java.util.Collections.unmodifiableList(
            instance.getFacesList());
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      @Override
      public int getFacesCount() {
        return instance.getFacesCount();
      }/**
       * <code>repeated FaceObject faces = 2;</code>
       */
      @Override
      public FaceObjectProto.FaceObject getFaces(int index) {
        return instance.getFaces(index);
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder setFaces(
          int index, FaceObjectProto.FaceObject value) {
        // Each faces mutator on the builder takes the same two steps, copying and then delegating
        // to the message's private method, and returns this for chaining.
        copyOnWrite();
        instance.setFaces(index, value);
        return this;
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder setFaces(
          int index, FaceObjectProto.FaceObject.Builder builderForValue) {
        copyOnWrite();
        instance.setFaces(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder addFaces(FaceObjectProto.FaceObject value) {
        copyOnWrite();
        instance.addFaces(value);
        return this;
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder addFaces(
          int index, FaceObjectProto.FaceObject value) {
        copyOnWrite();
        instance.addFaces(index, value);
        return this;
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder addFaces(
          FaceObjectProto.FaceObject.Builder builderForValue) {
        copyOnWrite();
        instance.addFaces(builderForValue);
        return this;
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder addFaces(
          int index, FaceObjectProto.FaceObject.Builder builderForValue) {
        copyOnWrite();
        instance.addFaces(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder addAllFaces(
          Iterable<? extends FaceObjectProto.FaceObject> values) {
        // Delegates to addAllFaces, which appends in iteration order.
        copyOnWrite();
        instance.addAllFaces(values);
        return this;
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder clearFaces() {
        copyOnWrite();
        instance.clearFaces();
        return this;
      }
      /**
       * <code>repeated FaceObject faces = 2;</code>
       */
      public Builder removeFaces(int index) {
        // An index outside 0..getFacesCount()-1 makes the list's remove throw, after copyOnWrite
        // has already run.
        copyOnWrite();
        instance.removeFaces(index);
        return this;
      }

      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      @Override
      public java.util.List<ImageFrameProto.ImageFrame> getImagesList() {
        // Unmodifiable view of the images list, for the same reason as getFacesList.
        return java.util.Collections.unmodifiableList(
            instance.getImagesList());
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      @Override
      public int getImagesCount() {
        return instance.getImagesCount();
      }/**
       * <code>repeated ImageFrame images = 3;</code>
       */
      @Override
      public ImageFrameProto.ImageFrame getImages(int index) {
        return instance.getImages(index);
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder setImages(
          int index, ImageFrameProto.ImageFrame value) {
        copyOnWrite();
        instance.setImages(index, value);
        return this;
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder setImages(
          int index, ImageFrameProto.ImageFrame.Builder builderForValue) {
        copyOnWrite();
        instance.setImages(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder addImages(ImageFrameProto.ImageFrame value) {
        copyOnWrite();
        instance.addImages(value);
        return this;
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder addImages(
          int index, ImageFrameProto.ImageFrame value) {
        copyOnWrite();
        instance.addImages(index, value);
        return this;
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder addImages(
          ImageFrameProto.ImageFrame.Builder builderForValue) {
        copyOnWrite();
        instance.addImages(builderForValue);
        return this;
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder addImages(
          int index, ImageFrameProto.ImageFrame.Builder builderForValue) {
        copyOnWrite();
        instance.addImages(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder addAllImages(
          Iterable<? extends ImageFrameProto.ImageFrame> values) {
        copyOnWrite();
        instance.addAllImages(values);
        return this;
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder clearImages() {
        // Empties the images only in this builder's own copy.
        copyOnWrite();
        instance.clearImages();
        return this;
      }
      /**
       * <code>repeated ImageFrame images = 3;</code>
       */
      public Builder removeImages(int index) {
        copyOnWrite();
        instance.removeImages(index);
        return this;
      }

    }
    /**
     * Single entry point the protobuf-lite runtime calls for per-type work; method selects the
     * action, and the meaning of arg0 and arg1 depends on the case.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A blank instance for the runtime to fill, used both when parsing and as a builder's
          // copy target.
          return new FaceIdResult();
        }
        case IS_INITIALIZED: {
          // A cached answer skips the walk: 1 returns DEFAULT_INSTANCE as a non-null yes, 0
          // returns null as no, and -1 goes on to the full check.
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // arg0 says whether the computed answer may be stored; when it is false the answer is
          // returned but the cache stays at -1.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // path is the only required field checked directly; a missing path fails at once, before
          // any face is looked at.
          if (!hasPath()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          // Each face must itself be initialized; images are not examined here. For example, with
          // path set and two faces where the second is incomplete, the loop returns null at i = 1.
          for (int i = 0; i < getFacesCount(); i++) {
            if (!getFaces(i).isInitialized()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes both lists so that any later change must copy them first through
          // ensure...IsMutable; path_ is a String and needs no freezing.
          faces_.makeImmutable();
          images_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          // The new Builder wraps DEFAULT_INSTANCE, as its constructor shows.
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor that decides how each field of other combines with this one, and
          // arg1 is the message whose fields are visited.
          Visitor visitor = (Visitor) arg0;
          FaceIdResult other = (FaceIdResult) arg1;
          // Passes both presence flags so the visitor can tell an unset path from an empty one.
          path_ = visitor.visitString(
              hasPath(), path_,
              other.hasPath(), other.path_);
          faces_= visitor.visitList(faces_, other.faces_);
          images_= visitor.visitList(images_, other.images_);
          // Presence bits are ORed only for a merge, so a path set in other marks it as set here
          // (bit 0 from this and bit 1 from other combine to 1); other visitors leave bitField0_
          // as it is.
          if (visitor == GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          // arg0 is the input to read, and arg1 is the registry passed on when nested messages are
          // parsed.
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // readTag returns 0 at end of input, which ends the loop through case 0.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Tags not listed below go to parseUnknownField, which keeps them in
                  // unknownFields for writeTo; it returns false on an end-group tag, and that also
                  // stops the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 with wire type 2; a later tag 10 overwrites an earlier path,
                // so the last value in the stream wins.
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  path_ = s;
                  break;
                }
                case 18: {
                  // Copies the list first if it is frozen; each repeated tag 18 record adds one
                  // face, in stream order.
                  if (!faces_.isModifiable()) {
                    faces_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(faces_);
                  }
                  // readMessage reads a length prefix and parses that many bytes with the face
                  // parser, passing the registry along.
                  faces_.add(
                      input.readMessage(FaceObjectProto.FaceObject.parser(), extensionRegistry));
                  break;
                }
                case 26: {
                  if (!images_.isModifiable()) {
                    images_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(images_);
                  }
                  images_.add(
                      input.readMessage(ImageFrameProto.ImageFrame.parser(), extensionRegistry));
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse errors leave wrapped in
            // RuntimeException; setUnfinishedMessage attaches this partly filled instance to the
            // error.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Other I/O failures are turned into InvalidProtocolBufferException with the same
            // message before wrapping, so both catch paths carry the same exception type.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // Reached either directly or by falling through after a finished parse; in the second
          // case the parsed data lives in this instance, not in the returned default.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Creates the parser lazily with double-checked locking: PARSER is volatile, so a parser
          // published inside the lock is seen fully built by threads reading outside it, and the
          // second read inside the lock stops two threads from each creating one.
          com.google.protobuf.Parser<FaceIdResult> parser = PARSER;
          if (parser == null) {
            synchronized (FaceIdResult.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<FaceIdResult>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
      }
      // Any MethodToInvoke value not handled above is rejected.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared empty message, built once at class load and then frozen; parsing, builders and
     * clearPath all start from it.
     */
    private static final FaceIdResult DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FaceIdResult();
      // Freezes the default's lists, so changing them requires a copy and the shared instance
      // stays empty.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static FaceIdResult getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Null until the first GET_PARSER request creates it.
     */
    private static volatile com.google.protobuf.Parser<FaceIdResult> PARSER;

    public static com.google.protobuf.Parser<FaceIdResult> parser() {
      // Goes through getParserForType, which asks dynamicMethod for GET_PARSER, so it shares the
      // lazy creation there.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only accessors shared by FaceIdResultList and its Builder.
   */
  public interface FaceIdResultListOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    java.util.List<FaceIdResult> 
        getResultsList();
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    FaceIdResult getResults(int index);
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    int getResultsCount();

    /**
     * True when every contained result passes its own check; an empty list counts as initialized.
     */
    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code FaceIdResultList}
   */
  public  static final class FaceIdResultList extends
      com.google.protobuf.GeneratedMessageLite<
          FaceIdResultList, FaceIdResultList.Builder> implements
      FaceIdResultListOrBuilder {
    /**
     * Starts with an empty results list; ensureResultsIsMutable copies it before the first
     * in-place change if it is not modifiable.
     */
    private FaceIdResultList() {
      results_ =           emptyProtobufList();
    }
    /**
     * Same -1/0/1 cache as in FaceIdResult; there is no bitField0_ here because the only field is
     * repeated, and its presence is simply its size.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Results use tag (1 << 3) | 2 = 10, the same value as path in FaceIdResult, since tags only
     * need to be unique within one message type.
     */
    public static final int RESULTS_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<FaceIdResult> results_;
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    @Override
    public java.util.List<FaceIdResult> getResultsList() {
      return results_;
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    public java.util.List<? extends FaceIdResultOrBuilder>
        getResultsOrBuilderList() {
      return results_;
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    @Override
    public int getResultsCount() {
      return results_.size();
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    @Override
    public FaceIdResult getResults(int index) {
      return results_.get(index);
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    public FaceIdResultOrBuilder getResultsOrBuilder(
        int index) {
      return results_.get(index);
    }
    /**
     * Copies results_ only when it is not modifiable, as the faces and images helpers do.
     */
    private void ensureResultsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<FaceIdResult> tmp = results_;
      if (!tmp.isModifiable()) {
        results_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void setResults(
        int index, FaceIdResult value) {
      value.getClass();
  ensureResultsIsMutable();
      results_.set(index, value);
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void setResults(
        int index, FaceIdResult.Builder builderForValue) {
      ensureResultsIsMutable();
      results_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void addResults(FaceIdResult value) {
      value.getClass();
  ensureResultsIsMutable();
      results_.add(value);
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void addResults(
        int index, FaceIdResult value) {
      value.getClass();
  ensureResultsIsMutable();
      results_.add(index, value);
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void addResults(
        FaceIdResult.Builder builderForValue) {
      ensureResultsIsMutable();
      results_.add(builderForValue.build());
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void addResults(
        int index, FaceIdResult.Builder builderForValue) {
      ensureResultsIsMutable();
      results_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void addAllResults(
        Iterable<? extends FaceIdResult> values) {
      ensureResultsIsMutable();
      com.google.protobuf.AbstractMessageLite
          .addAll(values, results_);
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void clearResults() {
      // Fresh empty list instead of an in-place clear, so a frozen list is not copied only to be
      // emptied.
      results_ = emptyProtobufList();
    }
    /**
     * <code>repeated FaceIdResult results = 1;</code>
     */
    private void removeResults(int index) {
      ensureResultsIsMutable();
      results_.remove(index);
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Each result is written as a nested length-delimited record with its own size prefix, which
      // computeMessageSize in getSerializedSize also counts.
      for (int i = 0; i < results_.size(); i++) {
        output.writeMessage(1, results_.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Cached as in FaceIdResult. For example, one result whose own size is 4 adds 1 tag byte + 1
      // length byte + 4 = 6.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < results_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, results_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Same parse entry points as FaceIdResult, each filling a new instance through
     * MERGE_FROM_STREAM.
     */
    public static FaceIdResultList parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FaceIdResultList parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FaceIdResultList parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FaceIdResultList parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FaceIdResultList parseFrom(InputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FaceIdResultList parseFrom(
        InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed read, so one stream can hold several lists back to back.
     */
    public static FaceIdResultList parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FaceIdResultList parseDelimitedFrom(
        InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FaceIdResultList parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FaceIdResultList parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the results of prototype into a new builder through mergeFrom.
     */
    public static Builder newBuilder(FaceIdResultList prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code FaceIdResultList}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          FaceIdResultList, Builder> implements
        FaceIdResultListOrBuilder {
      // Construct using com.bririlin.quarkit.formats.proto.FaceIdResultProto.FaceIdResultList.newBuilder()
      private Builder() {
        // Starts on DEFAULT_INSTANCE; each mutator's copyOnWrite gives the builder its own copy
        // before the first change.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      @Override
      public java.util.List<FaceIdResult> getResultsList() {
        // Unmodifiable view, so edits must go through the builder's mutators.
        return java.util.Collections.unmodifiableList(
            instance.getResultsList());
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      @Override
      public int getResultsCount() {
        return instance.getResultsCount();
      }/**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      @Override
      public FaceIdResult getResults(int index) {
        return instance.getResults(index);
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder setResults(
          int index, FaceIdResult value) {
        // Copies, delegates to the message's private setter, then returns this for chaining; every
        // mutator below has the same shape.
        copyOnWrite();
        instance.setResults(index, value);
        return this;
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder setResults(
          int index, FaceIdResult.Builder builderForValue) {
        copyOnWrite();
        instance.setResults(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder addResults(FaceIdResult value) {
        copyOnWrite();
        instance.addResults(value);
        return this;
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder addResults(
          int index, FaceIdResult value) {
        copyOnWrite();
        instance.addResults(index, value);
        return this;
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder addResults(
          FaceIdResult.Builder builderForValue) {
        copyOnWrite();
        instance.addResults(builderForValue);
        return this;
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder addResults(
          int index, FaceIdResult.Builder builderForValue) {
        copyOnWrite();
        instance.addResults(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder addAllResults(
          Iterable<? extends FaceIdResult> values) {
        // Appends every value in iteration order, after copyOnWrite.
        copyOnWrite();
        instance.addAllResults(values);
        return this;
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder clearResults() {
        copyOnWrite();
        instance.clearResults();
        return this;
      }
      /**
       * <code>repeated FaceIdResult results = 1;</code>
       */
      public Builder removeResults(int index) {
        // The copy happens before remove checks the index.
        copyOnWrite();
        instance.removeResults(index);
        return this;
      }

    }
    /**
     * Same runtime entry point as in FaceIdResult, handling a single repeated field.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new FaceIdResultList();
        }
        case IS_INITIALIZED: {
          // Returns the cached verdict when it is known: DEFAULT_INSTANCE for complete, null for
          // incomplete.
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // Each nested FaceIdResult runs its own check, which needs its path set and its faces
          // complete; the first failure returns null.
          for (int i = 0; i < getResultsCount(); i++) {
            if (!getResults(i).isInitialized()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes results_, so later mutators must copy it through ensureResultsIsMutable.
          results_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          FaceIdResultList other = (FaceIdResultList) arg1;
          // With no presence bits to combine, VISIT only merges the lists.
          results_= visitor.visitList(results_, other.results_);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // A tag of 0 marks end of input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are kept in unknownFields, and an end-group tag stops the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // Here tag 10 is field 1 of FaceIdResultList; each record is parsed whole by
                // FaceIdResult's parser, which runs FaceIdResult's own MERGE_FROM_STREAM.
                case 10: {
                  if (!results_.isModifiable()) {
                    results_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(results_);
                  }
                  results_.add(
                      input.readMessage(FaceIdResult.parser(), extensionRegistry));
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The error carries this partly read list.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // Also returned after a finished parse, when the data lives in this instance.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked lazy parser creation as in FaceIdResult, locking on this class.
          com.google.protobuf.Parser<FaceIdResultList> parser = PARSER;
          if (parser == null) {
            synchronized (FaceIdResultList.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<FaceIdResultList>(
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


    /**
     * Frozen empty default for this type, shared by parsing and builders.
     */
    private static final FaceIdResultList DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FaceIdResultList();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static FaceIdResultList getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Volatile, so the double-checked creation publishes a fully built parser.
     */
    private static volatile com.google.protobuf.Parser<FaceIdResultList> PARSER;

    public static com.google.protobuf.Parser<FaceIdResultList> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

}
