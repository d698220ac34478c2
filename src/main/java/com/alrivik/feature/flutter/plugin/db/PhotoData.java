/*
 * Holds one photo record as a protocol buffers lite message of 31 fields, twelve int64 values and
 * nineteen UTF-8 strings, and converts it to and from the binary wire format. Parsing enters
 * through the static parseFrom and parseDelimitedFrom overloads, which hand the shared immutable
 * DEFAULT_INSTANCE to the library; the library then calls dynamicMethod to create a blank instance
 * and fill it in the MERGE_FROM_STREAM loop. Serialization calls getSerializedSize and then
 * writeTo, which walk the fields in the same order and skip any field still at zero or empty, so a
 * default value never reaches the wire. From outside an instance is read-only: setters and
 * clearers are private, and the public ways to obtain one are parsing, getDefaultInstance and the
 * newBuilder methods.
 */
package com.alrivik.feature.flutter.plugin.db;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * The base class takes this class and its builder as type parameters, which ties parse results and
 * toBuilder copies to PhotoData itself. The interface implemented is AlbumDataOrBuilder, and the
 * nested PhotoDataBuilder implements the same one.
 */
public final class PhotoData extends GeneratedMessageLite<PhotoData, PhotoData.PhotoDataBuilder> implements AlbumDataOrBuilder {
    /**
     * Field numbers on the wire. Each number, shifted left three bits and combined with the wire
     * type, gives a tag tested in MERGE_FROM_STREAM; for example category is 16 << 3 | 0 = 128.
     * Numbers 1 to 31 are each used exactly once, so a new field needs 32 or higher plus matching
     * code in dynamicMethod, getSerializedSize and writeTo.
     */
    public static final int CATEGORY_FIELD_NUMBER = 16;
    public static final int CITY_FIELD_NUMBER = 7;
    public static final int COUNTRY_FIELD_NUMBER = 6;
    public static final int CREATED_AT_DAY_FIELD_NUMBER = 26;
    public static final int CREATED_AT_FIELD_NUMBER = 25;
    public static final int DURATION_FIELD_NUMBER = 15;
    public static final int FID_FIELD_NUMBER = 3;
    public static final int FILE_NAME_FIELD_NUMBER = 4;
    public static final int FILE_SOURCE_FIELD_NUMBER = 17;
    public static final int FLAG_FIELD_NUMBER = 31;
    public static final int GIDS_FIELD_NUMBER = 24;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int IMG_HOST_FIELD_NUMBER = 29;
    public static final int IMG_INFO_FIELD_NUMBER = 28;
    public static final int IMG_URI_FIELD_NUMBER = 27;
    public static final int LABELS_FIELD_NUMBER = 22;
    public static final int LIKE_STATUS_FIELD_NUMBER = 5;
    public static final int LITTLE_URL_FIELD_NUMBER = 14;
    public static final int L_CREATED_AT_DAY_FIELD_NUMBER = 11;
    public static final int L_CREATED_AT_FIELD_NUMBER = 9;
    /**
     * Created lazily in the GET_PARSER branch of dynamicMethod. It is volatile because that branch
     * uses double-checked locking, and without volatile another thread could see a reference to a
     * parser that is not fully built.
     */
    private static volatile Parser<PhotoData> PARSER = null;
    public static final int PHOTO_OFFSET_FIELD_NUMBER = 19;
    public static final int PREVIEW_URL_FIELD_NUMBER = 13;
    public static final int SEARCH_SOURCE_FIELD_NUMBER = 30;
    public static final int SHA1_FIELD_NUMBER = 23;
    public static final int SHORT_BACKUP_ID_FIELD_NUMBER = 18;
    public static final int SIZE_FIELD_NUMBER = 8;
    public static final int SOURCE_FIELD_NUMBER = 21;
    public static final int SUB_FORMAT_TYPE_FIELD_NUMBER = 20;
    public static final int THUMBNAIL_FIELD_NUMBER = 12;
    public static final int UID_FIELD_NUMBER = 2;
    public static final int UPDATED_AT_FIELD_NUMBER = 10;
    /**
     * Static initializers run in text order, so this instance is created after the constants above
     * and before the static block that freezes it. Its fields keep their initial values: zero for
     * every long and the empty string for every string.
     */
    private static final PhotoData DEFAULT_INSTANCE = new PhotoData();
    /**
     * For every long field, zero means unset. VISIT, getSerializedSize and writeTo all test != 0,
     * so a stored 0 is never written and parses back the same as an absent field.
     */
    private long category_;
    private long createdAtDay_;
    private long createdAt_;
    private long duration_;
    private long flag_;
    private long lCreatedAtDay_;
    private long lCreatedAt_;
    private long likeStatus_;
    private long photoOffset_;
    private long size_;
    private long subFormatType_;
    private long updatedAt_;
    /**
     * String fields start as the empty string. The setters reject null and the parser assigns only
     * strings it has read, so these fields are never null. The empty string means unset, and the
     * isEmpty tests in VISIT, getSerializedSize and writeTo rely on that.
     */
    private java.lang.String id_ = "";
    private java.lang.String uid_ = "";
    private java.lang.String fid_ = "";
    private java.lang.String fileName_ = "";
    private java.lang.String country_ = "";
    private java.lang.String city_ = "";
    private java.lang.String thumbnail_ = "";
    private java.lang.String previewUrl_ = "";
    private java.lang.String littleUrl_ = "";
    private java.lang.String fileSource_ = "";
    private java.lang.String shortBackupId_ = "";
    private java.lang.String source_ = "";
    private java.lang.String labels_ = "";
    private java.lang.String sha1_ = "";
    private java.lang.String gids_ = "";
    private java.lang.String imgUri_ = "";
    private java.lang.String imgInfo_ = "";
    private java.lang.String imgHost_ = "";
    private java.lang.String searchSource_ = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Private, so new instances come only from the static default and from the
     * NEW_MUTABLE_INSTANCE branch of dynamicMethod.
     */
    private PhotoData() {
    }

