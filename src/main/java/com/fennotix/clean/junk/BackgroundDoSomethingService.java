package com.fennotix.clean.junk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.junk.JunkManager;
import app.junk.JunkScanner;
import app.junk.model.AppItem;
import app.junk.model.ApkItem;
import app.junk.model.CacheFile;
import app.junk.model.CacheGroup;
import app.junk.model.CleanRule;
import app.junk.model.JunkCategory;
import app.junk.model.JunkItem;
import app.junk.model.ResidualItem;
import app.util.CleanExecutor;
import app.util.FileTreeUtil;
import app.util.FileUtil;
import app.util.StatsReporter;
import app.util.StorageUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * IntentService that deletes the checked junk taken from the JunkManager snapshot. The groups are
 * loaded in onCreate, so they are already in place when onHandleIntent runs performClean on the
 * worker thread.
 */
public class BackgroundDoSomethingService extends IntentService
{
  public static final String ACTION_FOO = "com.fennotix.clean.junk.action.FOO";
  public static final String EXTRA_PARAM1 = "com.fennotix.clean.junk.extra.PARAM1";
  public static final String EXTRA_PARAM2 = "com.fennotix.clean.junk.extra.PARAM2";
  public List<JunkCategory> cleanGroups;
  public long totalSize;
  
  public BackgroundDoSomethingService()
  {
    super("DackgroundDoSomethingService");
  }
  
  private void cleanCacheItem(CacheGroup paramCacheGroup)
  {
      if ((paramCacheGroup != null) && (paramCacheGroup.children != null)) {
          if (paramCacheGroup.children.size() == 0) {
              return;
          }
          // Groups with this package name are never deleted here; the method returns before any
          // file is touched.
          if ("com.android.system.cache".equals(paramCacheGroup.packageName)) {
              paramCacheGroup.getState();
              return;
          }
          if (paramCacheGroup.children != null) {
              Iterator iterator = paramCacheGroup.children.iterator();
              while (iterator.hasNext()) {
                  CacheFile cacheFile = (CacheFile) iterator.next();
                  String cacheDir = cacheFile.path;
                  // Each cache file follows its own check state, not the group's, so a partly
                  // checked group still clears just its checked files.
                  if (cacheFile.getState() != 0
                          && !TextUtils.isEmpty(cacheDir)) {
                      FileUtil.deleteChildren(new File(cacheDir));
                  }
              }
          }
      }
  }

  private void cleanFileItem(ApkItem paramApkItem)
  {
      if ((paramApkItem != null) && (paramApkItem.path != null)) {
          // A check state of 0 means unchecked, and nothing is deleted.
          if (paramApkItem.getState() == 0) {
              return;
          }
          StorageUtils.deleteFileOrDirectory(new File(paramApkItem.path));
          return;
      }
  }

  private void cleanPathItem(ResidualItem paramResidualItem)
  {
      if ((paramResidualItem != null) && (paramResidualItem.paths != null)) {
          if (paramResidualItem.paths.size() == 0) {
              return;
          }
          // An empty path list or an unchecked item deletes nothing. Otherwise every listed path
          // is removed recursively.
          if (paramResidualItem.getState() == 0) {
              return;
          }
          Iterator iterator = paramResidualItem.paths.iterator();
          while (iterator.hasNext()) {
              FileUtil.deleteRecursively(new File((String) iterator.next()));
          }
      }
  }

