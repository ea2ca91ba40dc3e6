/*
 * Starts an Activity from a Context and can copy a map of values into the launching Intent as
 * extras. The two-argument overload passes a null map to the three-argument one. That overload
 * turns each value into an extra by its runtime type, then starts the activity.
 */
package com.elmemex.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elmemex.base.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IntentUtils {

    public static void toActivity(Context context, Class<? extends Activity> cls) {
        toActivity(context, cls, null);
    }

    public static void toActivity(Context context, Class<? extends Activity> cls, Map<String, ?> map) {
        Intent intent = new Intent(context, cls);
        // A null map adds no extras, but the activity still starts.
        if (map != null) {
            for (Map.Entry<String, ?> stringEntry : map.entrySet()) {
                String key = stringEntry.getKey();
                // A null value matches none of the instanceof tests below, so its key is skipped.
                Object value = map.get(key);
                // The first matching test wins, so Serializable comes last and catches what the
                // narrower types miss. A value that is none of these types is dropped without any
                // error.
                if (value instanceof String)
                    intent.putExtra(key, (String) value);
                else if (value instanceof Boolean)
                    intent.putExtra(key, ((Boolean) value).booleanValue());
                else if (value instanceof Integer)
                    intent.putExtra(key, ((Integer) value).intValue());
                else if (value instanceof Float)
                    intent.putExtra(key, ((Float) value).floatValue());
                else if (value instanceof Double)
                    intent.putExtra(key, ((Double) value).doubleValue());
                else if (value instanceof Long)
                    intent.putExtra(key, ((Long) value).longValue());
                else if (value instanceof Short)
                    intent.putExtra(key, ((Short) value).shortValue());
                else if (value instanceof BaseBean)
                    intent.putExtra(key, (BaseBean) value);
                else if (value instanceof ArrayList)
                    intent.putExtra(key, (ArrayList) value);
                else if (value instanceof HashMap)
                    intent.putExtra(key, (HashMap) value);
                else if (value instanceof Serializable)
                    intent.putExtra(key, (Serializable) value);
            }
        }
        context.startActivity(intent);
    }


}
