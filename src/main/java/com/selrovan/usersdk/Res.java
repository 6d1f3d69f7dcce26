package com.selrovan.usersdk;

/**
 * Finds resource ids by type and name in the host app's R class, whose package setPkgName gives.
 */
public class Res {
	private static String pkgName;

	public static void setPkgName(String name) {
		pkgName = name;
	}

	public static String getPkgName() {
		return pkgName;
	}

	/**
	 * 0 when the app has no such resource.
	 */
	public static int getResId(String type, String name) {
		try {
			// Reflection on the class pkgName + ".R$" + type, for example R$color and its static
			// field; setPkgName must come first.
			return Class.forName(pkgName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			Logger.info("Res", "no " + type + " " + name);
			// Any failure, including an unset package, is logged and returns 0.
			return 0;
		}
	}
}
