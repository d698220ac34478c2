/*
 * Builds lenient Gson TypeAdapters for Boolean, Integer, Byte, Float, Double, Long, String and
 * BigDecimal, each created as an anonymous class in the static initializer. The numeric readers
 * turn JSON null, booleans and strings failing a digit pattern into zero instead of failing, and
 * catch any other parse error, log it under TAG and return zero. Numeric strings are screened with
 * isIntegerString or an inline pattern before parsing. The numeric writers other than BigDecimal
 * write null as zero.
 */
package com.belnotec.adversdk.config.utils;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.regex.Pattern;

public class GsonTypeAdapter {
    private static final String TAG = "TypeAdapter";
    /**
     * Default returned for unusable numeric input and written for null numbers.
     */
    public static final int ZERO = 0;

    static {
        /**
         * Boolean 类型
         */
        new TypeAdapter<Boolean>() {
            // Null stays null here, unlike in the numeric adapters; a string is true only for
            // "true" in any letter case, so "yes" or "1" give false, and a JSON number makes
            // nextBoolean throw, which nothing here catches.
            @Override
            public Boolean read(JsonReader in) throws IOException {
                Boolean b = null;
                JsonToken jt = in.peek();
                if (jt == JsonToken.NULL) {
                    in.nextNull();
                } else if (jt == JsonToken.STRING) {
                    b = Boolean.parseBoolean(in.nextString());
                } else {
                    b = in.nextBoolean();
                }
                return b;
            }

            @Override
            public void write(JsonWriter out, Boolean value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(value.booleanValue());
                }
            }
        };


