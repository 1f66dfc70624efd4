/*
 * Holds two fixed string lists, app package names and device brand names, each filled once by a
 * static initializer when the class loads. The lists are public and mutable, but the getters
 * return unmodifiable views. Writes through the public fields still show up in those views.
 */
package app.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageLists {
    /**
     * Entries are kept in insertion order and duplicates are not checked.
     */
    public static final List<String> APP_PACKAGES = new ArrayList<>();

    static {
        APP_PACKAGES.add("com.geek.jk.weather");
        APP_PACKAGES.add("ccom.xujin.weather");
        APP_PACKAGES.add("com.yitong.weather");
        APP_PACKAGES.add("com.geek.jk.calendar.app");
        APP_PACKAGES.add("com.geek.luck.calendar.app");
        APP_PACKAGES.add("com.tinyws.clean");
        APP_PACKAGES.add("com.xiaoniu");
        APP_PACKAGES.add("com.geek.jk.weather.fission");
        APP_PACKAGES.add("com.hellogeek.cleanking");
    }

    /**
     * Not referenced by any code in this class.
     */
    public static final String SEPARATOR = ",";
    public static final List<String> BRANDS = new ArrayList<>();

    static {
        BRANDS.add("huawei");
        BRANDS.add("oppo");
        BRANDS.add("xiaomi");
        BRANDS.add("meizu");
        BRANDS.add("vivo");
        BRANDS.add("samsung");
        BRANDS.add("oneplus");
    }

    /**
     * Returns a read-only view backed by BRANDS rather than a copy, so later additions to BRANDS
     * are visible through it.
     */
    public static List<String> getBrands() {
        return Collections.unmodifiableList(BRANDS);
    }

    public static List<String> getAppPackages() {
        return Collections.unmodifiableList(APP_PACKAGES);
    }
}
