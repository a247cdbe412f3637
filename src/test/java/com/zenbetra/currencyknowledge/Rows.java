package com.zenbetra.currencyknowledge;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The rows a list shows, as a user reads them: each row by the name in its tv_bit_name.
 */
public final class Rows {

    private Rows() {
    }

    /** The names of the rows on screen, top first. */
    public static List<String> names(RecyclerView list) {
        return texts(list, R.id.tv_bit_name);
    }

    /** The texts of the rows' views with the given id, top first. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row on screen named name, or null. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_bit_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the first row on screen is named name. */
    public static void waitForFirst(final RecyclerView list, final String name) {
        AppDriver.waitUntil(name + " first in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> names = names(list);
                return !names.isEmpty() && names.get(0).equals(name);
            }
        });
    }

    /** Waits until the list shows a row named name. */
    public static View waitForRow(final RecyclerView list, final String name) {
        AppDriver.waitUntil("the row " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, name) != null;
            }
        });
        return row(list, name);
    }

    /** The drawable resource the image view was given. */
    public static int imageOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
