/*
 * Key "clean_qq" yields CleanPresenter; any other key, including the empty key used for a null
 * control, yields CacheWatcher.
 */
package app.scan;

import app.clean.adapter2.CleanControl;
import app.clean.export.ScanPresenter;
import app.clean.presenter.CleanPresenter;
import app.cache.monitor.CacheWatcher;

abstract public class ScannerFactory {

    public static ScanPresenter create(CleanControl control) {
        String key = control == null ? "" : control.getCleanType();
        if ("clean_qq".equals(key)) {
            return new CleanPresenter(control);
        }
        return new CacheWatcher(control);
    }
}
