// Stand-in for the Unity Ads SDK: metadata is kept in memory.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Unlike the SDK, commit here passes nothing on.
     */
    public void commit() {
    }
}
