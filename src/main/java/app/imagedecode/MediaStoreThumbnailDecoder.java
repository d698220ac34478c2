/*
 * Looks up a local file path in the system media database. When exactly one row matches, it
 * returns the small thumbnail the system keeps for that item instead of decoding the file. Sources
 * sit in a static list of entries, each naming a content URI, the id and path columns, and a media
 * kind. The lookup walks the list in order and stops at the first entry that finds the path.
 * Failures during decoding are swallowed and reported as null, so the caller can fall back to a
 * full decode.
 */
package app.imagedecode;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.context2.AppContextHolder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreThumbnailDecoder implements ImageDecoder {

    /**
     * Kind codes are stored in each entry and copied into the request. loadThumbnail switches on
     * them to pick the image or video thumbnail call.
     */
    private static final byte kTXMPMediaTypeImage = 1;
    private static final byte kTXMPMediaTypeVideo = 2;

    /**
     * Shared by all instances and filled once in the static block. Entries are tried in insertion
     * order.
     */
    private static final List<MediaStoreEntry> sources                = new ArrayList<MediaStoreEntry>();
    private static final String IMAGES_MEDIA_PATH = "content://media/external/images/media";

    static {
        sources.add(new MediaStoreEntry(IMAGES_MEDIA_PATH, BaseColumns._ID, MediaStore.Images.Media.DATA, kTXMPMediaTypeImage));
    }

    /**
     * Describes one media table to search: the URI to query, the column holding the row id, and
     * the column holding the file path.
     */
    private static class MediaStoreEntry {
        private String uri;
        private String idColumn;
        private String dataColumn;
        private byte kind;

        public MediaStoreEntry(String uri, String idColumn, String dataColumn, byte kind) {
            this.uri = uri;
            this.idColumn = idColumn;
            this.dataColumn = dataColumn;
            this.kind = kind;
        }

        public String getDataColumn() {
            return dataColumn;
        }

        public String getIdColumn() {
            return idColumn;
        }

        public byte getKind() {
            return kind;
        }

        public String getUri() {
            return uri;
        }


    }

    private Bitmap loadThumbnail(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }

        Bitmap retBitmap = null;
        // Each entry gets a fresh request object, so a miss in one table leaves no id behind for
        // the next.
        for (MediaStoreEntry medisStoreEntry : sources) {
            Uri uri;
            ThumbnailRequest thumbnailRequest = new ThumbnailRequest();
            thumbnailRequest.setKind(medisStoreEntry.getKind());
            final String[] mediaStoreProjection = new String[]
                    {
                            medisStoreEntry.getIdColumn(),
                            medisStoreEntry.getDataColumn(),
                    };

            Cursor cursor = null;
            uri = Uri.parse(medisStoreEntry.getUri());

            if (uri != null) {
                try {
                    // Selects rows whose path column equals the exact path string. The path is
                    // passed as a bound argument, so its characters are not read as SQL.
                    cursor = AppContextHolder.getContext().getContentResolver().query(uri, mediaStoreProjection, medisStoreEntry.getDataColumn() + " = ?",
                            new String[]
                                    {
                                            path
                                    }, null);
                    if (cursor != null) {
                        // Zero or several matches count as not found, and only a unique row yields
                        // an id. The id is read from column 0 because the projection lists the id
                        // column first.
                        if (1 == cursor.getCount()) {
                            cursor.moveToFirst();
                            thumbnailRequest.setThumbnailId(cursor.getInt(0));
                            thumbnailRequest.setFound(true);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Closing in finally releases the cursor even when the query or read throws.
                    // The exception itself is dropped, and the entry counts as a miss.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if (thumbnailRequest.isFound()) {
                // The local value 1 is passed as the thumbnail kind, matching the framework's
                // MINI_KIND constant.
                int MINI_KIND = 1;
                byte kind = thumbnailRequest.getKind();
                int thumbId = thumbnailRequest.getThumbnailId();
                switch(kind) {
                case kTXMPMediaTypeImage:
                    // The request's decoding options are handed to the thumbnail call.
                    retBitmap = MediaStore.Images.Thumbnails.getThumbnail(AppContextHolder.getContext().getContentResolver(), thumbId, MINI_KIND, options);
                    break;

                case kTXMPMediaTypeVideo:
                    retBitmap = MediaStore.Video.Thumbnails.getThumbnail(AppContextHolder.getContext().getContentResolver(), thumbId, MINI_KIND, options);
                    break;

                default:
                    break;
                }

                // Stops after the first table that found the path, even if its thumbnail came back
                // null.
                break;
            }
        }

        return retBitmap;
    }

    /**
     * Per-lookup holder for the matched row id, the kind copied from the entry, and whether a
     * unique row was found.
     */
    private class ThumbnailRequest {
        private int    thumbnailId;
        private byte kind;
        private boolean found;

        public ThumbnailRequest() {
        }

        public int getThumbnailId() {
            return thumbnailId;
        }

        public byte getKind() {
            return kind;
        }
        public boolean isFound() {
            return found;
        }

        public void setThumbnailId(int thumbnailId) {
            this.thumbnailId = thumbnailId;
        }

        public void setKind(byte kind) {
            this.kind = kind;
        }

        public void setFound(boolean found) {
            this.found = found;
        }
    }

    /**
     * Whether the system's MINI_KIND thumbnail (at most 512 x 384) is big enough for the request's
     * target size, so it can be shown in place of decoding the whole file.
     */
    static boolean shouldLoadThumbnail(ImageDecodingInfo decodingInfo) {
        ImageSize size = decodingInfo.getTargetSize();
        // A missing or non-positive size gives no usable target, so a thumbnail is never chosen.
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return false;
        }
        // The test ignores orientation. A 300 x 500 target has long side 500 and short side 300,
        // both within 512 and 384, so it qualifies. A 600 x 200 target fails on its long side.
        int longSide = Math.max(size.getWidth(), size.getHeight());
        int shortSide = Math.min(size.getWidth(), size.getHeight());
        return longSide <= 512 && shortSide <= 384;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        Bitmap bitmap = null;


        // Catching Throwable turns any failure, errors included, into a null result.
        try {
            String decodeUri = decodingInfo.getImageUri();
            decodeUri                    = ImageDownloader.Scheme.FILE.crop(decodeUri);
            bitmap = loadThumbnail(decodeUri, decodingInfo.getDecodingOptions());
        } catch (Throwable th) {
        }

        return bitmap;
    }

}
