/*
 * Converts objects to and from JSON with Gson without letting a write or parse failure reach the
 * caller. Serializing goes through the plain gson instance and returns an empty string on failure.
 * Deserializing goes through mapGson and returns null on failure. mapGson differs only in
 * ObjectTypeAdapter, which builds an untyped Map<String, Object> out of nested lists, maps,
 * strings, booleans, nulls and numbers, and turns whole numbers into Long rather than Gson's
 * default Double.
 */
package com.alvalin.tools.base.network.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    /**
     * Every toJson path uses this instance. The date pattern controls how Date values are written
     * and parsed: seconds precision, with no zone.
     */
    public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Only the fromJson methods use this instance. It carries the same date pattern as gson, so a
     * date written by toJson reads back. The adapter applies wherever the declared type is
     * Map<String, Object>, and because read recurses, to every value nested inside it.
     */
    private static Gson mapGson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
    }.getType(), new ObjectTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String toJson(Object object) {
        return toJsonSimple(object);
    }

    public static String toJson(Object object, Type typeOfSrc) {
        String json = "";
        try {
            // A null typeOfSrc serializes by the object's runtime class. That is the path
            // toJson(Object) and toJsonSimple take.
            json = (typeOfSrc == null) ? gson.toJson(object) : gson.toJson(object, typeOfSrc);
        } catch (Exception e) {
        } catch (Error e) {
            // Exceptions are dropped silently and Errors are only printed. Either way the method
            // returns the empty string set above, so callers must treat it as a failure.
            e.printStackTrace();
        }
        return json;
    }

    public static String toJsonSimple(Object object) {
        return toJson(object, null);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        try {
            // A null result comes from either a parse failure or a JSON null, and the caller
            // cannot tell which.
            result = mapGson.fromJson(json, classOfT);
        } catch (Exception e) {
        } catch (Error e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        T result = null;
        try {
            // Unlike the Class overload, typeOfT can carry generics, for example a TypeToken for
            // Map<String, Object>, which is the exact type ObjectTypeAdapter is registered for.
            result = mapGson.fromJson(json, typeOfT);
        } catch (Exception e) {
        } catch (Error e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns one JSON value of any shape into plain Java objects, recursing into nested arrays and
     * objects.
     */
    public static class ObjectTypeAdapter extends TypeAdapter<Object> {

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            // peek only looks at the next token. Each case must consume exactly one whole value so
            // the enclosing array or object loop stays aligned.
            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    // A HashMap does not keep the key order of the JSON, and a repeated key keeps
                    // its last value.
                    Map<String, Object> map = new HashMap<>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();
                case NUMBER:
                    // A whole number in the long range is read as it is written, so an id above
                    // 2^53 keeps all its digits. Any other number is read as a double, so one rule
                    // covers the rest. For example, 3 or 3.0 becomes the Long 3, while 2.5 stays a
                    // Double.
                    String text = in.nextString();
                    try {
                        return Long.parseLong(text);
                    } catch (NumberFormatException notALong) {
                        // a decimal, an exponent or a number beyond the long range
                    }
                    double dbNum = Double.parseDouble(text);
                    // Values at or above 2^63 are kept as double, because casting them to long
                    // would clamp them.
                    if (dbNum >= (double) Long.MAX_VALUE)
                        return dbNum;
                    long lngNum = (long) dbNum;
                    // A value below the long range is clamped by the cast and then fails this
                    // check, so it stays a Double. For example, -1e20 casts to Long.MIN_VALUE,
                    // which differs, while 1e3 becomes the Long 1000.
                    if (dbNum == (double) lngNum)
                        return lngNum;
                    else
                        return dbNum;
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;


                default:
                    // Reached only on a token that cannot start a value, such as END_ARRAY in
                    // malformed input. The exception then shows up through fromJson as a null
                    // result.
                    throw new IllegalStateException();
            }
        }
    }
}
