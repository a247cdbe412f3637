/*
 * Wraps Gson for the app. A shared Gson is built lazily with null serialization and field names
 * used as written, unless setGson supplied one, and it handles object mapping. A single static
 * JsonParser handles tree lookups of one member. getString, getInt, fromJson and fromJsonList let
 * parse errors through to the caller. toJson, mapToJson and listMapToJson catch any exception,
 * while fromJsonSafe, parseList, parseMap and parseListOfMaps catch JsonSyntaxException; all of
 * these print the error and return null.
 */
package com.zenbetra.currencyknowledge.utils;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GsonUtils {

    /**
     * Shared by getString, getInt, parseObject, parseArray and fromJsonList.
     */
    private static final JsonParser PARSER = new JsonParser();

    /**
     * Stays null until setGson or the first getGson call fills it.
     */
    private static Gson gson = null;

    private GsonUtils() {}

    /**
     * Replaces the shared instance for all later calls; passing null makes the next getGson build
     * the default again.
     */
    public static void setGson(Gson gson) {
        GsonUtils.gson = gson;
    }

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            // 序列化空值
            builder.serializeNulls();
            // IDENTITY maps each Java field to a JSON key of exactly the same name, so a field
            // userName reads and writes "userName".
            builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            gson = builder.create();
        }
        return gson;
    }

    /**
     * A primitive member gives its value without quotes, and JSON null or a missing member gives
     * null. An object or array member gives its JSON text: for {"a":{"b":1}} and "a" the result is
     * {"b":1}. A root that is not an object also gives null, and malformed input throws from the
     * parser.
     */
    public static String getString(String jsonString, String memberName) {
        JsonElement jsonElement = PARSER.parse(jsonString);
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement objElement = jsonObject.get(memberName);
            if (objElement != null) {
                if (objElement instanceof JsonPrimitive) {
                    return objElement.getAsString();
                }
                else if (objElement instanceof JsonNull) {
                    return null;
                }
                else {
                    return objElement.toString();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getString, but the value goes through Integer.parseInt. A missing member,
     * JSON null or a non-object root gives 0, and a value such as 1.5 or true throws
     * NumberFormatException.
     */
    public static int getInt(String jsonString, String memberName) {
        JsonElement jsonElement = PARSER.parse(jsonString);
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement objElement = jsonObject.get(memberName);
            if (objElement != null) {
                if (objElement instanceof JsonPrimitive) {
                    // getAsString() drops the quotes of a JSON string, so "5" parses like a bare 5.
                    return Integer.parseInt(objElement.getAsString());
                }
                else if (objElement instanceof JsonNull) {
                    return 0;
                }
                else {
                    // An object or array reaches parseInt as its JSON text, which never parses as
                    // an int.
                    return Integer.parseInt(objElement.toString());
                }
            }
        }
        return 0;
    }

    /**
     * Throws IllegalStateException when the root is not an object, for example for "[1]".
     */
    public static JsonObject parseObject(String jsonString){
        return PARSER.parse(jsonString).getAsJsonObject();
    }

    /**
     * Throws IllegalStateException when the root is not an array, for example for "{}".
     */
    public static JsonArray parseArray(String jsonString){
        return PARSER.parse(jsonString).getAsJsonArray();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    /**
     * Converts each array element separately with the shared Gson. The result is null, not an
     * empty list, when the root is not an array, and an empty list for [].
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz){
        JsonElement element = PARSER.parse(json);
        List<T> list = null;
        if(element.isJsonArray()){
            Gson gson = GsonUtils.getGson();
            JsonArray array = element.getAsJsonArray();
            int count = array.size();
            list = new ArrayList<>(count);
            for (int index = 0; index < count; index++) {
                JsonElement elem = array.get(index);
                T item = gson.fromJson(elem, clazz);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * With serializeNulls on, null fields still appear in the output as "key": null; an exception
     * during serialization gives a null result.
     */
    public static String toJson(Object src) {
        String json = null;
        try {
            json = getGson().toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static <T> String mapToJson(Map<String, T> src) {
        String result = null;
        try {
            result = getGson().toJson(src, new TypeToken<Map<String, T>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null if serialization throws.
     */
    public static <T> String listMapToJson(List<Map<String, T>> src) {
        String result = null;
        try {
            result = getGson().toJson(src, new TypeToken<List<Map<String, T>>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null or empty input returns null without parsing. Only JsonSyntaxException is caught, so
     * other exceptions still reach the caller.
     */
    public static <T> T fromJsonSafe(String json, Class<T> clazz) {
        T obj = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                obj = getGson().fromJson(json, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Like parseMap and parseListOfMaps below, prints a syntax error and returns null instead of
     * throwing.
     */
    public static <T> List<T> parseList(String jsonStr) {
        List<T> resultLst = null;
        try {
            resultLst = getGson().fromJson(jsonStr,
                    new TypeToken<List<T>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return resultLst;
    }

    public static <T> Map<String, T> parseMap(String jsonStr) {
        Map<String, T> resultMap = null;
        try {
            resultMap = getGson().fromJson(jsonStr,
                    new TypeToken<Map<String, T>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Json数组
     *
     * @param jsonStr
     * @return
     */
    public static <T> List<Map<String, T>> parseListOfMaps(String jsonStr) {
        List<Map<String, T>> resultLst = null;
        try {
            resultLst = getGson().fromJson(jsonStr,
                    new TypeToken<List<Map<String, T>>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return resultLst;
    }

}
