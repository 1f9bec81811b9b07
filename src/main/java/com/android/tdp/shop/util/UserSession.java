/*
 * Static store over one SharedPreferences instance set by init. Every getter and setter reads or
 * writes it directly, so a call before init throws a NullPointerException. The history is kept as
 * one JSON array string that getHistory parses and saveHistory rewrites whole.
 */
package com.android.tdp.shop.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Login token and search history, kept in the "tdp_shop" preferences (keys "token" and
 * "search_history") so they survive restarts. init must run first (MyApplication.onCreate).
 */
public class UserSession {

    private static final int HISTORY_SIZE = 10;
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("tdp_shop", Context.MODE_PRIVATE);
    }

    /**
     * "" when logged out, never null.
     */
    public static String getToken() {
        return preferences.getString("token", "");
    }

    public static void saveToken(String token) {
        // A null token is saved as "", the same value getToken returns when nothing was saved.
        preferences.edit().putString("token", token == null ? "" : token).apply();
    }

    /**
     * Newest first; a new list on every call, never null.
     */
    public static List<String> getHistory() {
        List<String> history = new ArrayList<String>();
        try {
            // A stored value that does not parse gives an empty list and a printed stack trace.
            JSONArray array = new JSONArray(preferences.getString("search_history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return history;
    }

    /**
     * Empty words are not kept. A word searched again moves to the front, and only the newest
     * HISTORY_SIZE words are kept.
     */
    public static void saveHistory(String keyword) {
        if (CommonUtils.isEmptyString(keyword)) {
            return;
        }
        List<String> history = getHistory();
        // Removes the first exact, case-sensitive match, so searching a word again does not create
        // a duplicate.
        history.remove(keyword);
        history.add(0, keyword);
        if (history.size() > HISTORY_SIZE) {
            // For example, ten stored words plus a new one make eleven, and the oldest is dropped.
            history = history.subList(0, HISTORY_SIZE);
        }
        preferences.edit().putString("search_history", new JSONArray(history).toString()).apply();
    }
}
