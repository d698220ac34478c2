/*
 * Holds one timing summary as a protocol-buffers lite message: sum, min and max as floats, a count
 * as an int and an average as a float, each optional and tracked by its own presence bit. Values
 * are built through the nested Builder, which copies on write into a TimeLoggerItem, and are read
 * through the has/get interface that both classes implement. The static parse methods pass the
 * immutable default instance to the lite runtime, which calls dynamicMethod to make instances,
 * read the stream, merge and find the parser. Output goes through writeTo, whose field order and
 * presence checks match getSerializedSize.
 */
package com.bririlin.quarkit.formats.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder class only: the private constructor blocks instances, and the real types are the nested
 * interface and message.
 */
public final class TimeLoggerItemProto {

    /**
     * Read view shared by the message and its Builder. Each getter returns 0 when its field is
     * unset, so callers must check the matching has method to tell "absent" from a real zero.
     */
    public interface TimeLoggerItemOrBuilder extends MessageLiteOrBuilder {
        float getAvg();

        int getCount();

        @Override
        MessageLite getDefaultInstanceForType();

        float getMax();

        float getMin();

        float getSum();

        boolean hasAvg();

        boolean hasCount();

        boolean hasMax();

        boolean hasMin();

        boolean hasSum();

        @Override
        boolean isInitialized();
    }

    /**
     * Never called; the class only groups the nested types.
     */
    private TimeLoggerItemProto() {
    }

