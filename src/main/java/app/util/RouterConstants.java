/*
 * Holds string constants only: a cache name and its keys, a routes package name, a log tag and
 * prefix, and name parts that are joined into class names.
 */
package app.util;

public final class RouterConstants {

    public static final String SP_AROUTER_CACHE = "SP_AROUTER_CACHE";

    public static final String ROUTER_MAP = "ROUTER_MAP";

    public static final String DOT = ".";

    public static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";

    public static final String LAST_VERSION_NAME = "LAST_VERSION_NAME";

    public static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    public static final String TAG = "ARouter";

    public static final String CLASS_NAME_SEPARATOR = "$$";

    /**
     * Concatenates to "$$ARouter$$Autowired".
     */
    public static final String AUTOWIRED_CLASS_SUFFIX = CLASS_NAME_SEPARATOR+"ARouter"+CLASS_NAME_SEPARATOR+"Autowired";

    public static final String INTERCEPTORS = "Interceptors";

    public static final String PROVIDERS = "Providers";

    public static final String ROOT = "Root";

    public static final String LOG_PREFIX = "ARouter::";

}
