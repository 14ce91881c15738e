/*
 * Two non-final static key strings, one for the app version and one for H5.
 */
package store.viomi.com.system.constants;

public class Constants {
	public static String Key_Version_app = "App_Version";
	public static String Key_Version_H5 = "Key_Version_H5";
}
