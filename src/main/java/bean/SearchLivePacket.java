/*
 * Protocol-buffer lite message holding two strings (fields 1 and 2), four string-to-string maps
 * (fields 3, 4, 5 and 7) and a nested BlobData message (field 6). Callers fill it through
 * PacketBuilder, whose setters copy on write and then reach the private mutators through the
 * static helper methods. Callers read it through the public getters. getSerializedSize and writeTo
 * produce the byte form, walking fields in the same order, and the MERGE_FROM_STREAM branch of
 * dynamicMethod reads it back. The static parse methods reach that branch through
 * DEFAULT_INSTANCE, the frozen empty prototype that also seeds builders, parsers and cleared
 * fields.
 */
package bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public final class SearchLivePacket extends GeneratedMessageLite<SearchLivePacket, SearchLivePacket.PacketBuilder>
        implements MessageLiteOrBuilder {
    /**
     * Every field is length-delimited (wire type 2), so the parse loop matches tag = number * 8 +
     * 2; for example, blob 6 gives 6 * 8 + 2 = 50 and route 1 gives 10.
     */
    public static final int BLOB_FIELD_NUMBER = 6;
    public static final int BODY_FIELD_NUMBER = 5;
    public static final int CHID_FIELD_NUMBER = 2;
    public static final int EXTRA_FIELD_NUMBER = 7;
    public static final int HEADER_FIELD_NUMBER = 3;
    public static final int PARAM_FIELD_NUMBER = 4;
    public static final int ROUTE_FIELD_NUMBER = 1;
    /**
     * Empty, frozen prototype, assigned once in the static block at the end of the class and
     * returned whenever a default is needed.
     */
    private static final SearchLivePacket DEFAULT_INSTANCE;
    /**
     * Created lazily in the GET_PARSER branch under the class lock; volatile so the unlocked first
     * read sees a fully built parser.
     */
    private static volatile Parser<SearchLivePacket> PARSER;
    /**
     * ORed with the other message's bits in the VISIT branch, and only when that branch is
     * merging.
     */
    private int bitField0_;
    /**
     * Null means unset: hasBlob tests for null, while getBlob substitutes BlobData's default
     * instance.
     */
    private BlobData blob_;
    private String chid_;
    /**
     * All four maps start as the shared empty immutable map and are swapped for a mutable copy
     * only on the first write, through internalGetMutable* or the parse loop.
     */
    private MapFieldLite<String, String> body_ = MapFieldLite.emptyMapField();
    private MapFieldLite<String, String> extra_ = MapFieldLite.emptyMapField();
    private MapFieldLite<String, String> header_ = MapFieldLite.emptyMapField();
    private MapFieldLite<String, String> param_ = MapFieldLite.emptyMapField();
    /**
     * route_ and chid_ are never null, because the constructor sets empty strings and the setters
     * reject null; an empty value counts as unset and is not written.
     */
    private String route_;

    /**
     * Entry prototype for the body map: key and value are both strings defaulting to empty, and it
     * encodes each pair as a nested message. The parse loop, getSerializedSize and writeTo all use
     * it.
     */
    private static final class BodyEntry {
        static final MapEntryLite<String, String> entryDefaults;

        static {
            WireFormat.FieldType fieldType = WireFormat.FieldType.STRING;
            entryDefaults = MapEntryLite.newDefaultInstance(fieldType, "", fieldType, "");
        }
    }

    /**
     * Same string-to-string entry prototype, for the extra map (field 7).
     */
    private static final class ExtraEntry {
        static final MapEntryLite<String, String> entryDefaults;

        static {
            WireFormat.FieldType fieldType = WireFormat.FieldType.STRING;
            entryDefaults = MapEntryLite.newDefaultInstance(fieldType, "", fieldType, "");
        }
    }

    /**
     * Same entry prototype, for the header map (field 3).
     */
    private static final class HeaderEntry {
        static final MapEntryLite<String, String> entryDefaults;

        static {
            WireFormat.FieldType fieldType = WireFormat.FieldType.STRING;
            entryDefaults = MapEntryLite.newDefaultInstance(fieldType, "", fieldType, "");
        }
    }

    /**
     * Same entry prototype, for the param map (field 4).
     */
    private static final class ParamEntry {
        static final MapEntryLite<String, String> entryDefaults;

        static {
            WireFormat.FieldType fieldType = WireFormat.FieldType.STRING;
            entryDefaults = MapEntryLite.newDefaultInstance(fieldType, "", fieldType, "");
        }
    }

    /**
     * PacketBuilder reaches the packet's private mutators through these static helpers, and each
     * one acts directly on the packet passed in, which is the builder's own instance.
     */
    static Map mutableBodyMapOf(SearchLivePacket searchLivePacket) {
        return searchLivePacket.getMutableBodyMap();
    }

    static void assignBlob(SearchLivePacket searchLivePacket, BlobData blobData) {
        searchLivePacket.setBlob(blobData);
    }

    static Map mutableHeaderMapOf(SearchLivePacket searchLivePacket) {
        return searchLivePacket.getMutableHeaderMap();
    }

    static Map mutableParamMapOf(SearchLivePacket searchLivePacket) {
        return searchLivePacket.getMutableParamMap();
    }

    static void assignRoute(SearchLivePacket searchLivePacket, String newRoute) {
        searchLivePacket.setRoute(newRoute);
    }

    static void assignChid(SearchLivePacket searchLivePacket, String newChid) {
        searchLivePacket.setChid(newChid);
    }

    /**
     * Starting message for the PacketBuilder constructor.
     */
    static SearchLivePacket defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Strings start empty rather than null, so getters and the isEmpty checks in sizing, writing
     * and visiting never meet null.
     */
    private SearchLivePacket() {
        String str = "";
        this.route_ = str;
        this.chid_ = str;
    }

    /**
     * Each mutable-map getter returns the live map after the copy-on-first-write, so a put lands
     * directly in this message.
     */
    private Map<String, String> getMutableBodyMap() {
        return internalGetMutableBody();
    }

    private Map<String, String> getMutableExtraMap() {
        return internalGetMutableExtra();
    }

    private Map<String, String> getMutableHeaderMap() {
        return internalGetMutableHeader();
    }

    private Map<String, String> getMutableParamMap() {
        return internalGetMutableParam();
    }

    /**
     * Back to unset: hasBlob then returns false and getBlob returns the default.
     */
    private void clearBlob() {
        this.blob_ = null;
    }

    /**
     * Resets to the prototype's value, which the constructor made the empty string.
     */
    private void clearChid() {
        this.chid_ = getDefaultInstance().getChid();
    }

    private void clearRoute() {
        this.route_ = getDefaultInstance().getRoute();
    }

    /**
     * Read paths use the field as it is, without copying, so lookups and iteration never allocate.
     */
    private MapFieldLite<String, String> internalGetBody() {
        return this.body_;
    }

    private MapFieldLite<String, String> internalGetExtra() {
        return this.extra_;
    }

    private MapFieldLite<String, String> internalGetHeader() {
        return this.header_;
    }

    /**
     * Copy-on-first-write: the field may hold the shared empty map or a map frozen by
     * MAKE_IMMUTABLE, and both reject writes. After the first copy, later calls return the same
     * mutable map.
     */
    private MapFieldLite<String, String> internalGetMutableBody() {
        if (!this.body_.isMutable()) {
            this.body_ = this.body_.mutableCopy();
        }
        return this.body_;
    }

    private MapFieldLite<String, String> internalGetMutableExtra() {
        if (!this.extra_.isMutable()) {
            this.extra_ = this.extra_.mutableCopy();
        }
        return this.extra_;
    }

    private MapFieldLite<String, String> internalGetMutableHeader() {
        if (!this.header_.isMutable()) {
            this.header_ = this.header_.mutableCopy();
        }
        return this.header_;
    }

    private MapFieldLite<String, String> internalGetMutableParam() {
        if (!this.param_.isMutable()) {
            this.param_ = this.param_.mutableCopy();
        }
        return this.param_;
    }

    private MapFieldLite<String, String> internalGetParam() {
        return this.param_;
    }

    /**
     * When nothing or only the default is held, the incoming message is taken as is. Otherwise its
     * set fields are layered over the current ones through a builder, and buildPartial skips the
     * initialization check.
     */
    private void mergeBlob(BlobData blobData) {
        BlobData current = this.blob_;
        if (current == null || current == BlobData.getDefaultInstance()) {
            this.blob_ = blobData;
        } else {
            this.blob_ = (BlobData) ((BlobData.Builder) BlobData.newBuilder(this.blob_).mergeFrom(blobData)).buildPartial();
        }
    }

    /**
     * Builder starting from the empty prototype.
     */
    public static PacketBuilder newBuilder() {
        return (PacketBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    private void setBlob(BlobData blobData) {
        // getClass() is the null check: a null argument throws NullPointerException before the
        // field changes.
        blobData.getClass();
        this.blob_ = blobData;
    }

    private void setChid(String newChid) {
        newChid.getClass();
        this.chid_ = newChid;
    }

    private void setChidBytes(ByteString byteString) {
        byteString.getClass();
        // Bytes that are not valid UTF-8 are rejected with IllegalArgumentException, so the string
        // fields hold only text that round-trips.
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.chid_ = byteString.toStringUtf8();
    }

    private void setRoute(String newRoute) {
        newRoute.getClass();
        this.route_ = newRoute;
    }

    private void setRouteBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.route_ = byteString.toStringUtf8();
    }

    /**
     * A null key throws NullPointerException; otherwise this is a plain key lookup with no default
     * substitution.
     */
    public boolean containsBody(String entryKey) {
        entryKey.getClass();
        return internalGetBody().containsKey(entryKey);
    }

    public boolean containsExtra(String entryKey) {
        entryKey.getClass();
        return internalGetExtra().containsKey(entryKey);
    }

    public boolean containsHeader(String entryKey) {
        entryKey.getClass();
        return internalGetHeader().containsKey(entryKey);
    }

    public boolean containsParam(String entryKey) {
        entryKey.getClass();
        return internalGetParam().containsKey(entryKey);
    }

    /**
     * Single dispatch point the protobuf-lite base class calls for creation, freezing, merging,
     * parsing and parser lookup. Branches that end in break share the final return of
     * DEFAULT_INSTANCE.
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new SearchLivePacket();
            // A non-null result reports the message as initialized, which always holds because no
            // field here is required.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // Only the four maps are frozen; the strings are immutable already, and blob_ is a
            // separate message.
            case MAKE_IMMUTABLE:
                this.header_.makeImmutable();
                this.param_.makeImmutable();
                this.body_.makeImmutable();
                this.extra_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new PacketBuilder();
            // Merge or equality pass, depending on the visitor. Each string is passed with a flag
            // saying whether it is non-empty, so the visitor can treat empty as unset. The maps
            // and the blob are handed over whole.
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                SearchLivePacket searchLivePacket = (SearchLivePacket) obj2;
                // XOR with true is plain negation, so the flag is true when route_ is non-empty.
                boolean routeSet = this.route_.isEmpty() ^ true;
                String currentRoute = this.route_;
                boolean otherRouteSet = searchLivePacket.route_.isEmpty() ^ true;
                this.route_ = visitor.visitString(routeSet, currentRoute, otherRouteSet, searchLivePacket.route_);
                this.chid_ = visitor.visitString(!this.chid_.isEmpty(), this.chid_, true ^ searchLivePacket.chid_.isEmpty(), searchLivePacket.chid_);
                this.header_ = visitor.visitMap(this.header_, searchLivePacket.internalGetHeader());
                this.param_ = visitor.visitMap(this.param_, searchLivePacket.internalGetParam());
                this.body_ = visitor.visitMap(this.body_, searchLivePacket.internalGetBody());
                this.blob_ = (BlobData) visitor.visitMessage(this.blob_, searchLivePacket.blob_);
                this.extra_ = visitor.visitMap(this.extra_, searchLivePacket.internalGetExtra());
                // Presence bits are combined only for the merge visitor; other visitors leave them
                // as they are.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= searchLivePacket.bitField0_;
                }
                return this;
            // Reads tags until 0, meaning end of input, or until skipField refuses an end-group
            // tag. A field seen twice overwrites a string, adds or replaces map entries, and
            // merges into the blob.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.route_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.chid_ = input.readStringRequireUtf8();
                        } else if (tag != 26) {
                            if (tag != 34) {
                                if (tag != 42) {
                                    if (tag != 50) {
                                        if (tag != 58) {
                                            // Unknown fields are skipped and not kept; false from
                                            // skipField marks an end-group tag, which ends this
                                            // message.
                                            if (!input.skipField(tag)) {
                                                done = true;
                                            }
                                        } else {
                                            // The map may still be the shared immutable one, so it
                                            // is copied before parseInto adds the entry; a
                                            // repeated key replaces the earlier value.
                                            if (!this.extra_.isMutable()) {
                                                this.extra_ = this.extra_.mutableCopy();
                                            }
                                            ExtraEntry.entryDefaults.parseInto(this.extra_, input, extensionRegistryLite);
                                        }
                                    } else {
                                        // A blob already present, from earlier bytes or a prior
                                        // merge, is kept and the newly read one merged into it. As
                                        // a result, two occurrences of field 6 combine rather than
                                        // the last one replacing the first.
                                        BlobData blobData = this.blob_;
                                        BlobData.Builder builder = blobData != null ? (BlobData.Builder) blobData.toBuilder() : null;
                                        BlobData parsed = (BlobData) input.readMessage(BlobData.parser(), extensionRegistryLite);
                                        this.blob_ = parsed;
                                        if (builder != null) {
                                            builder.mergeFrom(parsed);
                                            this.blob_ = (BlobData) builder.buildPartial();
                                        }
                                    }
                                } else {
                                    if (!this.body_.isMutable()) {
                                        this.body_ = this.body_.mutableCopy();
                                    }
                                    BodyEntry.entryDefaults.parseInto(this.body_, input, extensionRegistryLite);
                                }
                            } else {
                                if (!this.param_.isMutable()) {
                                    this.param_ = this.param_.mutableCopy();
                                }
                                ParamEntry.entryDefaults.parseInto(this.param_, input, extensionRegistryLite);
                            }
                        } else {
                            if (!this.header_.isMutable()) {
                                this.header_ = this.header_.mutableCopy();
                            }
                            HeaderEntry.entryDefaults.parseInto(this.header_, input, extensionRegistryLite);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the unlocked test avoids synchronizing once PARSER
                // exists, and the second test stops two racing threads from each creating one.
                if (PARSER == null) {
                    synchronized (SearchLivePacket.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached by MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE. For the stream case the parsed
        // data is in this instance, not in the returned prototype.
        return DEFAULT_INSTANCE;
    }

    /**
     * Never returns null: unset reads as the empty default, so use hasBlob to tell unset apart
     * from an explicitly set empty blob.
     */
    public BlobData getBlob() {
        BlobData blobData = this.blob_;
        return blobData == null ? BlobData.getDefaultInstance() : blobData;
    }

    /**
     * Same unmodifiable view as getBodyMap.
     */
    @Deprecated
    public Map<String, String> getBody() {
        return getBodyMap();
    }

    public int getBodyCount() {
        return internalGetBody().size();
    }

    /**
     * Read-only view over the live map, not a snapshot; calls that would modify it throw
     * UnsupportedOperationException.
     */
    public Map<String, String> getBodyMap() {
        return Collections.unmodifiableMap(internalGetBody());
    }

    /**
     * A missing key returns defaultValue, which may be null. Stored values are never null
     * because the put methods reject null.
     */
    public String getBodyOrDefault(String entryKey, String defaultValue) {
        entryKey.getClass();
        MapFieldLite<String, String> internalGetBody = internalGetBody();
        return internalGetBody.containsKey(entryKey) ? (String) internalGetBody.get(entryKey) : defaultValue;
    }

    /**
     * A missing key throws IllegalArgumentException with no message, and a null key throws
     * NullPointerException.
     */
    public String getBodyOrThrow(String entryKey) {
        entryKey.getClass();
        MapFieldLite<String, String> internalGetBody = internalGetBody();
        if (internalGetBody.containsKey(entryKey)) {
            return (String) internalGetBody.get(entryKey);
        }
        throw new IllegalArgumentException();
    }

    public String getChid() {
        return this.chid_;
    }

    /**
     * Encodes chid_ into a new UTF-8 ByteString on each call.
     */
    public ByteString getChidBytes() {
        return ByteString.copyFromUtf8(this.chid_);
    }

    @Deprecated
    public Map<String, String> getExtra() {
        return getExtraMap();
    }

    public int getExtraCount() {
        return internalGetExtra().size();
    }

    public Map<String, String> getExtraMap() {
        return Collections.unmodifiableMap(internalGetExtra());
    }

    /**
     * Same lookup as the body version, against the extra map.
     */
    public String getExtraOrDefault(String entryKey, String defaultValue) {
        entryKey.getClass();
        MapFieldLite<String, String> internalGetExtra = internalGetExtra();
        return internalGetExtra.containsKey(entryKey) ? (String) internalGetExtra.get(entryKey) : defaultValue;
    }

    /**
     * Same lookup as getBodyOrThrow, against the extra map.
     */
    public String getExtraOrThrow(String entryKey) {
        entryKey.getClass();
        MapFieldLite<String, String> internalGetExtra = internalGetExtra();
        if (internalGetExtra.containsKey(entryKey)) {
            return (String) internalGetExtra.get(entryKey);
        }
        throw new IllegalArgumentException();
    }

    @Deprecated
    public Map<String, String> getHeader() {
        return getHeaderMap();
    }

    public int getHeaderCount() {
        return internalGetHeader().size();
    }

    public Map<String, String> getHeaderMap() {
        return Collections.unmodifiableMap(internalGetHeader());
    }

    /**
     * Same lookup as the body version, against the header map; a missing key returns defaultValue
     * unchanged.
     */
    public String getHeaderOrDefault(String entryKey, String defaultValue) {
        entryKey.getClass();
        MapFieldLite<String, String> internalGetHeader = internalGetHeader();
        return internalGetHeader.containsKey(entryKey) ? (String) internalGetHeader.get(entryKey) : defaultValue;
    }

    public String getHeaderOrThrow(String entryKey) {
        entryKey.getClass();
        MapFieldLite<String, String> internalGetHeader = internalGetHeader();
        if (internalGetHeader.containsKey(entryKey)) {
            return (String) internalGetHeader.get(entryKey);
        }
        throw new IllegalArgumentException();
    }

    @Deprecated
    public Map<String, String> getParam() {
        return getParamMap();
    }

    public int getParamCount() {
        return internalGetParam().size();
    }

    public Map<String, String> getParamMap() {
        return Collections.unmodifiableMap(internalGetParam());
    }

    /**
     * Same lookup as the body version, against the param map.
     */
    public String getParamOrDefault(String entryKey, String defaultValue) {
        entryKey.getClass();
        MapFieldLite<String, String> internalGetParam = internalGetParam();
        return internalGetParam.containsKey(entryKey) ? (String) internalGetParam.get(entryKey) : defaultValue;
    }

    public String getParamOrThrow(String entryKey) {
        entryKey.getClass();
        MapFieldLite<String, String> internalGetParam = internalGetParam();
        if (internalGetParam.containsKey(entryKey)) {
            return (String) internalGetParam.get(entryKey);
        }
        throw new IllegalArgumentException();
    }

    public String getRoute() {
        return this.route_;
    }

    /**
     * Encodes route_ into a new UTF-8 ByteString on each call.
     */
    public ByteString getRouteBytes() {
        return ByteString.copyFromUtf8(this.route_);
    }

    /**
     * Memoized: -1 marks the size as not yet computed, so the first call walks every field and
     * later calls return the cached total.
     */
    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // Empty strings cost 0 bytes because writeTo skips them. For example, route "ab" adds 1
        // tag byte + 1 length byte + 2 data bytes = 4.
        int size = this.route_.isEmpty() ? 0 : CodedOutputStream.computeStringSize(1, getRoute()) + 0;
        if (!this.chid_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getChid());
        }
        // Each map pair is sized as a nested key/value message under its field's tag. The field
        // order here must match writeTo so the computed size equals the bytes actually written.
        for (Map.Entry entry : internalGetHeader().entrySet()) {
            size += HeaderEntry.entryDefaults.computeMessageSize(3, (String) entry.getKey(), (String) entry.getValue());
        }
        for (Map.Entry entry : internalGetParam().entrySet()) {
            size += ParamEntry.entryDefaults.computeMessageSize(4, (String) entry.getKey(), (String) entry.getValue());
        }
        for (Map.Entry entry : internalGetBody().entrySet()) {
            size += BodyEntry.entryDefaults.computeMessageSize(5, (String) entry.getKey(), (String) entry.getValue());
        }
        // Counted whenever blob_ is non-null, even for an empty blob, just as writeTo writes it.
        if (this.blob_ != null) {
            size += CodedOutputStream.computeMessageSize(6, getBlob());
        }
        for (Map.Entry entry : internalGetExtra().entrySet()) {
            size += ExtraEntry.entryDefaults.computeMessageSize(7, (String) entry.getKey(), (String) entry.getValue());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public boolean hasBlob() {
        return this.blob_ != null;
    }

    /**
     * Writes fields in number order 1 to 7, skipping empty strings and an unset blob. Maps add one
     * nested entry per pair in the map's iteration order, so an empty map writes nothing.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.route_.isEmpty()) {
            codedOutputStream.writeString(1, getRoute());
        }
        if (!this.chid_.isEmpty()) {
            codedOutputStream.writeString(2, getChid());
        }
        for (Map.Entry entry : internalGetHeader().entrySet()) {
            HeaderEntry.entryDefaults.serializeTo(codedOutputStream, 3, (String) entry.getKey(), (String) entry.getValue());
        }
        for (Map.Entry entry : internalGetParam().entrySet()) {
            ParamEntry.entryDefaults.serializeTo(codedOutputStream, 4, (String) entry.getKey(), (String) entry.getValue());
        }
        for (Map.Entry entry : internalGetBody().entrySet()) {
            BodyEntry.entryDefaults.serializeTo(codedOutputStream, 5, (String) entry.getKey(), (String) entry.getValue());
        }
        if (this.blob_ != null) {
            codedOutputStream.writeMessage(6, getBlob());
        }
        for (Map.Entry entry : internalGetExtra().entrySet()) {
            ExtraEntry.entryDefaults.serializeTo(codedOutputStream, 7, (String) entry.getKey(), (String) entry.getValue());
        }
    }

    static {
        SearchLivePacket searchLivePacket = new SearchLivePacket();
        DEFAULT_INSTANCE = searchLivePacket;
        searchLivePacket.makeImmutable();
    }

    /**
     * Builder preloaded with the given message's fields, merged over the empty prototype.
     */
    public static PacketBuilder newBuilder(SearchLivePacket searchLivePacket) {
        return (PacketBuilder) ((PacketBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(searchLivePacket);
    }

    /**
     * Expects a varint length prefix before the message bytes, so several messages can share one
     * stream.
     */
    public static SearchLivePacket parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (SearchLivePacket) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    /**
     * Every parseFrom variant parses into a fresh instance from DEFAULT_INSTANCE and fails with
     * InvalidProtocolBufferException on malformed bytes.
     */
    public static SearchLivePacket parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (SearchLivePacket) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Parser<SearchLivePacket> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Uses build, which checks initialization, unlike the buildPartial used by the merge paths.
     */
    private void setBlob(BlobData.Builder builder) {
        this.blob_ = builder.build();
    }

    /**
     * Variants taking an ExtensionRegistryLite pass it through to the parse loop, which hands it
     * on to nested map-entry and blob parsing.
     */
    public static SearchLivePacket parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (SearchLivePacket) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static SearchLivePacket parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (SearchLivePacket) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static SearchLivePacket parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (SearchLivePacket) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static SearchLivePacket parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (SearchLivePacket) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static SearchLivePacket parseFrom(InputStream inputStream) throws IOException {
        return (SearchLivePacket) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static SearchLivePacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SearchLivePacket parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (SearchLivePacket) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static SearchLivePacket parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (SearchLivePacket) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static SearchLivePacket parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (SearchLivePacket) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    /**
     * Mutable builder over a private SearchLivePacket. Each mutator calls copyOnWrite first, so a
     * message already returned by build is not changed by later calls.
     */
    public static final class PacketBuilder extends GeneratedMessageLite.Builder<SearchLivePacket, PacketBuilder>
            implements MessageLiteOrBuilder {
        /**
         * Both arguments are null-checked before copyOnWrite, so a null leaves the builder
         * untouched; an existing key has its value replaced.
         */
        public PacketBuilder putBody(String entryKey, String entryValue) {
            entryKey.getClass();
            entryValue.getClass();
            copyOnWrite();
            SearchLivePacket.mutableBodyMapOf((SearchLivePacket) this.instance).put(entryKey, entryValue);
            return this;
        }

        public PacketBuilder putHeader(String entryKey, String entryValue) {
            entryKey.getClass();
            entryValue.getClass();
            copyOnWrite();
            SearchLivePacket.mutableHeaderMapOf((SearchLivePacket) this.instance).put(entryKey, entryValue);
            return this;
        }

        public PacketBuilder putParam(String entryKey, String entryValue) {
            entryKey.getClass();
            entryValue.getClass();
            copyOnWrite();
            SearchLivePacket.mutableParamMapOf((SearchLivePacket) this.instance).put(entryKey, entryValue);
            return this;
        }

        /**
         * Unlike the put methods, the null check runs inside the packet setter after copyOnWrite,
         * so a null argument throws NullPointerException only after the copy is made.
         */
        public PacketBuilder setBlob(BlobData blobData) {
            copyOnWrite();
            SearchLivePacket.assignBlob((SearchLivePacket) this.instance, blobData);
            return this;
        }

        public PacketBuilder setChid(String str) {
            copyOnWrite();
            SearchLivePacket.assignChid((SearchLivePacket) this.instance, str);
            return this;
        }

        /**
         * An empty string is accepted but then counts as unset, so it is neither sized nor
         * written.
         */
        public PacketBuilder setRoute(String str) {
            copyOnWrite();
            SearchLivePacket.assignRoute((SearchLivePacket) this.instance, str);
            return this;
        }

        // Names the websocket sender uses for the same fields: blob data, header, param, and the
        // per-request context (session and round ids), which travels in the body map.
        public PacketBuilder setBlobData(BlobData blobData) {
            return setBlob(blobData);
        }

        /**
         * Delegates to putHeader, with the same null checks and replacement of existing keys.
         */
        public PacketBuilder putHeaders(String str, String str2) {
            return putHeader(str, str2);
        }

        public PacketBuilder putParams(String str, String str2) {
            return putParam(str, str2);
        }

        public PacketBuilder putContext(String str, String str2) {
            return putBody(str, str2);
        }

        /**
         * Obtained only through newBuilder, so every builder starts from the frozen prototype and
         * copies it before its first write.
         */
        private PacketBuilder() {
            super(SearchLivePacket.defaultInstance());
        }
    }
}