        /**
         * Integer 类型
         */
        new TypeAdapter<Integer>() {

            // Traced cases: "42" gives 42; "abc" fails the pattern and gives 0; "" or "-" pass the
            // pattern because the digits are optional, then parseInt throws and the catch gives 0;
            // "3000000000" overflows, so 0; the number 1.5 makes nextInt throw, so 0.
            @Override
            public Integer read(JsonReader reader) throws IOException {
                Integer value;
                try {
                    if (reader.peek() == JsonToken.NULL) {//null
                        reader.nextNull();
                        value = ZERO;
                    } else if (reader.peek() == JsonToken.BOOLEAN) {//boolean
                        reader.nextBoolean();
                        value = ZERO;
                    } else if (reader.peek() == JsonToken.STRING) {//string
                        String tempValue = reader.nextString();
                        value = isIntegerString(tempValue) ? Integer.parseInt(tempValue) : ZERO;
                    } else {//number
                        value = reader.nextInt();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Not a number", e);
                    value = ZERO;
                }
                return value;
            }

            // Null is written as 0, so a null field does not read back as null.
            @Override
            public void write(JsonWriter writer, Integer value) throws IOException {
                try {
                    writer.value(value == null ? ZERO : value);
                } catch (Exception e) {
                }
            }
        };

        /**
         * Byte 类型
         */
        new TypeAdapter<Byte>() {

            // Strings must also fit a byte: "127" gives 127 but "300" makes Byte.valueOf throw,
            // giving 0. A JSON number is instead read as an int and cast, which wraps: 300 becomes
            // 300 - 256 = 44. Both catch blocks log and fall through to the final return of 0.
            @Override
            public Byte read(JsonReader reader) throws IOException {
                try {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        return (byte) ZERO;
                    } else if (reader.peek() == JsonToken.BOOLEAN) {
                        reader.nextBoolean();
                        return (byte) ZERO;
                    } else if (reader.peek() == JsonToken.STRING) {
                        String tempValue = reader.nextString();
                        return isIntegerString(tempValue) ? Byte.valueOf(tempValue) : (byte) ZERO;
                    } else {
                        Integer value = reader.nextInt();
                        return (byte) (value == null ? ZERO : value);
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                return (byte) ZERO;
            }

            @Override
            public void write(JsonWriter writer, Byte value) throws IOException {
                try {
                    writer.value(value == null ? (byte) ZERO : value);
                } catch (Exception e) {
                }
            }
        };

        /**
         * Float类型
         */
        new TypeAdapter<Float>() {
            // The string pattern allows an optional sign then any mix of digits and dots, so
            // "-1.5" parses but the string "1e3" gives 0, while the bare number 1e3 is read
            // through nextString and Float.valueOf as 1000. Text like "1.2.3" or "." passes the
            // pattern, then parseFloat throws and the catch gives 0.
            @Override
            public Float read(JsonReader reader) throws IOException {
                Float value;
                try {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        value = 0.0f;
                    } else if (reader.peek() == JsonToken.BOOLEAN) {
                        reader.nextBoolean();
                        value = 0.0f;
                    } else if (reader.peek() == JsonToken.STRING) {
                        String tempValue = reader.nextString();
                        value = ((tempValue == null || "".equals(tempValue)) ? false : Pattern.compile("^[-\\+]?[.\\d]*$").matcher(tempValue).matches()) ? Float.parseFloat(tempValue) : 0.0f;
                    } else {
                        value = Float.valueOf(reader.nextString());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Not a number", e);
                    value = 0.0f;
                }
                return value;
            }

            // The value is written as a JSON string such as "1.5", not a number; read accepts such
            // strings, while "NaN" or "Infinity" fail its pattern and read back as 0.
            @Override
            public void write(JsonWriter writer, Float value) throws IOException {
                try {
                    Float f = value == null ? 0.0f : value;
                    writer.value(f.toString());
                } catch (Exception e) {
                }
            }
        };

        /**
         * Double类型
         */
        new TypeAdapter<Double>() {
            // Same string screening as the Float reader, so the string "1e3" still gives 0, but a
            // JSON number goes through nextDouble; both catch blocks end at the final return of 0.
            @Override
            public Double read(JsonReader reader) throws IOException {
                try {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        return 0.0D;
                    } else if (reader.peek() == JsonToken.BOOLEAN) {
                        reader.nextBoolean();
                        return 0.0D;
                    } else if (reader.peek() == JsonToken.STRING) {
                        String tempValue = reader.nextString();
                        return ((tempValue == null || "".equals(tempValue)) ? false : Pattern.compile("^[-\\+]?[.\\d]*$").matcher(tempValue).matches()) ? Double.valueOf(tempValue) : 0.0D;
                    } else {
                        Double value = reader.nextDouble();
                        return value == null ? 0.0D : value;
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                return 0.0D;
            }

            @Override
            public void write(JsonWriter writer, Double value) throws IOException {
                try {
                    // NaN or infinity make a strict JsonWriter throw; the exception is passed on
                    // to the caller.
                    writer.value(value == null ? 0.0D : value);
                } catch (Exception e) {
                    throw e;
                }
            }
        };

        /**
         * long 类型
         */
        new TypeAdapter<Long>() {

            // Mirrors the Integer reader with long range: "3000000000" parses, a string beyond the
            // long range throws and gives 0, and the number 1.5 makes nextLong throw, so 0.
            @Override
            public Long read(JsonReader reader) throws IOException {
                Long value;
                try {
                    if (reader.peek() == JsonToken.NULL) {//null
                        reader.nextNull();
                        value = (long) ZERO;
                    } else if (reader.peek() == JsonToken.BOOLEAN) {//boolean
                        reader.nextBoolean();
                        value = (long) ZERO;
                    } else if (reader.peek() == JsonToken.STRING) {//string
                        String tempValue = reader.nextString();
                        value = isIntegerString(tempValue) ? Long.valueOf(tempValue) : (long) ZERO;
                    } else {//number
                        value = reader.nextLong();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Not a number", e);
                    value = (long) ZERO;
                }
                return value;
            }

            // Null is written as 0.
            @Override
            public void write(JsonWriter writer, Long value) throws IOException {
                try {
                    writer.value(value == null ? (long) ZERO : value);
                } catch (Exception e) {
                }
            }
        };

        /**
         * String 类型
         */
        new TypeAdapter<String>() {
            // JSON null becomes "", while write turns null into JSON null, so null does not
            // round-trip. A number comes back as its literal text from nextString; a boolean makes
            // nextString throw, and nothing here catches that.
            @Override
            public String read(JsonReader reader) throws IOException {
                String value;
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    value = "";
                } else {
                    value = reader.nextString();
                }
                return value;
            }

            @Override
            public void write(JsonWriter writer, String value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    writer.value(value);
                }
            }
        };

        /**
         * bigdecimal 类型
         */
        new TypeAdapter<BigDecimal>() {

            // Only integer strings are accepted: "12" gives 12 but the string "1.5" gives 0, while
            // the number 1.5 is read through nextString and kept exactly as 1.5. Errors are logged
            // and end at the final return of zero.
            @Override
            public BigDecimal read(JsonReader reader) throws IOException {
                try {
                    if (reader.peek() == JsonToken.NULL) {//null
                        reader.nextNull();
                        return BigDecimal.valueOf(ZERO);
                    } else if (reader.peek() == JsonToken.BOOLEAN) {//boolean
                        reader.nextBoolean();
                        return BigDecimal.valueOf(ZERO);
                    } else if (reader.peek() == JsonToken.STRING) {//string
                        String tempValue = reader.nextString();
                        return isIntegerString(tempValue) ? new BigDecimal(tempValue) : BigDecimal.valueOf(ZERO);
                    } else {//number
                        return new BigDecimal(reader.nextString());
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                return BigDecimal.valueOf(ZERO);
            }

            // No null default here, unlike the other numeric writers; the value goes to the writer
            // as is.
            @Override
            public void write(JsonWriter writer, BigDecimal value) throws IOException {
                writer.value(value);
            }
        };
    }

    /**
     * Accepts an optional + or - followed by any number of digits, including none, so "" and "-"
     * match while "1.0" and " 1" do not; the pattern is recompiled on each call, and a null
     * argument throws NullPointerException.
     */
    public static boolean isIntegerString(String str) {
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(str).matches();
    }
}