    /**
     * Empty because the message declares no extensions; kept so callers can register extensions
     * uniformly.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    /**
     * Immutable once built: every mutator is private and is reached only through Builder, which
     * copies the instance before changing it.
     */
    public static final class TimeLoggerItem extends GeneratedMessageLite<TimeLoggerItem, TimeLoggerItem.Builder>
            implements TimeLoggerItemOrBuilder {
        /**
         * Field numbers are the protobuf tags of the wire format; changing any of them breaks
         * compatibility with data already written.
         */
        public static final int AVG_FIELD_NUMBER = 5;
        public static final int COUNT_FIELD_NUMBER = 4;
        private static final TimeLoggerItem DEFAULT_INSTANCE;
        public static final int MAX_FIELD_NUMBER = 3;
        public static final int MIN_FIELD_NUMBER = 2;
        /**
         * Created lazily in the GET_PARSER branch; volatile so the double-checked lock there
         * publishes a fully built parser to other threads.
         */
        private static volatile Parser<TimeLoggerItem> PARSER = null;
        public static final int SUM_FIELD_NUMBER = 1;
        /**
         * Presence bits: sum is 1, min is 2, max is 4, count is 8 and avg is 16. Each has method
         * tests one bit, and both writeTo and getSerializedSize skip fields whose bit is clear.
         */
        private int bitField0_;
        private float avg_;
        private int count_;
        private float max_;
        private float min_;
        private float sum_;

        private TimeLoggerItem() {
        }

        /**
         * Clears bit 16 (-17 is every bit except 16) and resets the value, so hasAvg turns false
         * and avg is left out of the output.
         */
        private void clearAvg() {
            this.bitField0_ &= -17;
            this.avg_ = 0.0f;
        }

        private void clearCount() {
            this.bitField0_ &= -9;
            this.count_ = 0;
        }

        private void clearMax() {
            this.bitField0_ &= -5;
            this.max_ = 0.0f;
        }

        private void clearMin() {
            this.bitField0_ &= -3;
            this.min_ = 0.0f;
        }

        private void clearSum() {
            this.bitField0_ &= -2;
            this.sum_ = 0.0f;
        }

        /**
         * Shared immutable instance with no fields set; it also serves as the prototype for
         * parsing and for new builders.
         */
        public static TimeLoggerItem getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Starts from the default instance, so every field begins unset.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Reads a varint length prefix first, so several messages can be read one after another
         * from the same stream.
         */
        public static TimeLoggerItem parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static TimeLoggerItem parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Parser<TimeLoggerItem> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Sets presence bit 16 together with the value, so even 0.0f counts as present and is
         * serialized.
         */
        private void setAvg(float value) {
            this.bitField0_ |= 16;
            this.avg_ = value;
        }

        private void setCount(int value) {
            this.bitField0_ |= 8;
            this.count_ = value;
        }

        private void setMax(float value) {
            this.bitField0_ |= 4;
            this.max_ = value;
        }

        private void setMin(float value) {
            this.bitField0_ |= 2;
            this.min_ = value;
        }

        private void setSum(float value) {
            this.bitField0_ |= 1;
            this.sum_ = value;
        }

        /**
         * Single entry point the lite runtime calls for each lifecycle operation, chosen by the
         * method argument. Branches that break out of the switch fall through to return the
         * default instance.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TimeLoggerItem();
                // Returns the default instance without checking any fields, because there are no
                // required fields that could be missing.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Nothing to freeze: all fields are primitives.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Merges other into this field by field; the visitor decides which value wins from
                // the two presence flags.
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    TimeLoggerItem other = (TimeLoggerItem) arg1;
                    this.sum_ = visitor.visitFloat(hasSum(), this.sum_, other.hasSum(), other.sum_);
                    this.min_ = visitor.visitFloat(hasMin(), this.min_, other.hasMin(), other.min_);
                    this.max_ = visitor.visitFloat(hasMax(), this.max_, other.hasMax(), other.max_);
                    this.count_ = visitor.visitInt(hasCount(), this.count_, other.hasCount(), other.count_);
                    this.avg_ = visitor.visitFloat(hasAvg(), this.avg_, other.hasAvg(), other.avg_);
                    // Only a merge ORs in the other's presence bits. For example, if this has only
                    // sum (bit 1) and other has only min (bit 2), the result is 3 and both fields
                    // are present.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ = other.bitField0_ | this.bitField0_;
                    }
                    return this;
                // Reads tags until the stream ends. Each tag is field number shifted left by
                // three, ORed with the wire type: 13 is field 1 as fixed32, 32 is field 4 as
                // varint and 45 is field 5 as fixed32.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Tag 0 means the input is exhausted.
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 13) {
                                this.bitField0_ |= 1;
                                this.sum_ = input.readFloat();
                            } else if (tag == 21) {
                                this.bitField0_ |= 2;
                                this.min_ = input.readFloat();
                            } else if (tag == 29) {
                                this.bitField0_ |= 4;
                                this.max_ = input.readFloat();
                            } else if (tag == 32) {
                                this.bitField0_ |= 8;
                                this.count_ = input.readInt32();
                            } else if (tag == 45) {
                                this.bitField0_ |= 16;
                                this.avg_ = input.readFloat();
                            } else if (!parseUnknownField(tag, input)) {
                                // Stops when parseUnknownField reports an end-group tag; any other
                                // unknown field is kept in unknownFields and the loop goes on.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped in an unchecked exception so it can leave dynamicMethod; the
                            // partly filled message is attached for callers that want what was
                            // read.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain I/O failures are turned into the protocol exception type
                            // first, so callers see one exception kind.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                // Breaks so the shared return below hands back the default instance.
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking: the first check skips the lock once the parser
                    // exists, and the second stops two threads from both creating one.
                    if (PARSER == null) {
                        synchronized (TimeLoggerItem.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        @Override
        public float getAvg() {
            return this.avg_;
        }

        @Override
        public int getCount() {
            return this.count_;
        }

        @Override
        public float getMax() {
            return this.max_;
        }

        @Override
        public float getMin() {
            return this.min_;
        }

        /**
         * Size is cached in memoizedSerializedSize, where -1 means not yet computed. Each float
         * field costs one tag byte plus four data bytes. For example, with sum set and count 3 the
         * size is 5 + 2 = 7 bytes plus any unknown fields.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                size2 = 0 + CodedOutputStream.computeFloatSize(1, this.sum_);
            }
            if ((this.bitField0_ & 2) == 2) {
                size2 += CodedOutputStream.computeFloatSize(2, this.min_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size2 += CodedOutputStream.computeFloatSize(3, this.max_);
            }
            if ((this.bitField0_ & 8) == 8) {
                // Count is a varint: small non-negative values take one byte, but a negative int32
                // is sign-extended and takes ten.
                size2 += CodedOutputStream.computeInt32Size(4, this.count_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size2 += CodedOutputStream.computeFloatSize(5, this.avg_);
            }
            // Unknown fields kept during parsing are counted too, so a message passes through
            // unchanged in size.
            size = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public float getSum() {
            return this.sum_;
        }

        @Override
        public boolean hasAvg() {
            return (this.bitField0_ & 16) == 16;
        }

        @Override
        public boolean hasCount() {
            return (this.bitField0_ & 8) == 8;
        }

        @Override
        public boolean hasMax() {
            return (this.bitField0_ & 4) == 4;
        }

        @Override
        public boolean hasMin() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override
        public boolean hasSum() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Writes the fields in ascending field-number order, then the kept unknown fields; the
         * presence checks must stay in step with getSerializedSize or the written bytes will not
         * match the reported size.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeFloat(1, this.sum_);
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeFloat(2, this.min_);
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeFloat(3, this.max_);
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeInt32(4, this.count_);
            }
            if ((this.bitField0_ & 16) == 16) {
                output.writeFloat(5, this.avg_);
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Produces a builder already holding every field that is present in other; unset fields
         * stay unset.
         */
        public static Builder newBuilder(TimeLoggerItem other) {
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(other);
        }

        /**
         * Same as the length-prefixed read above, with extensions resolved through the given
         * registry.
         */
        public static TimeLoggerItem parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TimeLoggerItem parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Expects exactly one message with no length prefix; the whole array is consumed.
         */
        public static TimeLoggerItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TimeLoggerItem parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TimeLoggerItem parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TimeLoggerItem parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from the current position of an existing coded stream.
         */
        public static TimeLoggerItem parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TimeLoggerItem parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        static {
            // Runs when the class is initialized; makeImmutable locks the shared default so
            // builders must copy it before writing.
            DEFAULT_INSTANCE = new TimeLoggerItem();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Mutable front end: each setter or clearer calls copyOnWrite before changing the wrapped
         * instance, so messages already handed out keep their values.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<TimeLoggerItem, Builder> implements TimeLoggerItemOrBuilder {
            /**
             * Wraps the default instance; the first change copies it instead of altering the
             * shared default.
             */
            private Builder() {
                super(TimeLoggerItem.DEFAULT_INSTANCE);
            }

            public Builder clearAvg() {
                // Must come before the change; without it the change would land in a message
                // another caller may already hold.
                copyOnWrite();
                ((TimeLoggerItem) this.instance).clearAvg();
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).clearCount();
                return this;
            }

            public Builder clearMax() {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).clearMax();
                return this;
            }

            public Builder clearMin() {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).clearMin();
                return this;
            }

