/*
 * Chooses a domain prefix and a list of domain suffixes based on a test-mode flag. The flag is
 * fixed once at class load by checking whether a marker file exists on external storage. The
 * suffix list and batch path are also built in that static block.
 */
package com.altedex.bubble.informationflow.util;

import java.io.File;
import java.util.ArrayList;

public class BubbleRequestDomain {

	public static boolean isTestModel = false;// 是否是测试模式

	private static ArrayList domainSuffixes;// 二级域名的后缀

	public static String batchPath;

	static {

		// 初始化 是否是测试模式
		try {
			// The check runs only once per class load, so creating or deleting the file later has
			// no effect until the process restarts.
			File f = new File("/sdcard/Mogo/test.mogo");
			if (f.exists()) {
				isTestModel = true;
			} else {
				isTestModel = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 初始化 二级域名的后缀
		domainSuffixes = new DomainList(new String[] { "com", "org",
				"mobi", "net" });

		// 初始化 路径
		batchPath = "/batch.ashx";
	}

	/**
	 * 获取 二级域名的前缀
	 * 
	 * @return
	 */
	public static String getDomainPrefix() {
		return isTestModel ? "himogo." : "adsmogo.";
	}

	/**
	 * 获取 二级域名的后缀
	 * 
	 * @return
	 */
	public static ArrayList getDomainSuffixes() {
		// In test mode each call builds a new one-item list; otherwise every caller gets the same
		// shared static list.
		return isTestModel ? new DomainList(new String[] { "com" })
				: domainSuffixes;
	}


}
