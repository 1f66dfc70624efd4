/*
 * Loads app and archive icons into ImageViews, with a small in-memory cache. showIcon draws a
 * cached bitmap at once; otherwise loadIconAsync resolves the icon on CleanExecutor, caches it,
 * and posts it through handler back to the thread that created the handler. There the view is
 * updated only if its tag still matches the key. showIcon must run before cacheBitmap or
 * getCachedBitmap, because it creates the cache. Static helpers convert between drawables, bitmaps
 * and PNG bytes.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;

import java.io.ByteArrayOutputStream;

/**
 * 支持app和apk
 */
public class CachedIconLoader {

    /**
     * getInstance checks this once without the lock and again under it, so threads racing on the
     * first call still make only one instance.
     */
    public static CachedIconLoader instance;

    public static CachedIconLoader getInstance() {
        if (instance == null) {
            synchronized (CachedIconLoader.class) {
                if (instance == null)
                    instance = new CachedIconLoader();
            }
        }
        return instance;
    }

    /**
     * Keys are package names or .apk paths, and values are Bitmaps. The field stays null until the
     * first showIcon.
     */
    public LruCache<Object, Object> cache;

    public Handler handler;

    /**
     * getIcon, the fallback decode and caching all run on CleanExecutor, away from the calling
     * thread; only postResult goes back to the handler's thread.
     */
    private void loadIconAsync(final String key, final ImageView view) {
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Icons that are not a BitmapDrawable give null here and fall back to the default
                // apk icon.
                Bitmap bitmap = extractBitmap(getIcon(CleanApplication.appContext, key));
                // The fallback is decoded and then cached under this key, so a key without an icon
                // is not resolved again while its entry stays cached.
                if (bitmap == null)
                    bitmap = BitmapFactory.decodeResource(CleanApplication.appContext.getResources(),
                            R.mipmap.icon_apk);
                // The bitmap is cached before it is posted, so a later showIcon for this key finds
                // it without another load.
                cacheBitmap(key, bitmap);
                postResult(key, view, bitmap);
            }
        });
    }

    /**
     * Returns null when the package is not installed.
     */
    private Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = CleanApplication.appContext.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for a package that isn't installed;
            // the catch below turns that into null.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return ai.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Drawable getApkIcon(Context context, String apk) {
        PackageManager packageManager = CleanApplication.appContext.getPackageManager();
        // getPackageArchiveInfo parses the file without installing it, and returns null when the
        // file isn't a readable package.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apk,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo == null)
            return null;
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        //设置应用的绝对路径，应用程序无法自动找到与apk相关的路径
        applicationInfo.sourceDir = apk;
        applicationInfo.publicSourceDir = apk;
        Drawable drawable = null;
        try {
            // Only Error subclasses such as OutOfMemoryError are caught here and become a null
            // icon; exceptions pass up to the caller.
            drawable = applicationInfo.loadIcon(CleanApplication.appContext.getPackageManager());
        } catch (Error e) {
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }

    /**
     * drawable转比特数组
     */
    public static byte[] drawableToBytes(Drawable d) {
        // Goes through a bitmap, so the drawable needs a positive intrinsic size, and the bytes
        // come out as PNG.
        return bitmapToBytes(drawableToBitmap(d));
    }


    /**
     * key: apk路径或包名
     */
    public void showIcon(String key, ImageView view) {
        // cache is created only here, so cacheBitmap and getCachedBitmap need a prior showIcon
        // call. LruCache counts entries, so at most 50 icons are kept.
        if (cache == null)
            cache = new LruCache<>(50);
        // Empty or null keys show the placeholder and return before any lookup.
        if (TextUtils.isEmpty(key)) {
            view.setImageResource(R.drawable.clean_icon_apk);
            return;
        }
        // The tag marks which key this view is waiting for; the handler compares it on delivery so
        // a recycled view keeps its newer icon and drops a late result.
        view.setTag(key);
        if (handler == null) {
            // Handler() binds to the looper of the thread that first calls showIcon, so that first
            // call must come from the main thread for results to reach the views there.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    IconMessage iconMessage = (IconMessage) msg.obj;
                    Bitmap bitmap = iconMessage.bitmap;
                    ImageView view = iconMessage.view;
                    String key = iconMessage.key;
                    if (view.getTag() == null || !view.getTag().toString().equals(key))
                        return;
                    // The bitmap is null here only if the fallback decode in loadIconAsync also
                    // failed.
                    if (bitmap != null)
                        view.setImageBitmap(bitmap);
                    else
                        view.setImageResource(R.drawable.clean_icon_apk);
                }
            };
        }
        // A cache hit is drawn right away, so a recycled view gets its icon in the same bind
        // without a message round trip.
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap != null)
            view.setImageBitmap(bitmap);
        else
            loadIconAsync(key, view);
    }


    /**
     * drawable转bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Needs a positive intrinsic size; createBitmap rejects the -1 that size-less drawables
        // report.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 at 2 bytes per pixel. A 96x96 icon takes 18,432 bytes
        // instead of 36,864 with ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);// 自定义画板，通过canvas画到bitmap中
        // Setting the bounds to the intrinsic size makes draw fill the whole bitmap at 1:1.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 比特数组到drawable
     */
    public static Drawable bytesToDrawable(byte[] b) {
        return bitmapToDrawable(bytesToBitmap(b));
    }

    /**
     * bitmap转drawable
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        // Built without Resources, so the drawable does not take the display's target density.
        return new BitmapDrawable(bitmap);
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept, and null is never stored.
        if (getCachedBitmap(key) == null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getCachedBitmap(String key) {
        // A null key returns null here instead of reaching LruCache.get, which rejects null keys.
        if (key == null) {
            return null;
        }
        // LruCache.get also marks the entry as most recently used, so often-shown icons outlast
        // eviction.
        Object o = cache.get(key);
        return (Bitmap) o;
    }

    /**
     * Packs the key, view and bitmap of this load into one message, so the handler gets them
     * together.
     */
    public void postResult(String key, ImageView view, Bitmap bitmap) {
        // Message.obtain takes a pooled Message, and the looper recycles it after handleMessage.
        Message m = Message.obtain();
        IconMessage im = new IconMessage();
        im.bitmap = bitmap;
        im.key = key;
        im.view = view;
        m.obj = im;
        // showIcon sets handler before it starts any load, so handler is non-null by the time a
        // worker posts.
        handler.sendMessage(m);
    }

    public Bitmap extractBitmap(Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        return null;
    }

    public Drawable getIcon(Context context, String path) {
        if (TextUtils.isEmpty(path))
            return null;
        // Keys ending in ".apk" are read as archive file paths; all other keys are read as
        // installed package names. Empty or null gives null.
        return path.endsWith(".apk") ? getApkIcon(context, path) : getAppIcon(context, path);
    }

    /**
     * 转为比特数组
     */
    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 比特数组转bitmap
     */
    public static Bitmap bytesToBitmap(byte[] b) {
        // An empty array gives null. Undecodable bytes also give null from decodeByteArray.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * Carries the key along so the handler can check it against the view tag at delivery.
     */
    public static class IconMessage {
        public Bitmap bitmap;
        public String key;
        public ImageView view;
    }

}
