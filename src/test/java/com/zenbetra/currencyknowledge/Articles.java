package com.zenbetra.currencyknowledge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The article rows a list shows, as a user reads them: each row by the title in its tv_name, found
 * at any depth (the headline list holds its rows in a list inside its own row).
 */
public final class Articles {

    private Articles() {
    }

    /** The titles of the rows shown under root, in layout order. */
    public static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(root)) {
            titles.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return titles;
    }

    /** The row shown under root whose title is title, or null. */
    public static View row(View root, String title) {
        for (View row : rows(root)) {
            if (title.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Waits until root shows count rows. */
    public static void waitForCount(final View root, final int count) {
        AppDriver.waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(root).size() == count;
            }
        });
    }

    /** Scrolls the list to its end, where a pull-up asks for more. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 1000000);
        AppDriver.pass(0);
    }

    private static List<View> rows(View root) {
        List<View> rows = new ArrayList<>();
        collect(root, rows);
        return rows;
    }

    private static void collect(View view, List<View> rows) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getParent() instanceof RecyclerView && view.findViewById(R.id.tv_name) != null
                && view.findViewById(R.id.recyclerView) == null) {
            rows.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), rows);
            }
        }
    }
}
