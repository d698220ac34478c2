/*
 * Defines protobuf-lite message types for a pipeline configuration: UpipeConfig holds a graph
 * name, graph bytes, a graph_md5 byte string and a GraphType, an optional VideoConfig and
 * OrigInputStream, and repeated InputStream, OutputStream and AssetFile entries, and an
 * InputStream can nest a FrameConfig. Each message keeps its values in private fields and records
 * which singular fields were explicitly set in a bitField0_ mask. Reads are public, while public
 * changes go through the message's Builder, which copies the shared instance before each change.
 * writeTo and getSerializedSize walk the set fields in field-number order. Parsing, merging,
 * required-field checks and parser creation are dispatched through dynamicMethod, which the
 * protobuf-lite base class calls. Each message has an immutable DEFAULT_INSTANCE that seeds
 * builders, parsers and default getters, and the three enums map wire numbers to constants,
 * returning null for numbers they do not know.
 */
package com.bririlin.quarkit.formats.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Holder class only: it namespaces the nested message interfaces, classes and enums and carries no
 * state of its own.
 */
public final class UpipeConfigProto {
  /**
   * Private so the holder is never instantiated; everything useful is a static nested type.
   */
  private UpipeConfigProto() {}
  /**
   * No extensions are declared for these messages, so the registry is left untouched; it exists so
   * callers can follow the usual protobuf registration step.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view implemented by both UpipeConfig and UpipeConfig.Builder, so code that only
   * inspects a config can accept either; singular fields get a has/get pair, repeated fields a
   * list, indexed and count accessor.
   */
  public interface UpipeConfigOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>required string graph_name = 1;</code>
     */
    boolean hasGraphName();
    /**
     * <code>required string graph_name = 1;</code>
     */
    java.lang.String getGraphName();
    /**
     * <code>required string graph_name = 1;</code>
     */
    com.google.protobuf.ByteString
        getGraphNameBytes();

    /**
     * <code>required bytes graph_data = 2;</code>
     */
    boolean hasGraphData();
    /**
     * <code>required bytes graph_data = 2;</code>
     */
    com.google.protobuf.ByteString getGraphData();

    /**
     * <code>required bytes graph_md5 = 3;</code>
     */
    boolean hasGraphMd5();
    /**
     * <code>required bytes graph_md5 = 3;</code>
     */
    com.google.protobuf.ByteString getGraphMd5();

    /**
     * <code>required .GraphType graph_type = 4;</code>
     */
    boolean hasGraphType();
    /**
     * <code>required .GraphType graph_type = 4;</code>
     */
    GraphType getGraphType();

    /**
     * <code>optional .VideoConfig video_config = 5;</code>
     */
    boolean hasVideoConfig();
    /**
     * <code>optional .VideoConfig video_config = 5;</code>
     */
    VideoConfig getVideoConfig();

    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    List<InputStream> getInputStreamsList();
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    InputStream getInputStreams(int index);
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    int getInputStreamsCount();

    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    List<OutputStream> getOutputStreamsList();
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    OutputStream getOutputStreams(int index);
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    int getOutputStreamsCount();

    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    List<AssetFile> getAssetsList();
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    AssetFile getAssets(int index);
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    int getAssetsCount();

    /**
     * <code>optional .OrigInputStream orig_stream = 9;</code>
     */
    boolean hasOrigStream();
    /**
     * <code>optional .OrigInputStream orig_stream = 9;</code>
     */
    OrigInputStream getOrigStream();

