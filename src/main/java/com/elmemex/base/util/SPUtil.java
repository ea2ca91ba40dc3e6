package com.elmemex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's preferences (SharedPreferences "radio_sp"). {@link #init(Context)} runs in
 * BaseApplication.onCreate, before any other use.
 */
public class SPUtil {
    private static final SPUtil INSTANCE = new SPUtil();
    private final Gson gson = new Gson();
    private SharedPreferences sp;

    private SPUtil() {
    }

    public static void init(Context context) {
        INSTANCE.sp = context.getApplicationContext().getSharedPreferences("radio_sp", Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    /** The stored text, or "" when none. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** False when none. */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /** 0 when none. */
    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /** Stores the object as JSON; a String is taken as JSON already and stored as it is. */
    public void putObject(String key, Object value) {
        putString(key, value instanceof String ? (String) value : gson.toJson(value));
    }

    /** The list stored by {@link #putListData}, or an empty list when none (or unreadable). */
    public <T> List<T> getListData(String key, Class<T> cls) {
        String json = sp.getString(key, null);
        if (json == null) return new ArrayList<>();
        try {
            List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
            return list != null ? list : new ArrayList<>();
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    public <T> void putListData(String key, List<T> list) {
        putString(key, gson.toJson(list));
    }

    /** Marks whether a play list ("play" with index "which") has been saved, under "play_record". */
    public void setPlayRecord(boolean hasRecord) {
        putBoolean("play_record", hasRecord);
    }
}