  private void performClean()
  {
    if (cleanGroups!=null){
        // The stats value and "clear_date" (epoch millis) are written before any deletion, so they
        // are recorded even if a later delete throws.
        StatsReporter.saveValue(CleanApplication.appContext, "clean_result_cache", JunkManager.fromContext(CleanApplication.appContext).isIdle());
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(CleanApplication.appContext).edit();
        localEditor.putLong("clear_date", System.currentTimeMillis());
        localEditor.apply();
        for(JunkCategory localJunkGroup2 : cleanGroups ){
            if(localJunkGroup2 == null){
                continue;
            }
            // The clean time is recorded only when the RAM group is fully checked (group state 1).
            if((CleanApplication.appContext.getString(R.string.header_ram).equals(localJunkGroup2.getTitle())) && (localJunkGroup2.getState() == 1)){
                AppItem.lastCleanTime = System.currentTimeMillis();
            }

            for(JunkItem localJunkItem : localJunkGroup2.getItems()){
                // A CacheGroup is passed on whatever its own state, because cleanCacheItem checks
                // each file. The other kinds must be checked (state 1). An AppItem is never
                // deleted here, even if it is also a CleanRule.
                if((localJunkItem instanceof CacheGroup))
                    cleanCacheItem((CacheGroup)localJunkItem);
                else if(((localJunkItem instanceof ResidualItem)) && (localJunkItem.getState() == 1))
                    cleanPathItem((ResidualItem)localJunkItem);
                else if(((localJunkItem instanceof ApkItem)) && (localJunkItem.getState() == 1))
                    cleanFileItem((ApkItem)localJunkItem);
                else if(!(localJunkItem instanceof AppItem) && (localJunkItem instanceof CleanRule) && (localJunkItem.getState() == 1)){
                    CleanRule localCleanRule = (CleanRule)localJunkItem;
                    File localFile = new File(localCleanRule.path);
                    if(localFile.isFile())
                        localFile.delete();
                    else
                        FileTreeUtil.deleteTree(localFile);
                }
             }
            // Runs once per group, so the stored clean size is 0 after the first group is handled.
            StatsReporter.setCleanSize(CleanApplication.appContext, 0L);
        }
        // Runs only after every group is processed, so the scanner's groups stay available during
        // the deletion.
        JunkScanner.getInstance(CleanApplication.appContext).clearGroups();

    }
  }
  
  /**
   * A null context makes this a no-op. If startService throws, the same load-and-clean runs on
   * CleanExecutor instead.
   */
  public static void start(Context paramContext, String paramString1, String paramString2)
  {
    if (paramContext == null) {
        return;
    }
    Intent localIntent = new Intent(paramContext, BackgroundDoSomethingService.class);
    localIntent.setAction("com.fennotix.clean.junk.action.FOO");
    localIntent.putExtra("com.fennotix.clean.junk.extra.PARAM1", paramString1);
    localIntent.putExtra("com.fennotix.clean.junk.extra.PARAM2", paramString2);
    try {
        paramContext.startService(localIntent);
    } catch (Exception e) {
        e.printStackTrace();
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This instance never goes through onCreate, so loadCleanData is called explicitly
                // before cleaning.
                BackgroundDoSomethingService backgroundDoSomethingService = new BackgroundDoSomethingService();
                backgroundDoSomethingService.loadCleanData();
                BackgroundDoSomethingService.startClean(backgroundDoSomethingService);
            }
        });
    }
  }
  
  public static void startClean(BackgroundDoSomethingService paramBackgroundDoSomethingService)
  {
    paramBackgroundDoSomethingService.performClean();
  }
  
  public void loadCleanData()
  {
    // With no snapshot, cleanGroups stays null and performClean does nothing.
    JunkCleanActivity.JunkSnapshot junkSnapshot = JunkManager.fromContext(this).getCleanSnapshot();
    if (junkSnapshot != null) {
        this.cleanGroups = junkSnapshot.items;
        this.totalSize = junkSnapshot.total;
    }
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    loadCleanData();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (this.cleanGroups!=null){
        // cleanGroups is the snapshot's own list, so clear() also empties it for any other holder
        // of the snapshot.
        this.cleanGroups.clear();;
        this.cleanGroups = null;
    }
    JunkManager.fromContext(this).saveCleanSnapshot(null);
  }
  
  @Override
  public void onHandleIntent(Intent paramIntent)
  {
    // Only ACTION_FOO triggers a clean. A null intent is ignored.
    if ((paramIntent != null) && ("com.fennotix.clean.junk.action.FOO".equals(paramIntent.getAction()))) {
        performClean();
    }
  }
}
