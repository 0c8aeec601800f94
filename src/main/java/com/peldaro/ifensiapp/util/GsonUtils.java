/*
 * Gson helpers for converting beans to and from JSON and for checking that a response body has a
 * numeric result. Each method builds its own Gson with default settings. Most parse failures are
 * caught and turned into null or an empty list. jsonToList is the exception, and its syntax errors
 * reach the caller.
 */
package com.peldaro.ifensiapp.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensiapp.bean.BaseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class GsonUtils {
    /**
     * Json转实体Bean
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T jsonToBean(String json, Class<T> type) {
        // Returns null when the text is malformed; Gson also yields null for null or empty input.
        Gson gson = new Gson();
        T bean = null;
        try {
            bean = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * The TypeToken form keeps generic types such as a List of beans, which a Class argument
     * cannot express.
     */
    public static <T> T jsonToBean(String json, TypeToken<T> type) {
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, type.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Bean转Json
     *
     * @param bean
     * @return
     */
    public static String toJson(Object bean) {
        Gson gson = new Gson();
        // A null bean becomes the empty string rather than the text null.
        return bean == null ? "" : gson.toJson(bean);
    }

    /**
     * 数据格式是否合法 <br/>
     *
     * @param data
     * @return
     */
    public static boolean isLegal(String data) {
        // data must not be null because trim runs first. The result is true only for text wrapped
        // in braces that parses as BaseBean and whose result prints as digits only: a result of
        // 200 passes, while -1 or 2.0 fails.
        boolean b = false;
        data = data.trim();

        if (!TextUtils.isEmpty(data) && data.startsWith("{") && data.endsWith("}")) {

            BaseBean baseBean = jsonToBean(data, BaseBean.class);
            if (baseBean != null) {
                b = isNumeric(String.valueOf(baseBean.result));
            }
        }

        return b;
    }

    /**
     * 是否数字
     *
     * @param data
     * @return
     */
    public static boolean isNumeric(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // The pattern would match an empty string, which the check above already rejects;
        // matches() requires the whole text to be digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(data).matches();
    }

    /**
     * Json转List
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> type) {
        Gson gson = new Gson();
        // type is an array class such as Foo[].class. The list from Arrays.asList is fixed-size,
        // so add and remove throw, and syntax errors are not caught here.
        return Arrays.asList(gson.fromJson(json, type));
    }

    /**
     * Generic type erasure hides T at runtime, so the array is parsed first as JsonObjects and
     * each object is converted with classT. Malformed or null input gives an empty list.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> classT) {

        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();

        Gson gson = new Gson();
        ArrayList<JsonObject> jsonObjects = null;
        try {
            jsonObjects = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        ArrayList<T> arrayList = new ArrayList<>();
        if (jsonObjects == null) {
            return arrayList;
        }

        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, classT));
        }
        return arrayList;
    }


}