    /**
     * Package-private twin of getDefaultInstance. PhotoDataBuilder's constructor uses it to seed
     * the base builder.
     */
    static PhotoData defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Resets the value to zero, which getSerializedSize and writeTo then treat as absent. Every
     * long clearer below follows this pattern.
     */
    private void clearCategory() {
        this.category_ = 0L;
    }

    /**
     * Copies the value held by the frozen default instance, which is the empty initial string. The
     * field is therefore unset again and is skipped on write. The other string clearers work the
     * same way.
     */
    private void clearCity() {
        this.city_ = getDefaultInstance().getCity();
    }

    private void clearCountry() {
        this.country_ = getDefaultInstance().getCountry();
    }

    private void clearCreatedAt() {
        this.createdAt_ = 0L;
    }

    private void clearCreatedAtDay() {
        this.createdAtDay_ = 0L;
    }

    private void clearDuration() {
        this.duration_ = 0L;
    }

    private void clearFid() {
        this.fid_ = getDefaultInstance().getFid();
    }

    private void clearFileName() {
        this.fileName_ = getDefaultInstance().getFileName();
    }

    private void clearFileSource() {
        this.fileSource_ = getDefaultInstance().getFileSource();
    }

    private void clearFlag() {
        this.flag_ = 0L;
    }

    private void clearGids() {
        this.gids_ = getDefaultInstance().getGids();
    }

    private void clearId() {
        this.id_ = getDefaultInstance().getId();
    }

    private void clearImgHost() {
        this.imgHost_ = getDefaultInstance().getImgHost();
    }

    private void clearImgInfo() {
        this.imgInfo_ = getDefaultInstance().getImgInfo();
    }

    private void clearImgUri() {
        this.imgUri_ = getDefaultInstance().getImgUri();
    }

    private void clearLCreatedAt() {
        this.lCreatedAt_ = 0L;
    }

    private void clearLCreatedAtDay() {
        this.lCreatedAtDay_ = 0L;
    }

    private void clearLabels() {
        this.labels_ = getDefaultInstance().getLabels();
    }

    private void clearLikeStatus() {
        this.likeStatus_ = 0L;
    }

    private void clearLittleUrl() {
        this.littleUrl_ = getDefaultInstance().getLittleUrl();
    }

    private void clearPhotoOffset() {
        this.photoOffset_ = 0L;
    }

    private void clearPreviewUrl() {
        this.previewUrl_ = getDefaultInstance().getPreviewUrl();
    }

    private void clearSearchSource() {
        this.searchSource_ = getDefaultInstance().getSearchSource();
    }

    private void clearSha1() {
        this.sha1_ = getDefaultInstance().getSha1();
    }

    private void clearShortBackupId() {
        this.shortBackupId_ = getDefaultInstance().getShortBackupId();
    }

    private void clearSize() {
        this.size_ = 0L;
    }

    private void clearSource() {
        this.source_ = getDefaultInstance().getSource();
    }

    private void clearSubFormatType() {
        this.subFormatType_ = 0L;
    }

    private void clearThumbnail() {
        this.thumbnail_ = getDefaultInstance().getThumbnail();
    }

    private void clearUid() {
        this.uid_ = getDefaultInstance().getUid();
    }

    private void clearUpdatedAt() {
        this.updatedAt_ = 0L;
    }

    /**
     * Returns the single shared, immutable instance. Callers must treat it as read-only, because
     * newBuilder and every parse overload start from it.
     */
    public static PhotoData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * toBuilder on the default instance reaches the NEW_BUILDER branch of dynamicMethod, so each
     * call gets a fresh builder with no fields set.
     */
    public static PhotoData.PhotoDataBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes. This lets several
     * messages sit back to back in one stream, unlike parseFrom(InputStream), which consumes the
     * stream to its end.
     */
    public static PhotoData parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    /**
     * Treats the whole ByteString as one message. Malformed input, including a string field that
     * is not valid UTF-8, raises InvalidProtocolBufferException.
     */
    public static PhotoData parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    /**
     * Goes through getParserForType to the GET_PARSER branch, so every call returns the same
     * cached parser object.
     */
    public static Parser<PhotoData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Long setters store any value unchecked. A negative value is legal, but as an int64 varint it
     * costs ten bytes plus the tag.
     */
    private void setCategory(long value) {
        this.category_ = value;
    }

    /**
     * The getClass() call throws NullPointerException on null before anything is assigned, which
     * keeps the field non-null. Every string setter uses the same guard.
     */
    private void setCity(java.lang.String city) {
        city.getClass();
        this.city_ = city;
    }

