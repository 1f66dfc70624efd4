/*
 * Deletes the junk that a saved clean snapshot marks as selected, away from the UI thread.
 * onCreate loads the snapshot's category list and total size into the two public fields.
 * onHandleIntent then runs performClean for ACTION_FOO intents, which walks each category and
 * hands each item to a deletion helper chosen by its type. onDestroy empties the list and saves a
 * null snapshot, so a later start finds nothing to clean unless a new snapshot has been saved.
 */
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
  
  /**
   * Empties each selected cache file's directory, deleting its children but keeping the directory
   * itself. A null or empty group is skipped. For the group whose package name is the system-cache
   * key, only getState() is called and nothing is deleted.
   */
  private void cleanCacheItem(CacheGroup cacheGroup)
  {
      if ((cacheGroup != null) && (cacheGroup.children != null)) {
          if (cacheGroup.children.size() == 0) {
              return;
          }
          if ("com.android.system.cache".equals(cacheGroup.packageName)) {
              cacheGroup.getState();
              return;
          }
          if (cacheGroup.children != null) {
              Iterator<CacheFile> iterator = cacheGroup.children.iterator();
              while (iterator.hasNext()) {
                  CacheFile cacheFile = iterator.next();
                  String cacheDir = cacheFile.path;
                  // A file is cleaned when its state is any nonzero value, while performClean
                  // requires exactly 1 for the other item types.
                  if (cacheFile.getState() != 0
                          && !TextUtils.isEmpty(cacheDir)) {
                      FileUtil.deleteChildren(new File(cacheDir));
                  }
              }
          }
      }
  }

  /**
   * Deletes the APK's file or directory unless its state is 0; a null item or path does nothing.
   */
  private void cleanFileItem(ApkItem apkItem)
  {
      if ((apkItem != null) && (apkItem.path != null)) {
          if (apkItem.getState() == 0) {
              return;
          }
          StorageUtils.deleteFileOrDirectory(new File(apkItem.path));
          return;
      }
  }

  /**
   * Deletes every listed path recursively once the item's state is nonzero; an empty list returns
   * first.
   */
  private void cleanPathItem(ResidualItem residualItem)
  {
      if ((residualItem != null) && (residualItem.paths != null)) {
          if (residualItem.paths.size() == 0) {
              return;
          }
          if (residualItem.getState() == 0) {
              return;
          }
          Iterator<String> iterator = residualItem.paths.iterator();
          while (iterator.hasNext()) {
              FileUtil.deleteRecursively(new File(iterator.next()));
          }
      }
  }

  private void performClean()
  {
    if (cleanGroups!=null){
        // The idle flag and clear_date are written before any deletion, so they are recorded even
        // if a later step throws.
        StatsReporter.saveValue(CleanApplication.appContext, "clean_result_cache", JunkManager.fromContext(CleanApplication.appContext).isIdle());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CleanApplication.appContext).edit();
        editor.putLong("clear_date", System.currentTimeMillis());
        editor.apply();
        for(JunkCategory group : cleanGroups ){
            if(group == null){
                continue;
            }
            // The RAM category is matched by its localized title; when it is selected, the time is
            // recorded in AppItem.lastCleanTime.
            if((CleanApplication.appContext.getString(R.string.header_ram).equals(group.getTitle())) && (group.getState() == 1)){
                AppItem.lastCleanTime = System.currentTimeMillis();
            }

            // A CacheGroup is always passed on, because its state is checked file by file inside.
            // Every other type needs state 1. An item that is both an AppItem and a CleanRule
            // matches no branch and is left alone.
            for(JunkItem item : group.getItems()){
                if((item instanceof CacheGroup))
                    cleanCacheItem((CacheGroup)item);
                else if(((item instanceof ResidualItem)) && (item.getState() == 1))
                    cleanPathItem((ResidualItem)item);
                else if(((item instanceof ApkItem)) && (item.getState() == 1))
                    cleanFileItem((ApkItem)item);
                else if(!(item instanceof AppItem) && (item instanceof CleanRule) && (item.getState() == 1)){
                    CleanRule rule = (CleanRule)item;
                    File file = new File(rule.path);
                    if(file.isFile())
                        file.delete();
                    else
                        FileTreeUtil.deleteTree(file);
                }
             }
            // This runs once for each non-null category, not once after the loop.
            StatsReporter.setCleanSize(CleanApplication.appContext, 0L);
        }
        JunkScanner.getInstance(CleanApplication.appContext).clearGroups();

    }
  }
  
  public static void start(Context context, String param1, String param2)
  {
    if (context == null) {
        return;
    }
    Intent intent = new Intent(context, BackgroundDoSomethingService.class);
    intent.setAction(ACTION_FOO);
    intent.putExtra(EXTRA_PARAM1, param1);
    intent.putExtra(EXTRA_PARAM2, param2);
    try {
        context.startService(intent);
    } catch (Exception e) {
        e.printStackTrace();
        // The fallback builds the service with new on the executor's thread, so onCreate and
        // onDestroy never run: the snapshot is loaded here by hand and is not cleared afterwards.
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BackgroundDoSomethingService service = new BackgroundDoSomethingService();
                service.loadCleanData();
                BackgroundDoSomethingService.startClean(service);
            }
        });
    }
  }
  
  public static void startClean(BackgroundDoSomethingService service)
  {
    service.performClean();
  }
  
  public void loadCleanData()
  {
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
    // The list is emptied before the reference is dropped, and the snapshot is set to null, so a
    // later onCreate loads nothing until a new snapshot is saved.
    if (this.cleanGroups!=null){
        this.cleanGroups.clear();
        this.cleanGroups = null;
    }
    JunkManager.fromContext(this).saveCleanSnapshot(null);
  }
  
  @Override
  public void onHandleIntent(Intent intent)
  {
    if ((intent != null) && (ACTION_FOO.equals(intent.getAction()))) {
        performClean();
    }
  }
}
