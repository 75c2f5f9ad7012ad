/*
 * Stores a list as one JSON string under a key in a named private preferences file; each save
 * replaces the previous value for that key and commits synchronously.
 */
package com.example.administrator.sockety.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * 以JSON形式把列表保存在指定名称的SharedPreferences中
 */
public class GsonListCache {
    private SharedPreferences preferences;

    public GsonListCache(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveList(String key, List<?> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).commit();
    }
}
