package com.zenbetra.currencyknowledge.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SearchCurrencyLeadResult;
import com.zenbetra.currencyknowledge.network.model.resp.information.HotSearchResult;
import com.zenbetra.currencyknowledge.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the search screens keep between visits, in a private preferences file as JSON: the
 * searches made (shared by both search screens), the coin search's suggested tags and the last
 * hot searches.
 */
public class LocalStore {

    private static final String PREFS_NAME = "LOCAL_STORE";
    private static final String SEARCH_HISTORY_KEY = "SEARCH_HISTORY";
    private static final String SEARCH_LEAD_KEY = "SEARCH_LEAD";
    private static final String HOT_SEARCH_KEY = "HOT_SEARCH";
    private static final int MAX_HISTORY = 6;

    private LocalStore() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The searches made, newest first; empty when there are none.
     */
    public static List<String> getSearchHistory() {
        String json = prefs().getString(SEARCH_HISTORY_KEY, null);
        List<String> history = json == null ? null
                : GsonUtils.getGson().<List<String>>fromJson(json, new TypeToken<List<String>>() {}.getType());
        return history == null ? new ArrayList<String>() : history;
    }

    /**
     * Saves the searches, newest first; only the first six are kept.
     */
    public static void saveSearchHistory(List<String> history) {
        List<String> kept = new ArrayList<>(history.subList(0, Math.min(history.size(), MAX_HISTORY)));
        prefs().edit().putString(SEARCH_HISTORY_KEY, GsonUtils.toJson(kept)).commit();
    }

    public static void clearSearchHistory() {
        prefs().edit().remove(SEARCH_HISTORY_KEY).commit();
    }

    public static void saveSearchLead(SearchCurrencyLeadResult searchLead) {
        prefs().edit().putString(SEARCH_LEAD_KEY, GsonUtils.toJson(searchLead)).commit();
    }

    public static void saveHotSearch(HotSearchResult hotSearch) {
        prefs().edit().putString(HOT_SEARCH_KEY, GsonUtils.toJson(hotSearch)).commit();
    }

    /**
     * The last hot searches saved, or null when none were.
     */
    public static HotSearchResult getCachedHotSearch() {
        return GsonUtils.fromJsonSafe(prefs().getString(HOT_SEARCH_KEY, null), HotSearchResult.class);
    }
}
