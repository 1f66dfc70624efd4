/*
 * String constants for a helper package, its service class name and an apk file name.
 */
package app.util;

public class UsbHelperConstants {
public static final String usbPackageName = "com.service.usbhelper";
    public static final String statisticsApkName ="statistics.apk";
    public static final String usbServiceClassName = usbPackageName + ".service.HelperService";

}
