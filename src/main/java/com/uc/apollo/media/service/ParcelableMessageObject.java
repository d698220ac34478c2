/*
 * Sends an arbitrary message payload through a Parcel. writeToParcel writes a one-byte type tag
 * and then the payload in that type's own format, and CREATOR reads the tag and picks the matching
 * reader. Supported payloads are maps, bitmaps, strings, int arrays, byte arrays, the four session
 * and provisioning parameter types, and SurfaceWrapper. Anything else, including null, is written
 * as the unsupported tag alone and arrives as a null object. Tag values and the order of fields
 * for each type must match on both sides.
 */
package com.uc.apollo.media.service;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.uc.apollo.media.impl.SessionExpirationUpdateParam;
import com.uc.apollo.media.impl.SessionKeysChangeParam;
import com.uc.apollo.media.impl.SessionMessageParam;
import com.uc.apollo.media.impl.StartProvisioningParam;

import java.util.HashMap;
import java.util.Map;

class ParcelableMessageObject implements Parcelable {

    private Object mObject;

    ParcelableMessageObject(Object object) {
        mObject = object;
    }

    /**
     * Leaves the payload null, which is written as TYPE_UNSUPPORTED.
     */
    ParcelableMessageObject() {
    }

    /**
     * These values are written to the parcel, so changing one breaks decoding of data written with
     * the old value.
     */
    private static byte TYPE_UNSUPPORTED = 0;
    private static byte TYPE_MAP = 1;
    private static byte TYPE_BITMAP = 2;
    private static byte TYPE_STRING = 3;
    private static byte TYPE_INTS = 4;
    private static byte TYPE_BYTES_ARRAY = 5;
    private static byte TYPE_SESSION_MESSAGE_PARAM = 6;
    private static byte TYPE_START_PROVISIONING_PARAM = 7;
    private static byte TYPE_SESSION_EXPIRATION_UPDATE = 8;
    private static byte TYPE_SESSION_KEYS_CHANGE = 9;
    private static byte TYPE_SESSION_KEYS_SURFACE = 10;

    @Override
    public int describeContents() {
        return 0;
    }

    Object getObject() {
        return mObject;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null payload fails every instanceof test and falls through to the unsupported tag.
        if (mObject instanceof Map) {
            parcel.writeByte(TYPE_MAP);
            // Every key and value must be a type Parcel.writeMap can write.
            parcel.writeMap((Map) mObject);
        } else if (mObject instanceof Bitmap) {
            parcel.writeByte(TYPE_BITMAP);
            ((Bitmap) mObject).writeToParcel(parcel, flags);
        } else if (mObject instanceof String) {
            parcel.writeByte(TYPE_STRING);
            parcel.writeString((String) mObject);
        } else if (mObject instanceof int[]) {
            parcel.writeByte(TYPE_INTS);
            parcel.writeIntArray((int[]) mObject);
        } else if (mObject instanceof byte[]) {
            parcel.writeByte(TYPE_BYTES_ARRAY);
            parcel.writeByteArray((byte[]) mObject);
        } else if (mObject instanceof SessionMessageParam) {
            parcel.writeByte(TYPE_SESSION_MESSAGE_PARAM);
            ((SessionMessageParam) mObject).writeToParcel(parcel, flags);
        } else if (mObject instanceof StartProvisioningParam) {
            parcel.writeByte(TYPE_START_PROVISIONING_PARAM);
            ((StartProvisioningParam) mObject).writeToParcel(parcel, flags);
        } else if (mObject instanceof SessionExpirationUpdateParam) {
            parcel.writeByte(TYPE_SESSION_EXPIRATION_UPDATE);
            ((SessionExpirationUpdateParam) mObject).writeToParcel(parcel, flags);
        } else if (mObject instanceof SessionKeysChangeParam) {
            parcel.writeByte(TYPE_SESSION_KEYS_CHANGE);
            ((SessionKeysChangeParam) mObject).writeToParcel(parcel, flags);
        } else if (mObject instanceof SurfaceWrapper) {
            parcel.writeByte(TYPE_SESSION_KEYS_SURFACE);
            ((SurfaceWrapper) mObject).writeToParcel(parcel, flags);
        } else {
            parcel.writeByte(TYPE_UNSUPPORTED);
        }
    }

    public static final Parcelable.Creator<ParcelableMessageObject> CREATOR = new Parcelable.Creator<ParcelableMessageObject>() {
        @Override
        public ParcelableMessageObject createFromParcel(Parcel parcel) {
            Object object = null;
            byte type = parcel.readByte();
            if (type == TYPE_MAP) {
                HashMap map = new HashMap();
                // A null class loader means map values are read with the default loader.
                parcel.readMap(map, null);
                // An empty map is turned into null, so a sender's empty map arrives as a null
                // object.
                if (map.size() > 0) {
                    object = map;
                }
            } else if (type == TYPE_BITMAP) {
                object = Bitmap.CREATOR.createFromParcel(parcel);
            } else if (type == TYPE_STRING) {
                object = parcel.readString();
            } else if (type == TYPE_INTS) {
                object = parcel.createIntArray();
            } else if (type == TYPE_BYTES_ARRAY) {
                object = parcel.createByteArray();
            } else if (type == TYPE_SESSION_MESSAGE_PARAM) {
                object = SessionMessageParam.CREATOR.createFromParcel(parcel);
            } else if (type == TYPE_START_PROVISIONING_PARAM) {
                object = StartProvisioningParam.CREATOR.createFromParcel(parcel);
            } else if (type == TYPE_SESSION_EXPIRATION_UPDATE) {
                object = SessionExpirationUpdateParam.CREATOR.createFromParcel(parcel);
            } else if (type == TYPE_SESSION_KEYS_CHANGE) {
                object = SessionKeysChangeParam.CREATOR.createFromParcel(parcel);
            } else if (type == TYPE_SESSION_KEYS_SURFACE) {
                object = SurfaceWrapper.CREATOR.createFromParcel(parcel);
            }
            // An unknown tag also gives a null payload, and any bytes after the tag are left
            // unread.
            return new ParcelableMessageObject(object);
        }

        @Override
        public ParcelableMessageObject[] newArray(int size) {
            return new ParcelableMessageObject[size];
        }
    };
}
