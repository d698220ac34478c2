/*
 * Decodes and encodes a 32-byte message holding a nested CommentObserver at offset 8, an
 * enum-checked priority at 16 and a non-null string array at 24. decode reads the CommentObserver
 * inline instead of delegating to another decode method. Inline, it walks an entry array, union
 * values, nested structs, two range-checked enum ints, two optional int arrays of kinds, a record
 * array, a boolean and an optional string map. Any enum value out of range throws
 * DeserializationException and aborts the whole decode. encode writes only the top-level fields
 * and passes the nested request to the encoder as one value.
 */
package org.chromium.network.mojom;

import java.util.HashMap;
import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class ComplexRequestStruct extends Struct {
    public static final DataHeader[] versions;
    public static final DataHeader version;

    public CommentObserver request;
    public int priority;
    public String[] names;

    static {
        DataHeader dataHeader = new DataHeader(32, 0);
        versions = new DataHeader[] {dataHeader};
        version = dataHeader;
    }

    public ComplexRequestStruct(int version) {
        super(32);
    }

    public static ComplexRequestStruct decode(Decoder decoder0) {
        // This local is filled in the nested block and copied to result.request only once that
        // block completes.
        CommentObserver request = null;
        if (decoder0 == null) {
            return null;
        }
        decoder0.increaseStackDepth();
        try {
            DataHeader header = decoder0.readAndValidateDataHeader(versions);
            ComplexRequestStruct result = new ComplexRequestStruct(header.elementsOrVersion);

            Decoder commentDecoder = decoder0.readPointer(8, false);
            if (commentDecoder != null) {
                // The nested struct gets its own depth increment and its own finally, so both the
                // inner and the outer counters unwind on any exception.
                commentDecoder.increaseStackDepth();
                try {
                    DataHeader requestHeader =
                            commentDecoder.readAndValidateDataHeader(CommentObserver.versions);
                    request = new CommentObserver(requestHeader.elementsOrVersion);

                    Decoder entriesDecoder = commentDecoder.readPointer(8, false);
                    // The entry array may have any length and uses 8-byte pointer slots, so entry
                    // i is decoded from the pointer at 8 + i * 8.
                    DataHeader entriesHeader = entriesDecoder.readDataHeaderForArray(-1, 8L);
                    request.entries = new EntryStruct[entriesHeader.elementsOrVersion];
                    for (int i = 0; i < entriesHeader.elementsOrVersion; i++) {
                        Decoder entryDecoder = entriesDecoder.readPointer(8 + i * 8, false);
                        request.entries[i] = EntryStruct.decode(entryDecoder);
                    }

                    // The choice union is read through commentDecoder itself rather than through a
                    // followed pointer.
                    request.choice = ChoiceValue.decode(commentDecoder);
                    request.detail = DetailStruct.decode(commentDecoder.readPointer(32, false));
                    request.extra = ExtraStruct.decode(commentDecoder.readPointer(40, false));

                    request.mode = commentDecoder.readInt(48);
                    // mode accepts only 0, 1 or 2, and type in the next check accepts 0 through 5.
                    if (request.mode < 0 || request.mode > 2) {
                        throw new DeserializationException("Invalid enum value.");
                    }
                    request.type = commentDecoder.readInt(52);
                    if (request.type < 0 || request.type > 5) {
                        throw new DeserializationException("Invalid enum value.");
                    }

                    // Valid kinds are 0..26 without 7.
                    if ((request.primaryKinds = commentDecoder.readInts(56, 1)) != null) {
                        // The range loop runs only for a non-null array. A kind of 7 or 27 throws,
                        // while 26 passes.
                        for (int i = 0; i < request.primaryKinds.length; i++) {
                            int kind = request.primaryKinds[i];
                            if (kind < 0 || kind == 7 || kind > 26) {
                                throw new DeserializationException("Invalid enum value.");
                            }
                        }
                    }
                    // Secondary kinds get the identical check, so both arrays must change together
                    // if the allowed set changes.
                    if ((request.secondaryKinds = commentDecoder.readInts(64, 1)) != null) {
                        for (int i = 0; i < request.secondaryKinds.length; i++) {
                            int kind = request.secondaryKinds[i];
                            if (kind < 0 || kind == 7 || kind > 26) {
                                throw new DeserializationException("Invalid enum value.");
                            }
                        }
                    }

                    Decoder recordsDecoder = commentDecoder.readPointer(72, false);
                    DataHeader recordsHeader = recordsDecoder.readDataHeaderForArray(-1, 8L);
                    request.records = new RecordStruct[recordsHeader.elementsOrVersion];
                    for (int i = 0; i < recordsHeader.elementsOrVersion; i++) {
                        Decoder recordDecoder = recordsDecoder.readPointer(8 + i * 8, false);
                        request.records[i] = RecordStruct.decode(recordDecoder);
                    }

                    request.option = OptionValue.decode(commentDecoder);
                    request.enabled = commentDecoder.readBoolean(96, 0);

                    // Passing true makes the map pointer nullable, so an absent map decodes to a
                    // null attributes field rather than an error.
                    Decoder mapDecoder = commentDecoder.readPointer(104, true);
                    if (mapDecoder == null) {
                        request.attributes = null;
                    } else {
                        mapDecoder.readDataHeaderForMap();
                        Decoder keysDecoder = mapDecoder.readPointer(8, false);
                        DataHeader keysHeader = keysDecoder.readDataHeaderForArray(-1, 8L);
                        int size = keysHeader.elementsOrVersion;
                        String[] keys = new String[size];
                        for (int i = 0; i < keysHeader.elementsOrVersion; i++) {
                            keys[i] = keysDecoder.readString(8 + i * 8, false);
                        }
                        Decoder valuesDecoder = mapDecoder.readPointer(16, false);
                        // Passing size as the expected length makes a values array whose count
                        // differs from the keys array fail, so keys[i] always has a values[i].
                        DataHeader valuesHeader = valuesDecoder.readDataHeaderForArray(size, 8L);
                        String[] values = new String[valuesHeader.elementsOrVersion];
                        for (int i = 0; i < valuesHeader.elementsOrVersion; i++) {
                            values[i] = valuesDecoder.readString(8 + i * 8, false);
                        }
                        request.attributes = new HashMap<>();
                        // Keys are put in array order, so a duplicated key keeps the value from
                        // its last occurrence.
                        for (int i = 0; i < size; i++) {
                            request.attributes.put(keys[i], values[i]);
                        }
                    }
                } finally {
                    commentDecoder.decreaseStackDepth();
                }
            }
            result.request = request;

            // priority is read after the whole nested request, so an invalid nested field throws
            // before priority is checked. Accepted values are 0 through 3.
            result.priority = decoder0.readInt(16);
            if (result.priority < 0 || result.priority > 3) {
                throw new DeserializationException("Invalid enum value.");
            }

            Decoder nameDecoder = decoder0.readPointer(24, false);
            DataHeader nameHeader = nameDecoder.readDataHeaderForArray(-1, 8L);
            result.names = new String[nameHeader.elementsOrVersion];
            for (int i = 0; i < nameHeader.elementsOrVersion; i++) {
                result.names[i] = nameDecoder.readString(8 + i * 8, false);
            }

            return result;
        } finally {
            decoder0.decreaseStackDepth();
        }
    }

    @Override
    public final void encode(Encoder encoder0) {
        Encoder encoder1 = new Encoder(encoder0.mEncoderState);
        encoder1.encode(version);
        // The nested request is passed to the encoder as one value for the pointer at offset 8,
        // marked non-nullable.
        encoder1.encode(request, 8, false);
        encoder1.encode(priority, 16);
        // A null names array is written as a null pointer at offset 24. Otherwise each string goes
        // into an 8-byte slot at 8 + i * 8.
        if (names != null) {
            Encoder arrayEncoder = encoder1.encoderForArray(8, names.length, 24, -1);
            for (int i = 0; i < names.length; i++) {
                arrayEncoder.encode(names[i], 8 + i * 8, false);
            }
        } else {
            encoder1.encodeNullPointer(24, false);
        }
    }
}
