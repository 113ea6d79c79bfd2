/*
 * Builds a fixed set of 25 sample items once, when the class loads, and exposes them both as an
 * ordered list and keyed by id. Item n has id "n", title "Item n", and details made of one header
 * line followed by n more lines.
 */
package com.obmetra.android.member.sample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleData {

    public static final List<SampleItem> items = new ArrayList<SampleItem>();
    public static final Map<String, SampleItem> itemsById = new HashMap<String, SampleItem>();

    private static final int COUNT = 25;

    static {
        for (int i = 1; i <= COUNT; i++) {
            addItem(createItem(i));
        }
    }

    private static void addItem(SampleItem item) {
        items.add(item);
        // Both collections hold the same item objects, and each id is distinct, so each map key
        // maps to exactly one item.
        itemsById.put(item.id, item);
    }

    private static SampleItem createItem(int position) {
        return new SampleItem(String.valueOf(position), "Item " + position, buildDetails(position));
    }

    private static String buildDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        for (int i = 0; i < position; i++) {
            builder.append("\nMore details information here.");
        }
        return builder.toString();
    }

    public static class SampleItem {
        public final String id;
        public final String title;
        public final String details;

        public SampleItem(String id, String title, String details) {
            this.id = id;
            this.title = title;
            this.details = details;
        }

        @Override
        public String toString() {
            // Returns only the title, so anything that displays an item through toString shows
            // "Item n".
            return title;
        }
    }
}
