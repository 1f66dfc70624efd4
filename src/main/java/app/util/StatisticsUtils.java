package app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 *友盟事件统计
 */
public class StatisticsUtils {

    /**
     * 仅传递事件名称
     * @param context
     * @param key
     */
    public static void trackEvent(Context context, String key) {
        // Sends only the event name, with no attributes.
        MobclickAgent.onEvent(context, key);
    }

    /***
     * 和key一起传递参数。
     * @param context
     * @param key
     * @param eventMap
     */
    public static void trackEventWithParams(Context context, String key, Map<String, String> eventMap) {
        // Each event carries string keys and string values only.
        MobclickAgent.onEvent(context, key, eventMap);
    }
}