            public Builder clearSum() {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).clearSum();
                return this;
            }

            /**
             * Getters read the wrapped instance directly and need no copy, since they change
             * nothing.
             */
            @Override
            public float getAvg() {
                return this.instance.getAvg();
            }

            @Override
            public int getCount() {
                return this.instance.getCount();
            }

            @Override
            public float getMax() {
                return this.instance.getMax();
            }

            @Override
            public float getMin() {
                return this.instance.getMin();
            }

            @Override
            public float getSum() {
                return this.instance.getSum();
            }

            @Override
            public boolean hasAvg() {
                return this.instance.hasAvg();
            }

            @Override
            public boolean hasCount() {
                return this.instance.hasCount();
            }

            @Override
            public boolean hasMax() {
                return this.instance.hasMax();
            }

            @Override
            public boolean hasMin() {
                return this.instance.hasMin();
            }

            @Override
            public boolean hasSum() {
                return this.instance.hasSum();
            }

            /**
             * Returns the same builder so calls can be chained.
             */
            public Builder setAvg(float value) {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).setAvg(value);
                return this;
            }

            public Builder setCount(int value) {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).setCount(value);
                return this;
            }

            public Builder setMax(float value) {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).setMax(value);
                return this;
            }

            public Builder setMin(float value) {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).setMin(value);
                return this;
            }

            public Builder setSum(float value) {
                copyOnWrite();
                ((TimeLoggerItem) this.instance).setSum(value);
                return this;
            }
        }
    }
}
