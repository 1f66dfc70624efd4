/*
 * Turns an installed package or an APK file into its icon as an in-memory PNG stream.
 * loadIconStream chooses the package branch or the archive branch by the source prefix and loads
 * the icon Drawable. drawableToStream then takes the backing Bitmap of a BitmapDrawable, or draws
 * any other Drawable onto a new Bitmap, before bitmapToStream compresses it. The context field is
 * only stored, because the static methods take a PackageManager instead.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IconLoader {
    public Context context;

    public static final String PREFIX_PACKAGE = "";
    public static final String PREFIX_FILE = "";

    public IconLoader(Context context) {
        this.context = context;
    }

    /**
     * @param source  包名或者安装文件路径(apk)
     */
    public static InputStream loadIconStream(PackageManager pm, String source) throws IOException {
        // The package prefix is tested first, so a source that matches both prefixes takes the
        // installed-package branch.
        boolean packagePrefix = source.startsWith(PREFIX_PACKAGE);
        if ((packagePrefix || source.startsWith(PREFIX_FILE))) {
            try {
                if (packagePrefix) {
                    PackageInfo info = pm.getPackageInfo(source.substring(PREFIX_PACKAGE.length()),
                            PackageManager.GET_ACTIVITIES);
                    if (info != null) {
                        Drawable icon = info.applicationInfo.loadIcon(pm);
                        InputStream result = drawableToStream(icon);
                        if (result != null) {
                            return result;
                        }
                    }
                } else {
                    String sourcePath = source.substring(PREFIX_FILE.length());
                    PackageInfo info = pm.getPackageArchiveInfo(sourcePath, PackageManager.GET_ACTIVITIES);
                    if (info != null) {
                        ApplicationInfo appInfo = info.applicationInfo;
                        // The source paths are pointed at the file so that loadIcon reads the icon
                        // from the archive's own resources.
                        appInfo.sourceDir = sourcePath;
                        appInfo.publicSourceDir = sourcePath;
                        Drawable icon = info.applicationInfo.loadIcon(pm);
                        InputStream result = drawableToStream(icon);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Null covers a source that matches neither prefix, a package that is not installed and a
        // file that does not parse; exceptions other than NameNotFoundException reach the caller.
        return null;
    }

    public static InputStream drawableToStream(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // Any Drawable that is not a BitmapDrawable fails this cast, and the catch falls back
            // to drawing it onto a new bitmap.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = drawableToBitmap(drawable);
        }
        return bitmapToStream(bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static InputStream bitmapToStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
