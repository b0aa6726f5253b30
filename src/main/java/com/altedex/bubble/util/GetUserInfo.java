/*
 * Static readers of device, network, SIM and app properties. Each wraps its platform call in a
 * try, so a missing permission or service ends in a fixed fallback instead of an exception.
 * orDefault maps null and empty results to that fallback, and getDeviceID and the MCC and MNC
 * getters build on the lower-level readers.
 */
package com.altedex.bubble.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device, network, SIM and app facts for request parameters. No getter returns null: where
 * Android refuses a value (IMEI, IMSI, MAC, cell on current versions or without permission),
 * the plainest usable value stands in.
 */
public class GetUserInfo {

	/**
	 * Fifteen zeros: the fallback for IMEI and IMSI, and the marker that makes getDeviceID switch
	 * to the Android id.
	 */
	private static final String ZEROS = "000000000000000";

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orDefault(String value, String fallback) {
		// TextUtils.isEmpty treats null and "" alike, so both take the fallback.
		return TextUtils.isEmpty(value) ? fallback : value;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getApplicationName(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			// 0 when the package lookup throws.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getIDByMAC(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A null or empty MAC and any exception all give the same fallback string.
			return orDefault(wifi.getConnectionInfo().getMacAddress(), "02:00:00:00:00:00");
		} catch (Exception e) {
			return "02:00:00:00:00:00";
		}
	}

	public static String getImei(Context context) {
		try {
			return orDefault(telephony(context).getDeviceId(), ZEROS);
		} catch (Exception e) {
			return ZEROS;
		}
	}

	public static String getImsi(Context context) {
		try {
			String imsi = telephony(context).getSubscriberId();
			// An IMSI shorter than five characters counts as unknown; for example, "1234" gives
			// the zeros.
			return imsi == null || imsi.length() < 5 ? ZEROS : imsi;
		} catch (Exception e) {
			return ZEROS;
		}
	}

	public static String getAndroidId(Context context) {
		try {
			return orDefault(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");
		} catch (Exception e) {
			return "";
		}
	}

	// The IMEI where Android gives it, else the Android id.
	public static String getDeviceID(Context context) {
		String imei = getImei(context);
		// A real IMEI is returned as is. If the IMEI fell back to zeros and the Android id is
		// empty too, the zeros are returned.
		return ZEROS.equals(imei) ? orDefault(getAndroidId(context), imei) : imei;
	}

	/**
	 * @return "2" WiFi, "1" mobile, "0" no connection
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return "0";
			// Any connected type other than WiFi, such as Ethernet, is reported as "1".
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
		} catch (Exception e) {
			return "0";
		}
	}

	public static String getaXdXuXuNetworkType(Context context) {
		// Gives exactly the result of getNetworkType.
		return getNetworkType(context);
	}

	private static String getOperator(Context context) {
		try {
			return orDefault(telephony(context).getNetworkOperator(), "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMccInfo(Context context) {
		String operator = getOperator(context);
		// The operator string is the MCC followed by the MNC; for example, "310260" gives "310",
		// and fewer than three characters give "".
		return operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	public static String getMncInfo(Context context) {
		String operator = getOperator(context);
		// Everything after the three MCC digits; for example, "310260" gives "260", and exactly
		// three characters give "".
		return operator.length() > 3 ? operator.substring(3) : "";
	}

	public static String getLac(Context context) {
		try {
			// A non-GSM or null cell location fails the cast or the call, and the catch returns
			// "".
			return "" + ((GsmCellLocation) telephony(context).getCellLocation()).getLac();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getCell(Context context) {
		try {
			return "" + ((GsmCellLocation) telephony(context).getCellLocation()).getCid();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in interface order; IPv6 addresses are
			// skipped, and "" is returned when none is found.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getLanguageCountry() {
		// For example, en_US; a locale without a country gives "en_".
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}

	public static boolean IsCanUseSdCard() {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Exception e) {
			return false;
		}
	}

	public static String getSDcardPath() {
		return IsCanUseSdCard() ? Environment.getExternalStorageDirectory().getPath() : "";
	}

	public static boolean isTabletDevice(Context context) {
		// Masks the size bits of screenLayout and compares the size constants by number, so large
		// and xlarge screens both count as tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
