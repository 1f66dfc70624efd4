/*
 * Scans each installed app's cache folder under the external storage root, sums its bytes, and on
 * the clean button deletes the folders gathered during the scan. The scan button calls
 * ScanController.startScan, then collectAppCaches once per package; each call reports the
 * package's total to CacheScanHelper and records the folder path there when the total is nonzero.
 * The activity registers itself with CacheScanHelper as the ScanListener whose showAppScan and
 * showScanResult add result lines to the layout. The clean button reads the paths back from
 * CacheScanHelper's shared state, which onDestroy clears.
 */
package com.fennotix.clean;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.lib.core.CacheScanHelper;
import app.lib.core.ScanController;
import app.lib.core.ScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemCacheActivity extends AppCompatActivity implements ScanListener{

    /**
     * Receives one TextView per listener callback, in the order the callbacks arrive.
     */
    public LinearLayout scanResultLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_cache);

        scanResultLayout = findViewById(R.id.vgScanResult);

        final PackageManager pm = getApplicationContext().getPackageManager();
        // Registration happens here, before either button can be pressed.
        CacheScanHelper.register(this);


        findViewById(R.id.btnStartScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanController.startScan(SystemCacheActivity.this);
                //获取所有安装包
                for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
                    // Every package is checked under the one root from
                    // getExternalStorageDirectory, wrapped in a one-element list because
                    // collectAppCaches takes several roots.
                    collectAppCaches(Collections.singletonList(Environment.getExternalStorageDirectory().getAbsolutePath()), info.packageName);
                }
            }
        });

        findViewById(R.id.btnStartClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 26 (O) and above the recorded cache folders are deleted; below that,
                // readStorageStats runs instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    for (String path : CacheScanHelper.getCachePaths()) {
                        deleteRecursively(new File(path));
                    }
                } else {
                    readStorageStats(SystemCacheActivity.this);
                }
                Toast.makeText(SystemCacheActivity.this, "清理成功", Toast.LENGTH_SHORT).show();
            }
        });

        ActivityCompat.requestPermissions(this, new String[]{
               Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        },0);

    }

    /**
     * Adds the length of every file below the folder, recursing into each subfolder; e.g. a
     * 10-byte file plus a subfolder holding a 5-byte file gives 15.
     */
    private long getFolderSize(File file){
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i=0;i<fileList.length;i++){
            if (fileList[i].isFile()){
                size = size+fileList[i].length();
            }else{
                size = size + getFolderSize(fileList[i]);
            }
        }
        return size;
    }

    /**
     * Units are 1024-based, and MB and KB drop the decimal above 100: 1,572,864 bytes gives "1.5
     * MB", 157,286,400 gives "150 MB", and exactly 1024 bytes gives "1024 B" because the KB test
     * is strictly greater.
     */
    private String formatSize(long size){
        if (size>=1024*1024*1024){
            float value = (float) size/(1024 * 1024 * 1024);
            return String.format("%.1f GB",value);
        }
        if (size>=1024*1024){
            float value = (float)size/(1024*1024);
            String format = value>100?"%.0f MB":"%.1f MB";
            return String.format(format,value);
        }
        if (size>1024){
            float value = (float)size/1024;
            String format = value>100?"%.0f KB":"%.1f KB";
            return String.format(format,value);
        }
        return String.format("%d B",size);

    }

    public static void readStorageStats(SystemCacheActivity systemCacheActivity) {
        systemCacheActivity.queryStorageStats();
    }

    private void queryStorageStats(){
        PackageManager pm = getPackageManager();
        File dataDir = Environment.getDataDirectory();
        if (dataDir != null && dataDir.exists()){
            StatFs state = new StatFs(dataDir.getAbsolutePath());
            long blockCount = state.getBlockCountLong();
            long blockSize = state.getBlockSizeLong();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // totalSize is static on CacheScanHelper, so without this the next opening of the screen
        // would start from the previous scan's total.
        CacheScanHelper.totalSize = 0;
        CacheScanHelper.reset();
    }

    /**
     * 删除文件夹下的所有文件；文件夹为空时删除该文件夹，传入文件时删除该文件
     *
     * @param fileOrDirectory 文件或者文件夹
     */
    public void deleteRecursively(File fileOrDirectory) {
        // A nonempty folder is not itself deleted: its files go and each subfolder is handled the
        // same way, so a subfolder that held anything remains as an empty folder until a later
        // call.
        File[] files = fileOrDirectory.listFiles();
        if (files == null || files.length == 0) {// 文件不存在或者文件夹为空
            fileOrDirectory.delete();
        } else {
            for (File child : files) {
                if (child.isFile()) {
                    child.delete();
                } else {
                    deleteRecursively(child);
                }
            }
        }
    }

    /**
     * 返回带有path分割符的路径
     *
     * @param path 路径
     * @return 带有path分割符的路径
     */
    public static String withTrailingSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return File.separator;
        } else {
            // A path with no trailing separator gets one: "/sdcard" becomes "/sdcard/", while
            // "/sdcard/" comes back unchanged.
            return path.charAt(path.length() - 1) != File.separatorChar ?
                    path + File.separatorChar : path;
        }
    }
    @Override
    public void showAppScan(String pkgName,long cacheSize) {
        TextView t = new TextView(this);
        t.setText("扫描APP："+pkgName+"  "+formatSize(cacheSize));
        t.setTextColor(Color.BLACK);
        scanResultLayout.addView(t);
    }

    @Override
    public void showScanResult(long size) {
        TextView t = new TextView(this);
        t.setText("扫描结果："+formatSize(size));
        t.setTextColor(Color.BLACK);
        scanResultLayout.addView(t);
    }

    //统计应用缓存大小并记录缓存目录
    private void collectAppCaches(List<String> roots,String pkgName){
        List<String> appCachePaths = new ArrayList<>();
        for (String root :roots){
            // For root "/sdcard" and package "com.example" this gives
            // "/sdcard/Android/data/com.example/cache".
            String fullPath = withTrailingSeparator(root)+"Android/data/"+pkgName+"/cache";
            appCachePaths.add(fullPath);
        }
        // The running size spans all roots; with the single root the scan button passes, it is
        // just that folder's total.
        long size = 0;
        for (String cachePath :appCachePaths){
            File root = new File(cachePath);
            File[] files= root.listFiles();
            if (files!=null && files.length>0){
                for (File file: files){
                    if (file.isFile()){
                        size = size + file.length();
                    }else {
                        size = size + getFolderSize(file);

                    }

                }
            }
            // Only a folder with a nonzero total is recorded for cleaning; a missing folder gives
            // null from listFiles and adds nothing.
            if (size>0 ){
                CacheScanHelper.addCachePath(root.getAbsolutePath());
            }
        }
        // Reported once per package, zero totals included, after all roots are counted.
        CacheScanHelper.reportAppCache(pkgName,size);

    }
}