    /**
     * Null-checks the bytes, then rejects any sequence that is not valid UTF-8 by throwing before
     * the field changes. This keeps these setters in line with readStringRequireUtf8 on the parse
     * side, so a value set here can always be written and read back.
     */
    private void setCityBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.city_ = byteString.toStringUtf8();
    }

    private void setCountry(java.lang.String country) {
        country.getClass();
        this.country_ = country;
    }

    private void setCountryBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.country_ = byteString.toStringUtf8();
    }

    private void setCreatedAt(long value) {
        this.createdAt_ = value;
    }

    private void setCreatedAtDay(long value) {
        this.createdAtDay_ = value;
    }

    private void setDuration(long value) {
        this.duration_ = value;
    }

    private void setFid(java.lang.String fid) {
        fid.getClass();
        this.fid_ = fid;
    }

    private void setFidBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.fid_ = byteString.toStringUtf8();
    }

    private void setFileName(java.lang.String fileName) {
        fileName.getClass();
        this.fileName_ = fileName;
    }

    private void setFileNameBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.fileName_ = byteString.toStringUtf8();
    }

    private void setFileSource(java.lang.String fileSource) {
        fileSource.getClass();
        this.fileSource_ = fileSource;
    }

    private void setFileSourceBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.fileSource_ = byteString.toStringUtf8();
    }

    private void setFlag(long value) {
        this.flag_ = value;
    }

    private void setGids(java.lang.String gids) {
        gids.getClass();
        this.gids_ = gids;
    }

    private void setGidsBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.gids_ = byteString.toStringUtf8();
    }

    /**
     * The parameter is named photoId, but the value goes into id_, which is field number 1 on the
     * wire.
     */
    private void setId(java.lang.String photoId) {
        photoId.getClass();
        this.id_ = photoId;
    }

    private void setIdBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.id_ = byteString.toStringUtf8();
    }

    private void setImgHost(java.lang.String imgHost) {
        imgHost.getClass();
        this.imgHost_ = imgHost;
    }

    private void setImgHostBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.imgHost_ = byteString.toStringUtf8();
    }

    private void setImgInfo(java.lang.String imgInfo) {
        imgInfo.getClass();
        this.imgInfo_ = imgInfo;
    }

    private void setImgInfoBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.imgInfo_ = byteString.toStringUtf8();
    }

    private void setImgUri(java.lang.String imgUri) {
        imgUri.getClass();
        this.imgUri_ = imgUri;
    }

    private void setImgUriBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.imgUri_ = byteString.toStringUtf8();
    }

    private void setLCreatedAt(long value) {
        this.lCreatedAt_ = value;
    }

    private void setLCreatedAtDay(long value) {
        this.lCreatedAtDay_ = value;
    }

    private void setLabels(java.lang.String labels) {
        labels.getClass();
        this.labels_ = labels;
    }

    private void setLabelsBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.labels_ = byteString.toStringUtf8();
    }

    private void setLikeStatus(long value) {
        this.likeStatus_ = value;
    }

    private void setLittleUrl(java.lang.String littleUrl) {
        littleUrl.getClass();
        this.littleUrl_ = littleUrl;
    }

    private void setLittleUrlBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.littleUrl_ = byteString.toStringUtf8();
    }

    private void setPhotoOffset(long value) {
        this.photoOffset_ = value;
    }

    private void setPreviewUrl(java.lang.String previewUrl) {
        previewUrl.getClass();
        this.previewUrl_ = previewUrl;
    }

    private void setPreviewUrlBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.previewUrl_ = byteString.toStringUtf8();
    }

    private void setSearchSource(java.lang.String searchSource) {
        searchSource.getClass();
        this.searchSource_ = searchSource;
    }

    private void setSearchSourceBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.searchSource_ = byteString.toStringUtf8();
    }

    private void setSha1(java.lang.String sha1) {
        sha1.getClass();
        this.sha1_ = sha1;
    }

    private void setSha1Bytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.sha1_ = byteString.toStringUtf8();
    }

    private void setShortBackupId(java.lang.String shortBackupId) {
        shortBackupId.getClass();
        this.shortBackupId_ = shortBackupId;
    }

    private void setShortBackupIdBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.shortBackupId_ = byteString.toStringUtf8();
    }

    private void setSize(long value) {
        this.size_ = value;
    }

    /**
     * The parameter is named photoSource; the value is stored in source_, wire field 21.
     */
    private void setSource(java.lang.String photoSource) {
        photoSource.getClass();
        this.source_ = photoSource;
    }

    private void setSourceBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.source_ = byteString.toStringUtf8();
    }

    private void setSubFormatType(long value) {
        this.subFormatType_ = value;
    }

    private void setThumbnail(java.lang.String thumbnail) {
        thumbnail.getClass();
        this.thumbnail_ = thumbnail;
    }

    private void setThumbnailBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.thumbnail_ = byteString.toStringUtf8();
    }

    private void setUid(java.lang.String uid) {
        uid.getClass();
        this.uid_ = uid;
    }

    private void setUidBytes(ByteString byteString) {
        byteString.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.uid_ = byteString.toStringUtf8();
    }

    private void setUpdatedAt(long value) {
        this.updatedAt_ = value;
    }

    /**
     * The single entry point through which the library performs lifecycle operations on this
     * message. The meaning of obj and obj2 depends on methodToInvoke: in VISIT they are the
     * visitor and the other message, and in MERGE_FROM_STREAM they are the input stream and the
     * extension registry.
     */
    @Override
    protected final java.lang.Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, java.lang.Object obj, java.lang.Object obj2) {
        switch (methodToInvoke) {
            // Supplies the blank instance that the parser and the builder fill in.
            case NEW_MUTABLE_INSTANCE:
                return new PhotoData();
            // The message has no required fields, so this always answers with a non-null value,
            // which the library reads as initialized.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There is nothing to freeze. Every field is a long or an immutable String, with no
            // lists, maps or nested messages that could still be changed.
            case MAKE_IMMUTABLE:
                return null;
            // Reached through toBuilder. The enclosing class may call the builder's private
            // constructor.
            case NEW_BUILDER:
                return new PhotoData.PhotoDataBuilder();
            // Each field passes whether it is set on this message, meaning a non-empty string or a
            // non-zero long, and whether it is set on the other message, along with both values.
            // The visitor's answer is stored back. For example, when merging with this size 100
            // and the other size 0, the other counts as unset and 100 is kept. Fields are visited
            // in field-number order from 1 to 31.
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                PhotoData photoData = (PhotoData) obj2;
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !photoData.id_.isEmpty(), photoData.id_);
                this.uid_ = visitor.visitString(!this.uid_.isEmpty(), this.uid_, !photoData.uid_.isEmpty(), photoData.uid_);
                this.fid_ = visitor.visitString(!this.fid_.isEmpty(), this.fid_, !photoData.fid_.isEmpty(), photoData.fid_);
                this.fileName_ = visitor.visitString(!this.fileName_.isEmpty(), this.fileName_, !photoData.fileName_.isEmpty(), photoData.fileName_);
                // Longs are copied to locals to build the presence flag. The pattern repeats for
                // each long field below, and the != 0 test is what defines set.
                long likeStatus = this.likeStatus_;
                boolean hasLikeStatus = likeStatus != 0;
                long otherLikeStatus = photoData.likeStatus_;
                this.likeStatus_ = visitor.visitLong(hasLikeStatus, likeStatus, otherLikeStatus != 0, otherLikeStatus);
                this.country_ = visitor.visitString(!this.country_.isEmpty(), this.country_, !photoData.country_.isEmpty(), photoData.country_);
                this.city_ = visitor.visitString(!this.city_.isEmpty(), this.city_, !photoData.city_.isEmpty(), photoData.city_);
                long size = this.size_;
                boolean hasSize = size != 0;
                long otherSize = photoData.size_;
                this.size_ = visitor.visitLong(hasSize, size, otherSize != 0, otherSize);
                long lCreatedAt = this.lCreatedAt_;
                boolean hasLCreatedAt = lCreatedAt != 0;
                long otherLCreatedAt = photoData.lCreatedAt_;
                this.lCreatedAt_ = visitor.visitLong(hasLCreatedAt, lCreatedAt, otherLCreatedAt != 0, otherLCreatedAt);
                long updatedAt = this.updatedAt_;
                boolean hasUpdatedAt = updatedAt != 0;
                long otherUpdatedAt = photoData.updatedAt_;
                this.updatedAt_ = visitor.visitLong(hasUpdatedAt, updatedAt, otherUpdatedAt != 0, otherUpdatedAt);
                long lCreatedAtDay = this.lCreatedAtDay_;
                boolean hasLCreatedAtDay = lCreatedAtDay != 0;
                long otherLCreatedAtDay = photoData.lCreatedAtDay_;
                this.lCreatedAtDay_ = visitor.visitLong(hasLCreatedAtDay, lCreatedAtDay, otherLCreatedAtDay != 0, otherLCreatedAtDay);
                this.thumbnail_ = visitor.visitString(!this.thumbnail_.isEmpty(), this.thumbnail_, !photoData.thumbnail_.isEmpty(), photoData.thumbnail_);
                this.previewUrl_ = visitor.visitString(!this.previewUrl_.isEmpty(), this.previewUrl_, !photoData.previewUrl_.isEmpty(), photoData.previewUrl_);
                this.littleUrl_ = visitor.visitString(!this.littleUrl_.isEmpty(), this.littleUrl_, !photoData.littleUrl_.isEmpty(), photoData.littleUrl_);
                long duration = this.duration_;
                boolean hasDuration = duration != 0;
                long otherDuration = photoData.duration_;
                this.duration_ = visitor.visitLong(hasDuration, duration, otherDuration != 0, otherDuration);
                long category = this.category_;
                boolean hasCategory = category != 0;
                long otherCategory = photoData.category_;
                this.category_ = visitor.visitLong(hasCategory, category, otherCategory != 0, otherCategory);
                this.fileSource_ = visitor.visitString(!this.fileSource_.isEmpty(), this.fileSource_, !photoData.fileSource_.isEmpty(), photoData.fileSource_);
                this.shortBackupId_ = visitor.visitString(!this.shortBackupId_.isEmpty(), this.shortBackupId_, !photoData.shortBackupId_.isEmpty(), photoData.shortBackupId_);
                long photoOffset = this.photoOffset_;
                boolean hasPhotoOffset = photoOffset != 0;
                long otherPhotoOffset = photoData.photoOffset_;
                this.photoOffset_ = visitor.visitLong(hasPhotoOffset, photoOffset, otherPhotoOffset != 0, otherPhotoOffset);
                long subFormatType = this.subFormatType_;
                boolean hasSubFormatType = subFormatType != 0;
                long otherSubFormatType = photoData.subFormatType_;
                this.subFormatType_ = visitor.visitLong(hasSubFormatType, subFormatType, otherSubFormatType != 0, otherSubFormatType);
                this.source_ = visitor.visitString(!this.source_.isEmpty(), this.source_, !photoData.source_.isEmpty(), photoData.source_);
                this.labels_ = visitor.visitString(!this.labels_.isEmpty(), this.labels_, !photoData.labels_.isEmpty(), photoData.labels_);
                this.sha1_ = visitor.visitString(!this.sha1_.isEmpty(), this.sha1_, !photoData.sha1_.isEmpty(), photoData.sha1_);
                this.gids_ = visitor.visitString(!this.gids_.isEmpty(), this.gids_, !photoData.gids_.isEmpty(), photoData.gids_);
                long createdAt = this.createdAt_;
                boolean hasCreatedAt = createdAt != 0;
                long otherCreatedAt = photoData.createdAt_;
                this.createdAt_ = visitor.visitLong(hasCreatedAt, createdAt, otherCreatedAt != 0, otherCreatedAt);
                long createdAtDay = this.createdAtDay_;
                boolean hasCreatedAtDay = createdAtDay != 0;
                long otherCreatedAtDay = photoData.createdAtDay_;
                this.createdAtDay_ = visitor.visitLong(hasCreatedAtDay, createdAtDay, otherCreatedAtDay != 0, otherCreatedAtDay);
                this.imgUri_ = visitor.visitString(!this.imgUri_.isEmpty(), this.imgUri_, !photoData.imgUri_.isEmpty(), photoData.imgUri_);
                this.imgInfo_ = visitor.visitString(!this.imgInfo_.isEmpty(), this.imgInfo_, !photoData.imgInfo_.isEmpty(), photoData.imgInfo_);
                this.imgHost_ = visitor.visitString(!this.imgHost_.isEmpty(), this.imgHost_, !photoData.imgHost_.isEmpty(), photoData.imgHost_);
                this.searchSource_ = visitor.visitString(!this.searchSource_.isEmpty(), this.searchSource_, !photoData.searchSource_.isEmpty(), photoData.searchSource_);
                long flag = this.flag_;
                boolean hasFlag = flag != 0;
                long otherFlag = photoData.flag_;
                this.flag_ = visitor.visitLong(hasFlag, flag, otherFlag != 0, otherFlag);
                // Returns this instance so the visitor's result is the modified message itself.
                return this;
            // Reads tag after tag until the input ends. Each known tag overwrites its field, so if
            // a field appears twice the last occurrence wins. Fields absent from the input keep
            // whatever this instance already held.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 once the input or its current limit is used up, which
                        // is the normal way out of the loop.
                        int x = input.readTag();
                        switch (x) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited
                            // string. The other even tags ending in 2 mod 8 follow the same
                            // scheme.
                            case 10:
                                this.id_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                this.uid_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                this.fid_ = input.readStringRequireUtf8();
                                break;
                            case 34:
                                this.fileName_ = input.readStringRequireUtf8();
                                break;
                            // Tag 40 is field 5 with wire type 0 (5 << 3 | 0), a varint read as
                            // int64.
                            case 40:
                                this.likeStatus_ = input.readInt64();
                                break;
                            case 50:
                                this.country_ = input.readStringRequireUtf8();
                                break;
                            case 58:
                                this.city_ = input.readStringRequireUtf8();
                                break;
                            case 64:
                                this.size_ = input.readInt64();
                                break;
                            case 72:
                                this.lCreatedAt_ = input.readInt64();
                                break;
                            case 80:
                                this.updatedAt_ = input.readInt64();
                                break;
                            case 88:
                                this.lCreatedAtDay_ = input.readInt64();
                                break;
                            case 98:
                                this.thumbnail_ = input.readStringRequireUtf8();
                                break;
                            case 106:
                                this.previewUrl_ = input.readStringRequireUtf8();
                                break;
                            case 114:
                                this.littleUrl_ = input.readStringRequireUtf8();
                                break;
                            case 120:
                                this.duration_ = input.readInt64();
                                break;
                            // Tag 128 is field 16 with wire type 0. It is the first tag too large
                            // for a single varint byte, so it takes two bytes on the wire.
                            case 128:
                                this.category_ = input.readInt64();
                                break;
                            case 138:
                                this.fileSource_ = input.readStringRequireUtf8();
                                break;
                            case 146:
                                this.shortBackupId_ = input.readStringRequireUtf8();
                                break;
                            case 152:
                                this.photoOffset_ = input.readInt64();
                                break;
                            case 160:
                                this.subFormatType_ = input.readInt64();
                                break;
                            case 170:
                                this.source_ = input.readStringRequireUtf8();
                                break;
                            case 178:
                                this.labels_ = input.readStringRequireUtf8();
                                break;
                            case 186:
                                this.sha1_ = input.readStringRequireUtf8();
                                break;
                            case 194:
                                this.gids_ = input.readStringRequireUtf8();
                                break;
                            case 200:
                                this.createdAt_ = input.readInt64();
                                break;
                            case 208:
                                this.createdAtDay_ = input.readInt64();
                                break;
                            case 218:
                                this.imgUri_ = input.readStringRequireUtf8();
                                break;
                            case 226:
                                this.imgInfo_ = input.readStringRequireUtf8();
                                break;
                            case 234:
                                this.imgHost_ = input.readStringRequireUtf8();
                                break;
                            case 242:
                                this.searchSource_ = input.readStringRequireUtf8();
                                break;
                            // Tag 248 is field 31 (31 << 3 | 0), the highest field number read
                            // here.
                            case 248:
                                this.flag_ = input.readInt64();
                                break;
                            // Unknown tags are skipped and their data is dropped. This also covers
                            // a known field number that arrives with an unexpected wire type: tag
                            // 41 (field 5, wire type 1) is skipped and likeStatus_ is left
                            // unchanged. skipField returns false on an end-group tag, and that
                            // also ends the loop.
                            default:
                                if (input.skipField(x)) {
                                    break;
                                }
                                done = true;
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are recast as InvalidProtocolBufferException with the
                        // same message, so callers see a single parse exception type attached to
                        // the partial message.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Leaves the switch, and the method reaches the shared return of DEFAULT_INSTANCE
                // at its end.
                break;
            // Also falls through to the final return, which yields the shared default instance.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the unsynchronized read avoids taking the lock once the
                // parser exists. The second check inside the lock stops two threads that raced
                // past the first check from each building a parser.
                if (PARSER == null) {
                    synchronized (PhotoData.class) {
                        if (PARSER == null) {
                            // The parser starts every parse from DEFAULT_INSTANCE, which leads
                            // back into the NEW_MUTABLE_INSTANCE and MERGE_FROM_STREAM branches
                            // above.
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            // Any operation not listed above throws UnsupportedOperationException.
            default:
                throw new UnsupportedOperationException();
        }
        // Shared result for the branches that end with break: MERGE_FROM_STREAM and
        // GET_DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
    }

    public long getCategory() {
        return this.category_;
    }

    public java.lang.String getCity() {
        return this.city_;
    }

    /**
     * Encodes the string on every call and allocates a new ByteString each time. Keep the result
     * if it is needed more than once. The other Bytes getters behave the same way.
     */
    public ByteString getCityBytes() {
        return ByteString.copyFromUtf8(this.city_);
    }

    public java.lang.String getCountry() {
        return this.country_;
    }

    public ByteString getCountryBytes() {
        return ByteString.copyFromUtf8(this.country_);
    }

    public long getCreatedAt() {
        return this.createdAt_;
    }

    public long getCreatedAtDay() {
        return this.createdAtDay_;
    }

    public long getDuration() {
        return this.duration_;
    }

    public java.lang.String getFid() {
        return this.fid_;
    }

    public ByteString getFidBytes() {
        return ByteString.copyFromUtf8(this.fid_);
    }

    public java.lang.String getFileName() {
        return this.fileName_;
    }

    public ByteString getFileNameBytes() {
        return ByteString.copyFromUtf8(this.fileName_);
    }

    public java.lang.String getFileSource() {
        return this.fileSource_;
    }

    public ByteString getFileSourceBytes() {
        return ByteString.copyFromUtf8(this.fileSource_);
    }

    public long getFlag() {
        return this.flag_;
    }

    public java.lang.String getGids() {
        return this.gids_;
    }

    public ByteString getGidsBytes() {
        return ByteString.copyFromUtf8(this.gids_);
    }

    public java.lang.String getId() {
        return this.id_;
    }

    public ByteString getIdBytes() {
        return ByteString.copyFromUtf8(this.id_);
    }

    public java.lang.String getImgHost() {
        return this.imgHost_;
    }

    public ByteString getImgHostBytes() {
        return ByteString.copyFromUtf8(this.imgHost_);
    }

    public java.lang.String getImgInfo() {
        return this.imgInfo_;
    }

    public ByteString getImgInfoBytes() {
        return ByteString.copyFromUtf8(this.imgInfo_);
    }

    public java.lang.String getImgUri() {
        return this.imgUri_;
    }

    public ByteString getImgUriBytes() {
        return ByteString.copyFromUtf8(this.imgUri_);
    }

    public long getLCreatedAt() {
        return this.lCreatedAt_;
    }

    public long getLCreatedAtDay() {
        return this.lCreatedAtDay_;
    }

    public java.lang.String getLabels() {
        return this.labels_;
    }

    public ByteString getLabelsBytes() {
        return ByteString.copyFromUtf8(this.labels_);
    }

    public long getLikeStatus() {
        return this.likeStatus_;
    }

    public java.lang.String getLittleUrl() {
        return this.littleUrl_;
    }

    public ByteString getLittleUrlBytes() {
        return ByteString.copyFromUtf8(this.littleUrl_);
    }

    public long getPhotoOffset() {
        return this.photoOffset_;
    }

    public java.lang.String getPreviewUrl() {
        return this.previewUrl_;
    }

    public ByteString getPreviewUrlBytes() {
        return ByteString.copyFromUtf8(this.previewUrl_);
    }

    public java.lang.String getSearchSource() {
        return this.searchSource_;
    }

    public ByteString getSearchSourceBytes() {
        return ByteString.copyFromUtf8(this.searchSource_);
    }

    /**
     * The size is computed once and cached in memoizedSerializedSize, where -1 means not yet
     * computed. The sum covers only fields that writeTo will actually write.
     */
    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // The first term starts the running total. For example, an id of "abc" costs 1 tag byte
        // plus 1 length byte plus 3 data bytes, which is 5. An empty id adds nothing.
        int n = !this.id_.isEmpty() ? CodedOutputStream.computeStringSize(1, getId()) + 0 : 0;
        if (!this.uid_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(2, getUid());
        }
        if (!this.fid_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(3, getFid());
        }
        if (!this.fileName_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(4, getFileName());
        }
        // An int64 varint costs a tag byte plus 1 to 10 value bytes. likeStatus 1 adds 2 bytes,
        // while any negative value adds 11.
        long likeStatus = this.likeStatus_;
        if (likeStatus != 0) {
            n += CodedOutputStream.computeInt64Size(5, likeStatus);
        }
        if (!this.country_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(6, getCountry());
        }
        if (!this.city_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(7, getCity());
        }
        long size = this.size_;
        if (size != 0) {
            n += CodedOutputStream.computeInt64Size(8, size);
        }
        long lCreatedAt = this.lCreatedAt_;
        if (lCreatedAt != 0) {
            n += CodedOutputStream.computeInt64Size(9, lCreatedAt);
        }
        long updatedAt = this.updatedAt_;
        if (updatedAt != 0) {
            n += CodedOutputStream.computeInt64Size(10, updatedAt);
        }
        long lCreatedAtDay = this.lCreatedAtDay_;
        if (lCreatedAtDay != 0) {
            n += CodedOutputStream.computeInt64Size(11, lCreatedAtDay);
        }
        if (!this.thumbnail_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(12, getThumbnail());
        }
        if (!this.previewUrl_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(13, getPreviewUrl());
        }
        if (!this.littleUrl_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(14, getLittleUrl());
        }
        long duration = this.duration_;
        if (duration != 0) {
            n += CodedOutputStream.computeInt64Size(15, duration);
        }
        // Field 16's tag (128) already needs two varint bytes, so a category of 1 adds 3 bytes,
        // one more than the same value in fields 1 to 15.
        long category = this.category_;
        if (category != 0) {
            n += CodedOutputStream.computeInt64Size(16, category);
        }
        if (!this.fileSource_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(17, getFileSource());
        }
        if (!this.shortBackupId_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(18, getShortBackupId());
        }
        long photoOffset = this.photoOffset_;
        if (photoOffset != 0) {
            n += CodedOutputStream.computeInt64Size(19, photoOffset);
        }
        long subFormatType = this.subFormatType_;
        if (subFormatType != 0) {
            n += CodedOutputStream.computeInt64Size(20, subFormatType);
        }
        if (!this.source_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(21, getSource());
        }
        if (!this.labels_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(22, getLabels());
        }
        if (!this.sha1_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(23, getSha1());
        }
        if (!this.gids_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(24, getGids());
        }
        long createdAt = this.createdAt_;
        if (createdAt != 0) {
            n += CodedOutputStream.computeInt64Size(25, createdAt);
        }
        long createdAtDay = this.createdAtDay_;
        if (createdAtDay != 0) {
            n += CodedOutputStream.computeInt64Size(26, createdAtDay);
        }
        if (!this.imgUri_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(27, getImgUri());
        }
        if (!this.imgInfo_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(28, getImgInfo());
        }
        if (!this.imgHost_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(29, getImgHost());
        }
        if (!this.searchSource_.isEmpty()) {
            n += CodedOutputStream.computeStringSize(30, getSearchSource());
        }
        // Field 31's tag (248) also takes two bytes, so a flag of 300 adds 2 + 2 = 4 bytes.
        long flag = this.flag_;
        if (flag != 0) {
            n += CodedOutputStream.computeInt64Size(31, flag);
        }
        // Stored so that later calls return at once through the check at the top.
        this.memoizedSerializedSize = n;
        return n;
    }

    public java.lang.String getSha1() {
        return this.sha1_;
    }

    public ByteString getSha1Bytes() {
        return ByteString.copyFromUtf8(this.sha1_);
    }

    public java.lang.String getShortBackupId() {
        return this.shortBackupId_;
    }

    public ByteString getShortBackupIdBytes() {
        return ByteString.copyFromUtf8(this.shortBackupId_);
    }

    public long getSize() {
        return this.size_;
    }

    public java.lang.String getSource() {
        return this.source_;
    }

    public ByteString getSourceBytes() {
        return ByteString.copyFromUtf8(this.source_);
    }

    public long getSubFormatType() {
        return this.subFormatType_;
    }

    public java.lang.String getThumbnail() {
        return this.thumbnail_;
    }

    public ByteString getThumbnailBytes() {
        return ByteString.copyFromUtf8(this.thumbnail_);
    }

    public java.lang.String getUid() {
        return this.uid_;
    }

    public ByteString getUidBytes() {
        return ByteString.copyFromUtf8(this.uid_);
    }

    public long getUpdatedAt() {
        return this.updatedAt_;
    }

    /**
     * Writes the fields in ascending number order, using exactly the same set-or-skip tests as
     * getSerializedSize. The two methods must stay in step, because the library sizes its output
     * buffer from getSerializedSize before calling writeTo, for example in toByteArray. A field
     * written here but not counted there would overflow that buffer.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.id_.isEmpty()) {
            codedOutputStream.writeString(1, getId());
        }
        if (!this.uid_.isEmpty()) {
            codedOutputStream.writeString(2, getUid());
        }
        if (!this.fid_.isEmpty()) {
            codedOutputStream.writeString(3, getFid());
        }
        if (!this.fileName_.isEmpty()) {
            codedOutputStream.writeString(4, getFileName());
        }
        long likeStatus = this.likeStatus_;
        if (likeStatus != 0) {
            codedOutputStream.writeInt64(5, likeStatus);
        }
        if (!this.country_.isEmpty()) {
            codedOutputStream.writeString(6, getCountry());
        }
        if (!this.city_.isEmpty()) {
            codedOutputStream.writeString(7, getCity());
        }
        long size = this.size_;
        if (size != 0) {
            codedOutputStream.writeInt64(8, size);
        }
        long lCreatedAt = this.lCreatedAt_;
        if (lCreatedAt != 0) {
            codedOutputStream.writeInt64(9, lCreatedAt);
        }
        long updatedAt = this.updatedAt_;
        if (updatedAt != 0) {
            codedOutputStream.writeInt64(10, updatedAt);
        }
        long lCreatedAtDay = this.lCreatedAtDay_;
        if (lCreatedAtDay != 0) {
            codedOutputStream.writeInt64(11, lCreatedAtDay);
        }
        if (!this.thumbnail_.isEmpty()) {
            codedOutputStream.writeString(12, getThumbnail());
        }
        if (!this.previewUrl_.isEmpty()) {
            codedOutputStream.writeString(13, getPreviewUrl());
        }
        if (!this.littleUrl_.isEmpty()) {
            codedOutputStream.writeString(14, getLittleUrl());
        }
        long duration = this.duration_;
        if (duration != 0) {
            codedOutputStream.writeInt64(15, duration);
        }
        long category = this.category_;
        if (category != 0) {
            codedOutputStream.writeInt64(16, category);
        }
        if (!this.fileSource_.isEmpty()) {
            codedOutputStream.writeString(17, getFileSource());
        }
        if (!this.shortBackupId_.isEmpty()) {
            codedOutputStream.writeString(18, getShortBackupId());
        }
        long photoOffset = this.photoOffset_;
        if (photoOffset != 0) {
            codedOutputStream.writeInt64(19, photoOffset);
        }
        long subFormatType = this.subFormatType_;
        if (subFormatType != 0) {
            codedOutputStream.writeInt64(20, subFormatType);
        }
        if (!this.source_.isEmpty()) {
            codedOutputStream.writeString(21, getSource());
        }
        if (!this.labels_.isEmpty()) {
            codedOutputStream.writeString(22, getLabels());
        }
        if (!this.sha1_.isEmpty()) {
            codedOutputStream.writeString(23, getSha1());
        }
        if (!this.gids_.isEmpty()) {
            codedOutputStream.writeString(24, getGids());
        }
        long createdAt = this.createdAt_;
        if (createdAt != 0) {
            codedOutputStream.writeInt64(25, createdAt);
        }
        long createdAtDay = this.createdAtDay_;
        if (createdAtDay != 0) {
            codedOutputStream.writeInt64(26, createdAtDay);
        }
        if (!this.imgUri_.isEmpty()) {
            codedOutputStream.writeString(27, getImgUri());
        }
        if (!this.imgInfo_.isEmpty()) {
            codedOutputStream.writeString(28, getImgInfo());
        }
        if (!this.imgHost_.isEmpty()) {
            codedOutputStream.writeString(29, getImgHost());
        }
        if (!this.searchSource_.isEmpty()) {
            codedOutputStream.writeString(30, getSearchSource());
        }
        // Field 31 comes last, which keeps the byte order ascending and matches the read order in
        // MERGE_FROM_STREAM.
        long flag = this.flag_;
        if (flag != 0) {
            codedOutputStream.writeInt64(31, flag);
        }
    }

    /**
     * The builder passes the frozen default instance to its base class, which holds the message
     * under construction. It implements the same AlbumDataOrBuilder interface as the message.
     */
    public static final class PhotoDataBuilder extends GeneratedMessageLite.Builder<PhotoData, PhotoData.PhotoDataBuilder> implements AlbumDataOrBuilder {
        /**
         * Private, so builders are created only through the NEW_BUILDER branch in dynamicMethod,
         * which is reached by newBuilder and toBuilder.
         */
        private PhotoDataBuilder() {
            super(PhotoData.defaultInstance());
        }
    }

    /**
     * Starts from an empty builder and merges photoData into it with the VISIT logic. Fields set
     * on photoData are copied, and fields left at zero or empty stay at their defaults.
     */
    public static PhotoData.PhotoDataBuilder newBuilder(PhotoData photoData) {
        return ((PhotoData.PhotoDataBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(photoData);
    }

    /**
     * Same length-prefixed read as the one-argument overload, with the registry passed through to
     * the library.
     */
    public static PhotoData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    /**
     * Parses the whole ByteString as one message, passing the registry on to the library.
     */
    public static PhotoData parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    /**
     * Parses the whole array as one message. Malformed bytes raise InvalidProtocolBufferException.
     */
    public static PhotoData parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    /**
     * Byte-array form with the registry passed through to the library.
     */
    public static PhotoData parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    /**
     * Consumes the stream to its end and returns a single message. Use parseDelimitedFrom when
     * several messages share one stream.
     */
    public static PhotoData parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    /**
     * Stream form with the registry passed through. Like the plain overload, it reads to the end
     * of the stream.
     */
    public static PhotoData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    /**
     * Reads from the stream's current position until readTag returns 0, meaning the end of the
     * input or of any limit the caller has pushed on the stream.
     */
    public static PhotoData parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    /**
     * Same as the overload above, with the registry also passed through to the library.
     */
    public static PhotoData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistryLite);
    }
}
