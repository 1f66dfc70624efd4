/*
 * Returns the channel name that ChannelReader reads from the application context, or "release"
 * when that is null or empty.
 */
package app.util;

import android.text.TextUtils;

import app.channel.ChannelReader;

import com.fennotix.clean.CleanApplication;

/**
 * <pre>
 *     desc   : 获取渠道号
 * </pre>
 */
public class ChannelHelper {

    public static String getChannel() {
        String channel = ChannelReader.getChannel(CleanApplication.appContext);
        return TextUtils.isEmpty(channel) ? "release" : channel;
    }
}