    /**
     * Redeclared here from the lite base interfaces; the message and its builder get their
     * implementation from the protobuf-lite base classes.
     */
    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * For a message this answers true only when the four required fields are set and every present
     * sub-message and list element passes its own check, as worked out in the IS_INITIALIZED case
     * of dynamicMethod.
     */
    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code UpipeConfig}
   */
  public static final class UpipeConfig extends
      GeneratedMessageLite<
          UpipeConfig, UpipeConfig.Builder> implements
      UpipeConfigOrBuilder {
    /**
     * Starts every field at its proto default: the empty string, ByteString.EMPTY and the shared
     * immutable empty list; graphType_ stays 0 and the two message fields stay null by Java
     * default, which the getters turn into IMAGE and the default instances.
     */
    private UpipeConfig() {
      graphName_ = "";
      graphData_ = ByteString.EMPTY;
      graphMd5_ = ByteString.EMPTY;
      inputStreams_ = emptyProtobufList();
      outputStreams_ = emptyProtobufList();
      assets_ = emptyProtobufList();
    }
    /**
     * Presence mask for the singular fields: 0x1 graph_name, 0x2 graph_data, 0x4 graph_md5, 0x8
     * graph_type, 0x10 video_config, 0x20 orig_stream; repeated fields have no bit and are written
     * whenever they hold elements.
     */
    private int bitField0_;
    /**
     * Cached verdict of the required-field check: -1 means not yet computed, 0 means something is
     * missing, 1 means complete; it is only written when the caller asks to memoize.
     */
    private byte memoizedIsInitialized = -1;
    public static final int GRAPH_NAME_FIELD_NUMBER = 1;
    /**
     * Kept as a Java String; the byte form is produced on demand by UTF-8 encoding.
     */
    private java.lang.String graphName_;
    /**
     * <code>required string graph_name = 1;</code>
     */
    public boolean hasGraphName() {
      // Presence comes only from the mask, so a name explicitly set to "" reports true and is
      // serialized, while the untouched default "" reports false.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string graph_name = 1;</code>
     */
    public java.lang.String getGraphName() {
      // Returns "" rather than null when the field was never set, so hasGraphName is the only way
      // to tell unset from empty.
      return graphName_;
    }
    /**
     * <code>required string graph_name = 1;</code>
     */
    public com.google.protobuf.ByteString
        getGraphNameBytes() {
      // Builds a new ByteString on every call by UTF-8 encoding; "abc" gives 3 bytes, while "é" is
      // one char but 2 bytes.
      return com.google.protobuf.ByteString.copyFromUtf8(graphName_);
    }
    /**
     * <code>required string graph_name = 1;</code>
     */
    private void setGraphName(
        java.lang.String value) {
      // The null check comes before the mask update, so a rejected call leaves both the bit and
      // the previous name unchanged.
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      graphName_ = value;
    }
    /**
     * <code>required string graph_name = 1;</code>
     */
    private void clearGraphName() {
      // Dropping the bit makes writeTo skip field 1 and the required-field check fail until a name
      // is set again; the value falls back to the default instance's "".
      bitField0_ = (bitField0_ & ~0x00000001);
      graphName_ = getDefaultInstance().getGraphName();
    }
    /**
     * <code>required string graph_name = 1;</code>
     */
    private void setGraphNameBytes(
        com.google.protobuf.ByteString value) {
      // Same null guard as the String setter, checked before any state changes.
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      // Decodes the given bytes as UTF-8 into the stored String, so a later getGraphNameBytes
      // re-encodes instead of handing back this ByteString.
      graphName_ = value.toStringUtf8();
    }

    public static final int GRAPH_DATA_FIELD_NUMBER = 2;
    /**
     * Raw graph payload as an immutable ByteString; it goes to the wire unchanged under field 2
     * with a length prefix.
     */
    private com.google.protobuf.ByteString graphData_;
    /**
     * <code>required bytes graph_data = 2;</code>
     */
    public boolean hasGraphData() {
      // Bit 0x2 of the shared mask; an explicitly set empty ByteString still counts as present.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required bytes graph_data = 2;</code>
     */
    public com.google.protobuf.ByteString getGraphData() {
      // Yields ByteString.EMPTY when never set, so hasGraphData is needed to tell unset from an
      // empty payload.
      return graphData_;
    }
    /**
     * <code>required bytes graph_data = 2;</code>
     */
    private void setGraphData(com.google.protobuf.ByteString value) {
      // Null is refused before the bit is set, keeping mask and value consistent.
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
      graphData_ = value;
    }
    /**
     * <code>required bytes graph_data = 2;</code>
     */
    private void clearGraphData() {
      bitField0_ = (bitField0_ & ~0x00000002);
      // Restores ByteString.EMPTY from the default instance and clears bit 0x2, so the message
      // fails the required-field check again.
      graphData_ = getDefaultInstance().getGraphData();
    }

    public static final int GRAPH_MD5_FIELD_NUMBER = 3;
    /**
     * Opaque bytes stored beside the graph payload; nothing in this class computes them or
     * compares them with graph_data.
     */
    private com.google.protobuf.ByteString graphMd5_;
    /**
     * <code>required bytes graph_md5 = 3;</code>
     */
    public boolean hasGraphMd5() {
      // Bit 0x4 of the shared mask.
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required bytes graph_md5 = 3;</code>
     */
    public com.google.protobuf.ByteString getGraphMd5() {
      return graphMd5_;
    }
    /**
     * <code>required bytes graph_md5 = 3;</code>
     */
    private void setGraphMd5(com.google.protobuf.ByteString value) {
      // Null is refused before the bit changes.
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
      graphMd5_ = value;
    }
    /**
     * <code>required bytes graph_md5 = 3;</code>
     */
    private void clearGraphMd5() {
      bitField0_ = (bitField0_ & ~0x00000004);
      // Restores ByteString.EMPTY and drops bit 0x4, so graph_md5 is no longer written.
      graphMd5_ = getDefaultInstance().getGraphMd5();
    }

    public static final int GRAPH_TYPE_FIELD_NUMBER = 4;
    /**
     * Holds the enum's wire number rather than the constant; setters only store numbers of known
     * constants, and parsing diverts unknown numbers elsewhere.
     */
    private int graphType_;
    /**
     * <code>required .GraphType graph_type = 4;</code>
     */
    public boolean hasGraphType() {
      // Bit 0x8 of the shared mask.
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>required .GraphType graph_type = 4;</code>
     */
    public GraphType getGraphType() {
      // Maps the stored number back to a constant; a number with no constant yields null from
      // forNumber.
      GraphType result = GraphType.forNumber(graphType_);
      // The null fallback is IMAGE, the constant numbered 0, which also matches the unset value of
      // graphType_.
      return result == null ? GraphType.IMAGE : result;
    }
    /**
     * <code>required .GraphType graph_type = 4;</code>
     */
    private void setGraphType(GraphType value) {
      // Null is refused because there would be no number to store.
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
      // Stores getNumber(), e.g. STATIC_IMAGE is kept as 2 and later written as a one-byte varint
      // after the tag.
      graphType_ = value.getNumber();
    }
    /**
     * <code>required .GraphType graph_type = 4;</code>
     */
    private void clearGraphType() {
      bitField0_ = (bitField0_ & ~0x00000008);
      // Resets to 0, the number of IMAGE, so getGraphType still returns IMAGE while hasGraphType
      // is false.
      graphType_ = 0;
    }

    public static final int VIDEO_CONFIG_FIELD_NUMBER = 5;
    /**
     * Null until set, merged or parsed; the getter substitutes VideoConfig's default instance so
     * callers are not handed null.
     */
    private VideoConfig videoConfig_;
    /**
     * <code>optional .VideoConfig video_config = 5;</code>
     */
    public boolean hasVideoConfig() {
      // Bit 0x10 of the shared mask.
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional .VideoConfig video_config = 5;</code>
     */
    public VideoConfig getVideoConfig() {
      // Falls back to the default instance when unset, so getVideoConfig().getCameraPosition()
      // gives BACK without a null check.
      return videoConfig_ == null ? VideoConfig.getDefaultInstance() : videoConfig_;
    }
    /**
     * <code>optional .VideoConfig video_config = 5;</code>
     */
    private void setVideoConfig(VideoConfig value) {
      // Null is refused; use clearVideoConfig to remove the field.
      if (value == null) {
    throw new NullPointerException();
  }
  // Keeps the caller's message by reference; the assignment does not copy it.
  videoConfig_ = value;
        bitField0_ |= 0x00000010;
    }
    /**
     * <code>optional .VideoConfig video_config = 5;</code>
     */
    private void setVideoConfig(
        VideoConfig.Builder builderForValue) {
      // Calls build(), so a VideoConfig.Builder still missing camera_position throws here and
      // nothing is stored.
      videoConfig_ = builderForValue.build();
        bitField0_ |= 0x00000010;
    }
    /**
     * <code>optional .VideoConfig video_config = 5;</code>
     */
    private void mergeVideoConfig(VideoConfig value) {
      // Merges only into a real existing value; when the field is null or still the shared default
      // instance, the incoming message simply replaces it.
      if (videoConfig_ != null &&
          videoConfig_ != VideoConfig.getDefaultInstance()) {
        // Copies the current value into a builder, overlays the fields set in value, and uses
        // buildPartial so a result still missing camera_position is stored instead of throwing.
        videoConfig_ =
          VideoConfig.newBuilder(videoConfig_).mergeFrom(value).buildPartial();
      } else {
        videoConfig_ = value;
      }
      // The bit is set in both branches, so merging even an empty VideoConfig marks video_config
      // present and it will be written.
      bitField0_ |= 0x00000010;
    }
    /**
     * <code>optional .VideoConfig video_config = 5;</code>
     */
    private void clearVideoConfig() {  videoConfig_ = null;
      // Clearing the reference and the bit together makes getVideoConfig return the default
      // instance again and drops field 5 from the output.
      bitField0_ = (bitField0_ & ~0x00000010);
    }

    public static final int INPUT_STREAMS_FIELD_NUMBER = 6;
    /**
     * May be the shared immutable empty list or a list frozen by makeImmutable; the mutators below
     * other than clear first pass through ensureInputStreamsIsMutable.
     */
    private Internal.ProtobufList<InputStream> inputStreams_;
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    public List<InputStream> getInputStreamsList() {
      // Hands out the internal list itself, not a copy; the Builder's variant wraps it read-only.
      return inputStreams_;
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    public List<? extends InputStreamOrBuilder>
        getInputStreamsOrBuilderList() {
      // Same list object as getInputStreamsList, typed through the OrBuilder interface.
      return inputStreams_;
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    public int getInputStreamsCount() {
      // Size of the internal list; 0 for a new or cleared message.
      return inputStreams_.size();
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    public InputStream getInputStreams(int index) {
      // Bounds checking is left to the list, so an index outside 0..count-1 throws
      // IndexOutOfBoundsException.
      return inputStreams_.get(index);
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    public InputStreamOrBuilder getInputStreamsOrBuilder(
        int index) {
      return inputStreams_.get(index);
    }
    /**
     * Copy-on-write guard: a frozen or shared list is swapped for a mutable copy before the first
     * change, so the default instance's empty list and the lists of finished messages are not
     * changed in place.
     */
    private void ensureInputStreamsIsMutable() {
      if (!inputStreams_.isModifiable()) {
        inputStreams_ = mutableCopy(inputStreams_);
       }
    }

    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void setInputStreams(
        int index, InputStream value) {
      // Null elements are refused before the list is touched.
      if (value == null) {
    throw new NullPointerException();
  }
  ensureInputStreamsIsMutable();
      // Replaces in place; the index must already exist, so set cannot append.
      inputStreams_.set(index, value);
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void setInputStreams(
        int index, InputStream.Builder builderForValue) {
      ensureInputStreamsIsMutable();
      // The element is built first, so an InputStream.Builder lacking name or type makes this
      // throw and the list keeps its old contents.
      inputStreams_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void addInputStreams(InputStream value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureInputStreamsIsMutable();
      // Appends at the end; the order of additions is the order of field-6 records on the wire.
      inputStreams_.add(value);
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void addInputStreams(
        int index, InputStream value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureInputStreamsIsMutable();
      // Inserts at index and shifts later elements right; index equal to the size appends.
      inputStreams_.add(index, value);
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void addInputStreams(
        InputStream.Builder builderForValue) {
      ensureInputStreamsIsMutable();
      // build() runs before insertion, so an incomplete element throws instead of being added.
      inputStreams_.add(builderForValue.build());
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void addInputStreams(
        int index, InputStream.Builder builderForValue) {
      ensureInputStreamsIsMutable();
      inputStreams_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void addAllInputStreams(
        Iterable<? extends InputStream> values) {
      ensureInputStreamsIsMutable();
      // Appends values in iteration order through the protobuf-lite helper rather than a plain
      // loop.
      AbstractMessageLite.addAll(
          values, inputStreams_);
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void clearInputStreams() {
      // Swaps in the shared empty list instead of clearing the current one, so a list still
      // referenced elsewhere is left untouched.
      inputStreams_ = emptyProtobufList();
    }
    /**
     * <code>repeated .InputStream input_streams = 6;</code>
     */
    private void removeInputStreams(int index) {
      ensureInputStreamsIsMutable();
      // Removes by position and shifts later elements left; an out-of-range index throws.
      inputStreams_.remove(index);
    }

    public static final int OUTPUT_STREAMS_FIELD_NUMBER = 7;
    /**
     * Same storage scheme as input_streams: possibly shared or frozen, copied on first change.
     */
    private Internal.ProtobufList<OutputStream> outputStreams_;
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    public List<OutputStream> getOutputStreamsList() {
      // Returns the internal list, not a copy.
      return outputStreams_;
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    public List<? extends OutputStreamOrBuilder>
        getOutputStreamsOrBuilderList() {
      return outputStreams_;
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    public int getOutputStreamsCount() {
      // Number of field-7 elements; 0 when none were added or parsed.
      return outputStreams_.size();
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    public OutputStream getOutputStreams(int index) {
      // An index outside 0..count-1 throws from the list.
      return outputStreams_.get(index);
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    public OutputStreamOrBuilder getOutputStreamsOrBuilder(
        int index) {
      return outputStreams_.get(index);
    }
    /**
     * Replaces a frozen or shared list with a mutable copy before output_streams is changed.
     */
    private void ensureOutputStreamsIsMutable() {
      if (!outputStreams_.isModifiable()) {
        outputStreams_ = mutableCopy(outputStreams_);
       }
    }

    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void setOutputStreams(
        int index, OutputStream value) {
      // Nulls are refused before the copy-on-write step.
      if (value == null) {
    throw new NullPointerException();
  }
  ensureOutputStreamsIsMutable();
      outputStreams_.set(index, value);
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void setOutputStreams(
        int index, OutputStream.Builder builderForValue) {
      ensureOutputStreamsIsMutable();
      // build() validates the element first, so an OutputStream.Builder missing name or type
      // throws here.
      outputStreams_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void addOutputStreams(OutputStream value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureOutputStreamsIsMutable();
      // Appends, keeping the order in which the elements will be serialized.
      outputStreams_.add(value);
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void addOutputStreams(
        int index, OutputStream value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureOutputStreamsIsMutable();
      // Inserts at index, shifting the rest; the index may equal the size.
      outputStreams_.add(index, value);
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void addOutputStreams(
        OutputStream.Builder builderForValue) {
      ensureOutputStreamsIsMutable();
      outputStreams_.add(builderForValue.build());
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void addOutputStreams(
        int index, OutputStream.Builder builderForValue) {
      ensureOutputStreamsIsMutable();
      outputStreams_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void addAllOutputStreams(
        Iterable<? extends OutputStream> values) {
      ensureOutputStreamsIsMutable();
      // Appends each value in order through the library helper.
      AbstractMessageLite.addAll(
          values, outputStreams_);
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void clearOutputStreams() {
      // Replaces the list with the shared empty one rather than emptying it in place.
      outputStreams_ = emptyProtobufList();
    }
    /**
     * <code>repeated .OutputStream output_streams = 7;</code>
     */
    private void removeOutputStreams(int index) {
      ensureOutputStreamsIsMutable();
      // Removes the element at index; the guard above ensures the list is mutable first.
      outputStreams_.remove(index);
    }

    public static final int ASSETS_FIELD_NUMBER = 8;
    /**
     * Asset entries with the same copy-on-write list handling as the two stream lists.
     */
    private Internal.ProtobufList<AssetFile> assets_;
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    public List<AssetFile> getAssetsList() {
      // The internal list is returned directly.
      return assets_;
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    public List<? extends AssetFileOrBuilder>
        getAssetsOrBuilderList() {
      return assets_;
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    public int getAssetsCount() {
      // Count of field-8 elements.
      return assets_.size();
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    public AssetFile getAssets(int index) {
      // Out-of-range indexes throw from the underlying list.
      return assets_.get(index);
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    public AssetFileOrBuilder getAssetsOrBuilder(
        int index) {
      return assets_.get(index);
    }
    /**
     * Copies a frozen or shared assets list before the first change.
     */
    private void ensureAssetsIsMutable() {
      if (!assets_.isModifiable()) {
        assets_ = mutableCopy(assets_);
       }
    }

    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void setAssets(
        int index, AssetFile value) {
      // Null assets are refused before any state changes.
      if (value == null) {
    throw new NullPointerException();
  }
  ensureAssetsIsMutable();
      assets_.set(index, value);
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void setAssets(
        int index, AssetFile.Builder builderForValue) {
      ensureAssetsIsMutable();
      // An AssetFile.Builder missing path, data or md5 makes build() throw here.
      assets_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void addAssets(AssetFile value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureAssetsIsMutable();
      // Appended assets serialize in the order they were added.
      assets_.add(value);
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void addAssets(
        int index, AssetFile value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureAssetsIsMutable();
      // Inserts at index and shifts later assets right.
      assets_.add(index, value);
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void addAssets(
        AssetFile.Builder builderForValue) {
      ensureAssetsIsMutable();
      assets_.add(builderForValue.build());
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void addAssets(
        int index, AssetFile.Builder builderForValue) {
      ensureAssetsIsMutable();
      assets_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void addAllAssets(
        Iterable<? extends AssetFile> values) {
      ensureAssetsIsMutable();
      // Appends all given assets in iteration order.
      AbstractMessageLite.addAll(
          values, assets_);
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void clearAssets() {
      // Swaps in the shared empty list.
      assets_ = emptyProtobufList();
    }
    /**
     * <code>repeated .AssetFile assets = 8;</code>
     */
    private void removeAssets(int index) {
      ensureAssetsIsMutable();
      // Removes by index after ensuring the list is mutable.
      assets_.remove(index);
    }

    public static final int ORIG_STREAM_FIELD_NUMBER = 9;
    /**
     * Null until set or parsed; its presence bit is 0x20 because the repeated fields 6 to 8 take
     * no bits.
     */
    private OrigInputStream origStream_;
    /**
     * <code>optional .OrigInputStream orig_stream = 9;</code>
     */
    public boolean hasOrigStream() {
      // Bit 0x20 of the shared mask.
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional .OrigInputStream orig_stream = 9;</code>
     */
    public OrigInputStream getOrigStream() {
      // Falls back to OrigInputStream's default instance, whose name is "" and whose hasName is
      // false.
      return origStream_ == null ? OrigInputStream.getDefaultInstance() : origStream_;
    }
    /**
     * <code>optional .OrigInputStream orig_stream = 9;</code>
     */
    private void setOrigStream(OrigInputStream value) {
      // Null is refused; clearOrigStream removes the field.
      if (value == null) {
    throw new NullPointerException();
  }
  origStream_ = value;
        bitField0_ |= 0x00000020;
    }
    /**
     * <code>optional .OrigInputStream orig_stream = 9;</code>
     */
    private void setOrigStream(
        OrigInputStream.Builder builderForValue) {
      // build() throws for a builder without name, so that required-field gap is caught here
      // rather than later.
      origStream_ = builderForValue.build();
        bitField0_ |= 0x00000020;
    }
    /**
     * <code>optional .OrigInputStream orig_stream = 9;</code>
     */
    private void mergeOrigStream(OrigInputStream value) {
      // As with video_config, an existing non-default value is merged into, otherwise value
      // replaces it.
      if (origStream_ != null &&
          origStream_ != OrigInputStream.getDefaultInstance()) {
        // buildPartial lets the merged result be stored even if it still lacks name.
        origStream_ =
          OrigInputStream.newBuilder(origStream_).mergeFrom(value).buildPartial();
      } else {
        origStream_ = value;
      }
      // Set in both branches, so any merge marks orig_stream present.
      bitField0_ |= 0x00000020;
    }
    /**
     * <code>optional .OrigInputStream orig_stream = 9;</code>
     */
    private void clearOrigStream() {  origStream_ = null;
      // Nulls the reference and drops bit 0x20, so field 9 is omitted and the getter returns the
      // default instance.
      bitField0_ = (bitField0_ & ~0x00000020);
    }

    /**
     * Writes each present singular field and every list element in field-number order 1 to 9, then
     * any unknown fields kept from parsing; absent singular fields produce no bytes.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Tag byte 10 (field 1 << 3 | wire type 2), then a length varint, then the UTF-8 bytes of
        // the name.
        output.writeString(1, getGraphName());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // The raw field is written, length-prefixed, under tag 18.
        output.writeBytes(2, graphData_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, graphMd5_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // Written as an int32 varint, the same encoding computeEnumSize counts below, so VIDEO
        // becomes tag 32 followed by 1.
        output.writeInt32(4, graphType_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        // Written length-delimited: tag 42, the nested size, then the nested bytes.
        output.writeMessage(5, getVideoConfig());
      }
      // Each element is its own field-6 record, so three InputStreams produce three tag-50 entries
      // in list order.
      for (int i = 0; i < inputStreams_.size(); i++) {
        output.writeMessage(6, inputStreams_.get(i));
      }
      // Output streams follow as separate tag-58 records.
      for (int i = 0; i < outputStreams_.size(); i++) {
        output.writeMessage(7, outputStreams_.get(i));
      }
      // Assets follow as separate tag-66 records.
      for (int i = 0; i < assets_.size(); i++) {
        output.writeMessage(8, assets_.get(i));
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        // Field 9 comes after the repeated fields because fields are emitted in field-number
        // order.
        output.writeMessage(9, getOrigStream());
      }
      // Unknown fields captured during parsing, including unrecognised enum numbers, are written
      // last so they survive a parse and re-write.
      unknownFields.writeTo(output);
    }

    /**
     * Computes the exact byte count writeTo produces and caches it in memoizedSerializedSize,
     * where -1 means not yet computed.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // Once computed, the cached size is returned without walking the fields again.
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Example: graph_name "abc" costs 1 tag byte + 1 length byte + 3 data bytes = 5.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getGraphName());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // Bytes fields cost the same way: tag, length varint, then the data length.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, graphData_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, graphMd5_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // An enum number from 0 to 127 costs 2 bytes with its tag; a negative number would be
        // sign-extended to a 10-byte varint.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(4, graphType_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        // A nested message costs its tag, the varint of its own size, and that size.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, getVideoConfig());
      }
      // Each element adds tag, length varint and body; an InputStream of 9 bytes adds 1 + 1 + 9 =
      // 11.
      for (int i = 0; i < inputStreams_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, inputStreams_.get(i));
      }
      for (int i = 0; i < outputStreams_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(7, outputStreams_.get(i));
      }
      for (int i = 0; i < assets_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(8, assets_.get(i));
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(9, getOrigStream());
      }
      // Unknown fields are counted too, mirroring the final write in writeTo.
      size += unknownFields.getSerializedSize();
      // Stored so later calls, such as the one a length-delimited write makes, reuse it.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Single dispatch point the protobuf-lite base class calls for construction, validation,
     * freezing, merging, parsing and parser lookup; arg0 and arg1 mean different things in each
     * case, and an unhandled method throws.
     */
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A blank instance with default values, which builders and parsers then fill.
          return new UpipeConfig();
        }
        case IS_INITIALIZED: {
          // Reuses a memoized verdict; a non-null result means initialized and null means a
          // required field is missing.
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // arg0 carries a Boolean saying whether to record the verdict; when false the check
          // still runs fully but memoizedIsInitialized stays -1.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // Required fields are checked in the order graph_name, graph_data, graph_md5,
          // graph_type, stopping at the first one missing.
          if (!hasGraphName()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasGraphData()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasGraphMd5()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasGraphType()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          // Optional sub-messages are validated only when present, so an absent video_config
          // passes even though VideoConfig requires camera_position.
          if (hasVideoConfig()) {
            if (!getVideoConfig().isInitialized()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
          }
          // Every list element must be complete, so a single InputStream without type makes the
          // whole config uninitialized.
          for (int i = 0; i < getInputStreamsCount(); i++) {
            if (!getInputStreams(i).isInitialized()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
          }
          for (int i = 0; i < getOutputStreamsCount(); i++) {
            if (!getOutputStreams(i).isInitialized()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
          }
          // Each asset must carry path, data and md5 for the config to pass.
          for (int i = 0; i < getAssetsCount(); i++) {
            if (!getAssets(i).isInitialized()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
          }
          // orig_stream is checked last and only when its bit is set.
          if (hasOrigStream()) {
            if (!getOrigStream().isInitialized()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
          }
          // Reached only after all checks pass; DEFAULT_INSTANCE is returned purely as a non-null
          // success marker.
          if (shouldMemoize) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the three lists so in-place changes are refused and the ensure...IsMutable
          // guards copy them instead; the singular fields need no freezing since they hold
          // immutable values.
          inputStreams_.makeImmutable();
          outputStreams_.makeImmutable();
          assets_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          // New builders start on DEFAULT_INSTANCE and copy it at their first write.
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor that decides how each pair of values combines and arg1 the other
          // message; each field here is reassigned from the visitor's result.
          Visitor visitor = (Visitor) arg0;
          UpipeConfig other = (UpipeConfig) arg1;
          // Both presence flags travel with both values so the visitor can choose; for a merge the
          // other's value wins only when the other has the field set.
          graphName_ = visitor.visitString(
              hasGraphName(), graphName_,
              other.hasGraphName(), other.graphName_);
          graphData_ = visitor.visitByteString(
              hasGraphData(), graphData_,
              other.hasGraphData(), other.graphData_);
          graphMd5_ = visitor.visitByteString(
              hasGraphMd5(), graphMd5_,
              other.hasGraphMd5(), other.graphMd5_);
          // The enum is visited as its raw int, so no mapping to a constant happens during a
          // merge.
          graphType_ = visitor.visitInt(
              hasGraphType(), graphType_,
              other.hasGraphType(), other.graphType_);
          // Message fields are passed without flags; the visitor decides how two references
          // combine.
          videoConfig_ = (VideoConfig) visitor.visitMessage(
              videoConfig_, other.videoConfig_);
          // Lists go to the visitor as well; for a merge the other's elements follow this
          // message's.
          inputStreams_= visitor.visitList(
              inputStreams_, other.inputStreams_);
          outputStreams_= visitor.visitList(
              outputStreams_, other.outputStreams_);
          assets_= visitor.visitList(
              assets_, other.assets_);
          origStream_ = (OrigInputStream) visitor.visitMessage(
              origStream_, other.origStream_);
          // Only a merge ORs in the other's presence bits, so a field set on either side stays
          // marked present; other visitors leave the mask alone.
          if (visitor == MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          // arg0 is the coded input to read and arg1 the registry handed on to nested message
          // reads.
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            // Reads tag after tag until the end of input, signalled by tag 0, or until
            // parseUnknownField reports a group end.
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); readString decodes the
                // length-prefixed bytes as UTF-8.
                case 10: {
                  // The value is read before the bit is set, so an exception mid-read leaves
                  // graph_name's presence as it was.
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  graphName_ = s;
                  break;
                }
                // Tag 18 = field 2, wire type 2; a repeated occurrence replaces the earlier
                // graph_data rather than appending to it.
                case 18: {
                  bitField0_ |= 0x00000002;
                  graphData_ = input.readBytes();
                  break;
                }
                // Tag 26 = field 3, wire type 2; the last occurrence wins.
                case 26: {
                  bitField0_ |= 0x00000004;
                  graphMd5_ = input.readBytes();
                  break;
                }
                // Tag 32 = field 4, wire type 0 (varint).
                case 32: {
                  int rawValue = input.readEnum();
                  GraphType value = GraphType.forNumber(rawValue);
                  // A number GraphType lacks, such as 7, is kept as an unknown varint under field
                  // 4 so it is written back as is, and graph_type stays unset.
                  if (value == null) {
                    super.mergeVarintField(4, rawValue);
                  } else {
                    bitField0_ |= 0x00000008;
                    graphType_ = rawValue;
                  }
                  break;
                }
                // Tag 42 = field 5, length-delimited; a second occurrence is merged into the first
                // instead of replacing it.
                case 42: {
                  VideoConfig.Builder subBuilder = null;
                  // Grabs the current value before the read overwrites videoConfig_, so the merge
                  // can start from it.
                  if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    subBuilder = videoConfig_.toBuilder();
                  }
                  videoConfig_ = input.readMessage(VideoConfig.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // Overlays the newly read fields onto the earlier value; buildPartial keeps
                    // the result even if camera_position is still missing.
                    subBuilder.mergeFrom(videoConfig_);
                    videoConfig_ = subBuilder.buildPartial();
                  }

                  // Marked present after the read succeeds, whether or not it was merged.
                  bitField0_ |= 0x00000010;
                  break;
                }
                case 50: {
                  // A frozen or shared list is copied before appending, the same guard the
                  // mutators use.
                  if (!inputStreams_.isModifiable()) {
                    inputStreams_ = mutableCopy(inputStreams_);
                  }
                  // Each occurrence appends one element, so the wire order of field-6 records
                  // becomes the list order.
                  inputStreams_.add(
                      input.readMessage(InputStream.parser(), extensionRegistry));
                  break;
                }
                case 58: {
                  // Tag 58 = field 7; the list is made mutable first.
                  if (!outputStreams_.isModifiable()) {
                    outputStreams_ = mutableCopy(outputStreams_);
                  }
                  outputStreams_.add(
                      input.readMessage(OutputStream.parser(), extensionRegistry));
                  break;
                }
                case 66: {
                  // Tag 66 = field 8; assets append in wire order.
                  if (!assets_.isModifiable()) {
                    assets_ = mutableCopy(assets_);
                  }
                  assets_.add(
                      input.readMessage(AssetFile.parser(), extensionRegistry));
                  break;
                }
                // Tag 74 = field 9, length-delimited, merged across occurrences like video_config.
                case 74: {
                  OrigInputStream.Builder subBuilder = null;
                  if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    subBuilder = origStream_.toBuilder();
                  }
                  origStream_ = input.readMessage(OrigInputStream.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(origStream_);
                    origStream_ = subBuilder.buildPartial();
                  }

                  bitField0_ |= 0x00000020;
                  break;
                }
                // Any other tag, including a known field number with an unexpected wire type, is
                // kept as an unknown field; a false result ends the loop.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches this partly filled message to the exception and wraps it unchecked, since
            // dynamicMethod declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O failures become an InvalidProtocolBufferException with the same message
            // and the partial message attached, then are wrapped the same way.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // A finished parse falls through to here, so the return value is DEFAULT_INSTANCE while
          // the parsed data stays in this instance.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the volatile PARSER is read once unlocked and again under the
          // class lock, so concurrent first calls create just one parser.
          if (PARSER == null) {    synchronized (UpipeConfig.class) {
              if (PARSER == null) {
                // The parser is tied to DEFAULT_INSTANCE, from which it makes the instances it
                // fills.
                PARSER = new DefaultInstanceBasedParser<UpipeConfig>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for any method constant not handled by the switch.
      throw new UnsupportedOperationException();
    }

    public static UpipeConfig getDefaultInstance() {
      // Shared, immutable and empty: none of the required fields are set, so it does not pass the
      // required-field check.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile so the double-checked locking in GET_PARSER publishes a fully constructed parser to
     * other threads.
     */
    private static volatile com.google.protobuf.Parser<UpipeConfig> PARSER;

    public static com.google.protobuf.Parser<UpipeConfig> parser() {
      // Goes through the base class, which ends up in the GET_PARSER case and its lazily created
      // parser.
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf type {@code UpipeConfig}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          UpipeConfig, UpipeConfig.Builder>
        implements UpipeConfigOrBuilder {
      /**
       * Every builder starts on the shared default instance; the first mutating call gives it a
       * private copy.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required string graph_name = 1;</code>
       */
      public boolean hasGraphName() {
        // Reads go straight to the current instance without copying it.
        return instance.hasGraphName();
      }
      /**
       * <code>required string graph_name = 1;</code>
       */
      public java.lang.String getGraphName() {
        return instance.getGraphName();
      }
      /**
       * <code>required string graph_name = 1;</code>
       */
      public com.google.protobuf.ByteString
          getGraphNameBytes() {
        return instance.getGraphNameBytes();
      }
      /**
       * <code>required string graph_name = 1;</code>
       */
      public Builder setGraphName(
          java.lang.String value) {
        // copyOnWrite has to run before the change so a message already returned by build() is not
        // altered through this builder.
        copyOnWrite();
        // Null is rejected inside the instance setter, after the copy has been made.
        instance.setGraphName(value);
        return this;
      }
      /**
       * <code>required string graph_name = 1;</code>
       */
      public Builder clearGraphName() {
        copyOnWrite();
        // Clears both the value and bit 0x1 on the builder's own copy.
        instance.clearGraphName();
        return this;
      }
      /**
       * <code>required string graph_name = 1;</code>
       */
      public Builder setGraphNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // The bytes are UTF-8 decoded into the stored name.
        instance.setGraphNameBytes(value);
        return this;
      }

      /**
       * <code>required bytes graph_data = 2;</code>
       */
      public boolean hasGraphData() {
        return instance.hasGraphData();
      }
      /**
       * <code>required bytes graph_data = 2;</code>
       */
      public com.google.protobuf.ByteString getGraphData() {
        return instance.getGraphData();
      }
      /**
       * <code>required bytes graph_data = 2;</code>
       */
      public Builder setGraphData(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // The payload is stored by reference in the copied instance.
        instance.setGraphData(value);
        return this;
      }
      /**
       * <code>required bytes graph_data = 2;</code>
       */
      public Builder clearGraphData() {
        copyOnWrite();
        instance.clearGraphData();
        return this;
      }

      /**
       * <code>required bytes graph_md5 = 3;</code>
       */
      public boolean hasGraphMd5() {
        return instance.hasGraphMd5();
      }
      /**
       * <code>required bytes graph_md5 = 3;</code>
       */
      public com.google.protobuf.ByteString getGraphMd5() {
        return instance.getGraphMd5();
      }
      /**
       * <code>required bytes graph_md5 = 3;</code>
       */
      public Builder setGraphMd5(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Same copy-then-set sequence as the other setters.
        instance.setGraphMd5(value);
        return this;
      }
      /**
       * <code>required bytes graph_md5 = 3;</code>
       */
      public Builder clearGraphMd5() {
        copyOnWrite();
        instance.clearGraphMd5();
        return this;
      }

      /**
       * <code>required .GraphType graph_type = 4;</code>
       */
      public boolean hasGraphType() {
        return instance.hasGraphType();
      }
      /**
       * <code>required .GraphType graph_type = 4;</code>
       */
      public GraphType getGraphType() {
        return instance.getGraphType();
      }
      /**
       * <code>required .GraphType graph_type = 4;</code>
       */
      public Builder setGraphType(GraphType value) {
        copyOnWrite();
        // Stores the constant's number; null throws inside the instance setter.
        instance.setGraphType(value);
        return this;
      }
      /**
       * <code>required .GraphType graph_type = 4;</code>
       */
      public Builder clearGraphType() {
        copyOnWrite();
        // Leaves getGraphType returning IMAGE with hasGraphType false.
        instance.clearGraphType();
        return this;
      }

      /**
       * <code>optional .VideoConfig video_config = 5;</code>
       */
      public boolean hasVideoConfig() {
        return instance.hasVideoConfig();
      }
      /**
       * <code>optional .VideoConfig video_config = 5;</code>
       */
      public VideoConfig getVideoConfig() {
        return instance.getVideoConfig();
      }
      /**
       * <code>optional .VideoConfig video_config = 5;</code>
       */
      public Builder setVideoConfig(VideoConfig value) {
        copyOnWrite();
        // Replaces any existing video_config rather than merging with it.
        instance.setVideoConfig(value);
        return this;
        }
      /**
       * <code>optional .VideoConfig video_config = 5;</code>
       */
      public Builder setVideoConfig(
          VideoConfig.Builder builderForValue) {
        copyOnWrite();
        // Delegates to the instance overload that calls build(), so an incomplete
        // VideoConfig.Builder throws here.
        instance.setVideoConfig(builderForValue);
        return this;
      }
      /**
       * <code>optional .VideoConfig video_config = 5;</code>
       */
      public Builder mergeVideoConfig(VideoConfig value) {
        copyOnWrite();
        // Merges into an existing non-default video_config, otherwise stores value as it is.
        instance.mergeVideoConfig(value);
        return this;
      }
      /**
       * <code>optional .VideoConfig video_config = 5;</code>
       */
      public Builder clearVideoConfig() {  copyOnWrite();
        // Removes video_config from the builder's copy, leaving the getter on the default
        // instance.
        instance.clearVideoConfig();
        return this;
      }

      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public List<InputStream> getInputStreamsList() {
        // Wraps the instance's list read-only so callers cannot skip copyOnWrite by editing it; it
        // views the list object current at the call, which a later builder change may replace.
        return java.util.Collections.unmodifiableList(
            instance.getInputStreamsList());
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public int getInputStreamsCount() {
        // Count read from the current instance.
        return instance.getInputStreamsCount();
      }/**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public InputStream getInputStreams(int index) {
        return instance.getInputStreams(index);
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder setInputStreams(
          int index, InputStream value) {
        copyOnWrite();
        // Replaces the element at index in the builder's own copy.
        instance.setInputStreams(index, value);
        return this;
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder setInputStreams(
          int index, InputStream.Builder builderForValue) {
        copyOnWrite();
        // build() on the element runs inside the instance method and throws if it is incomplete.
        instance.setInputStreams(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder addInputStreams(InputStream value) {
        copyOnWrite();
        // Appends to the builder's copy, making its list mutable first if needed.
        instance.addInputStreams(value);
        return this;
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder addInputStreams(
          int index, InputStream value) {
        copyOnWrite();
        // Inserts at index after the copy; an index beyond the size throws.
        instance.addInputStreams(index, value);
        return this;
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder addInputStreams(
          InputStream.Builder builderForValue) {
        copyOnWrite();
        instance.addInputStreams(builderForValue);
        return this;
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder addInputStreams(
          int index, InputStream.Builder builderForValue) {
        copyOnWrite();
        // Builds then inserts at index.
        instance.addInputStreams(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder addAllInputStreams(
          Iterable<? extends InputStream> values) {
        copyOnWrite();
        // addAll uses the same copy-on-write path, so values is read into this builder's own list.
        instance.addAllInputStreams(values);
        return this;
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder clearInputStreams() {
        copyOnWrite();
        // Clearing swaps in the shared empty list on the copied instance.
        instance.clearInputStreams();
        return this;
      }
      /**
       * <code>repeated .InputStream input_streams = 6;</code>
       */
      public Builder removeInputStreams(int index) {
        copyOnWrite();
        // Removes by index from the builder's copy.
        instance.removeInputStreams(index);
        return this;
      }

      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public List<OutputStream> getOutputStreamsList() {
        // Read-only wrapper over the current output_streams list.
        return java.util.Collections.unmodifiableList(
            instance.getOutputStreamsList());
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public int getOutputStreamsCount() {
        return instance.getOutputStreamsCount();
      }/**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public OutputStream getOutputStreams(int index) {
        return instance.getOutputStreams(index);
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder setOutputStreams(
          int index, OutputStream value) {
        copyOnWrite();
        // Sets the element at index in the builder's copy.
        instance.setOutputStreams(index, value);
        return this;
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder setOutputStreams(
          int index, OutputStream.Builder builderForValue) {
        copyOnWrite();
        instance.setOutputStreams(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder addOutputStreams(OutputStream value) {
        copyOnWrite();
        // Appends a validated, non-null OutputStream after the copy.
        instance.addOutputStreams(value);
        return this;
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder addOutputStreams(
          int index, OutputStream value) {
        copyOnWrite();
        instance.addOutputStreams(index, value);
        return this;
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder addOutputStreams(
          OutputStream.Builder builderForValue) {
        copyOnWrite();
        instance.addOutputStreams(builderForValue);
        return this;
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder addOutputStreams(
          int index, OutputStream.Builder builderForValue) {
        copyOnWrite();
        instance.addOutputStreams(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder addAllOutputStreams(
          Iterable<? extends OutputStream> values) {
        copyOnWrite();
        // Appends every value in order to the builder's copy.
        instance.addAllOutputStreams(values);
        return this;
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder clearOutputStreams() {
        copyOnWrite();
        // Resets output_streams to the shared empty list.
        instance.clearOutputStreams();
        return this;
      }
      /**
       * <code>repeated .OutputStream output_streams = 7;</code>
       */
      public Builder removeOutputStreams(int index) {
        copyOnWrite();
        // Removes the output stream at index.
        instance.removeOutputStreams(index);
        return this;
      }

      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public List<AssetFile> getAssetsList() {
        // Read-only wrapper over the current assets list.
        return java.util.Collections.unmodifiableList(
            instance.getAssetsList());
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public int getAssetsCount() {
        return instance.getAssetsCount();
      }/**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public AssetFile getAssets(int index) {
        return instance.getAssets(index);
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder setAssets(
          int index, AssetFile value) {
        copyOnWrite();
        // Replaces the asset at index after copyOnWrite.
        instance.setAssets(index, value);
        return this;
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder setAssets(
          int index, AssetFile.Builder builderForValue) {
        copyOnWrite();
        instance.setAssets(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder addAssets(AssetFile value) {
        copyOnWrite();
        // Appends an asset to the builder's copy.
        instance.addAssets(value);
        return this;
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder addAssets(
          int index, AssetFile value) {
        copyOnWrite();
        instance.addAssets(index, value);
        return this;
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder addAssets(
          AssetFile.Builder builderForValue) {
        copyOnWrite();
        instance.addAssets(builderForValue);
        return this;
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder addAssets(
          int index, AssetFile.Builder builderForValue) {
        copyOnWrite();
        instance.addAssets(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder addAllAssets(
          Iterable<? extends AssetFile> values) {
        copyOnWrite();
        // Appends all given assets in iteration order.
        instance.addAllAssets(values);
        return this;
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder clearAssets() {
        copyOnWrite();
        // Resets assets to the shared empty list.
        instance.clearAssets();
        return this;
      }
      /**
       * <code>repeated .AssetFile assets = 8;</code>
       */
      public Builder removeAssets(int index) {
        copyOnWrite();
        // Removes the asset at index.
        instance.removeAssets(index);
        return this;
      }

      /**
       * <code>optional .OrigInputStream orig_stream = 9;</code>
       */
      public boolean hasOrigStream() {
        // Reflects bit 0x20 of the current instance.
        return instance.hasOrigStream();
      }
      /**
       * <code>optional .OrigInputStream orig_stream = 9;</code>
       */
      public OrigInputStream getOrigStream() {
        return instance.getOrigStream();
      }
      /**
       * <code>optional .OrigInputStream orig_stream = 9;</code>
       */
      public Builder setOrigStream(OrigInputStream value) {
        copyOnWrite();
        // Replaces any existing orig_stream without merging.
        instance.setOrigStream(value);
        return this;
        }
      /**
       * <code>optional .OrigInputStream orig_stream = 9;</code>
       */
      public Builder setOrigStream(
          OrigInputStream.Builder builderForValue) {
        copyOnWrite();
        // The builder is built inside the instance method, so a missing name throws here.
        instance.setOrigStream(builderForValue);
        return this;
      }
      /**
       * <code>optional .OrigInputStream orig_stream = 9;</code>
       */
      public Builder mergeOrigStream(OrigInputStream value) {
        copyOnWrite();
        // Merges into a non-default existing orig_stream or else stores value.
        instance.mergeOrigStream(value);
        return this;
      }
      /**
       * <code>optional .OrigInputStream orig_stream = 9;</code>
       */
      public Builder clearOrigStream() {  copyOnWrite();
        // Drops orig_stream from the builder's copy.
        instance.clearOrigStream();
        return this;
      }
    }

    /**
     * Created once in the static block and frozen; getDefaultInstance returns this same object on
     * each call.
     */
    private static final UpipeConfig DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new UpipeConfig();
      // makeImmutable runs the MAKE_IMMUTABLE case, freezing the empty lists so the shared default
      // state cannot be changed in place.
      DEFAULT_INSTANCE.makeImmutable();
    }
    public static UpipeConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Delegates to the base class parse with DEFAULT_INSTANCE as the template; malformed input
      // surfaces as InvalidProtocolBufferException.
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static UpipeConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Same parse, passing extensionRegistry on to nested message reads; no extensions are
      // declared here.
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static UpipeConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static UpipeConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static UpipeConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads the whole stream as one message.
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static UpipeConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpipeConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Expects a varint length before the message and reads only that many bytes, so several
      // messages can sit back to back in one stream.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static UpipeConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static UpipeConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Parses from an already positioned CodedInputStream.
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static UpipeConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // toBuilder on the default instance gives an empty builder; the cast narrows the base
      // class's generic builder type.
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(UpipeConfig prototype) {
      // Starts empty and merges prototype in, so the builder holds its set fields, list elements
      // and unknown fields.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
  }

  /**
   * Read-only view over a message with one required name string, shared by OrigInputStream and its
   * Builder.
   */
  public interface OrigInputStreamOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>required string name = 1;</code>
     */
    boolean hasName();
    /**
     * <code>required string name = 1;</code>
     */
    java.lang.String getName();
    /**
     * <code>required string name = 1;</code>
     */
    com.google.protobuf.ByteString
        getNameBytes();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code OrigInputStream}
   */
  public static final class OrigInputStream extends
      GeneratedMessageLite<
          OrigInputStream, OrigInputStream.Builder> implements
      OrigInputStreamOrBuilder {
    /**
     * The name starts as "" with its bit clear.
     */
    private OrigInputStream() {
      name_ = "";
    }
    /**
     * Only bit 0x1 is used, for name.
     */
    private int bitField0_;
    /**
     * Required-check cache: -1 unknown, 0 missing name, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    public static final int NAME_FIELD_NUMBER = 1;
    private java.lang.String name_;
    /**
     * <code>required string name = 1;</code>
     */
    public boolean hasName() {
      // True only after a name was set or parsed, even if that name is "".
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string name = 1;</code>
     */
    public java.lang.String getName() {
      return name_;
    }
    /**
     * <code>required string name = 1;</code>
     */
    public com.google.protobuf.ByteString
        getNameBytes() {
      // UTF-8 encodes the name into a new ByteString on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void setName(
        java.lang.String value) {
      // Null is refused before the bit changes.
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      name_ = value;
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void clearName() {
      bitField0_ = (bitField0_ & ~0x00000001);
      // Restores "" and clears bit 0x1, so the message fails the required check.
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      // Decodes the bytes as UTF-8 into the stored String.
      name_ = value.toStringUtf8();
    }

    /**
     * Writes name under tag 10 only when set, then the unknown fields.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, getName());
      }
      unknownFields.writeTo(output);
    }

    /**
     * Size of the optional name record plus unknown fields, cached after the first call; a name
     * "ab" costs 1 + 1 + 2 = 4.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getName());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Dispatch point for the protobuf-lite base class, following the same case protocol as
     * UpipeConfig's.
     */
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new OrigInputStream();
        }
        case IS_INITIALIZED: {
          // A recorded verdict is reused without rechecking.
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // name is the only required field, so its bit alone decides the verdict.
          if (!hasName()) {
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
        // No lists or mutable sub-messages exist, so there is nothing to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          OrigInputStream other = (OrigInputStream) arg1;
          // For a merge, the other's name replaces this one only when the other has name set.
          name_ = visitor.visitString(
              hasName(), name_,
              other.hasName(), other.name_);
          // Presence bits are ORed only for a merge.
          if (visitor == MergeFromVisitor.INSTANCE) {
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
                // Tag 10 = field 1, length-delimited; the last occurrence of name wins.
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  name_ = s;
                  break;
                }
                // Any other tag is kept as an unknown field and written back later.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly parsed message is attached before wrapping in an unchecked exception.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // A completed parse falls through here; the parsed data stays in this instance.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Lazily creates the single parser under the class lock.
          if (PARSER == null) {    synchronized (OrigInputStream.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<OrigInputStream>(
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
     * Shared empty instance with name unset.
     */
    public static OrigInputStream getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<OrigInputStream> PARSER;

    public static com.google.protobuf.Parser<OrigInputStream> parser() {
      // Returns the lazily created parser via the base class.
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf type {@code OrigInputStream}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          OrigInputStream, OrigInputStream.Builder>
        implements OrigInputStreamOrBuilder {
      /**
       * Builders begin on the default instance and copy it at the first write.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required string name = 1;</code>
       */
      public boolean hasName() {
        return instance.hasName();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public java.lang.String getName() {
        return instance.getName();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder setName(
          java.lang.String value) {
        // Copies the instance if needed, then sets name, throwing on null.
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder clearName() {
        copyOnWrite();
        // Clears name on the builder's copy.
        instance.clearName();
        return this;
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Stores the UTF-8 decoded bytes as the name.
        instance.setNameBytes(value);
        return this;
      }
    }

    /**
     * Single frozen default instance for OrigInputStream.
     */
    private static final OrigInputStream DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new OrigInputStream();
      DEFAULT_INSTANCE.makeImmutable();
    }
    public static OrigInputStream parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses from a ByteString using the default instance as template.
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static OrigInputStream parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static OrigInputStream parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static OrigInputStream parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static OrigInputStream parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static OrigInputStream parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OrigInputStream parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed OrigInputStream from the stream.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static OrigInputStream parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static OrigInputStream parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static OrigInputStream parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Fresh builder copied from the empty default.
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(OrigInputStream prototype) {
      // Builder preloaded with prototype's set fields.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
  }
  /**
   * Read-only view over an asset entry with required path, data and md5, shared by AssetFile and
   * its Builder.
   */
  public interface AssetFileOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>required string path = 1;</code>
     */
    boolean hasPath();
    /**
     * <code>required string path = 1;</code>
     */
    java.lang.String getPath();
    /**
     * <code>required string path = 1;</code>
     */
    com.google.protobuf.ByteString
        getPathBytes();

    /**
     * <code>required bytes data = 2;</code>
     */
    boolean hasData();
    /**
     * <code>required bytes data = 2;</code>
     */
    com.google.protobuf.ByteString getData();

    /**
     * <code>required bytes md5 = 3;</code>
     */
    boolean hasMd5();
    /**
     * <code>required bytes md5 = 3;</code>
     */
    com.google.protobuf.ByteString getMd5();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code AssetFile}
   */
  public static final class AssetFile extends
      GeneratedMessageLite<
          AssetFile, AssetFile.Builder> implements
      AssetFileOrBuilder {
    /**
     * path starts as "" and both byte fields as ByteString.EMPTY, all with bits clear.
     */
    private AssetFile() {
      path_ = "";
      data_ = ByteString.EMPTY;
      md5_ = ByteString.EMPTY;
    }
    /**
     * Mask bits: 0x1 path, 0x2 data, 0x4 md5.
     */
    private int bitField0_;
    /**
     * Required-check cache: -1 unknown, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    public static final int PATH_FIELD_NUMBER = 1;
    /**
     * Stored as a String; the byte form is re-encoded on demand.
     */
    private java.lang.String path_;
    /**
     * <code>required string path = 1;</code>
     */
    public boolean hasPath() {
      // Set by setPath, setPathBytes or parsing, cleared only by clearPath.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string path = 1;</code>
     */
    public java.lang.String getPath() {
      return path_;
    }
    /**
     * <code>required string path = 1;</code>
     */
    public com.google.protobuf.ByteString
        getPathBytes() {
      // New UTF-8 ByteString for each call.
      return com.google.protobuf.ByteString.copyFromUtf8(path_);
    }
    /**
     * <code>required string path = 1;</code>
     */
    private void setPath(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bit set only after the null check passes.
  bitField0_ |= 0x00000001;
      path_ = value;
    }
    /**
     * <code>required string path = 1;</code>
     */
    private void clearPath() {
      bitField0_ = (bitField0_ & ~0x00000001);
      // Restores "" and drops bit 0x1.
      path_ = getDefaultInstance().getPath();
    }
    /**
     * <code>required string path = 1;</code>
     */
    private void setPathBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      // UTF-8 decodes the given bytes into path.
      path_ = value.toStringUtf8();
    }

    public static final int DATA_FIELD_NUMBER = 2;
    /**
     * Asset payload kept as an immutable ByteString.
     */
    private com.google.protobuf.ByteString data_;
    /**
     * <code>required bytes data = 2;</code>
     */
    public boolean hasData() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required bytes data = 2;</code>
     */
    public com.google.protobuf.ByteString getData() {
      // Yields ByteString.EMPTY when unset; use hasData to tell unset from empty.
      return data_;
    }
    /**
     * <code>required bytes data = 2;</code>
     */
    private void setData(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
      // Stores the ByteString by reference.
      data_ = value;
    }
    /**
     * <code>required bytes data = 2;</code>
     */
    private void clearData() {
      bitField0_ = (bitField0_ & ~0x00000002);
      // Restores ByteString.EMPTY and clears bit 0x2.
      data_ = getDefaultInstance().getData();
    }

    public static final int MD5_FIELD_NUMBER = 3;
    /**
     * Opaque bytes kept next to data; this class does not compute or compare them.
     */
    private com.google.protobuf.ByteString md5_;
    /**
     * <code>required bytes md5 = 3;</code>
     */
    public boolean hasMd5() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required bytes md5 = 3;</code>
     */
    public com.google.protobuf.ByteString getMd5() {
      return md5_;
    }
    /**
     * <code>required bytes md5 = 3;</code>
     */
    private void setMd5(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
      // Stores the bytes and marks them present.
      md5_ = value;
    }
    /**
     * <code>required bytes md5 = 3;</code>
     */
    private void clearMd5() {
      bitField0_ = (bitField0_ & ~0x00000004);
      // Restores ByteString.EMPTY and clears bit 0x4.
      md5_ = getDefaultInstance().getMd5();
    }

    /**
     * Writes path (tag 10), data (tag 18) and md5 (tag 26) in that order, each only when its bit
     * is set, then unknown fields.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, getPath());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, data_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, md5_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Sums each present field's tag, length varint and body plus unknown fields, and caches the
     * total.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getPath());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // A 200-byte data field costs 1 tag byte + 2 length bytes + 200 = 203, since 200 needs a
        // two-byte varint.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, data_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, md5_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new AssetFile();
        }
        // Returns a memoized verdict when one exists.
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // path, data and md5 are checked in that order; the first missing one fails the message.
          if (!hasPath()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasData()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasMd5()) {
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
        // ByteString and String fields are already immutable, so nothing is frozen.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          AssetFile other = (AssetFile) arg1;
          // For a merge each field takes the other's value only when the other has it set.
          path_ = visitor.visitString(
              hasPath(), path_,
              other.hasPath(), other.path_);
          data_ = visitor.visitByteString(
              hasData(), data_,
              other.hasData(), other.data_);
          md5_ = visitor.visitByteString(
              hasMd5(), md5_,
              other.hasMd5(), other.md5_);
          // Merge ORs in the other's presence bits.
          if (visitor == MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Tag-by-tag read loop that ends at tag 0 or a group end.
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 10 = field 1; the last path seen wins.
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  path_ = s;
                  break;
                }
                // Tag 18 = field 2; data is replaced, not appended, on repeat.
                case 18: {
                  bitField0_ |= 0x00000002;
                  data_ = input.readBytes();
                  break;
                }
                // Tag 26 = field 3.
                case 26: {
                  bitField0_ |= 0x00000004;
                  md5_ = input.readBytes();
                  break;
                }
                // Unrecognised tags are kept as unknown fields.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // A finished parse falls through to return the default instance as a marker.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the single AssetFile parser.
          if (PARSER == null) {    synchronized (AssetFile.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<AssetFile>(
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
     * Shared empty asset with all three required fields unset.
     */
    public static AssetFile getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<AssetFile> PARSER;

    public static com.google.protobuf.Parser<AssetFile> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf type {@code AssetFile}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          AssetFile, AssetFile.Builder>
        implements AssetFileOrBuilder {
      /**
       * Starts on the default instance, copied at the first write.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required string path = 1;</code>
       */
      public boolean hasPath() {
        return instance.hasPath();
      }
      /**
       * <code>required string path = 1;</code>
       */
      public java.lang.String getPath() {
        return instance.getPath();
      }
      /**
       * <code>required string path = 1;</code>
       */
      public com.google.protobuf.ByteString
          getPathBytes() {
        return instance.getPathBytes();
      }
      /**
       * <code>required string path = 1;</code>
       */
      public Builder setPath(
          java.lang.String value) {
        copyOnWrite();
        // Sets path on the builder's copy; null throws.
        instance.setPath(value);
        return this;
      }
      /**
       * <code>required string path = 1;</code>
       */
      public Builder clearPath() {
        copyOnWrite();
        instance.clearPath();
        return this;
      }
      /**
       * <code>required string path = 1;</code>
       */
      public Builder setPathBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPathBytes(value);
        return this;
      }

      /**
       * <code>required bytes data = 2;</code>
       */
      public boolean hasData() {
        return instance.hasData();
      }
      /**
       * <code>required bytes data = 2;</code>
       */
      public com.google.protobuf.ByteString getData() {
        return instance.getData();
      }
      /**
       * <code>required bytes data = 2;</code>
       */
      public Builder setData(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Sets data on the builder's copy; null throws.
        instance.setData(value);
        return this;
      }
      /**
       * <code>required bytes data = 2;</code>
       */
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }

      /**
       * <code>required bytes md5 = 3;</code>
       */
      public boolean hasMd5() {
        return instance.hasMd5();
      }
      /**
       * <code>required bytes md5 = 3;</code>
       */
      public com.google.protobuf.ByteString getMd5() {
        return instance.getMd5();
      }
      /**
       * <code>required bytes md5 = 3;</code>
       */
      public Builder setMd5(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Sets md5 on the builder's copy; null throws.
        instance.setMd5(value);
        return this;
      }
      /**
       * <code>required bytes md5 = 3;</code>
       */
      public Builder clearMd5() {
        copyOnWrite();
        instance.clearMd5();
        return this;
      }
    }

    /**
     * Single frozen default AssetFile.
     */
    private static final AssetFile DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AssetFile();
      DEFAULT_INSTANCE.makeImmutable();
    }
    public static AssetFile parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AssetFile parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parse with a registry, delegated to the base class.
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AssetFile parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AssetFile parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AssetFile parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AssetFile parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AssetFile parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed AssetFile.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AssetFile parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AssetFile parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AssetFile parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(AssetFile prototype) {
      // Builder preloaded with prototype's set fields.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
  }
  /**
   * Read-only view over a message holding one required CameraPosition, shared by VideoConfig and
   * its Builder.
   */
  public interface VideoConfigOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>required .CameraPosition camera_position = 1;</code>
     */
    boolean hasCameraPosition();
    /**
     * <code>required .CameraPosition camera_position = 1;</code>
     */
    CameraPosition getCameraPosition();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code VideoConfig}
   */
  public static final class VideoConfig extends
      GeneratedMessageLite<
          VideoConfig, VideoConfig.Builder> implements
      VideoConfigOrBuilder {
    /**
     * 0 is the number of BACK, the first constant.
     */
    private VideoConfig() {
      cameraPosition_ = 0;
    }
    /**
     * Only bit 0x1 is used, for camera_position.
     */
    private int bitField0_;
    /**
     * Required-check cache: -1 unknown, 0 missing, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    public static final int CAMERA_POSITION_FIELD_NUMBER = 1;
    /**
     * Holds the enum number rather than the constant.
     */
    private int cameraPosition_;
    /**
     * <code>required .CameraPosition camera_position = 1;</code>
     */
    public boolean hasCameraPosition() {
      // Presence comes from the bit, so an explicitly set BACK is present even though its number
      // equals the unset default.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required .CameraPosition camera_position = 1;</code>
     */
    public CameraPosition getCameraPosition() {
      // A number with no CameraPosition constant gives null from forNumber.
      CameraPosition result = CameraPosition.forNumber(cameraPosition_);
      // The null fallback is BACK, which also matches the unset value 0.
      return result == null ? CameraPosition.BACK : result;
    }
    /**
     * <code>required .CameraPosition camera_position = 1;</code>
     */
    private void setCameraPosition(CameraPosition value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      // Stores the number, so FRONT is kept as 1.
      cameraPosition_ = value.getNumber();
    }
    /**
     * <code>required .CameraPosition camera_position = 1;</code>
     */
    private void clearCameraPosition() {
      bitField0_ = (bitField0_ & ~0x00000001);
      // Resets to 0, leaving the getter on BACK with the bit clear.
      cameraPosition_ = 0;
    }

    /**
     * Writes camera_position under tag 8 only when set, then unknown fields.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Written as an int32 varint; FRONT becomes bytes 8 then 1.
        output.writeInt32(1, cameraPosition_);
      }
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Two bytes for either known constant, tag plus one-byte value.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, cameraPosition_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new VideoConfig();
        }
        // Reuses a memoized verdict if present.
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // camera_position is the only required field.
          if (!hasCameraPosition()) {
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
        // Holds only an int, so nothing needs freezing.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          VideoConfig other = (VideoConfig) arg1;
          // For a merge the other's number replaces this one only when the other has it set.
          cameraPosition_ = visitor.visitInt(
              hasCameraPosition(), cameraPosition_,
              other.hasCameraPosition(), other.cameraPosition_);
          // Merge ORs in the other's presence bit.
          if (visitor == MergeFromVisitor.INSTANCE) {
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
                // Tag 8 = field 1, wire type 0 (varint).
                case 8: {
                  int rawValue = input.readEnum();
                  CameraPosition value = CameraPosition.forNumber(rawValue);
                  // An unknown number, such as 5, is kept as an unknown field 1 and
                  // camera_position stays unset.
                  if (value == null) {
                    super.mergeVarintField(1, rawValue);
                  } else {
                    bitField0_ |= 0x00000001;
                    cameraPosition_ = rawValue;
                  }
                  break;
                }
                // Other tags are kept as unknown fields.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the single VideoConfig parser.
          if (PARSER == null) {    synchronized (VideoConfig.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<VideoConfig>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    public static VideoConfig getDefaultInstance() {
      // Shared empty VideoConfig with camera_position unset, which UpipeConfig's getter returns
      // when video_config is absent.
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<VideoConfig> PARSER;

    public static com.google.protobuf.Parser<VideoConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf type {@code VideoConfig}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          VideoConfig, VideoConfig.Builder>
        implements VideoConfigOrBuilder {
      /**
       * Begins on the default instance and copies it at the first write.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required .CameraPosition camera_position = 1;</code>
       */
      public boolean hasCameraPosition() {
        return instance.hasCameraPosition();
      }
      /**
       * <code>required .CameraPosition camera_position = 1;</code>
       */
      public CameraPosition getCameraPosition() {
        return instance.getCameraPosition();
      }
      /**
       * <code>required .CameraPosition camera_position = 1;</code>
       */
      public Builder setCameraPosition(CameraPosition value) {
        copyOnWrite();
        // Sets the camera position on the builder's copy; null throws.
        instance.setCameraPosition(value);
        return this;
      }
      /**
       * <code>required .CameraPosition camera_position = 1;</code>
       */
      public Builder clearCameraPosition() {
        copyOnWrite();
        // Clears camera_position on the builder's copy.
        instance.clearCameraPosition();
        return this;
      }
    }

    /**
     * Single frozen default VideoConfig.
     */
    private static final VideoConfig DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new VideoConfig();
      DEFAULT_INSTANCE.makeImmutable();
    }
    public static VideoConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static VideoConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Registry-taking parse delegated to the base class.
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static VideoConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static VideoConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static VideoConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static VideoConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static VideoConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed VideoConfig.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static VideoConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static VideoConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static VideoConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(VideoConfig prototype) {
      // Builder preloaded with prototype's camera_position, if set.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
  }
  /**
   * Read-only view over an input stream entry: required name and StreamType, optional FrameConfig.
   */
  public interface InputStreamOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>required string name = 1;</code>
     */
    boolean hasName();
    /**
     * <code>required string name = 1;</code>
     */
    java.lang.String getName();
    /**
     * <code>required string name = 1;</code>
     */
    com.google.protobuf.ByteString
        getNameBytes();

    /**
     * <code>required .StreamType type = 2;</code>
     */
    boolean hasType();
    /**
     * <code>required .StreamType type = 2;</code>
     */
    StreamType getType();

    /**
     * <code>optional .FrameConfig frame_config = 3;</code>
     */
    boolean hasFrameConfig();
    /**
     * <code>optional .FrameConfig frame_config = 3;</code>
     */
    FrameConfig getFrameConfig();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code InputStream}
   */
  public static final class InputStream extends
      GeneratedMessageLite<
          InputStream, InputStream.Builder> implements
      InputStreamOrBuilder {
    /**
     * Name starts as "" and type as 0, the number of IMAGE_FRAME; frameConfig_ stays null.
     */
    private InputStream() {
      name_ = "";
      type_ = 0;
    }
    /**
     * Mask bits: 0x1 name, 0x2 type, 0x4 frame_config.
     */
    private int bitField0_;
    /**
     * Required-check cache: -1 unknown, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    public static final int NAME_FIELD_NUMBER = 1;
    private java.lang.String name_;
    /**
     * <code>required string name = 1;</code>
     */
    public boolean hasName() {
      // Bit 0x1 of this message's own mask, separate from UpipeConfig's.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string name = 1;</code>
     */
    public java.lang.String getName() {
      return name_;
    }
    /**
     * <code>required string name = 1;</code>
     */
    public com.google.protobuf.ByteString
        getNameBytes() {
      // Encodes the name to a new UTF-8 ByteString per call.
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void setName(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      name_ = value;
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void clearName() {
      bitField0_ = (bitField0_ & ~0x00000001);
      // Restores "" and clears bit 0x1.
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      // Decodes the bytes as UTF-8 into name.
      name_ = value.toStringUtf8();
    }

    public static final int TYPE_FIELD_NUMBER = 2;
    /**
     * Holds the StreamType number.
     */
    private int type_;
    /**
     * <code>required .StreamType type = 2;</code>
     */
    public boolean hasType() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required .StreamType type = 2;</code>
     */
    public StreamType getType() {
      // A number with no constant gives null from forNumber.
      StreamType result = StreamType.forNumber(type_);
      // Falls back to IMAGE_FRAME, the constant numbered 0.
      return result == null ? StreamType.IMAGE_FRAME : result;
    }
    /**
     * <code>required .StreamType type = 2;</code>
     */
    private void setType(StreamType value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
      // Stores the number, e.g. GPU_BUFFER as 1.
      type_ = value.getNumber();
    }
    /**
     * <code>required .StreamType type = 2;</code>
     */
    private void clearType() {
      bitField0_ = (bitField0_ & ~0x00000002);
      // Back to 0, so the getter returns IMAGE_FRAME while hasType is false.
      type_ = 0;
    }

    public static final int FRAME_CONFIG_FIELD_NUMBER = 3;
    /**
     * Null until set, merged or parsed.
     */
    private FrameConfig frameConfig_;
    /**
     * <code>optional .FrameConfig frame_config = 3;</code>
     */
    public boolean hasFrameConfig() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional .FrameConfig frame_config = 3;</code>
     */
    public FrameConfig getFrameConfig() {
      // Returns FrameConfig's default instance when absent, whose padding factor reads 32 and
      // other fields 0 or false.
      return frameConfig_ == null ? FrameConfig.getDefaultInstance() : frameConfig_;
    }
    /**
     * <code>optional .FrameConfig frame_config = 3;</code>
     */
    private void setFrameConfig(FrameConfig value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Keeps the caller's FrameConfig by reference.
  frameConfig_ = value;
      bitField0_ |= 0x00000004;
    }
    /**
     * <code>optional .FrameConfig frame_config = 3;</code>
     */
    private void setFrameConfig(
        FrameConfig.Builder builderForValue) {
      // build() on a FrameConfig.Builder cannot fail the required check since FrameConfig has no
      // required fields.
      frameConfig_ = builderForValue.build();
      bitField0_ |= 0x00000004;
    }
    /**
     * <code>optional .FrameConfig frame_config = 3;</code>
     */
    private void mergeFrameConfig(FrameConfig value) {
      // Merges only into an existing non-default frame_config; otherwise value replaces it.
      if (frameConfig_ != null &&
          frameConfig_ != FrameConfig.getDefaultInstance()) {
        // Copies the current value into a builder and overlays the fields set in value.
        frameConfig_ =
          FrameConfig.newBuilder(frameConfig_).mergeFrom(value).buildPartial();
      } else {
        frameConfig_ = value;
      }
      // Set in both branches, so any merge marks frame_config present.
      bitField0_ |= 0x00000004;
    }
    /**
     * <code>optional .FrameConfig frame_config = 3;</code>
     */
    private void clearFrameConfig() {  frameConfig_ = null;
      // Drops the reference and bit 0x4, returning the getter to the default instance.
      bitField0_ = (bitField0_ & ~0x00000004);
    }

    /**
     * Writes name (tag 10), type (tag 16) and frame_config (tag 26), each only when set, then
     * unknown fields.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, getName());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // Written as an int32 varint, so QUARKIT_RESULT becomes tag 16 followed by 5.
        output.writeInt32(2, type_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // Length-delimited nested write of the frame configuration.
        output.writeMessage(3, getFrameConfig());
      }
      unknownFields.writeTo(output);
    }

    /**
     * Sums present fields and unknown fields and caches the total.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getName());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, type_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // A FrameConfig of 6 bytes adds 1 + 1 + 6 = 8.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, getFrameConfig());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new InputStream();
        }
        // Reuses a memoized verdict.
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // name and then type are required.
          if (!hasName()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          // frame_config is not checked because FrameConfig has no required fields.
          if (!hasType()) {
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
        // String, int and immutable message fields need no freezing.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          InputStream other = (InputStream) arg1;
          // For a merge each singular field takes the other's value only when the other has it
          // set.
          name_ = visitor.visitString(
              hasName(), name_,
              other.hasName(), other.name_);
          type_ = visitor.visitInt(
              hasType(), type_,
              other.hasType(), other.type_);
          // The nested frame configuration is combined by the visitor.
          frameConfig_ = (FrameConfig) visitor.visitMessage(
              frameConfig_, other.frameConfig_);
          // Merge ORs in the other's presence bits.
          if (visitor == MergeFromVisitor.INSTANCE) {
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
                // Tag 10 = field 1; the last name wins.
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  name_ = s;
                  break;
                }
                // Tag 16 = field 2, wire type 0.
                case 16: {
                  int rawValue = input.readEnum();
                  StreamType value = StreamType.forNumber(rawValue);
                  // A number StreamType lacks, such as 9, goes to unknown field 2 and type stays
                  // unset.
                  if (value == null) {
                    super.mergeVarintField(2, rawValue);
                  } else {
                    bitField0_ |= 0x00000002;
                    type_ = rawValue;
                  }
                  break;
                }
                // Tag 26 = field 3, length-delimited.
                case 26: {
                  FrameConfig.Builder subBuilder = null;
                  // Captures the existing frame_config so a repeated occurrence is merged into it.
                  if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    subBuilder = frameConfig_.toBuilder();
                  }
                  frameConfig_ = input.readMessage(FrameConfig.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // Later occurrence fields overlay earlier ones; buildPartial keeps the result.
                    subBuilder.mergeFrom(frameConfig_);
                    frameConfig_ = subBuilder.buildPartial();
                  }

                  bitField0_ |= 0x00000004;
                  break;
                }
                // Other tags are kept as unknown fields.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the single InputStream parser.
          if (PARSER == null) {    synchronized (InputStream.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<InputStream>(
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
     * Shared empty InputStream with name and type unset.
     */
    public static InputStream getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<InputStream> PARSER;

    public static com.google.protobuf.Parser<InputStream> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf type {@code InputStream}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          InputStream, InputStream.Builder>
        implements InputStreamOrBuilder {
      /**
       * Begins on the default instance and copies it at the first write.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required string name = 1;</code>
       */
      public boolean hasName() {
        return instance.hasName();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public java.lang.String getName() {
        return instance.getName();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder setName(
          java.lang.String value) {
        copyOnWrite();
        // Sets name on the builder's copy; null throws.
        instance.setName(value);
        return this;
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      /**
       * <code>required .StreamType type = 2;</code>
       */
      public boolean hasType() {
        return instance.hasType();
      }
      /**
       * <code>required .StreamType type = 2;</code>
       */
      public StreamType getType() {
        return instance.getType();
      }
      /**
       * <code>required .StreamType type = 2;</code>
       */
      public Builder setType(StreamType value) {
        copyOnWrite();
        // Sets type on the builder's copy; null throws.
        instance.setType(value);
        return this;
      }
      /**
       * <code>required .StreamType type = 2;</code>
       */
      public Builder clearType() {
        copyOnWrite();
        // Clears type, leaving getType on IMAGE_FRAME.
        instance.clearType();
        return this;
      }

      /**
       * <code>optional .FrameConfig frame_config = 3;</code>
       */
      public boolean hasFrameConfig() {
        return instance.hasFrameConfig();
      }
      /**
       * <code>optional .FrameConfig frame_config = 3;</code>
       */
      public FrameConfig getFrameConfig() {
        return instance.getFrameConfig();
      }
      /**
       * <code>optional .FrameConfig frame_config = 3;</code>
       */
      public Builder setFrameConfig(FrameConfig value) {
        copyOnWrite();
        // Replaces any existing frame_config.
        instance.setFrameConfig(value);
        return this;
        }
      /**
       * <code>optional .FrameConfig frame_config = 3;</code>
       */
      public Builder setFrameConfig(
          FrameConfig.Builder builderForValue) {
        copyOnWrite();
        // Builds the frame configuration inside the instance method and stores it.
        instance.setFrameConfig(builderForValue);
        return this;
      }
      /**
       * <code>optional .FrameConfig frame_config = 3;</code>
       */
      public Builder mergeFrameConfig(FrameConfig value) {
        copyOnWrite();
        // Merges into a non-default existing frame_config, otherwise stores value.
        instance.mergeFrameConfig(value);
        return this;
      }
      /**
       * <code>optional .FrameConfig frame_config = 3;</code>
       */
      public Builder clearFrameConfig() {  copyOnWrite();
        // Removes frame_config from the builder's copy.
        instance.clearFrameConfig();
        return this;
      }
    }

    private static final InputStream DEFAULT_INSTANCE;
    static {
      // Single frozen default InputStream.
      DEFAULT_INSTANCE = new InputStream();
      DEFAULT_INSTANCE.makeImmutable();
    }
    public static InputStream parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static InputStream parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Registry-taking parse delegated to the base class.
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static InputStream parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static InputStream parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static InputStream parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static InputStream parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InputStream parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed InputStream.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static InputStream parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static InputStream parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static InputStream parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(InputStream prototype) {
      // Builder preloaded with prototype's set fields.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
  }
  /**
   * Read-only view over an output stream entry with required name and StreamType.
   */
  public interface OutputStreamOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>required string name = 1;</code>
     */
    boolean hasName();
    /**
     * <code>required string name = 1;</code>
     */
    java.lang.String getName();
    /**
     * <code>required string name = 1;</code>
     */
    com.google.protobuf.ByteString
        getNameBytes();

    /**
     * <code>required .StreamType type = 2;</code>
     */
    boolean hasType();
    /**
     * <code>required .StreamType type = 2;</code>
     */
    StreamType getType();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code OutputStream}
   */
  public static final class OutputStream extends
      GeneratedMessageLite<
          OutputStream, OutputStream.Builder> implements
      OutputStreamOrBuilder {
    /**
     * Name starts as "" and type as 0, the number of IMAGE_FRAME.
     */
    private OutputStream() {
      name_ = "";
      type_ = 0;
    }
    /**
     * Mask bits: 0x1 name, 0x2 type.
     */
    private int bitField0_;
    /**
     * Required-check cache: -1 unknown, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    public static final int NAME_FIELD_NUMBER = 1;
    private java.lang.String name_;
    /**
     * <code>required string name = 1;</code>
     */
    public boolean hasName() {
      // Bit 0x1 of this message's own mask.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string name = 1;</code>
     */
    public java.lang.String getName() {
      return name_;
    }
    /**
     * <code>required string name = 1;</code>
     */
    public com.google.protobuf.ByteString
        getNameBytes() {
      // Encodes the name to a new UTF-8 ByteString per call.
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void setName(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      name_ = value;
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void clearName() {
      bitField0_ = (bitField0_ & ~0x00000001);
      // Restores "" and clears bit 0x1.
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>required string name = 1;</code>
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      // Decodes the bytes as UTF-8 into name.
      name_ = value.toStringUtf8();
    }

    public static final int TYPE_FIELD_NUMBER = 2;
    /**
     * Holds the StreamType number.
     */
    private int type_;
    /**
     * <code>required .StreamType type = 2;</code>
     */
    public boolean hasType() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required .StreamType type = 2;</code>
     */
    public StreamType getType() {
      // Unknown numbers map to null here.
      StreamType result = StreamType.forNumber(type_);
      // The null fallback is IMAGE_FRAME.
      return result == null ? StreamType.IMAGE_FRAME : result;
    }
    /**
     * <code>required .StreamType type = 2;</code>
     */
    private void setType(StreamType value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
      // Stores the constant's number, e.g. INT as 3.
      type_ = value.getNumber();
    }
    /**
     * <code>required .StreamType type = 2;</code>
     */
    private void clearType() {
      bitField0_ = (bitField0_ & ~0x00000002);
      // Resets to 0 with the bit cleared.
      type_ = 0;
    }

    /**
     * Writes name (tag 10) and type (tag 16) when set, then unknown fields.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, getName());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // int32 varint, so BOOL becomes tag 16 followed by 4.
        output.writeInt32(2, type_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Sums present fields and unknown fields and caches the total; name "out" with type INT gives
     * 5 + 2 = 7.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getName());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, type_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new OutputStream();
        }
        // Reuses a memoized verdict.
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // name and then type are required.
          if (!hasName()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasType()) {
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
        // Only a String and an int are held, so nothing needs freezing.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          OutputStream other = (OutputStream) arg1;
          // For a merge each field takes the other's value only when the other has it set.
          name_ = visitor.visitString(
              hasName(), name_,
              other.hasName(), other.name_);
          type_ = visitor.visitInt(
              hasType(), type_,
              other.hasType(), other.type_);
          // Merge ORs in the other's presence bits.
          if (visitor == MergeFromVisitor.INSTANCE) {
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
                // Tag 10 = field 1; the last name wins.
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  name_ = s;
                  break;
                }
                // Tag 16 = field 2, wire type 0.
                case 16: {
                  int rawValue = input.readEnum();
                  StreamType value = StreamType.forNumber(rawValue);
                  // An unknown StreamType number goes to unknown field 2 and type stays unset.
                  if (value == null) {
                    super.mergeVarintField(2, rawValue);
                  } else {
                    bitField0_ |= 0x00000002;
                    type_ = rawValue;
                  }
                  break;
                }
                // Other tags are kept as unknown fields.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the single OutputStream parser.
          if (PARSER == null) {    synchronized (OutputStream.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<OutputStream>(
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
     * Shared empty OutputStream with name and type unset.
     */
    public static OutputStream getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<OutputStream> PARSER;

    public static com.google.protobuf.Parser<OutputStream> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf type {@code OutputStream}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          OutputStream, OutputStream.Builder>
        implements OutputStreamOrBuilder {
      /**
       * Begins on the default instance and copies it at the first write.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required string name = 1;</code>
       */
      public boolean hasName() {
        return instance.hasName();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public java.lang.String getName() {
        return instance.getName();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder setName(
          java.lang.String value) {
        copyOnWrite();
        // Sets name on the builder's copy; null throws.
        instance.setName(value);
        return this;
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      /**
       * <code>required string name = 1;</code>
       */
      public Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      /**
       * <code>required .StreamType type = 2;</code>
       */
      public boolean hasType() {
        return instance.hasType();
      }
      /**
       * <code>required .StreamType type = 2;</code>
       */
      public StreamType getType() {
        return instance.getType();
      }
      /**
       * <code>required .StreamType type = 2;</code>
       */
      public Builder setType(StreamType value) {
        copyOnWrite();
        // Sets type on the builder's copy; null throws.
        instance.setType(value);
        return this;
      }
      /**
       * <code>required .StreamType type = 2;</code>
       */
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }
    }

    /**
     * Single frozen default OutputStream.
     */
    private static final OutputStream DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new OutputStream();
      DEFAULT_INSTANCE.makeImmutable();
    }
    public static OutputStream parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static OutputStream parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Registry-taking parse delegated to the base class.
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static OutputStream parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static OutputStream parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static OutputStream parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static OutputStream parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OutputStream parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed OutputStream.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static OutputStream parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static OutputStream parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static OutputStream parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(OutputStream prototype) {
      // Builder preloaded with prototype's set fields.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
  }
  /**
   * Read-only view over frame settings, all optional: sizes, lengths, a scale value, three flags,
   * a padding factor with default 32 and an unsigned padding color.
   */
  public interface FrameConfigOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>optional int32 width = 1;</code>
     */
    boolean hasWidth();
    /**
     * <code>optional int32 width = 1;</code>
     */
    int getWidth();

    /**
     * <code>optional int32 height = 2;</code>
     */
    boolean hasHeight();
    /**
     * <code>optional int32 height = 2;</code>
     */
    int getHeight();

    /**
     * <code>optional int32 max_length = 3;</code>
     */
    boolean hasMaxLength();
    /**
     * <code>optional int32 max_length = 3;</code>
     */
    int getMaxLength();

    /**
     * <code>optional int32 min_length = 4;</code>
     */
    boolean hasMinLength();
    /**
     * <code>optional int32 min_length = 4;</code>
     */
    int getMinLength();

    /**
     * <code>optional int32 scale_of = 5;</code>
     */
    boolean hasScaleOf();
    /**
     * <code>optional int32 scale_of = 5;</code>
     */
    int getScaleOf();

    /**
     * <code>optional bool need_aspect_fix = 6;</code>
     */
    boolean hasNeedAspectFix();
    /**
     * <code>optional bool need_aspect_fix = 6;</code>
     */
    boolean getNeedAspectFix();

    /**
     * <code>optional bool need_padding = 7;</code>
     */
    boolean hasNeedPadding();
    /**
     * <code>optional bool need_padding = 7;</code>
     */
    boolean getNeedPadding();

    /**
     * <code>optional bool use_gray = 8;</code>
     */
    boolean hasUseGray();
    /**
     * <code>optional bool use_gray = 8;</code>
     */
    boolean getUseGray();

    /**
     * <code>optional int32 padding_factor = 9 [default = 32];</code>
     */
    boolean hasPaddingFactor();
    /**
     * <code>optional int32 padding_factor = 9 [default = 32];</code>
     */
    int getPaddingFactor();

    /**
     * <code>optional uint32 padding_color = 10;</code>
     */
    boolean hasPaddingColor();
    /**
     * <code>optional uint32 padding_color = 10;</code>
     */
    int getPaddingColor();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }
  /**
   * Protobuf type {@code FrameConfig}
   */
  public static final class FrameConfig extends
      GeneratedMessageLite<
          FrameConfig, FrameConfig.Builder> implements
      FrameConfigOrBuilder {
    /**
     * Only padding_factor has a non-zero default, 32; the other fields rely on Java defaults of 0
     * and false.
     */
    private FrameConfig() {
      paddingFactor_ = 32;
    }
    /**
     * Mask bits 0x1 through 0x200 follow field numbers 1 to 10 in order; FrameConfig keeps no
     * required-check cache because it has nothing required.
     */
    private int bitField0_;
    /**
     * <code>optional int32 width = 1;</code>
     */
    public static final int WIDTH_FIELD_NUMBER = 1;
    /**
     * Plain int with no range check; negative values are accepted and stored.
     */
    private int width_;
    /**
     * <code>optional int32 width = 1;</code>
     */
    public boolean hasWidth() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional int32 width = 1;</code>
     */
    public int getWidth() {
      // 0 when unset, so hasWidth is needed to tell unset from an explicit 0.
      return width_;
    }
    /**
     * <code>optional int32 width = 1;</code>
     */
    private void setWidth(int value) {
      // Any int is accepted, and setting 0 still marks the field present and writes it.
      bitField0_ |= 0x00000001;
      width_ = value;
    }
    /**
     * <code>optional int32 width = 1;</code>
     */
    private void clearWidth() {
      bitField0_ = (bitField0_ & ~0x00000001);
      // Back to 0 with bit 0x1 cleared.
      width_ = 0;
    }

    /**
     * <code>optional int32 height = 2;</code>
     */
    public static final int HEIGHT_FIELD_NUMBER = 2;
    private int height_;
    /**
     * <code>optional int32 height = 2;</code>
     */
    public boolean hasHeight() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional int32 height = 2;</code>
     */
    public int getHeight() {
      // 0 when unset.
      return height_;
    }
    /**
     * <code>optional int32 height = 2;</code>
     */
    private void setHeight(int value) {
      bitField0_ |= 0x00000002;
      height_ = value;
    }
    /**
     * <code>optional int32 height = 2;</code>
     */
    private void clearHeight() {
      bitField0_ = (bitField0_ & ~0x00000002);
      // Back to 0 with bit 0x2 cleared.
      height_ = 0;
    }

    /**
     * <code>optional int32 max_length = 3;</code>
     */
    public static final int MAX_LENGTH_FIELD_NUMBER = 3;
    private int maxLength_;
    /**
     * <code>optional int32 max_length = 3;</code>
     */
    public boolean hasMaxLength() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional int32 max_length = 3;</code>
     */
    public int getMaxLength() {
      // 0 when unset; no relation to min_length is enforced here.
      return maxLength_;
    }
    /**
     * <code>optional int32 max_length = 3;</code>
     */
    private void setMaxLength(int value) {
      bitField0_ |= 0x00000004;
      maxLength_ = value;
    }
    /**
     * <code>optional int32 max_length = 3;</code>
     */
    private void clearMaxLength() {
      bitField0_ = (bitField0_ & ~0x00000004);
      maxLength_ = 0;
    }

    /**
     * <code>optional int32 min_length = 4;</code>
     */
    public static final int MIN_LENGTH_FIELD_NUMBER = 4;
    private int minLength_;
    /**
     * <code>optional int32 min_length = 4;</code>
     */
    public boolean hasMinLength() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional int32 min_length = 4;</code>
     */
    public int getMinLength() {
      // 0 when unset; no ordering against max_length is checked.
      return minLength_;
    }
    /**
     * <code>optional int32 min_length = 4;</code>
     */
    private void setMinLength(int value) {
      bitField0_ |= 0x00000008;
      minLength_ = value;
    }
    /**
     * <code>optional int32 min_length = 4;</code>
     */
    private void clearMinLength() {
      bitField0_ = (bitField0_ & ~0x00000008);
      minLength_ = 0;
    }

    /**
     * <code>optional int32 scale_of = 5;</code>
     */
    public static final int SCALE_OF_FIELD_NUMBER = 5;
    private int scaleOf_;
    /**
     * <code>optional int32 scale_of = 5;</code>
     */
    public boolean hasScaleOf() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional int32 scale_of = 5;</code>
     */
    public int getScaleOf() {
      // 0 when unset.
      return scaleOf_;
    }
    /**
     * <code>optional int32 scale_of = 5;</code>
     */
    private void setScaleOf(int value) {
      bitField0_ |= 0x00000010;
      scaleOf_ = value;
    }
    /**
     * <code>optional int32 scale_of = 5;</code>
     */
    private void clearScaleOf() {
      bitField0_ = (bitField0_ & ~0x00000010);
      scaleOf_ = 0;
    }

    /**
     * <code>optional bool need_aspect_fix = 6;</code>
     */
    public static final int NEED_ASPECT_FIX_FIELD_NUMBER = 6;
    private boolean needAspectFix_;
    /**
     * <code>optional bool need_aspect_fix = 6;</code>
     */
    public boolean hasNeedAspectFix() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional bool need_aspect_fix = 6;</code>
     */
    public boolean getNeedAspectFix() {
      // false when unset; hasNeedAspectFix tells unset from an explicit false.
      return needAspectFix_;
    }
    /**
     * <code>optional bool need_aspect_fix = 6;</code>
     */
    private void setNeedAspectFix(boolean value) {
      bitField0_ |= 0x00000020;
      // Setting false still marks the flag present and writes it.
      needAspectFix_ = value;
    }
    /**
     * <code>optional bool need_aspect_fix = 6;</code>
     */
    private void clearNeedAspectFix() {
      bitField0_ = (bitField0_ & ~0x00000020);
      needAspectFix_ = false;
    }

    /**
     * <code>optional bool need_padding = 7;</code>
     */
    public static final int NEED_PADDING_FIELD_NUMBER = 7;
    private boolean needPadding_;
    /**
     * <code>optional bool need_padding = 7;</code>
     */
    public boolean hasNeedPadding() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional bool need_padding = 7;</code>
     */
    public boolean getNeedPadding() {
      // false when unset.
      return needPadding_;
    }
    /**
     * <code>optional bool need_padding = 7;</code>
     */
    private void setNeedPadding(boolean value) {
      bitField0_ |= 0x00000040;
      needPadding_ = value;
    }
    /**
     * <code>optional bool need_padding = 7;</code>
     */
    private void clearNeedPadding() {
      bitField0_ = (bitField0_ & ~0x00000040);
      needPadding_ = false;
    }

    /**
     * <code>optional bool use_gray = 8;</code>
     */
    public static final int USE_GRAY_FIELD_NUMBER = 8;
    private boolean useGray_;
    /**
     * <code>optional bool use_gray = 8;</code>
     */
    public boolean hasUseGray() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional bool use_gray = 8;</code>
     */
    public boolean getUseGray() {
      // false when unset.
      return useGray_;
    }
    /**
     * <code>optional bool use_gray = 8;</code>
     */
    private void setUseGray(boolean value) {
      bitField0_ |= 0x00000080;
      useGray_ = value;
    }
    /**
     * <code>optional bool use_gray = 8;</code>
     */
    private void clearUseGray() {
      bitField0_ = (bitField0_ & ~0x00000080);
      useGray_ = false;
    }

    /**
     * <code>optional int32 padding_factor = 9 [default = 32];</code>
     */
    public static final int PADDING_FACTOR_FIELD_NUMBER = 9;
    /**
     * Starts at 32 from the constructor, not 0.
     */
    private int paddingFactor_;
    /**
     * <code>optional int32 padding_factor = 9 [default = 32];</code>
     */
    public boolean hasPaddingFactor() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional int32 padding_factor = 9 [default = 32];</code>
     */
    public int getPaddingFactor() {
      // 32 when unset, so a new FrameConfig reports hasPaddingFactor false yet getPaddingFactor
      // 32.
      return paddingFactor_;
    }
    /**
     * <code>optional int32 padding_factor = 9 [default = 32];</code>
     */
    private void setPaddingFactor(int value) {
      bitField0_ |= 0x00000100;
      // Any int is stored; setting 32 explicitly still marks it present and writes it.
      paddingFactor_ = value;
    }
    /**
     * <code>optional int32 padding_factor = 9 [default = 32];</code>
     */
    private void clearPaddingFactor() {
      bitField0_ = (bitField0_ & ~0x00000100);
      // Clearing restores 32, the declared default, rather than 0.
      paddingFactor_ = 32;
    }

    /**
     * <code>optional uint32 padding_color = 10;</code>
     */
    public static final int PADDING_COLOR_FIELD_NUMBER = 10;
    /**
     * uint32 kept in a signed Java int: 4294967295 reads back as -1 and 0xFF000000 as -16777216.
     */
    private int paddingColor_;
    /**
     * <code>optional uint32 padding_color = 10;</code>
     */
    public boolean hasPaddingColor() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional uint32 padding_color = 10;</code>
     */
    public int getPaddingColor() {
      // Returns the raw bits; callers wanting the unsigned value can use Integer.toUnsignedLong.
      return paddingColor_;
    }
    /**
     * <code>optional uint32 padding_color = 10;</code>
     */
    private void setPaddingColor(int value) {
      bitField0_ |= 0x00000200;
      paddingColor_ = value;
    }
    /**
     * <code>optional uint32 padding_color = 10;</code>
     */
    private void clearPaddingColor() {
      bitField0_ = (bitField0_ & ~0x00000200);
      paddingColor_ = 0;
    }

    /**
     * Writes each field only when its bit is set, in field-number order, then unknown fields.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // width 640 becomes tag 8 then the two-byte varint 0x80 0x05.
        output.writeInt32(1, width_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, height_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, maxLength_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, minLength_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt32(5, scaleOf_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        // A bool is one varint byte, 0 or 1.
        output.writeBool(6, needAspectFix_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBool(7, needPadding_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBool(8, useGray_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        // Written only when set, so the implicit default 32 never appears on the wire unless set
        // explicitly.
        output.writeInt32(9, paddingFactor_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        // Encoded as unsigned, so a stored -1 becomes the five-byte varint for 4294967295 instead
        // of the ten bytes an int32 -1 takes.
        output.writeUInt32(10, paddingColor_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Sums present fields and unknown fields, caching the total after the first call.
     */
    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // A negative width costs 1 + 10 bytes because int32 negatives are sign-extended to 64
        // bits.
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, width_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, height_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, maxLength_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, minLength_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(5, scaleOf_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        // Each present bool costs 2 bytes: tag plus one value byte.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(6, needAspectFix_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(7, needPadding_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(8, useGray_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(9, paddingFactor_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        // The tag for field 10 is one byte since 10 << 3 = 80 fits in seven bits; the value uses
        // the unsigned varint length, e.g. 300 takes 2 bytes.
        size += com.google.protobuf.CodedOutputStream.computeTagSize(10)
          + com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(paddingColor_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new FrameConfig();
        }
        // No field is required, so every instance reports initialized and no verdict is cached.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Only primitives are held, so nothing is frozen.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          FrameConfig other = (FrameConfig) arg1;
          // For a merge each field takes the other's value only when the other has it set, so an
          // unset field on the other side keeps this side's value.
          width_ = visitor.visitInt(
              hasWidth(), width_,
              other.hasWidth(), other.width_);
          height_ = visitor.visitInt(
              hasHeight(), height_,
              other.hasHeight(), other.height_);
          maxLength_ = visitor.visitInt(
              hasMaxLength(), maxLength_,
              other.hasMaxLength(), other.maxLength_);
          minLength_ = visitor.visitInt(
              hasMinLength(), minLength_,
              other.hasMinLength(), other.minLength_);
          scaleOf_ = visitor.visitInt(
              hasScaleOf(), scaleOf_,
              other.hasScaleOf(), other.scaleOf_);
          needAspectFix_ = visitor.visitBoolean(
              hasNeedAspectFix(), needAspectFix_,
              other.hasNeedAspectFix(), other.needAspectFix_);
          needPadding_ = visitor.visitBoolean(
              hasNeedPadding(), needPadding_,
              other.hasNeedPadding(), other.needPadding_);
          useGray_ = visitor.visitBoolean(
              hasUseGray(), useGray_,
              other.hasUseGray(), other.useGray_);
          // A merge keeps this side's padding factor unless the other explicitly set one.
          paddingFactor_ = visitor.visitInt(
              hasPaddingFactor(), paddingFactor_,
              other.hasPaddingFactor(), other.paddingFactor_);
          paddingColor_ = visitor.visitInt(
              hasPaddingColor(), paddingColor_,
              other.hasPaddingColor(), other.paddingColor_);
          // Merge ORs in the other's presence bits.
          if (visitor == MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Tag-by-tag read loop ending at tag 0 or a group end.
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tag 8 = field 1, wire type 0; each of the ten fields is a varint, tags 8 to 80
                // in steps of 8.
                case 8: {
                  bitField0_ |= 0x00000001;
                  width_ = input.readInt32();
                  break;
                }
                case 16: {
                  bitField0_ |= 0x00000002;
                  height_ = input.readInt32();
                  break;
                }
                case 24: {
                  bitField0_ |= 0x00000004;
                  maxLength_ = input.readInt32();
                  break;
                }
                case 32: {
                  bitField0_ |= 0x00000008;
                  minLength_ = input.readInt32();
                  break;
                }
                case 40: {
                  bitField0_ |= 0x00000010;
                  scaleOf_ = input.readInt32();
                  break;
                }
                case 48: {
                  bitField0_ |= 0x00000020;
                  // readBool treats any non-zero varint as true.
                  needAspectFix_ = input.readBool();
                  break;
                }
                case 56: {
                  bitField0_ |= 0x00000040;
                  needPadding_ = input.readBool();
                  break;
                }
                case 64: {
                  bitField0_ |= 0x00000080;
                  useGray_ = input.readBool();
                  break;
                }
                case 72: {
                  bitField0_ |= 0x00000100;
                  // A parsed value overwrites the default 32.
                  paddingFactor_ = input.readInt32();
                  break;
                }
                // Tag 80 = field 10; readInt32 keeps the low 32 bits, so a value written by
                // writeUInt32 comes back with the same bit pattern.
                case 80: {
                  bitField0_ |= 0x00000200;
                  paddingColor_ = input.readInt32();
                  break;
                }
                // Other tags are kept as unknown fields.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wraps with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          // A completed parse falls through to return the default instance as a marker.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the single FrameConfig parser.
          if (PARSER == null) {    synchronized (FrameConfig.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<FrameConfig>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    public static FrameConfig getDefaultInstance() {
      // Shared empty FrameConfig whose getters give 0, false and a padding factor of 32.
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<FrameConfig> PARSER;

    public static com.google.protobuf.Parser<FrameConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf type {@code FrameConfig}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          FrameConfig, FrameConfig.Builder>
        implements FrameConfigOrBuilder {
      /**
       * Begins on the default instance and copies it at the first write.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>optional int32 width = 1;</code>
       */
      public boolean hasWidth() {
        return instance.hasWidth();
      }
      /**
       * <code>optional int32 width = 1;</code>
       */
      public int getWidth() {
        return instance.getWidth();
      }
      /**
       * <code>optional int32 width = 1;</code>
       */
      public Builder setWidth(int value) {
        copyOnWrite();
        // Sets width on the builder's copy; any int is accepted.
        instance.setWidth(value);
        return this;
      }
      /**
       * <code>optional int32 width = 1;</code>
       */
      public Builder clearWidth() {
        copyOnWrite();
        instance.clearWidth();
        return this;
      }

      /**
       * <code>optional int32 height = 2;</code>
       */
      public boolean hasHeight() {
        return instance.hasHeight();
      }
      /**
       * <code>optional int32 height = 2;</code>
       */
      public int getHeight() {
        return instance.getHeight();
      }
      /**
       * <code>optional int32 height = 2;</code>
       */
      public Builder setHeight(int value) {
        copyOnWrite();
        // Sets height on the builder's copy.
        instance.setHeight(value);
        return this;
      }
      /**
       * <code>optional int32 height = 2;</code>
       */
      public Builder clearHeight() {
        copyOnWrite();
        instance.clearHeight();
        return this;
      }

      /**
       * <code>optional int32 max_length = 3;</code>
       */
      public boolean hasMaxLength() {
        return instance.hasMaxLength();
      }
      /**
       * <code>optional int32 max_length = 3;</code>
       */
      public int getMaxLength() {
        return instance.getMaxLength();
      }
      /**
       * <code>optional int32 max_length = 3;</code>
       */
      public Builder setMaxLength(int value) {
        copyOnWrite();
        // Sets max_length on the builder's copy.
        instance.setMaxLength(value);
        return this;
      }
      /**
       * <code>optional int32 max_length = 3;</code>
       */
      public Builder clearMaxLength() {
        copyOnWrite();
        instance.clearMaxLength();
        return this;
      }

      /**
       * <code>optional int32 min_length = 4;</code>
       */
      public boolean hasMinLength() {
        return instance.hasMinLength();
      }
      /**
       * <code>optional int32 min_length = 4;</code>
       */
      public int getMinLength() {
        return instance.getMinLength();
      }
      /**
       * <code>optional int32 min_length = 4;</code>
       */
      public Builder setMinLength(int value) {
        copyOnWrite();
        // Sets min_length on the builder's copy.
        instance.setMinLength(value);
        return this;
      }
      /**
       * <code>optional int32 min_length = 4;</code>
       */
      public Builder clearMinLength() {
        copyOnWrite();
        instance.clearMinLength();
        return this;
      }

      /**
       * <code>optional int32 scale_of = 5;</code>
       */
      public boolean hasScaleOf() {
        return instance.hasScaleOf();
      }
      /**
       * <code>optional int32 scale_of = 5;</code>
       */
      public int getScaleOf() {
        return instance.getScaleOf();
      }
      /**
       * <code>optional int32 scale_of = 5;</code>
       */
      public Builder setScaleOf(int value) {
        copyOnWrite();
        // Sets scale_of on the builder's copy.
        instance.setScaleOf(value);
        return this;
      }
      /**
       * <code>optional int32 scale_of = 5;</code>
       */
      public Builder clearScaleOf() {
        copyOnWrite();
        instance.clearScaleOf();
        return this;
      }

      /**
       * <code>optional bool need_aspect_fix = 6;</code>
       */
      public boolean hasNeedAspectFix() {
        return instance.hasNeedAspectFix();
      }
      /**
       * <code>optional bool need_aspect_fix = 6;</code>
       */
      public boolean getNeedAspectFix() {
        return instance.getNeedAspectFix();
      }
      /**
       * <code>optional bool need_aspect_fix = 6;</code>
       */
      public Builder setNeedAspectFix(boolean value) {
        copyOnWrite();
        // Sets the aspect flag and marks it present.
        instance.setNeedAspectFix(value);
        return this;
      }
      /**
       * <code>optional bool need_aspect_fix = 6;</code>
       */
      public Builder clearNeedAspectFix() {
        copyOnWrite();
        instance.clearNeedAspectFix();
        return this;
      }

      /**
       * <code>optional bool need_padding = 7;</code>
       */
      public boolean hasNeedPadding() {
        return instance.hasNeedPadding();
      }
      /**
       * <code>optional bool need_padding = 7;</code>
       */
      public boolean getNeedPadding() {
        return instance.getNeedPadding();
      }
      /**
       * <code>optional bool need_padding = 7;</code>
       */
      public Builder setNeedPadding(boolean value) {
        copyOnWrite();
        // Sets the padding flag and marks it present.
        instance.setNeedPadding(value);
        return this;
      }
      /**
       * <code>optional bool need_padding = 7;</code>
       */
      public Builder clearNeedPadding() {
        copyOnWrite();
        instance.clearNeedPadding();
        return this;
      }

      /**
       * <code>optional bool use_gray = 8;</code>
       */
      public boolean hasUseGray() {
        return instance.hasUseGray();
      }
      /**
       * <code>optional bool use_gray = 8;</code>
       */
      public boolean getUseGray() {
        return instance.getUseGray();
      }
      /**
       * <code>optional bool use_gray = 8;</code>
       */
      public Builder setUseGray(boolean value) {
        copyOnWrite();
        // Sets the gray flag and marks it present.
        instance.setUseGray(value);
        return this;
      }
      /**
       * <code>optional bool use_gray = 8;</code>
       */
      public Builder clearUseGray() {
        copyOnWrite();
        instance.clearUseGray();
        return this;
      }

      /**
       * <code>optional int32 padding_factor = 9 [default = 32];</code>
       */
      public boolean hasPaddingFactor() {
        return instance.hasPaddingFactor();
      }
      /**
       * <code>optional int32 padding_factor = 9 [default = 32];</code>
       */
      public int getPaddingFactor() {
        return instance.getPaddingFactor();
      }
      /**
       * <code>optional int32 padding_factor = 9 [default = 32];</code>
       */
      public Builder setPaddingFactor(int value) {
        copyOnWrite();
        // Sets padding_factor; any int, including 0 or negatives, is stored.
        instance.setPaddingFactor(value);
        return this;
      }
      /**
       * <code>optional int32 padding_factor = 9 [default = 32];</code>
       */
      public Builder clearPaddingFactor() {
        copyOnWrite();
        // Restores 32 on the builder's copy.
        instance.clearPaddingFactor();
        return this;
      }

      /**
       * <code>optional uint32 padding_color = 10;</code>
       */
      public boolean hasPaddingColor() {
        return instance.hasPaddingColor();
      }
      /**
       * <code>optional uint32 padding_color = 10;</code>
       */
      public int getPaddingColor() {
        return instance.getPaddingColor();
      }
      /**
       * <code>optional uint32 padding_color = 10;</code>
       */
      public Builder setPaddingColor(int value) {
        copyOnWrite();
        // Takes the unsigned color as its signed bit pattern, e.g. 0xFFFFFFFF is passed as -1.
        instance.setPaddingColor(value);
        return this;
      }
      /**
       * <code>optional uint32 padding_color = 10;</code>
       */
      public Builder clearPaddingColor() {
        copyOnWrite();
        instance.clearPaddingColor();
        return this;
      }
    }

    /**
     * Single frozen default FrameConfig.
     */
    private static final FrameConfig DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FrameConfig();
      DEFAULT_INSTANCE.makeImmutable();
    }
    public static FrameConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static FrameConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Registry-taking parse delegated to the base class.
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FrameConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static FrameConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FrameConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static FrameConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static FrameConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed FrameConfig.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FrameConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FrameConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static FrameConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(FrameConfig prototype) {
      // Builder preloaded with prototype's set fields.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
  }

  /**
   * Protobuf enum {@code StreamType}
   */
  public enum StreamType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>IMAGE_FRAME = 0;</code>
     */
    IMAGE_FRAME(0),
    /**
     * <code>GPU_BUFFER = 1;</code>
     */
    GPU_BUFFER(1),
    /**
     * <code>RENDER_DATA = 2;</code>
     */
    RENDER_DATA(2),
    /**
     * <code>INT = 3;</code>
     */
    INT(3),
    /**
     * <code>BOOL = 4;</code>
     */
    BOOL(4),
    /**
     * <code>QUARKIT_RESULT = 5;</code>
     */
    QUARKIT_RESULT(5),
    ;

    /**
     * <code>IMAGE_FRAME = 0;</code>
     */
    public static final int IMAGE_FRAME_VALUE = 0;
    /**
     * <code>GPU_BUFFER = 1;</code>
     */
    public static final int GPU_BUFFER_VALUE = 1;
    /**
     * <code>RENDER_DATA = 2;</code>
     */
    public static final int RENDER_DATA_VALUE = 2;
    /**
     * <code>INT = 3;</code>
     */
    public static final int INT_VALUE = 3;
    /**
     * <code>BOOL = 4;</code>
     */
    public static final int BOOL_VALUE = 4;
    /**
     * <code>QUARKIT_RESULT = 5;</code>
     */
    public static final int QUARKIT_RESULT_VALUE = 5;


    /**
     * Returns the wire number given to the constructor, e.g. RENDER_DATA gives 2.
     */
    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static StreamType valueOf(int value) {
      // Kept only as an alias that forwards to forNumber.
      return forNumber(value);
    }

    /**
     * Maps 0 to 5 to constants and returns null for anything else, such as 6 or -1; the message
     * getters and parsers in this file treat null as unknown.
     */
    public static StreamType forNumber(int value) {
      switch (value) {
        case 0: return IMAGE_FRAME;
        case 1: return GPU_BUFFER;
        case 2: return RENDER_DATA;
        case 3: return INT;
        case 4: return BOOL;
        case 5: return QUARKIT_RESULT;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<StreamType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lookup table for protobuf-lite internals; it defers to forNumber, so unknown numbers map to
     * null here too.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        StreamType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<StreamType>() {
            @Override
            public StreamType findValueByNumber(int number) {
              return StreamType.forNumber(number);
            }
          };

    /**
     * The constant's fixed wire number; lookups go through this value, not the ordinal.
     */
    private final int value;

    private StreamType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code CameraPosition}
   */
  public enum CameraPosition
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>BACK = 0;</code>
     */
    BACK(0),
    /**
     * <code>FRONT = 1;</code>
     */
    FRONT(1),
    ;

    /**
     * <code>BACK = 0;</code>
     */
    public static final int BACK_VALUE = 0;
    /**
     * <code>FRONT = 1;</code>
     */
    public static final int FRONT_VALUE = 1;


    @Override
    public final int getNumber() {
      // BACK gives 0 and FRONT gives 1.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static CameraPosition valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Only 0 and 1 map; any other number gives null, which getCameraPosition turns into BACK.
     */
    public static CameraPosition forNumber(int value) {
      switch (value) {
        case 0: return BACK;
        case 1: return FRONT;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<CameraPosition>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Defers to forNumber for library lookups.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        CameraPosition> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<CameraPosition>() {
            @Override
            public CameraPosition findValueByNumber(int number) {
              return CameraPosition.forNumber(number);
            }
          };

    /**
     * Fixed wire number for each camera constant.
     */
    private final int value;

    private CameraPosition(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code GraphType}
   */
  public enum GraphType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>IMAGE = 0;</code>
     */
    IMAGE(0),
    /**
     * <code>VIDEO = 1;</code>
     */
    VIDEO(1),
    /**
     * <code>STATIC_IMAGE = 2;</code>
     */
    STATIC_IMAGE(2),
    ;

    /**
     * <code>IMAGE = 0;</code>
     */
    public static final int IMAGE_VALUE = 0;
    /**
     * <code>VIDEO = 1;</code>
     */
    public static final int VIDEO_VALUE = 1;
    /**
     * <code>STATIC_IMAGE = 2;</code>
     */
    public static final int STATIC_IMAGE_VALUE = 2;


    @Override
    public final int getNumber() {
      // IMAGE gives 0, VIDEO 1, STATIC_IMAGE 2.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static GraphType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * 0 to 2 map to constants; anything else gives null, which getGraphType turns into IMAGE and
     * parsing stores as an unknown field.
     */
    public static GraphType forNumber(int value) {
      switch (value) {
        case 0: return IMAGE;
        case 1: return VIDEO;
        case 2: return STATIC_IMAGE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<GraphType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Defers to forNumber for library lookups.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        GraphType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<GraphType>() {
            @Override
            public GraphType findValueByNumber(int number) {
              return GraphType.forNumber(number);
            }
          };

    /**
     * Fixed wire number for each graph type constant.
     */
    private final int value;

    private GraphType(int value) {
      this.value = value;
    }
  }
}
