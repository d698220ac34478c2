/*
 * Holds a two-field protocol buffer message in its lite form and converts it to and from the wire
 * format: a repeated int field "noises" (field 1) and a repeated nested message "clusters" (field
 * 2), where each Cluster carries a repeated int field "tags" (field 1). Builders never change a
 * list in place unless they own it. Each Builder setter calls copyOnWrite and then a private
 * mutator on the message, and that mutator copies a shared or frozen list before changing it.
 * Parsing runs through dynamicMethod's MERGE_FROM_STREAM loop, which dispatches on wire tags.
 * getSerializedSize and writeTo emit the same field order (noises, then clusters, then unknown
 * fields), so their byte counts agree.
 */
package com.bririlin.quarkit.formats.proto;

import com.google.protobuf.AbstractMessageLite;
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
import java.util.Collections;
import java.util.List;

public final class DBScanResultProto {
    /**
     * Does nothing because no extensions are declared here, so any registry passed in is left
     * unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    /**
     * Private so that nobody can create an instance; the class only groups the message types.
     */
    private DBScanResultProto() {
    }

    /**
     * Immutable once built. Reads go straight to the fields, while all changes go through Builder,
     * whose private mutators are the only writers of noises_ and clusters_.
     */
    public static final class DBScanResult extends GeneratedMessageLite<DBScanResult, DBScanResult.Builder> implements DBScanResultOrBuilder {
        /**
         * Field 2 is length-delimited, so its wire key is 2 << 3 | 2 = 18, the value the parse
         * loop matches.
         */
        public static final int CLUSTERS_FIELD_NUMBER = 2;
        /**
         * Shared, frozen empty message. It serves as the prototype for builders, the parser's
         * template and the usual return value of dynamicMethod.
         */
        private static final DBScanResult DEFAULT_INSTANCE = new DBScanResult();
        /**
         * Field 1 has key 8 when a single varint is sent and key 10 when the values arrive packed,
         * and the parse loop accepts both.
         */
        public static final int NOISES_FIELD_NUMBER = 1;
        /**
         * Volatile so that the double-checked creation in GET_PARSER publishes a fully built
         * parser to other threads.
         */
        private static volatile Parser<DBScanResult> PARSER;
        /**
         * Starts as the library's shared immutable empty list; ensureClustersIsMutable swaps in a
         * private copy before the first change.
         */
        private Internal.ProtobufList<Cluster> clusters_ = GeneratedMessageLite.emptyProtobufList();
        /**
         * Starts as the shared immutable empty int list, and ensureNoisesIsMutable swaps in an
         * owned copy before any write.
         */
        private Internal.IntList noises_ = GeneratedMessageLite.emptyIntList();

        private DBScanResult() {
        }

        /**
         * Wraps an instance of the message. Reads pass straight through to it, and every write
         * first calls copyOnWrite so the builder owns that instance before changing it.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<DBScanResult, Builder> implements DBScanResultOrBuilder {
            private Builder() {
                // Seeds the builder from the frozen default, so a fresh builder reads as empty
                // until its first write makes its own copy.
                super(DBScanResult.DEFAULT_INSTANCE);
            }

            @Override
            public int getNoisesCount() {
                return ((DBScanResult) this.instance).getNoisesCount();
            }

            @Override
            public int getNoises(int index) {
                return ((DBScanResult) this.instance).getNoises(index);
            }

            public Builder setNoises(int index, int value) {
                // Without copyOnWrite, writing through a builder could change a message already
                // returned by build(), or the shared default.
                copyOnWrite();
                ((DBScanResult) this.instance).setNoises(index, value);
                return this;
            }

            public Builder addNoises(int value) {
                copyOnWrite();
                ((DBScanResult) this.instance).addNoises(value);
                return this;
            }

            public Builder addAllNoises(Iterable<? extends Integer> values) {
                copyOnWrite();
                ((DBScanResult) this.instance).addAllNoises(values);
                return this;
            }

            public Builder clearNoises() {
                copyOnWrite();
                ((DBScanResult) this.instance).clearNoises();
                return this;
            }

            @Override
            public List<Integer> getNoisesList() {
                // Wraps the instance's list so that callers of the builder can't bypass
                // copyOnWrite by editing the list directly.
                return Collections.unmodifiableList(((DBScanResult) this.instance).getNoisesList());
            }

            @Override
            public List<Cluster> getClustersList() {
                return Collections.unmodifiableList(((DBScanResult) this.instance).getClustersList());
            }

            @Override
            public int getClustersCount() {
                return ((DBScanResult) this.instance).getClustersCount();
            }

            @Override
            public Cluster getClusters(int index) {
                return ((DBScanResult) this.instance).getClusters(index);
            }

            public Builder setClusters(int index, Cluster value) {
                copyOnWrite();
                ((DBScanResult) this.instance).setClusters(index, value);
                return this;
            }

            /**
             * builderForValue is built at this call, so later changes to that builder don't reach
             * this message.
             */
            public Builder setClusters(int index, Cluster.Builder builderForValue) {
                copyOnWrite();
                ((DBScanResult) this.instance).setClusters(index, builderForValue);
                return this;
            }

