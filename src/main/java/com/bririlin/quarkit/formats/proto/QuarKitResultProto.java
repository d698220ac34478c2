/*
 * Defines a protocol-buffers-lite message, QuarKitResult, that carries an optional RenderData
 * alongside at most one of three result messages: DocDetResult, PaitiResult or CardScanResult. The
 * message keeps the three results in a single oneof slot (data_, tagged by dataCase_) and tracks
 * RenderData presence in a bit of bitField0_. All changes go through the nested Builder, which
 * copies its instance on write and then calls the message's private setters, mergers and clearers.
 * Bytes come in through the parseFrom overloads, which hand off to the library and end in the
 * MERGE_FROM_STREAM loop of dynamicMethod. Bytes go out through writeTo, which emits fields in
 * number order followed by unknown fields.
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

/**
 * Holder for the message types only; the private constructor keeps it from being instantiated.
 */
public final class QuarKitResultProto {
    private QuarKitResultProto() {}

    /**
     * Does nothing: no extensions are declared here, so the given registry is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {}

    /**
     * Read-only accessors shared by QuarKitResult and its Builder, so code can read either one
     * through this type. For the three oneof results, at most one has* returns true at a time, and
     * each get* returns the type's default instance rather than null when its field is unset.
     */
    public interface QuarKitResultOrBuilder
            extends
                MessageLiteOrBuilder {

        /**
         * @return Whether the renderData field is set.
         */
        boolean hasRenderData();
        /**
         * @return The renderData.
         */
        RenderDataProto.RenderData getRenderData();

        /**
         * @return Whether the docDetResult field is set.
         */
        boolean hasDocDetResult();
        /**
         * @return The docDetResult.
         */
        DocDetResultProto.DocDetResult getDocDetResult();

        /**
         * @return Whether the paitiResult field is set.
         */
        boolean hasPaitiResult();
        /**
         * @return The paitiResult.
         */
        PaitiResultProto.PaitiResult getPaitiResult();

        /**
         * @return Whether the cardScanResult field is set.
         */
        boolean hasCardScanResult();
        /**
         * @return The cardScanResult.
         */
        CardScanResultProto.CardScanResult getCardScanResult();

        /**
         * Reports which oneof result is held, or DATA_NOT_SET when none is.
         */
        public QuarKitResult.DataCase getDataCase();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Fields change only on a fresh instance owned by a Builder or during parsing. renderData is
     * independent of the oneof, so a message can hold RenderData together with any one result or
     * with none.
     */
    public static final class QuarKitResult extends GeneratedMessageLite<
            QuarKitResult, QuarKitResult.Builder> implements
            QuarKitResultOrBuilder {
        /**
         * Presence bits for fields outside the oneof; only bit 0x1 is used, and it marks
         * renderData as set.
         */
        private int bitField0_;
        /**
         * Field number of the oneof member held in data_: 0 none, 2 DocDetResult, 3 PaitiResult, 4
         * CardScanResult. Every setter and merger assigns data_ and this together, so the cast in
         * each getter matches the stored object.
         */
        private int dataCase_ = 0;
        /**
         * Holds the one active oneof message; null when dataCase_ is 0.
         */
        private Object data_;
        /**
         * Cached result of the initialization check: -1 not yet computed, 0 false, 1 true.
         */
        private byte memoizedIsInitialized = -1;

        private QuarKitResult() {}

        /**
         * Maps each oneof member to its field number, with DATA_NOT_SET as 0 for the empty case.
         */
        public enum DataCase implements Internal.EnumLite {
            DOC_DET_RESULT(2),
            PAITI_RESULT(3),
            CARD_SCAN_RESULT(4),
            DATA_NOT_SET(0);
            private final int value;
            private DataCase(int value) {
                this.value = value;
            }
            /**
             * @param value The number of the enum to look for.
             * @return The enum associated with the given number.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static DataCase valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null for any number other than 0, 2, 3 or 4, so a caller passing raw numbers
             * must handle null.
             */
            public static DataCase forNumber(int value) {
                switch (value) {
                    case 2: return DOC_DET_RESULT;
                    case 3: return PAITI_RESULT;
                    case 4: return CARD_SCAN_RESULT;
                    case 0: return DATA_NOT_SET;
                    default: return null;
                }
            }
            @Override
            public int getNumber() {
                return this.value;
            }
        };

        @Override
        public QuarKitResult.DataCase
        getDataCase() {
            // dataCase_ is only ever assigned 0, 2, 3 or 4, or copied from another QuarKitResult,
            // so this lookup does not return null.
            return QuarKitResult.DataCase.forNumber(
                dataCase_);
        }

        /**
         * Empties the oneof whichever member it held; renderData is untouched.
         */
        private void clearData() {
            dataCase_ = 0;
            data_ = null;
        }

        public static final int RENDER_DATA_FIELD_NUMBER = 1;
        /**
         * Null until set. getRenderData hides that by returning the default instance, so presence
         * must be read from bitField0_ through hasRenderData.
         */
        private RenderDataProto.RenderData renderData_;

        @Override
        public boolean hasRenderData() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        @Override
        public RenderDataProto.RenderData getRenderData() {
            return renderData_ == null ? RenderDataProto.RenderData.getDefaultInstance() : renderData_;
        }

        private void setRenderData(RenderDataProto.RenderData value) {
            // Calling getClass throws NullPointerException on a null argument, rejecting null
            // before any state changes.
            value.getClass();

            renderData_ = value;
            bitField0_ |= 0x00000001;
            }

        private void setRenderData(
                RenderDataProto.RenderData.Builder builderForValue) {
            // A null builder fails on the build call, before the presence bit is set.
            renderData_ = builderForValue.build();
            bitField0_ |= 0x00000001;
            }

        private void mergeRenderData(RenderDataProto.RenderData value) {
          // A field-wise merge happens only when a non-default RenderData is already held;
          // otherwise value simply becomes the field. buildPartial is used, so the merge result is
          // not checked for initialization.
          if (renderData_ != null &&
              renderData_ != RenderDataProto.RenderData.getDefaultInstance()) {
            renderData_ =
              RenderDataProto.RenderData.newBuilder(renderData_).mergeFrom(value).buildPartial();
          } else {
            renderData_ = value;
          }
          bitField0_ |= 0x00000001;
        }

        /**
         * Resets the field to null and clears bit 0x1; afterwards hasRenderData is false and
         * getRenderData returns the default instance.
         */
        private void clearRenderData() {  renderData_ = null;
          bitField0_ = (bitField0_ & ~0x00000001);
        }

        public static final int DOC_DET_RESULT_FIELD_NUMBER = 2;

        @Override
        public boolean hasDocDetResult() {
          // True only while DocDetResult is the active oneof member; setting another member turns
          // this false.
          return dataCase_ == 2;
        }

        @Override
        public DocDetResultProto.DocDetResult getDocDetResult() {
          if (dataCase_ == 2) {
            return (DocDetResultProto.DocDetResult) data_;
          }
          return DocDetResultProto.DocDetResult.getDefaultInstance();
        }

        /**
         * Replacing data_ drops whichever other oneof result was held. For example, a held
         * PaitiResult (case 3) is discarded and the case becomes 2.
         */
        private void setDocDetResult(DocDetResultProto.DocDetResult value) {
          value.getClass();
        data_ = value;
            dataCase_ = 2;
        }

        private void setDocDetResult(
            DocDetResultProto.DocDetResult.Builder builderForValue) {
          data_ = builderForValue.build();
            dataCase_ = 2;
        }

        @SuppressWarnings("ReferenceEquality")
        private void mergeDocDetResult(DocDetResultProto.DocDetResult value) {
          // Merges field by field only when a non-default DocDetResult is already active; if
          // another member or nothing is held, value replaces the slot outright.
          if (dataCase_ == 2 &&
              data_ != DocDetResultProto.DocDetResult.getDefaultInstance()) {
            data_ = DocDetResultProto.DocDetResult.newBuilder((DocDetResultProto.DocDetResult) data_)
                .mergeFrom(value).buildPartial();
          } else {
            data_ = value;
          }
            dataCase_ = 2;
        }

        /**
         * Does nothing if another member is active, so calling it cannot drop a PaitiResult or
         * CardScanResult.
         */
        private void clearDocDetResult() {
          if (dataCase_ == 2) {
            dataCase_ = 0;
            data_ = null;
          }
        }

        public static final int PAITI_RESULT_FIELD_NUMBER = 3;

        @Override
        public boolean hasPaitiResult() {
          return dataCase_ == 3;
        }

        @Override
        public PaitiResultProto.PaitiResult getPaitiResult() {
          if (dataCase_ == 3) {
            return (PaitiResultProto.PaitiResult) data_;
          }
          return PaitiResultProto.PaitiResult.getDefaultInstance();
        }

        /**
         * Same rules as setDocDetResult: null is rejected and any other active member is replaced,
         * with the case becoming 3.
         */
        private void setPaitiResult(PaitiResultProto.PaitiResult value) {
          value.getClass();
        data_ = value;
            dataCase_ = 3;
        }

        private void setPaitiResult(
            PaitiResultProto.PaitiResult.Builder builderForValue) {
          data_ = builderForValue.build();
            dataCase_ = 3;
        }

        @SuppressWarnings("ReferenceEquality")
        private void mergePaitiResult(PaitiResultProto.PaitiResult value) {
          // Field-wise merge only when a non-default PaitiResult is already active; otherwise
          // value takes over the slot and the case becomes 3.
          if (dataCase_ == 3 &&
              data_ != PaitiResultProto.PaitiResult.getDefaultInstance()) {
            data_ = PaitiResultProto.PaitiResult.newBuilder((PaitiResultProto.PaitiResult) data_)
                .mergeFrom(value).buildPartial();
          } else {
            data_ = value;
          }
            dataCase_ = 3;
        }

        /**
         * Clears only when PaitiResult is the active member.
         */
        private void clearPaitiResult() {
          if (dataCase_ == 3) {
            dataCase_ = 0;
            data_ = null;
          }
        }

        public static final int CARD_SCAN_RESULT_FIELD_NUMBER = 4;

        @Override
        public boolean hasCardScanResult() {
          return dataCase_ == 4;
        }

        @Override
        public CardScanResultProto.CardScanResult getCardScanResult() {
          if (dataCase_ == 4) {
            return (CardScanResultProto.CardScanResult) data_;
          }
          return CardScanResultProto.CardScanResult.getDefaultInstance();
        }

        /**
         * Null is rejected; any other held member is replaced and the case becomes 4.
         */
        private void setCardScanResult(CardScanResultProto.CardScanResult value) {
          value.getClass();
        data_ = value;
            dataCase_ = 4;
        }

        private void setCardScanResult(
            CardScanResultProto.CardScanResult.Builder builderForValue) {
          data_ = builderForValue.build();
            dataCase_ = 4;
        }

        @SuppressWarnings("ReferenceEquality")
        private void mergeCardScanResult(CardScanResultProto.CardScanResult value) {
          // Field-wise merge only when a non-default CardScanResult is already active; otherwise
          // value replaces the slot.
          if (dataCase_ == 4 &&
              data_ != CardScanResultProto.CardScanResult.getDefaultInstance()) {
            data_ = CardScanResultProto.CardScanResult.newBuilder((CardScanResultProto.CardScanResult) data_)
                .mergeFrom(value).buildPartial();
          } else {
            data_ = value;
          }
            dataCase_ = 4;
        }

        /**
         * Clears only when CardScanResult is the active member.
         */
        private void clearCardScanResult() {
          if (dataCase_ == 4) {
            dataCase_ = 0;
            data_ = null;
          }
        }

        /**
         * Writes fields in ascending number order and then any unknown fields kept from parsing.
         * renderData is written whenever its bit is set, even if it holds the default instance. At
         * most one oneof branch fires, because dataCase_ holds a single number.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws java.io.IOException {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, getRenderData());
          }
          if (dataCase_ == 2) {
            output.writeMessage(2, (DocDetResultProto.DocDetResult) data_);
          }
          if (dataCase_ == 3) {
            output.writeMessage(3, (PaitiResultProto.PaitiResult) data_);
          }
          if (dataCase_ == 4) {
            output.writeMessage(4, (CardScanResultProto.CardScanResult) data_);
          }
          // Unknown fields kept by parseUnknownField are written back, so fields this class does
          // not know survive a parse and re-serialize.
          unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
          // memoizedSerializedSize is -1 until first computed; after that the cached value is
          // returned.
          int size = memoizedSerializedSize;
          if (size != -1) return size;

          size = 0;
          // Each term includes the tag and length prefix of the nested message, matching what
          // writeTo emits branch by branch.
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += com.google.protobuf.CodedOutputStream
              .computeMessageSize(1, getRenderData());
          }
          if (dataCase_ == 2) {
            size += com.google.protobuf.CodedOutputStream
              .computeMessageSize(2, (DocDetResultProto.DocDetResult) data_);
          }
          if (dataCase_ == 3) {
            size += com.google.protobuf.CodedOutputStream
              .computeMessageSize(3, (PaitiResultProto.PaitiResult) data_);
          }
          if (dataCase_ == 4) {
            size += com.google.protobuf.CodedOutputStream
              .computeMessageSize(4, (CardScanResultProto.CardScanResult) data_);
          }
          size += unknownFields.getSerializedSize();
          // The cache stays valid because a Builder changes its own copy, never a message it has
          // already returned.
          memoizedSerializedSize = size;
          return size;
        }

        /**
         * Each parseFrom overload uses DEFAULT_INSTANCE as the prototype and lets the library
         * drive the MERGE_FROM_STREAM case of dynamicMethod. Malformed input surfaces as
         * InvalidProtocolBufferException.
         */
        public static QuarKitResult parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static QuarKitResult parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static QuarKitResult parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static QuarKitResult parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * The InputStream forms read to the end of the stream, so they suit a stream holding
         * exactly one message; use parseDelimitedFrom for a sequence.
         */
        public static QuarKitResult parseFrom(InputStream input)
            throws IOException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static QuarKitResult parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Calls the inherited static parseFrom of GeneratedMessageLite, which reads from wherever
         * the caller has positioned the stream.
         */
        public static QuarKitResult parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
          return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static QuarKitResult parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then that many bytes, so several messages can
         * share one stream.
         */
        public static QuarKitResult parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
          return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static QuarKitResult parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
          return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from an empty message. DEFAULT_INSTANCE itself is not modified, because the
         * builder copies before writing.
         */
        public static Builder newBuilder() {
          return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(QuarKitResult prototype) {
          // Merges prototype into an empty builder, so the result begins with prototype's fields
          // and oneof member.
          return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front end for QuarKitResult. Each mutator first calls copyOnWrite, so a message
         * already returned by build is left as it was, and then delegates to the private method of
         * the same name on instance. Readers delegate straight to instance.
         */
        public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
              QuarKitResult, Builder> implements
            QuarKitResultOrBuilder {
          private Builder() {
            super(DEFAULT_INSTANCE);
          }


          @Override
          public DataCase getDataCase() {
            return instance.getDataCase();
          }

          /**
           * Empties the oneof only; renderData keeps its value.
           */
          public Builder clearData() {
            copyOnWrite();
            instance.clearData();
            return this;
          }

          @Override
          public boolean hasRenderData() {
            return instance.hasRenderData();
          }

          @Override
          public RenderDataProto.RenderData getRenderData() {
            return instance.getRenderData();
          }

          /**
           * Throws NullPointerException for a null value through the instance setter.
           */
          public Builder setRenderData(RenderDataProto.RenderData value) {
            copyOnWrite();
            instance.setRenderData(value);
            return this;
            }

          public Builder setRenderData(
              RenderDataProto.RenderData.Builder builderForValue) {
            copyOnWrite();
            instance.setRenderData(builderForValue);
            return this;
          }

          /**
           * Merges into a held non-default RenderData; otherwise sets it.
           */
          public Builder mergeRenderData(RenderDataProto.RenderData value) {
            copyOnWrite();
            instance.mergeRenderData(value);
            return this;
          }

          public Builder clearRenderData() {
            copyOnWrite();
            instance.clearRenderData();
            return this;
          }

          @Override
          public boolean hasDocDetResult() {
            return instance.hasDocDetResult();
          }

          @Override
          public DocDetResultProto.DocDetResult getDocDetResult() {
            return instance.getDocDetResult();
          }

          /**
           * Replaces any other oneof result currently held.
           */
          public Builder setDocDetResult(DocDetResultProto.DocDetResult value) {
            copyOnWrite();
            instance.setDocDetResult(value);
            return this;
            }

          public Builder setDocDetResult(
              DocDetResultProto.DocDetResult.Builder builderForValue) {
            copyOnWrite();
            instance.setDocDetResult(builderForValue);
            return this;
          }

          public Builder mergeDocDetResult(DocDetResultProto.DocDetResult value) {
            copyOnWrite();
            instance.mergeDocDetResult(value);
            return this;
          }

          /**
           * Has no effect unless DocDetResult is the active member.
           */
          public Builder clearDocDetResult() {
            copyOnWrite();
            instance.clearDocDetResult();
            return this;
          }

          @Override
          public boolean hasPaitiResult() {
            return instance.hasPaitiResult();
          }

          @Override
          public PaitiResultProto.PaitiResult getPaitiResult() {
            return instance.getPaitiResult();
          }

          /**
           * Replaces any other oneof result currently held.
           */
          public Builder setPaitiResult(PaitiResultProto.PaitiResult value) {
            copyOnWrite();
            instance.setPaitiResult(value);
            return this;
            }

          public Builder setPaitiResult(
              PaitiResultProto.PaitiResult.Builder builderForValue) {
            copyOnWrite();
            instance.setPaitiResult(builderForValue);
            return this;
          }

          public Builder mergePaitiResult(PaitiResultProto.PaitiResult value) {
            copyOnWrite();
            instance.mergePaitiResult(value);
            return this;
          }

          /**
           * Has no effect unless PaitiResult is the active member.
           */
          public Builder clearPaitiResult() {
            copyOnWrite();
            instance.clearPaitiResult();
            return this;
          }

          @Override
          public boolean hasCardScanResult() {
            return instance.hasCardScanResult();
          }

          @Override
          public CardScanResultProto.CardScanResult getCardScanResult() {
            return instance.getCardScanResult();
          }

          /**
           * Replaces any other oneof result currently held.
           */
          public Builder setCardScanResult(CardScanResultProto.CardScanResult value) {
            copyOnWrite();
            instance.setCardScanResult(value);
            return this;
            }

          public Builder setCardScanResult(
              CardScanResultProto.CardScanResult.Builder builderForValue) {
            copyOnWrite();
            instance.setCardScanResult(builderForValue);
            return this;
          }

          public Builder mergeCardScanResult(CardScanResultProto.CardScanResult value) {
            copyOnWrite();
            instance.mergeCardScanResult(value);
            return this;
          }

          /**
           * Has no effect unless CardScanResult is the active member.
           */
          public Builder clearCardScanResult() {
            copyOnWrite();
            instance.clearCardScanResult();
            return this;
          }
        }
        /**
         * Single dispatch point through which the library asks for new instances, builders,
         * parsing, merging, the initialization check and the parser.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
          switch (method) {
            case NEW_MUTABLE_INSTANCE: {
              return new QuarKitResult();
            }
            case IS_INITIALIZED: {
              // A cached 1 or 0 answers at once; DEFAULT_INSTANCE stands for true and null for
              // false in these return values.
              byte isInitialized = memoizedIsInitialized;
              if (isInitialized == 1) return DEFAULT_INSTANCE;
              if (isInitialized == 0) return null;

              // arg0 says whether the outcome may be cached; only a failure or the final success
              // writes memoizedIsInitialized.
              boolean shouldMemoize = ((Boolean) arg0).booleanValue();
              // Only the active oneof member is asked; renderData is not checked here, and a
              // message with no oneof member passes.
              if (hasDocDetResult()) {
                if (!getDocDetResult().isInitialized()) {
                  if (shouldMemoize) {
                    memoizedIsInitialized = 0;
                  }
                  return null;
                }
              }
              if (hasPaitiResult()) {
                if (!getPaitiResult().isInitialized()) {
                  if (shouldMemoize) {
                    memoizedIsInitialized = 0;
                  }
                  return null;
                }
              }
              if (hasCardScanResult()) {
                if (!getCardScanResult().isInitialized()) {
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
              // No field of this message holds a list or map, so there is nothing to freeze.
              return null;
            }
            case NEW_BUILDER: {
              return new Builder();
            }
            case VISIT: {
              // The visitor combines this message with other field by field; arg1 is that other
              // message.
              Visitor visitor = (Visitor) arg0;
              QuarKitResult other = (QuarKitResult) arg1;
              renderData_ = visitor.visitMessage(renderData_, other.renderData_);
              // The branch follows the case held by other. The boolean passed says whether this
              // message holds the same member; for example, this on 3 and other on 2 gives false
              // in the DOC_DET_RESULT branch.
              switch (other.getDataCase()) {
                case DOC_DET_RESULT: {
                  data_ = visitor.visitOneofMessage(
                      dataCase_ == 2,
                      data_,
                      other.data_);
                  break;
                }
                case PAITI_RESULT: {
                  data_ = visitor.visitOneofMessage(
                      dataCase_ == 3,
                      data_,
                      other.data_);
                  break;
                }
                case CARD_SCAN_RESULT: {
                  data_ = visitor.visitOneofMessage(
                      dataCase_ == 4,
                      data_,
                      other.data_);
                  break;
                }
                case DATA_NOT_SET: {
                  visitor.visitOneofNotSet(dataCase_ != 0);
                  break;
                }
                default: {
                  break;
                }
              }
              // Only a merge copies other's case number and presence bits; when other holds no
              // member, this keeps its own case. Example: this bitField0_ 0 and other 1 gives 1,
              // so renderData counts as set after the merge.
              if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                  .INSTANCE) {
                if (other.dataCase_ != 0) {
                  dataCase_ = other.dataCase_;
                }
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
                  // A tag is the field number shifted left three bits, plus wire type 2 for a
                  // nested message: field 1 gives 10, field 2 gives 18, field 3 gives 26 and field
                  // 4 gives 34. Tag 0 means the input ended.
                  int tag = input.readTag();
                  switch (tag) {
                    case 0:
                      done = true;
                      break;
                    case 10: {
                      RenderDataProto.RenderData.Builder subBuilder = null;
                      // A repeated field 1 in the input is merged into the RenderData already read
                      // rather than replacing it.
                      if (((bitField0_ & 0x00000001) == 0x00000001)) {
                        subBuilder = renderData_.toBuilder();
                      }
                      renderData_ = input.readMessage(RenderDataProto.RenderData.parser(), extensionRegistry);
                      if (subBuilder != null) {
                        subBuilder.mergeFrom(renderData_);
                        renderData_ = subBuilder.buildPartial();
                      }
                      bitField0_ |= 0x00000001;
                      break;
                    }
                    case 18: {
                      DocDetResultProto.DocDetResult.Builder subBuilder = null;
                      // A repeated DocDetResult is merged only if DocDetResult is still the active
                      // member; if another member was read in between, the new one replaces it.
                      if (dataCase_ == 2) {
                        subBuilder = ((DocDetResultProto.DocDetResult) data_).toBuilder();
                      }
                      data_ = input.readMessage(DocDetResultProto.DocDetResult.parser(), extensionRegistry);
                      if (subBuilder != null) {
                        subBuilder.mergeFrom((DocDetResultProto.DocDetResult) data_);
                        data_ = subBuilder.buildPartial();
                      }
                      dataCase_ = 2;
                      break;
                    }
                    case 26: {
                      PaitiResultProto.PaitiResult.Builder subBuilder = null;
                      // Same merge rule as for tag 18, applied to PaitiResult.
                      if (dataCase_ == 3) {
                        subBuilder = ((PaitiResultProto.PaitiResult) data_).toBuilder();
                      }
                      data_ = input.readMessage(PaitiResultProto.PaitiResult.parser(), extensionRegistry);
                      if (subBuilder != null) {
                        subBuilder.mergeFrom((PaitiResultProto.PaitiResult) data_);
                        data_ = subBuilder.buildPartial();
                      }
                      dataCase_ = 3;
                      break;
                    }
                    case 34: {
                      CardScanResultProto.CardScanResult.Builder subBuilder = null;
                      // Same merge rule as for tag 18, applied to CardScanResult.
                      if (dataCase_ == 4) {
                        subBuilder = ((CardScanResultProto.CardScanResult) data_).toBuilder();
                      }
                      data_ = input.readMessage(CardScanResultProto.CardScanResult.parser(), extensionRegistry);
                      if (subBuilder != null) {
                        subBuilder.mergeFrom((CardScanResultProto.CardScanResult) data_);
                        data_ = subBuilder.buildPartial();
                      }
                      dataCase_ = 4;
                      break;
                    }
                    default: {
                      // Unrecognised tags are kept as unknown fields; a false return, such as for
                      // an end-group tag, stops the loop.
                      if (!parseUnknownField(tag, input)) {
                        done = true;
                      }
                      break;
                    }
                  }
                }
              } catch (InvalidProtocolBufferException e) {
                // The partly filled message is attached to the exception before wrapping, so
                // callers that unwrap it can see what was read before the failure.
                throw new RuntimeException(e.setUnfinishedMessage(this));
              } catch (IOException e) {
                // Plain I/O failures are first turned into InvalidProtocolBufferException, so both
                // error paths reach the caller in one form.
                throw new RuntimeException(
                    new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this));
              }
            }
            // fall through
            case GET_DEFAULT_INSTANCE: {
              // Reached both by a request for the default instance and by falling through after a
              // completed stream merge.
              return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
              // Double-checked lazy creation: the volatile PARSER is read once without a lock and
              // again under the class lock, so only one parser is created and all callers share
              // it.
              Parser<QuarKitResult> parser = PARSER;
              if (parser == null) {
                synchronized (QuarKitResult.class) {
                  parser = PARSER;
                  if (parser == null) {
                    parser =
                        new DefaultInstanceBasedParser<QuarKitResult>(
                            DEFAULT_INSTANCE);
                    PARSER = parser;
                  }
                }
              }
              return parser;
            }
        }
        // Any method kind not handled above ends here.
        throw new UnsupportedOperationException();
        }


        /**
         * The shared empty message used as parse prototype, builder seed and getter fallback.
         */
        private static final QuarKitResult DEFAULT_INSTANCE = new QuarKitResult();
        static {
          // Made immutable at class load, before any caller can reach it.
          DEFAULT_INSTANCE.makeImmutable();
        }

        public static QuarKitResult getDefaultInstance() {
          return DEFAULT_INSTANCE;
        }

        /**
         * Volatile, so a parser stored under the lock in GET_PARSER is seen fully built by other
         * threads.
         */
        private static volatile Parser<QuarKitResult> PARSER;

        /**
         * Returns the same lazily created parser that GET_PARSER hands out.
         */
        public static Parser<QuarKitResult> parser() {
          return DEFAULT_INSTANCE.getParserForType();
        }
      }
}
