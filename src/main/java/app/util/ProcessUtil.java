/*
 * Counts the processes that the ActivityManager reports as running. It falls back to an empty
 * list, so the count is 0 when the service is unavailable.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ProcessUtil {

    public static int getRunningAppCount(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList;
        if (am != null) {
            procList = am.getRunningAppProcesses();
        }else
            procList=new ArrayList<>();
        return procList.size();
    }

}