            public Builder addClusters(Cluster value) {
                copyOnWrite();
                ((DBScanResult) this.instance).addClusters(value);
                return this;
            }

            public Builder addClusters(int index, Cluster value) {
                copyOnWrite();
                ((DBScanResult) this.instance).addClusters(index, value);
                return this;
            }

            public Builder addClusters(Cluster.Builder builderForValue) {
                copyOnWrite();
                ((DBScanResult) this.instance).addClusters(builderForValue);
                return this;
            }

            public Builder addClusters(int index, Cluster.Builder builderForValue) {
                copyOnWrite();
                ((DBScanResult) this.instance).addClusters(index, builderForValue);
                return this;
            }

            public Builder addAllClusters(Iterable<? extends Cluster> values) {
                copyOnWrite();
                ((DBScanResult) this.instance).addAllClusters(values);
                return this;
            }

            public Builder clearClusters() {
                copyOnWrite();
                ((DBScanResult) this.instance).clearClusters();
                return this;
            }

            /**
             * Shifts later clusters down by one; an index out of range throws from the underlying
             * list.
             */
            public Builder removeClusters(int index) {
                copyOnWrite();
                ((DBScanResult) this.instance).removeClusters(index);
                return this;
            }
        }

        /**
         * Read-only view shared by Cluster and Cluster.Builder, so code that only reads tags can
         * accept either.
         */
        public interface ClusterOrBuilder extends MessageLiteOrBuilder {
            int getTags(int i);

            int getTagsCount();

            List<Integer> getTagsList();

            @Override
            MessageLite getDefaultInstanceForType();

            @Override
            boolean isInitialized();
        }

        /**
         * Nested message with a single repeated int field. Its layout and its handling of copying
         * and freezing follow the outer message field for field.
         */
        public static final class Cluster extends GeneratedMessageLite<Cluster, Cluster.Builder> implements ClusterOrBuilder {
            private static final Cluster DEFAULT_INSTANCE = new Cluster();
            private static volatile Parser<Cluster> PARSER = null;
            public static final int TAGS_FIELD_NUMBER = 1;
            /**
             * Shared empty list until the first write; ensureTagsIsMutable or the parse loop
             * replaces it with an owned copy.
             */
            private Internal.IntList tags_ = GeneratedMessageLite.emptyIntList();

            private Cluster() {
            }

