// Stand-in for the analytics event builder, which can't be had here: it builds the event's fields
// for the tracker stand-in EasyTracker.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        builder.fields.put("label", label);
        builder.fields.put("value", String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return fields;
    }
}
