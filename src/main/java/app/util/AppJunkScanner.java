/*
 * Builds a list of FirstJunkInfo entries, one per non-system app whose package
 * StringMatcher.containsAny does not match against PackageLists.getAppPackages(). scanJunkAuto
 * picks a path by API level. From Android O on, usage stats for the last day feed
 * collectUsageJunk, or collectInstalledJunk when no stats come back. Below O, scanRunningProcesses
 * reads running services and measures each process's memory. The installed-package list is fetched
 * once per instance into mInstalledPackages and reused by both usage paths, while getAppLabel and
 * loadAppIcon rethrow, so a failure there ends the scan with an empty list.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import app.clean.junk.ui.ProgressState;
import app.config.PackageLists;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppJunkScanner
{
  /**
   * Read only by isSystemApp; the other methods fetch the manager from CleanApplication.appContext
   * on each call.
   */
  public PackageManager packageManager;

  /**
   * Filled on first need by collectInstalledJunk or collectUsageJunk and not refreshed by this
   * class, so packages installed afterwards are not seen by this instance.
   */
  public List<PackageInfo> mInstalledPackages;
  public AppJunkScanner()
  {
    this.packageManager = CleanApplication.appContext.getPackageManager();
  }

  public static List<PackageInfo> queryInstalledPackages() {
    // Flags 0 asks for basic PackageInfo only; callers read packageName and applicationInfo from
    // it.
    return CleanApplication.appContext.getPackageManager().getInstalledPackages(0);
  }

  /**
   * Tests the FLAG_SYSTEM bit on this app's own ApplicationInfo.
   */
  public static boolean isSelfSystemApp() {
    return (CleanApplication.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
  }

  public ArrayList<FirstJunkInfo> scanJunk() {
    return scanJunkAuto(true);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  private ArrayList<FirstJunkInfo> scanRecentUsage(boolean boostMode) {

    UsageStatsManager usageStatsManager = (UsageStatsManager) CleanApplication.appContext.getSystemService(Context.USAGE_STATS_SERVICE);
    // Without the usage-stats service the result is empty, with no fallback to installed packages.
    if (usageStatsManager == null) {
      return new ArrayList<>();
    }
    ArrayList<FirstJunkInfo> junk = new ArrayList<>();
    // 86400000 ms is 24 hours, so the window is the last day up to now; INTERVAL_BEST lets the
    // system choose the bucket size.
    List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, System.currentTimeMillis() - 86400000L, System.currentTimeMillis());
    // A null or empty stats list falls back to picking installed apps; both branches append to the
    // same fresh list.
    return (stats == null || stats.size() == 0) ? collectInstalledJunk(junk, boostMode) : collectUsageJunk(junk, stats, boostMode);
  }

  public ArrayList<FirstJunkInfo> scanJunkAuto(boolean boostMode) {
    ArrayList<FirstJunkInfo> junkList = new ArrayList<>();
    try {
      // Any exception from either path, including those rethrown by getAppLabel and loadAppIcon,
      // is logged and the empty junkList is returned.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? scanRecentUsage(boostMode) : scanRunningProcesses(CleanApplication.appContext, boostMode);
    } catch (Exception e) {
      e.printStackTrace();
      return junkList;
    }
  }


  
  private ArrayList<FirstJunkInfo> collectInstalledJunk(ArrayList<FirstJunkInfo> list, boolean boostMode)
  {
    String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/";
    if (this.mInstalledPackages == null)
    {
      this.mInstalledPackages = queryInstalledPackages();
    }
    // With no installed packages the caller's list is returned unchanged.
    if (this.mInstalledPackages.size() == 0)
    {
      return list;
    }
    ArrayList<PackageInfo> usefulApps = new ArrayList<>();
    ArrayList<String> usefulAppsName = new ArrayList<>();
    Iterator<PackageInfo> packageIterator = this.mInstalledPackages.iterator();
    while (packageIterator.hasNext())
    {
      PackageInfo pkgInfo = packageIterator.next();
      // isSystemApp returns false when a lookup fails, so unresolvable packages are kept;
      // usefulAppsName admits each package name once.
      if ((!isSystemApp(pkgInfo.packageName)) && (!StringMatcher.containsAny(PackageLists.getAppPackages(), pkgInfo.packageName)) && (!usefulAppsName
        .contains(pkgInfo.packageName)))
      {
        usefulApps.add(pkgInfo);
        usefulAppsName.add(pkgInfo.packageName);
      }
    }
    ArrayList<PackageInfo> stopApps = new ArrayList<>();
    // Cap for this path; with 15 or fewer eligible apps all are used in install-list order.
    int maxStopApps = 15;
    if (usefulApps.size() <= maxStopApps)
    {
      stopApps.addAll(usefulApps);
    }
    else
    {
      // pick maxStopApps distinct apps at random
      ArrayList<Integer> range = new ArrayList();
      // range holds every index not yet drawn.
      for (int i = 0; i < usefulApps.size(); i++) {
        range.add(Integer.valueOf(i));
      }
      ArrayList<Integer> randomIndex = new ArrayList();
      for (;;)
      {
        if (randomIndex.size() >= maxStopApps)
        {
          // stopApps follows the order of the draws, not the install list.
          Iterator<Integer> indexIterator = randomIndex.iterator();
          int j;
          while (indexIterator.hasNext())
          {
            j = indexIterator.next().intValue();
            stopApps.add(usefulApps.get(j));
          }
          break;
        }
        // Each draw removes its index from range, so no index repeats and the loop ends after
        // exactly 15 draws; for example, with 20 apps, 15 indices are taken and 5 stay in range.
        int pick = range.remove((int)(Math.random() * range.size())).intValue();
        if (!randomIndex.contains(Integer.valueOf(pick))) {
          randomIndex.add(Integer.valueOf(pick));
        }
      }
    }
    Iterator<PackageInfo> iterator = stopApps.iterator();
    while (iterator.hasNext())
    {
      PackageInfo pkgInfo = iterator.next();
      String pkgName = pkgInfo.packageName;
      FirstJunkInfo junk = new FirstJunkInfo();
      junk.setChecked(true);
      junk.setAppName(getAppLabel(pkgInfo.applicationInfo));
      junk.setPackageName(pkgName);
      junk.setIcon(loadAppIcon(pkgInfo.applicationInfo));
      // randomSize is below 37 MiB and 38797312 is 37 × 1048576, so each total falls in [37 MiB,
      // 74 MiB); no size is read from the app itself.
      int randomSize = (int)(Math.random() * 1024.0D * 1024.0D * 37);
      junk.setTotalSize(38797312L + randomSize);
      junk.setType("TYPE_PROCESS");
      list.add(junk);
    }
    return list;
  }

  /**
   * Below Android N this uses ApplicationInfo.loadIcon, otherwise
   * PackageManager.getApplicationIcon; any exception reaches the caller unchanged.
   */
  private Drawable loadAppIcon(ApplicationInfo appInfo) {
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        return appInfo.loadIcon(CleanApplication.appContext.getPackageManager());
      }
      return CleanApplication.appContext.getPackageManager().getApplicationIcon(appInfo);
    } catch (Exception e) {
      throw e;
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private ArrayList<FirstJunkInfo> collectUsageJunk(ArrayList<FirstJunkInfo> junk, List<UsageStats> usageStats, boolean boostMode) {
    // LastTimeComparator orders by getLastTimeUsed ascending, so the least recently used apps come
    // first and are the ones kept by the cap of 30 below.
    Collections.sort(usageStats, new LastTimeComparator());

    if (mInstalledPackages == null) {
      try {
        mInstalledPackages = queryInstalledPackages();
      } catch (Exception e) {
        throw e;
      }
    }
    // Stats for system, listed or uninstalled packages find no map entry and are skipped.
    HashMap<String, PackageInfo> packageInfoMap = new HashMap<>();
    for (PackageInfo pkgInfo : mInstalledPackages) {
      if (!isSystemApp(pkgInfo.packageName) && !StringMatcher.containsAny(PackageLists.getAppPackages(), pkgInfo.packageName)) {
        packageInfoMap.put(pkgInfo.packageName, pkgInfo);
      }
    }
    ArrayList<String> usefulAppsName = new ArrayList<>();
    try {
      for (UsageStats stats : usageStats) {
        if (stats.getPackageName() != null) {
          String pkgName = stats.getPackageName();
          PackageInfo pkgInfo = packageInfoMap.get(pkgName);
          // When a package appears in several stats entries only the first counts, which after
          // sorting is its oldest-used entry.
          if (pkgInfo != null && !usefulAppsName.contains(pkgName)) {
            FirstJunkInfo junkInfo = new FirstJunkInfo();
            junkInfo.setChecked(true);
            junkInfo.setAppName(getAppLabel(pkgInfo.applicationInfo));
            junkInfo.setPackageName(pkgName);
            junkInfo.setIcon(loadAppIcon(pkgInfo.applicationInfo));
            int randomSize = (int)(Math.random() * 1024.0D * 1024.0D * 50.0D);
            // 52428800 is 50 MiB and randomSize is below 50 MiB, so each total falls in [50 MiB,
            // 100 MiB).
            junkInfo.setTotalSize(52428800L + randomSize);
            junkInfo.setType("TYPE_PROCESS");
            junk.add(junkInfo);
            usefulAppsName.add(pkgName);
          }
        }
      }
    } catch (Exception e) {
      throw e;
    }
    try {
      ArrayList<FirstJunkInfo> result = new ArrayList<>();
      // Copies at most the first 30 entries into a new list rather than returning a subList view
      // of junk.
      if (junk.size() > 30) {
        result.addAll(junk.subList(0, 30));
      } else {
        result.addAll(junk);
      }
      return result;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Both a null name and an unknown package return false; this uses the passed context's
   * PackageManager, not the field.
   */
  public boolean isSystemPackage(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    if (packageName == null) {
      return false;
    }
    try {
      PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
      return packageInfo != null && packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public String getAppLabel(ApplicationInfo applicationInfo) {
    try {
      // getApplicationLabel returns a CharSequence, hence toString; failures propagate to the
      // caller.
      return CleanApplication.appContext.getPackageManager().getApplicationLabel(applicationInfo).toString();
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Any failure, including an unknown package, counts as not system.
   */
  public boolean isSystemApp(String packageName) {
    try {
      return (packageManager.getPackageInfo(packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }


  
  /**
   * Works from running services, not app processes: it filters them, maps each to a ProgressState
   * by package name, drops duplicate packages, then reads each remaining pid's PSS. Any exception,
   * such as a package whose ApplicationInfo cannot be found, discards everything gathered and
   * yields an empty list.
   */
  public ArrayList<FirstJunkInfo> scanRunningProcesses(Context context, boolean isBoostMode)
  {
    ActivityManager activityManager;
    List<ProgressState> activeProcessList;

    try
    {
      activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

      List<ActivityManager.RunningServiceInfo> service = activityManager
        .getRunningServices(Integer.MAX_VALUE);
      // drop system services and foreground-flagged ones
      for (int i = 0; i < service.size(); i++) {
        // After a removal, i-- makes the loop re-examine the element that slid into slot i, so no
        // entry is skipped.
        if ((service.get(i).uid <= 10010)
          || ((service.get(i).flags & ActivityManager.RunningServiceInfo.FLAG_FOREGROUND) != 0)) {
          service.remove(i);
          i--;
        }
      }

      activeProcessList = new ArrayList<>();
      for (int i = 0; i < service.size(); i++) {
        int colonIndex = service.get(i).service.getPackageName()
          .indexOf(":");
        ProgressState runningAppProcessInfo = new ProgressState();
        // Only the part before ':' is kept, e.g. "com.example:remote" gives "com.example"; an
        // index of 0 or -1 leaves the name whole.
        if (colonIndex > 0) {
          runningAppProcessInfo.setPackageName(service.get(i).service.getPackageName().substring(0,
            colonIndex));
        }
        else {
          runningAppProcessInfo.setPackageName(service.get(i).service.getPackageName());
        }
        runningAppProcessInfo.setPid(service.get(i).pid);
        runningAppProcessInfo.setUid(service.get(i).uid);
        activeProcessList.add(runningAppProcessInfo);
      }
      for (int i = 0; i < activeProcessList.size(); i++) {
        // Keeps the first entry per package, and so that service's pid; walking j downward means a
        // removal never shifts an index still to be visited.
        for (int j = activeProcessList.size() - 1; j > i; j--) {
          if (activeProcessList.get(i).getPackageName()
            .equals(activeProcessList.get(j).getPackageName())) {
            activeProcessList.remove(j);
          }
        }
      }

      PackageManager pm = context.getPackageManager();

      ArrayList<FirstJunkInfo> ramJunk = new ArrayList<>();
      int selfFound = 0;
      int max = activeProcessList.size();
      double fixThreshold = max * 1.0D;
      Iterator<ProgressState> it = activeProcessList.iterator();
      // fixThreshold equals max, so the bound is simply the list size; hasNext guards the iterator
      // as well.
      for (int i = 0; (i < max) && (i < fixThreshold); i++)
      {
        if (!it.hasNext()) break;
        ProgressState procState = it.next();
        FirstJunkInfo ramInfo = new FirstJunkInfo();
        String pkgName = procState.getPackageName();
        if ((pkgName != null) && (
                !StringMatcher.containsAny(PackageLists
                        .getAppPackages(), pkgName)))
        {

          int[] pids = new int[1];
          pids[0] = procState.getPid();

          // getProcessMemoryInfo takes a pid array; one pid is passed, so index 0 is its result.
          Debug.MemoryInfo memInfo = activityManager
            .getProcessMemoryInfo(pids)[0];

          // getTotalPss is in kilobytes; times 1024 gives bytes, e.g. 2048 KB becomes 2097152.
          long pss = memInfo.getTotalPss() * 1024L;

          // Processes reporting zero PSS are left out.
          if (pss != 0L)
          {
            ramInfo.setChecked(true);
            ramInfo.setPackageName(pkgName);
            ramInfo.setPid(procState.getPid());
            ramInfo.setTotalSize(pss);
            // getApplicationInfo throws NameNotFoundException for an unknown package, which the
            // outer catch turns into an empty result.
            String shortName = pm.getApplicationInfo(pkgName, 0).loadLabel(pm).toString();
            ramInfo.setLabel(shortName);
            ramInfo.setType("TYPE_PROCESS");
            ramInfo.setPackageName(pkgName);
            ramInfo.setAppName(getAppLabel(pm.getApplicationInfo(pkgName, 0)));
            ramInfo.setIcon(loadAppIcon(pm.getApplicationInfo(pkgName, 0)));
            // Compared ignoring case; selfFound is set on every pass, so it reflects only the
            // current entry.
            if (context.getPackageName()
                    .equalsIgnoreCase(pkgName)) {
              selfFound = 1;
            } else {
              selfFound = 0;
            }

            // Only this app's own package is left out.
            if (selfFound ==0) {
              ramJunk.add(ramInfo);
            }
          }
        }
      }
      return ramJunk;
    }
    catch (Exception e)
    {
    }
    return new ArrayList<>();
  }


  /**
   * Raw Comparator that casts both arguments to UsageStats and orders by getLastTimeUsed
   * ascending; an argument of another type throws ClassCastException.
   */
  public final class LastTimeComparator implements Comparator
  {
    @Override
    public final int compare(Object l, Object r) {
      return Long.compare(((UsageStats)l).getLastTimeUsed(), ((UsageStats)r).getLastTimeUsed());
    }
  }
}