            public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Cluster, Builder> implements ClusterOrBuilder {
                private Builder() {
                    super(Cluster.DEFAULT_INSTANCE);
                }

                @Override
                public int getTagsCount() {
                    return ((Cluster) this.instance).getTagsCount();
                }

                @Override
                public int getTags(int index) {
                    return ((Cluster) this.instance).getTags(index);
                }

                public Builder setTags(int index, int value) {
                    copyOnWrite();
                    ((Cluster) this.instance).setTags(index, value);
                    return this;
                }

                public Builder addTags(int value) {
                    copyOnWrite();
                    ((Cluster) this.instance).addTags(value);
                    return this;
                }

                public Builder addAllTags(Iterable<? extends Integer> values) {
                    copyOnWrite();
                    ((Cluster) this.instance).addAllTags(values);
                    return this;
                }

                public Builder clearTags() {
                    copyOnWrite();
                    ((Cluster) this.instance).clearTags();
                    return this;
                }

                @Override
                public List<Integer> getTagsList() {
                    return Collections.unmodifiableList(((Cluster) this.instance).getTagsList());
                }
            }

            /**
             * Single dispatch point the base class uses for creation, freezing, visiting, parsing
             * and parser lookup; any other request throws UnsupportedOperationException.
             */
            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Cluster();
                    case NEW_BUILDER:
                        return new Builder();
                    // A non-null reply tells the base class the message is initialized, and
                    // nothing here is a required field.
                    case IS_INITIALIZED:
                        return DEFAULT_INSTANCE;
                    case MAKE_IMMUTABLE:
                        // Freezes the list so the built message, and the lists it hands out, can
                        // no longer change.
                        this.tags_.makeImmutable();
                        return null;
                    case VISIT:
                        // The visitor gets this message's list and the matching list of the other
                        // message in arg1, and its result replaces tags_.
                        Visitor visitor = (Visitor) arg0;
                        this.tags_ = visitor.visitIntList(this.tags_, ((Cluster) arg1).tags_);
                        return this;
                    case MERGE_FROM_STREAM:
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                        boolean done = false;
                        // Reads fields until the end of input or an unparsable unknown field.
                        while (!done) {
                            try {
                                int tag = input.readTag();
                                // Tag 0 means the input has ended, so the loop stops and the
                                // fields read so far are kept.
                                if (tag == 0) {
                                    done = true;
                                } else if (tag == 8) {
                                    // Key 8 is one unpacked varint value. The shared or frozen
                                    // list is copied before the first append, and each later
                                    // append reuses the copy.
                                    if (!this.tags_.isModifiable()) {
                                        this.tags_ = GeneratedMessageLite.mutableCopy(this.tags_);
                                    }
                                    this.tags_.addInt(input.readInt32());
                                } else if (tag == 10) {
                                    // Packed encoding: a length followed by the values.
                                    tag = input.pushLimit(input.readInt32());
                                    // Here tag holds the previous limit returned by pushLimit. The
                                    // list is copied only when the packed run has bytes, so an
                                    // empty run leaves the shared empty list in place.
                                    if (!(this.tags_.isModifiable() || input.getBytesUntilLimit() <= 0)) {
                                        this.tags_ = GeneratedMessageLite.mutableCopy(this.tags_);
                                    }
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.tags_.addInt(input.readInt32());
                                    }
                                    // Restores the outer limit so parsing carries on with the rest
                                    // of the message after the packed run.
                                    input.popLimit(tag);
                                } else if (!parseUnknownField(tag, input)) {
                                    // Any other key is kept in unknownFields so that writeTo can
                                    // send it back out; a false result ends the loop.
                                    done = true;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // dynamicMethod can't throw checked exceptions, so they are
                                // wrapped, with the partly filled message attached to the protocol
                                // exception.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e2) {
                                throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                    // When the MERGE_FROM_STREAM loop ends, control falls through to here and
                    // breaks, so that case returns DEFAULT_INSTANCE from the bottom of the method.
                    case GET_DEFAULT_INSTANCE:
                        break;
                    case GET_PARSER:
                        // Double-checked creation: only the first caller takes the lock, and later
                        // callers read the volatile field without locking.
                        if (PARSER == null) {
                            synchronized (Cluster.class) {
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

            /**
             * Replaces a list that can't be written (the shared empty one or a frozen one) with an
             * owned copy, and leaves an owned list alone.
             */
            private void ensureTagsIsMutable() {
                if (!this.tags_.isModifiable()) {
                    this.tags_ = GeneratedMessageLite.mutableCopy(this.tags_);
                }
            }

            @Override
            public int getTagsCount() {
                return this.tags_.size();
            }

            @Override
            public int getTags(int index) {
                return this.tags_.getInt(index);
            }

            private void setTags(int index, int value) {
                ensureTagsIsMutable();
                this.tags_.setInt(index, value);
            }

            private void addTags(int value) {
                ensureTagsIsMutable();
                this.tags_.addInt(value);
            }

            private void addAllTags(Iterable<? extends Integer> values) {
                ensureTagsIsMutable();
                AbstractMessageLite.addAll(values, this.tags_);
            }

            /**
             * Drops the list rather than clearing it, so an earlier list that a message still
             * shares is never emptied.
             */
            private void clearTags() {
                this.tags_ = GeneratedMessageLite.emptyIntList();
            }

            @Override
            public List<Integer> getTagsList() {
                // Returns the live list and not a copy; once the message is frozen, any attempt to
                // change it throws.
                return this.tags_;
            }

            /**
             * Each overload passes DEFAULT_INSTANCE as the template, and the library builds a new
             * Cluster from the input. Bad bytes raise InvalidProtocolBufferException.
             */
            public static Cluster parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Cluster parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Cluster parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Cluster parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Cluster parseFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Cluster parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            /**
             * Reads a varint byte count first and then parses only that many bytes, which allows
             * several messages to sit in one stream.
             */
            public static Cluster parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static Cluster parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Cluster parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Cluster parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            /**
             * Starts from the frozen default; the first setter call makes the builder's own copy.
             */
            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(Cluster prototype) {
                // Merges the prototype into an empty builder, which gives a builder holding a copy
                // of its tags.
                return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
            }

            public static Cluster getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<Cluster> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            static {
                // Runs after DEFAULT_INSTANCE is assigned, which freezes the shared default before
                // any caller can reach it.
                DEFAULT_INSTANCE.makeImmutable();
            }

            @Override
            public int getSerializedSize() {
                // -1 marks a size that hasn't been computed yet; any other value is the cached
                // result.
                int size = this.memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                int dataSize = 0;
                for (int i = 0; i < this.tags_.size(); i++) {
                    dataSize += CodedOutputStream.computeInt32SizeNoTag(this.tags_.getInt(i));
                }
                // Each value is written with its own one-byte key (8), so tags [1, 2, 300] give
                // varint bytes 1 + 1 + 2 = 4, plus 3 key bytes, for a total of 7. A negative value
                // takes 10 varint bytes.
                size = (0 + dataSize) + (getTagsList().size() * 1);
                this.memoizedSerializedSize = size + this.unknownFields.getSerializedSize();
                return this.memoizedSerializedSize;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Writes each tag unpacked, with its own field-1 key, which matches the per-value
                // key byte counted in getSerializedSize.
                for (int i = 0; i < this.tags_.size(); i++) {
                    output.writeInt32(1, this.tags_.getInt(i));
                }
                // Unknown fields kept during parsing come last, matching the term added in the
                // size sum.
                this.unknownFields.writeTo(output);
            }
        }

        /**
         * Same dispatch as Cluster.dynamicMethod, extended with clusters_: it freezes and visits
         * both lists and parses key 18 as nested Cluster messages.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            // Holds the wire key, and during a packed run it holds the saved outer limit, which
            // popLimit later restores.
            int tag;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DBScanResult();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Both lists must be frozen; a list left writable would let a built message
                    // change through getNoisesList or getClustersList.
                    this.noises_.makeImmutable();
                    this.clusters_.makeImmutable();
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    this.noises_ = visitor.visitIntList(this.noises_, ((DBScanResult) arg1).noises_);
                    this.clusters_ = visitor.visitList(this.clusters_, ((DBScanResult) arg1).clusters_);
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Reads fields until the end of input or an unparsable unknown field.
                    while (!done) {
                        try {
                            // Tag 0 means the end of input. The cases below are 8 (single noise
                            // value), 10 (packed noises) and 18 (one cluster).
                            tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // An unpacked noise value; the list is copied only when it is
                                // still shared or frozen.
                                if (!this.noises_.isModifiable()) {
                                    this.noises_ = GeneratedMessageLite.mutableCopy(this.noises_);
                                }
                                this.noises_.addInt(input.readInt32());
                            } else if (tag == 10) {
                                // Packed encoding: a length followed by the values.
                                tag = input.pushLimit(input.readInt32());
                                // The list is copied only when the packed run isn't empty, so a
                                // zero-length run leaves the shared empty list untouched.
                                if (!(this.noises_.isModifiable() || input.getBytesUntilLimit() <= 0)) {
                                    this.noises_ = GeneratedMessageLite.mutableCopy(this.noises_);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    this.noises_.addInt(input.readInt32());
                                }
                                input.popLimit(tag);
                            } else if (tag == 18) {
                                // Each key-18 record appends one cluster, so repeated records
                                // build up the list in wire order.
                                if (!this.clusters_.isModifiable()) {
                                    this.clusters_ = GeneratedMessageLite.mutableCopy(this.clusters_);
                                }
                                // readMessage reads the length prefix, limits the stream to it,
                                // and lets Cluster's parser consume exactly those bytes.
                                this.clusters_.add(input.readMessage(Cluster.parser(), extensionRegistryLite));
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                // Reached by fall-through once parsing stops, so MERGE_FROM_STREAM also returns
                // DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (DBScanResult.class) {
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

        /**
         * The copy check is needed because noises_ may be the shared empty list or a list frozen
         * by MAKE_IMMUTABLE.
         */
        private void ensureNoisesIsMutable() {
            if (!this.noises_.isModifiable()) {
                this.noises_ = GeneratedMessageLite.mutableCopy(this.noises_);
            }
        }

        @Override
        public int getNoisesCount() {
            return this.noises_.size();
        }

        @Override
        public int getNoises(int index) {
            return this.noises_.getInt(index);
        }

        private void setNoises(int index, int value) {
            ensureNoisesIsMutable();
            this.noises_.setInt(index, value);
        }

        private void addNoises(int value) {
            ensureNoisesIsMutable();
            this.noises_.addInt(value);
        }

        private void addAllNoises(Iterable<? extends Integer> values) {
            ensureNoisesIsMutable();
            AbstractMessageLite.addAll(values, this.noises_);
        }

        /**
         * Assigns the shared empty list instead of clearing the current one, which may still
         * belong to a built message.
         */
        private void clearNoises() {
            this.noises_ = GeneratedMessageLite.emptyIntList();
        }

        @Override
        public List<Integer> getNoisesList() {
            // Returns the live internal list; after freezing, writes to it throw.
            return this.noises_;
        }

        private void ensureClustersIsMutable() {
            if (!this.clusters_.isModifiable()) {
                this.clusters_ = GeneratedMessageLite.mutableCopy(this.clusters_);
            }
        }

        @Override
        public List<Cluster> getClustersList() {
            return this.clusters_;
        }

        /**
         * Returns the same list typed as the read-only view, for callers that only need
         * ClusterOrBuilder.
         */
        public List<? extends ClusterOrBuilder> getClustersOrBuilderList() {
            return this.clusters_;
        }

        @Override
        public int getClustersCount() {
            return this.clusters_.size();
        }

        @Override
        public Cluster getClusters(int index) {
            return this.clusters_.get(index);
        }

        public ClusterOrBuilder getClustersOrBuilder(int index) {
            return this.clusters_.get(index);
        }

        private void setClusters(int index, Cluster value) {
            // Calling getClass on null throws NullPointerException before the list is touched, so
            // null never enters clusters_.
            value.getClass();
            ensureClustersIsMutable();
            this.clusters_.set(index, value);
        }

        /**
         * There is no explicit null check here, but build() on a null builder throws before the
         * list changes.
         */
        private void setClusters(int index, Cluster.Builder builderForValue) {
            ensureClustersIsMutable();
            this.clusters_.set(index, builderForValue.build());
        }

        private void addClusters(Cluster value) {
            value.getClass();
            ensureClustersIsMutable();
            this.clusters_.add(value);
        }

        private void addClusters(int index, Cluster value) {
            value.getClass();
            ensureClustersIsMutable();
            this.clusters_.add(index, value);
        }

        private void addClusters(Cluster.Builder builderForValue) {
            ensureClustersIsMutable();
            this.clusters_.add(builderForValue.build());
        }

        private void addClusters(int index, Cluster.Builder builderForValue) {
            ensureClustersIsMutable();
            this.clusters_.add(index, builderForValue.build());
        }

        private void addAllClusters(Iterable<? extends Cluster> values) {
            ensureClustersIsMutable();
            AbstractMessageLite.addAll(values, this.clusters_);
        }

        private void clearClusters() {
            // Drops the list rather than clearing it, for the same sharing reason as clearNoises.
            this.clusters_ = GeneratedMessageLite.emptyProtobufList();
        }

        /**
         * The copy must come first, because removing from a frozen or shared list would throw or
         * change another message.
         */
        private void removeClusters(int index) {
            ensureClustersIsMutable();
            this.clusters_.remove(index);
        }

        /**
         * Overloads for each input type; all of them parse into a new message using
         * DEFAULT_INSTANCE as the template.
         */
        public static DBScanResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DBScanResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DBScanResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DBScanResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DBScanResult parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DBScanResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Expects a varint byte count before the message, so several results can be read one after
         * another from one stream.
         */
        public static DBScanResult parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DBScanResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DBScanResult parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DBScanResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Yields a builder holding a copy of the prototype's noises and clusters, merged onto the
         * empty default.
         */
        public static Builder newBuilder(DBScanResult prototype) {
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public static DBScanResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DBScanResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            // Freezes the shared default once it exists, so builders and the parser that start
            // from it can't change it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size hasn't been computed; otherwise the cached total is returned.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int dataSize = 0;
            for (int i = 0; i < this.noises_.size(); i++) {
                dataSize += CodedOutputStream.computeInt32SizeNoTag(this.noises_.getInt(i));
            }
            // Noises are sent unpacked with a one-byte key each, so noises [5, 300] take 1 + 2
            // varint bytes plus 2 keys, which is 5 bytes.
            size = (0 + dataSize) + (getNoisesList().size() * 1);
            for (int i2 = 0; i2 < this.clusters_.size(); i2++) {
                // Each cluster adds a one-byte key, a length varint and its body: a cluster with
                // tags [1, 2] has a 4-byte body, so it costs 1 + 1 + 4 = 6 bytes.
                size += CodedOutputStream.computeMessageSize(2, this.clusters_.get(i2));
            }
            this.memoizedSerializedSize = size + this.unknownFields.getSerializedSize();
            return this.memoizedSerializedSize;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Field order matches getSerializedSize: noises unpacked, then each cluster as a
            // length-delimited field 2, then unknown fields.
            for (int i = 0; i < this.noises_.size(); i++) {
                output.writeInt32(1, this.noises_.getInt(i));
            }
            for (int i2 = 0; i2 < this.clusters_.size(); i2++) {
                output.writeMessage(2, this.clusters_.get(i2));
            }
            this.unknownFields.writeTo(output);
        }
    }

    /**
     * Read-only view shared by DBScanResult and its Builder, so code that only reads noises and
     * clusters can accept either.
     */
    public interface DBScanResultOrBuilder extends MessageLiteOrBuilder {
        DBScanResult.Cluster getClusters(int i);

        int getClustersCount();

        List<DBScanResult.Cluster> getClustersList();

        int getNoises(int i);

        int getNoisesCount();

        List<Integer> getNoisesList();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }
}
