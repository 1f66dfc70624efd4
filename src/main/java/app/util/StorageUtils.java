/*
 * Static helpers for storage volumes and files: finding writable secondary volumes through hidden
 * StorageManager methods called by reflection, listing mount points by parsing the output of the
 * mount command, summing and formatting sizes, recursive deletion inline or on CleanExecutor, and
 * copying an asset file. getSecondaryStoragePath builds on getWritableVolumePaths, which keeps
 * only paths that isVolumeMounted confirms through getStorageVolumeState. Most failures are
 * swallowed and turn into an empty list, empty string, null or 0. A view-measuring helper and a
 * sized-text builder sit alongside.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import app.config.ByteSizes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static void measureView(View view){
        if(null==view) return;
        // An UNSPECIFIED spec lets the view take its preferred size; the result is read afterwards
        // from its measured width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }

    public static String getSecondaryStoragePath(Context context){

        ArrayList<String> volumePaths = getWritableVolumePaths(context);

        String mountName=null;

        // Only the first writable volume is considered.
        if(null!=volumePaths && volumePaths.size()>0) mountName = volumePaths.get(0);

        if (mountName!=null){

            // getExternalStorageRoot returns null when primary storage is not mounted, and
            // equalsIgnoreCase(null) is false, so the check then passes.
            if (mountName.equalsIgnoreCase(getExternalStorageRoot())) return  null;

            File mountFile = new File(mountName);
            return mountFile.exists()?mountName:null;
        }

        return null;
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long
     */
    public static long getFileSize(File file) {
        // Adds file lengths recursively; a missing file counts 0, and a directory whose listing
        // comes back null counts 0.
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            size = file.length();
        } else if (file.isDirectory()) {
            File fileList[] = file.listFiles();
            if (fileList != null) {
                for (File fileSub : fileList) {
                    size = size + getFileSize(fileSub);
                }
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        // Always two decimal places and at least one integer digit, e.g. "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString;
        // Thresholds are 1000 × 1024 × 1024 and 1000 × 1024 bytes; e.g. 500000 bytes falls to the
        // KB branch and exactly 1048576000 to the GB branch.
        if (size >= 1048576000L) {
            fileSizeString = df.format((double) size / ByteSizes.BYTES_PER_GB)
                    + "GB";
        } else if (size >= 1024000) {
            fileSizeString = df.format((double) size / ByteSizes.BYTES_PER_MB) + "MB";
        } else {
            fileSizeString = df.format((double) size / ByteSizes.BYTES_PER_KB) + "KB";
        }
        return fileSizeString;
    }

    /**
     * 取得连接的外部卡列表
     * @param context Context
     * @return ArrayList<String>
     */
    public static ArrayList<String> getWritableVolumePaths(Context context) {
        ArrayList<String> results = new ArrayList<>();
        try {
            // Any exception ends the scan and returns whatever paths were gathered so far.
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) return results;

            Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");

            String[] paths = (String[]) getVolumePaths.invoke(storageManager);//这是全部的可用的存储卡
            if (paths == null) return results;

            String mountedRootPath = null;
            // When primary storage is not mounted the comparison string becomes "", which matches
            // no path, so nothing is excluded.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                mountedRootPath =  Environment.getExternalStorageDirectory().getAbsolutePath();//这是主外置存储卡
            }

            if (mountedRootPath == null) mountedRootPath = "";

            for (String path : paths) {
                if (path != null && !mountedRootPath.equals(path)) {
                    // A path must be both writable and reported mounted by getVolumeState.
                    if (new File(path).canWrite() && isVolumeMounted(context, path)) {
                        results.add(path);
                    }
                }
            }
        } catch (Throwable t){

        }

        return results;
    }

    /**
     * Calls the hidden getVolumeState by reflection and returns "" when the service is missing or
     * the call throws.
     */
    public static String getStorageVolumeState(Context context, String path) {
        String state = "";
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) return state;

            Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
            if (getVolumeState == null) return state;

            state = (String) getVolumeState.invoke(storageManager, path);
        } catch (Throwable t){

        }

        return state;
    }

    /**
     * Returns null when not mounted, whereas getExternalStorageAbsolutePath returns "" in that
     * case.
     */
    public static String getExternalStorageRoot(){

        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

            File file = Environment.getExternalStorageDirectory();

            return file.toString();
        }

        return null;
    }

    public static String getExternalStorageAbsolutePath(){

        String path="";

        String state = Environment.getExternalStorageState();

        if(state.equals(Environment.MEDIA_MOUNTED)){

            File file = Environment.getExternalStorageDirectory();

            path = file.getAbsolutePath();
        }

        return path;
    }

    /**
     * Children are removed first because File.delete only removes empty directories; individual
     * delete failures and exceptions are ignored.
     */
    public static void deleteFileOrDirectory(File file){

        try{
            if (file==null) return;
               
            if (file.exists()){
                if (file.isFile()){
                    file.delete();
                }else {
                    File[] childFile = file.listFiles();
                    if (childFile!=null && childFile.length>0){
                        for (File f:childFile){
                            deleteFileOrDirectory(f);
                        }
                    }
                    file.delete();
                }
            }  
        }catch (Exception ex){

        }
    }

    public static boolean isVolumeMounted(Context context, String volume) {

        // A null volume returns false without querying the storage service.
        if(null==volume) return false;

        String state = getStorageVolumeState(context, volume);

        return Environment.MEDIA_MOUNTED.equals(state);

    }

    public static List<String> getMountedStoragePaths(){
        List<String> pathStrings = new ArrayList<>();
        String sdcard = Environment.getExternalStorageState();
        File sdcardFile = Environment.getExternalStorageDirectory();
        // Primary storage is added only when its state string ends with "unmounted" and the
        // directory still exists and is writable.
        if (sdcard.endsWith("unmounted") && sdcardFile.exists() && sdcardFile.isDirectory() && sdcardFile.canWrite()) {
            pathStrings.add(sdcardFile.getAbsolutePath());
        }
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        InputStream inputStream = null;
        try {
            Process process = Runtime.getRuntime().exec("mount");
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while (null!=(line=bufferedReader.readLine())) {

                // Keeps lines mentioning fat, fuse or storage, then drops any with the listed
                // keywords; the second space-separated token is taken as the mount point, e.g.
                // "/dev/fuse /storage/ABCD fuse rw" gives "/storage/ABCD".
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {

                    if(line.contains("secure") || line.contains("asec")
                            || line.contains("firmware") || line.contains("shell")
                            || line.contains("obb") || line.contains("legacy")
                            || line.contains("data")) continue;

                    String[] items = line.split(" ");

                    if (1 >= items.length) continue;

                    String path = items[1];

                    if(!(path.contains("/") && !path.contains("data") && !path.contains("Data"))) continue;

                    File file = new File(path);
                    if (file.exists() && file.isDirectory() && file.canWrite()) {
                        // The primary storage path is left out here so it is not added twice.
                        if (!path.equals(sdcardFile.getAbsolutePath())) {
                            pathStrings.add(path);
                        }
                    }
                }
            }

            // Waits for the command to exit only after all its output has been read.
            process.waitFor();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
                inputStreamReader.close();
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pathStrings;
    }

    /**
     * Expects at least six characters: the first four and the last two are 15dip and the rest
     * 22dip, e.g. "Size12.50GB" gives "Size", "12.50" and "GB".
     */
    public static SpannableString createSizeSpannable(String size){

        if(TextUtils.isEmpty(size)) size = "";

        final int DECIMAL_SPACE = 2;
        final int UNIT_SIZE = 4;
        SpannableString spannableString = new SpannableString(size);
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(15, true);
        spannableString.setSpan(sizeSpan1, 0, UNIT_SIZE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(22, true);//文件大小的数字
        spannableString.setSpan(sizeSpan2, UNIT_SIZE, size.length()-DECIMAL_SPACE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan3 = new AbsoluteSizeSpan(15, true);//文件大小后单位的文字大小
        spannableString.setSpan(sizeSpan3, size.length()-DECIMAL_SPACE, size.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Counts direct entries only, files and subdirectories alike, without recursing; a file or
     * missing path gives 0.
     */
    public static int countFilesInDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) return 0;
         
        File file = new File(dirPath);  
        if (!file.exists())  
            return 0; 
        if (file.isFile())  
            return 0;  
        File[] files = file.listFiles();  
        if (files!=null) return files.length;
        else return 0;  
    } 

    public static void deleteFileAsync(final File target){
        
        // Returns at once; the work runs on CleanExecutor, and for a directory the contents are
        // removed but the directory itself is kept.
        CleanExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                if(null!=target && target.exists()){
                    if(target.isFile()){
                        target.delete();
                    }else{
                        File[] files = target.listFiles();
                        if(null!=files){
                            for(File file:files){
                                StorageUtils.deleteFileOrDirectory(file);
                            }
                        }
                    }
                }
            }
        });
    }

    public static void deleteFilesAsync(final List<String> paths){

        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The list is read on the executor thread, so it must be non-null and unchanged
                // until the task finishes; unlike deleteFileAsync, directories are removed too.
                for(String path:paths){
                    if(TextUtils.isEmpty(path)) continue;

                    File target = new File(path);
                    if(target.exists()){
                        if(target.isFile()){
                            target.delete();
                        }else{
                            File[] files = target.listFiles();
                            if(null!=files){
                                for(File file:files){
                                    StorageUtils.deleteFileOrDirectory(file);
                                }
                            }
                            target.delete();
                        }
                    }
                }
            }
        });
    }


    /**
     * 从 assets 拷贝文件
     */
    public static boolean copyAssetFile(Context context, String assetFileName, String distPath) {
        // Writes to distPath joined with the asset name, so a nested asset name needs matching
        // directories under distPath; returns false after printing any exception.
        try {

            InputStream input = context.getAssets().open(assetFileName);

            FileOutputStream output = new FileOutputStream(distPath+File.separator+assetFileName);

            byte[] buffer = new byte[10*1024];

            int len;

            // read returns -1 at end of stream, which stops the loop; data is copied in 10 KB
            // chunks.
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }

            input.close();
            output.close();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
