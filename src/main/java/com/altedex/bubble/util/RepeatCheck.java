/*
 * Answers whether a package is installed, using a static cache of package names that
 * getInstalledApps fills from the package manager. isAppInstalled reads the cache when it exists
 * and otherwise asks the package manager directly. isAppRepeated always asks directly and writes
 * the answer back into the cache. All public methods synchronize on the class, so the cache is
 * never read while it is being replaced or edited.
 */
package com.altedex.bubble.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;

/**
 * Whether the package an ad promotes is installed already. getInstalledApps loads the installed
 * packages once; isAppRepeated refreshes one package in that list (after an ad closes).
 */
public class RepeatCheck {

	private static HashSet<String> installed;

	public static synchronized HashSet<String> getInstalledApps(Context context) {
		HashSet<String> names = new HashSet<String>();
		try {
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				names.add(info.packageName);
			}
		} catch (Exception e) {
			// A failure while listing still replaces the cache below, with whatever names were
			// gathered before it, possibly none.
			L.e("AdsMOGO SDK", "getInstalledApps", e);
		}
		installed = names;
		return names;
	}

	public static synchronized boolean isAppInstalled(Context context, String pkg) {
		return installed != null ? installed.contains(pkg) : isInstalledNow(context, pkg);
	}

	public static synchronized boolean isAppRepeated(Context context, String pkg) {
		boolean now = isInstalledNow(context, pkg);
		if (installed != null) {
			if (now)
				installed.add(pkg);
			else
				installed.remove(pkg);
		}
		return now;
	}

	private static boolean isInstalledNow(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
