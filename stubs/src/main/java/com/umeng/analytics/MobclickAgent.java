// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics; not served). This app sends no
// usage statistics anywhere, so both page-session calls deliberately do nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
