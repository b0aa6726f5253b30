/*
 * Works out a per-key visit status for each hour and keeps it in two places: the app's
 * SharedPreferences and an empty marker file on external storage. It also maps numeric platform
 * ids to adapter class names, hashes strings to hex, starts a download service, reads assets, and
 * checks the WebView, the device and an optional ad library. resolveMarkStatus is the entry point
 * for the status logic. It reads the stored mark from preferences and falls back to
 * resolveSdcardMark when that is empty. Both paths then use writeMarkFile and deleteRecursively so
 * the marker directory holds exactly one file whose name carries the latest hour stamp. Every
 * stamp comes from getCurrentHourStamp, and every stored mark has the form
 * "<prefix>Delimiter<yyMMddHH>".
 */
package com.altedex.bubble.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.model.AdPlatformInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds only static members and keeps no fields, so all state shared between calls lives in
 * SharedPreferences and on external storage.
 */
public class BubbleUtilTool {
    static {
        String path = Environment.getExternalStorageDirectory()
                + "/.Syztem/";
    }


    /**
     * Returns 1, 2, 3 or 0 by comparing the current hour stamp with the one stored under "mark".
     * It returns 1 on first sight or when the clock has gone back a day or more, 2 when the day
     * has moved forward, 3 when the same day has reached a later hour, and 0 when the hour has not
     * advanced. The method is synchronized on the class, so two threads cannot interleave the
     * read, compare and rewrite of the same preference file and marker directory.
     */
    public static synchronized int resolveMarkStatus(Context ctx, String key) {
        // Default result, kept for the first-visit path and for the branch where the stored day is
        // later than today.
        int mark = 1;
        // Eight digits in yyMMddHH form: the first six give the day and the last two give the
        // hour.
        String currentTimeMillis = getCurrentHourStamp();

        // The preference file name, and later the marker directory name, is the package name, then
        // the key, then the ID string from GetUserInfo.getIDByMAC with every colon removed. A
        // colon would otherwise end up inside a directory name on external storage.
        String fileName = GetUserInfo.getPackageName(ctx) + key
                + GetUserInfo.getIDByMAC(ctx).replaceAll(":", "");
        SharedPreferences preferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // An empty string means this key has never been marked in preferences, for example after
        // the app's data was cleared.
        String nullFlag = preferences.getString("mark", "");
        // With nothing in preferences, the external-storage marker decides the result, so a mark
        // that survives there can still restore the state.
        if (TextUtils.isEmpty(nullFlag)) {
            mark = resolveSdcardMark(fileName, edit);
        } else {
            // split[0] is the prefix and split[1] is the stamp. This holds only while the prefix
            // itself never contains the word used as the separator.
            String[] split = nullFlag.split("Delimiter");
            // Drops the last two characters to keep yyMMdd as an int. Six digits always fit in an
            // int, and comparing them as numbers orders days correctly within the same century.
            int time = Integer
                    .parseInt(split[1].substring(0, split[1].length() - 2));
            // Keeps the last two characters, the HH hour, from 00 to 23.
            int hour = Integer.parseInt(split[1].substring(
                    split[1].length() - 2, split[1].length()));
            // The same split applied to the current stamp, so both sides are compared field by
            // field.
            int currentTime = Integer.parseInt(currentTimeMillis.substring(0,
                    currentTimeMillis.length() - 2));
            int currentHour = Integer
                    .parseInt(currentTimeMillis.substring(currentTimeMillis
                            .length() - 2, currentTimeMillis.length()));
            // The stored day is later than today, which only happens when the device clock has
            // moved back. The mark is rewritten to now, and the method still returns the default
            // 1.
            if (currentTime < time) {
                String times = split[0] + "Delimiter" + currentTimeMillis;
                edit.putString("mark", times);
                edit.commit();
                writeMarkFile(fileName, times);
            } else if (currentTime > time) {
                String times = split[0] + "Delimiter" + currentTimeMillis;
                edit.putString("mark", times);
                edit.commit();
                writeMarkFile(fileName, times);
                mark = 2;
            } else {
                // Same day, later hour: the stamp is refreshed and the method returns 3 at once,
                // skipping the shared return at the end.
                if (currentHour > hour) {
                    String times = split[0] + "Delimiter" + currentTimeMillis;
                    edit.putString("mark", times);
                    edit.commit();
                    writeMarkFile(fileName, times);
                    return 3;
                } else if (Integer.parseInt(split[1]) == Integer
                        .parseInt(currentTimeMillis)) {
                    writeMarkFile(fileName, nullFlag);
                    return 0;
                } else {
                    return 0;
                }

            }
        }
        return mark;
    }

    /**
     * Fallback used when preferences hold no mark. It reads or creates the marker under
     * "<sdcard>/MOGO_AUDIANCE/<fileName>/", where the only file's name is
     * "<fileName>Delimiter<stamp>" and the file itself is empty. Every branch writes a fresh mark
     * into preferences through the editor it is given, except the branch where the stored hour is
     * later than now. It returns codes with the same meaning as resolveMarkStatus.
     */
    private static int resolveSdcardMark(String fileName, SharedPreferences.Editor editor) {
        // 先判断SDK卡是否存在
        String sDcardPath = GetUserInfo.getSDcardPath();

        // Kept as 1 for every branch that creates a new mark, so a first visit on this path
        // reports 1.
        int mark = 1;
        // An empty path from GetUserInfo.getSDcardPath is treated as no external storage, and
        // control goes to the preferences-only branch at the end.
        if (!TextUtils.isEmpty(sDcardPath)) {
            String audience = sDcardPath + "/MOGO_AUDIANCE";
            File audienceFile = new File(audience);
            // No shared directory yet means no marker for any key. The method builds both
            // directory levels, writes a marker stamped now, and records the same mark in
            // preferences.
            if (!audienceFile.exists()) {
                audienceFile.mkdir();
                String fileNameAudience = audience + "/" + fileName;
                File fileNameAudienceFile = new File(fileNameAudience);
                fileNameAudienceFile.mkdir();
                // The stamp is stored in the file's name rather than its contents, so later reads
                // only need listFiles and never open the file.
                String times = fileNameAudience + "/" + fileName
                        + "Delimiter" + getCurrentHourStamp();
                File fileTime = new File(times);
                try {
                    // A failure to create the file is only printed. Preferences are still updated
                    // below, so the next call takes the preferences path in resolveMarkStatus.
                    fileTime.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                editor.putString("mark", fileName + "Delimiter"
                        + getCurrentHourStamp());
                editor.commit();
            } else {
                // The shared directory exists but this key has no subdirectory yet, for example
                // when another key was marked first. The steps match the first-time branch above.
                String fileNameAudience = audience + "/" + fileName;
                File fileNameAudienceFile = new File(fileNameAudience);
                if (!fileNameAudienceFile.exists()) {
                    fileNameAudienceFile.mkdir();
                    String times = fileNameAudience + "/" + fileName
                            + "Delimiter" + getCurrentHourStamp();
                    File fileTime = new File(times);
                    try {
                        fileTime.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    editor.putString("mark", fileName + "Delimiter"
                            + getCurrentHourStamp());
                    editor.commit();
                } else {
                    // The number of entries decides the next step: none and several are both reset
                    // to now, and only a single entry is trusted as a stamp.
                    File[] listFiles = fileNameAudienceFile.listFiles();
                    // An empty directory holds no stamp. writeMarkFile clears and refills it, so
                    // afterwards it holds one marker stamped now.
                    if (listFiles.length == 0) {
                        String times = fileName + "Delimiter"
                                + getCurrentHourStamp();
                        editor.putString("mark", times);
                        editor.commit();
                        writeMarkFile(fileName, times);

                    } else if (listFiles.length > 1) {
                        String times = fileName + "Delimiter"
                                + getCurrentHourStamp();
                        editor.putString("mark", times);
                        editor.commit();
                        writeMarkFile(fileName, times);

                    } else {
                        // Exactly one marker: its name is parsed the same way as the preference
                        // value in resolveMarkStatus. A name without the separator, or with a
                        // stamp of fewer than two characters, would throw here.
                        String name = listFiles[0].getName();
                        String[] split = name.split("Delimiter");
                        int time = Integer.parseInt(split[1].substring(0,
                                split[1].length() - 2));
                        int hour = Integer.parseInt(split[1].substring(
                                split[1].length() - 2, split[1].length()));
                        String currentTimeMillis = getCurrentHourStamp();
                        int currentTime = Integer
                                .parseInt(currentTimeMillis
                                        .substring(
                                                0,
                                                currentTimeMillis.length() - 2));
                        int currentHour = Integer
                                .parseInt(currentTimeMillis.substring(
                                        currentTimeMillis.length() - 2,
                                        currentTimeMillis.length()));
                        // Clock moved back: both stores are set to now and the default 1 is
                        // returned.
                        if (currentTime < time) {
                            String times = split[0] + "Delimiter"
                                    + currentTimeMillis;
                            editor.putString("mark", times);
                            editor.commit();
                            writeMarkFile(fileName, times);
                        } else if (currentTime > time) {
                            String times = split[0] + "Delimiter"
                                    + currentTimeMillis;
                            editor.putString("mark", times);
                            editor.commit();
                            writeMarkFile(fileName, times);
                            mark = 2;
                        } else {
                            // Same day, later hour: both stores are refreshed and the method
                            // returns 3 right away.
                            if (currentHour > hour) {
                                String times = split[0] + "Delimiter"
                                        + currentTimeMillis;
                                editor.putString("mark", times);
                                editor.commit();
                                writeMarkFile(fileName, times);
                                return 3;
                            } else if (Integer.parseInt(split[1]) == Integer
                                    .parseInt(currentTimeMillis)) {
                                editor.putString("mark", name);
                                editor.commit();
                                return 0;
                            } else {
                                return 0;
                            }

                        }
                    }
                }
            }
        } else {
            // Without external storage only preferences keep the mark. Clearing app data then
            // resets the key, and the next call returns 1 again.
            editor.putString("mark", fileName + "Delimiter"+ getCurrentHourStamp() );
            editor.commit();
        }
        return mark;
    }

    /**
     * Builds a fresh AdPlatformInfo for a numeric platform id by filling adapter class names and
     * small int codes for banner, interstitial, video and splash formats. Each case sets only the
     * fields for the formats it lists, and every other field keeps AdPlatformInfo's own default.
     * An id with no case, including any negative value, falls to default and returns an object
     * with no field set here. In every shown case a type of 0 comes with an empty API adapter
     * name.
     */
    public static AdPlatformInfo getPlatformInfo(int site) {
        // Logs the requested id through the project's L helper before the lookup.
        L.i("AdsMOGO SDK", "getPlatformInfo type:" + site);

        AdPlatformInfo adPlatformInfo = new AdPlatformInfo();
        // This id is tested before the switch and fills banner, interstitial and splash with API
        // adapter names only, leaving video untouched.
        if (site == 2000) {
            adPlatformInfo.bannerType = 1;
            adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.BubbleS2sAdapter";
            adPlatformInfo.bannerSdkAdapter = "";
            adPlatformInfo.interstitialType = 1;
            adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.BubbleItlAdapter";
            adPlatformInfo.interstitialSdkAdapter = "";
            adPlatformInfo.interstitialFlag = 1;
            adPlatformInfo.splashType = 1;
            adPlatformInfo.splashApiAdapter = "com.altedex.bubble.adp.a2.BubbleS2sAdapter";
            adPlatformInfo.splashSdkAdapter = "";
        } else {
            // Each case writes a fixed set of constant strings and ints, so the same id always
            // yields the same configuration.
            switch (site) {
                case 1:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.GoogleServiceAdMobAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.GoogleServiceInterstitialAdMobAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 6:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.MillennialAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.MillennialInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                case 7:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.GreystripeAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.GreystripeInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                // Five ids share one configuration. Video reuses the same API adapter class as
                // interstitials, and splash reuses the banner's API adapter class.
                case 9:
                case 27:
                case 45:
                case 48:
                case 54:
                    adPlatformInfo.bannerType = 1;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.PublicCustomAdapter";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 1;
                    adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.PublicCustomInterstitialAdapter";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.videoType = 1;
                    adPlatformInfo.videoApiAdapter = "com.altedex.bubble.adp.a2.PublicCustomInterstitialAdapter";
                    adPlatformInfo.videoSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 1;
                    adPlatformInfo.videoFlag = 1;
                    adPlatformInfo.splashType = 1;
                    adPlatformInfo.splashApiAdapter = "com.altedex.bubble.adp.a2.PublicCustomAdapter";
                    adPlatformInfo.splashSdkAdapter = "";
                    break;

                // Sets no interstitialFlag, so that field keeps the model's default. Several cases
                // below (20, 22, 28, 32, 36, 47, 53 and others) do the same.
                case 12:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.MdotMAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 18:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.InmobiSdkAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.InmobiInterstitialSdkAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 20:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.ZestAdzAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                // One of the cases that sets all four formats with both an API and an SDK adapter
                // name, each with a type of 2.
                case 21:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.AXdXCXhXiXnXaApiAdapter";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AdChinaAdapter";
                    adPlatformInfo.interstitialType = 2;
                    adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.AXdXCXhXiXnXaXInterstitalApiAdapter";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.AdChinaInterstitalAdapter";
                    adPlatformInfo.videoType = 2;
                    adPlatformInfo.videoApiAdapter = "com.altedex.bubble.adp.a2.AXdXCXhXiXnXaVideoApiAdapter";
                    adPlatformInfo.videoSdkAdapter = "com.altedex.bubble.adp.sdk.AdChinaInterstitalAdapter";

                    adPlatformInfo.splashType = 2;
                    adPlatformInfo.splashApiAdapter = "com.altedex.bubble.adp.a2.AXdXCXhXiXnXaSplashApiAdapter";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.AdChinaSplashAdapter";

                    adPlatformInfo.interstitialFlag = 1;
                    adPlatformInfo.videoFlag = 1;
                    break;

                case 22:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.WiyunAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 23:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.WoobooAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.WoobooInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                case 24:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.YoumiAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter =  "com.altedex.bubble.adp.sdk.YoumiInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                case 26:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.SmartMADAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.SmartMADInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                // Adds no splash settings; only banner and interstitial fields are written, and
                // the interstitial names are empty.
                case 28: //adtouch
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AdTouchAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 29:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.DomobAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.DomobInterstitialAdapter";
                    // Besides banner and interstitial, this case also fills splash with an SDK
                    // adapter name and a splash type of 0.
                    adPlatformInfo.interstitialFlag = 1;
                    // 开屏
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.DomobSplashAdapter";
                    break;

                case 30:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.VponCNAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.VponCNInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 31: //mobsage
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.MobiSageAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.MobiSageInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    // 开屏
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.MobiSageSplashAdapter";
                    break;

                case 32:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AirAdAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                // Banner carries both adapter names with type 2, while interstitial and splash
                // carry only SDK names with type 0.
                case 33:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.AXdXwXoApiAdapter";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AdwoAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.AdwoInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.AdwoSplashAdapter";
                    break;

                case 34:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.LSenseAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.LSenseInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                case 35:
                    adPlatformInfo.bannerType = 1;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.SXmXaXaXtXoAdapter";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 1;
                    adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.SXmXaXaXtXoInterstitialAdapter";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 36:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AppMediaAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                // Only the banner has an adapter name. The interstitial type, names and flag are
                // all set to 0 or empty.
                case 39: //Anmob
                    adPlatformInfo.bannerType = 1;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.AnMobAPIAdapter";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                // Type 2 here comes with only the SDK name filled, and the interstitial type of 1
                // comes with both names empty. A type code does not guarantee which names are
                // present.
                case 40:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.IZPAdAdapter";
                    adPlatformInfo.interstitialType = 1;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                // Mixes formats: the banner uses only an SDK adapter, while the interstitial sets
                // both names with type 2.
                case 44:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.BaiduJsonAdapter";
                    adPlatformInfo.interstitialType = 2;
                    adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.BaiDuInterstitialApiAdapter";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.BaiduInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.BaiduSplashAdapter";
                    break;

                case 46:
                    adPlatformInfo.bannerType = 1;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.LXmXMXoXbAPIAdapter";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 1;
                    adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.LXmXMXoXbInterstitialAPIAdapter";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 47:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.ZhidianAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 50:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.FXrXaXcXtXaXlAdapter";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.FractalSDKAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.FractalInterstitialSDKAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                case 53:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.MobWINAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 55:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AlimamaAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.AlimamaInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                case 56:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.WeiQianAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.WeiQianInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                // Banner fields are set to type 0 with both names empty; only the interstitial SDK
                // adapter is named.
                case 57:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.AdAderInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 59:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AllYesAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 60:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.AXdXuXuAdapter";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AdAduuAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.AdAduuInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.AdAduuSplashAdapter";
                    break;

                case 62://Umeng
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.UmengWWWAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 63:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.MidiAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.MidiInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 66:
                    adPlatformInfo.bannerType = 1;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.APIAdapter";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 67:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.JuDianAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 69:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.MomarkAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 70:
                    adPlatformInfo.bannerType = 1;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.AXdXfXoXnXiXcAdapter";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 74:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.ChartboostInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 75:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.GuoMengAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.GuoMengInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                case 77:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.YJFAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.YJFInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 79:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.PunchBoxAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.PunchBoxInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 80:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.PingCooAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.PingCooInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                // Ids 81, 82 and 83 share identical settings: type 3 for banner and interstitial
                // with every adapter name empty.
                case 81:
                    adPlatformInfo.bannerType = 3;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 3;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 82:
                    adPlatformInfo.bannerType = 3;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 3;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 83:
                    adPlatformInfo.bannerType = 3;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 3;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 85:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.LomarkAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.LomarkInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 88:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.MixInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                // Type 2 banner with only the API adapter name filled. Ids 91 below and 89 here
                // differ from the ids where type 2 carries both names.
                case 89:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.LeadboltAdapter";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                case 90:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.MobFoxBannerApiAdapter";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.MobFoxBannerAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.MobFoxInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 91:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.MojivaAdapter";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    break;

                // The only case that writes video fields alone; every banner, interstitial and
                // splash field keeps its default.
                case 92:
                    adPlatformInfo.videoType = 0;
                    adPlatformInfo.videoApiAdapter = "";
                    adPlatformInfo.videoSdkAdapter = "com.altedex.bubble.adp.sdk.VungleVideoAdapter";
                    adPlatformInfo.videoFlag = 0;
                    break;

                case 95:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.HaoBaiAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                case 99:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AdarriveAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.AdarriveInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    // 开屏
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.AdarriveSplashAdapter";
                    break;

                case 104:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.OtomodAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.OtomodInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.OtomodSplashAdapter";
                    break;

                // Sets only the three banner fields, so interstitial, video and splash all keep
                // their defaults.
                case 106:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.IiSenseAdapter";
                    break;

                case 107: // 广点通
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.GuangDianTongAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.GuangDianTongInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    // 开屏
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.GuangDianTongSplashAdapter";
                    break;

                case 108:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.AdsameApiAdapter";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.AdsameAdapter";
                    adPlatformInfo.interstitialType = 1;
                    adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.AdsameInterstitialApiAdapter";
                    adPlatformInfo.interstitialSdkAdapter = "";
                    adPlatformInfo.interstitialFlag = 1;
                    adPlatformInfo.splashType = 0;
                    adPlatformInfo.splashApiAdapter = "";
                    adPlatformInfo.splashSdkAdapter = "com.altedex.bubble.adp.sdk.AdsameSplashAdapter";
                    break;

                case 110:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.RenrenApiAdapter";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.RenRenAdapter";
                    adPlatformInfo.interstitialType = 2;
                    adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.RenrenInterstitialApiAdapter";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.RenRenInterstitalAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 114:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.AdWalkerInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 115:
                    adPlatformInfo.bannerType = 2;
                    adPlatformInfo.bannerApiAdapter = "com.altedex.bubble.adp.a2.BeiJingMobileApiAdapter";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.BeiJingMoblieAdAdapter";
                    adPlatformInfo.interstitialType = 2;
                    adPlatformInfo.interstitialApiAdapter = "com.altedex.bubble.adp.a2.BeiJingMobileInterstitialApiAdapter";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.BeiJingMoblieAdInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 135:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.YuanChuangAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.YuanChuangInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 145:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.ZMediaAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.ZMediaInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 166:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.DydInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 1;
                    break;

                case 168:
                    adPlatformInfo.bannerType = 0;
                    adPlatformInfo.bannerApiAdapter = "";
                    adPlatformInfo.bannerSdkAdapter = "com.altedex.bubble.adp.sdk.MobgiAdapter";
                    adPlatformInfo.interstitialType = 0;
                    adPlatformInfo.interstitialApiAdapter = "";
                    adPlatformInfo.interstitialSdkAdapter = "com.altedex.bubble.adp.sdk.MobgiInterstitialAdapter";
                    adPlatformInfo.interstitialFlag = 0;
                    break;

                // Unknown ids fall through with no field written, and the caller receives the
                // untouched defaults.
                default:
                    break;
            }
        }
        return adPlatformInfo;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes. A null input throws
     * NullPointerException before the try's catches can apply. If the MD5 algorithm or UTF-8
     * encoding is missing, the result stays null.
     */
    public static String getMd5(String instr) {
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // reset() clears the digest state, so the next update starts from an empty digest.
            md.reset();
            md.update(instr.getBytes("UTF-8"));
            byte tmp[] = md.digest();
            // MD5 的计算结果是一个 128 位的长整数，
            // 用字节表示就是 16 个字节
            // 每个字节用 16 进制表示的话，使用两个字符，
            // 所以表示成 16 进制需要 32 个字符
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < tmp.length; i++) {
                // Integer.toHexString drops leading zeros, so a byte such as 0x0a yields "a" and
                // gets a "0" prepended to keep every byte at exactly two characters.
                if (Integer.toHexString(0xFF & tmp[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & tmp[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & tmp[i]));
                }
            }
            s = buf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Formats the current time as yyMMddHH in the default time zone and locale, so the hour
     * boundary depends on the device setting. A new formatter is made on each call because
     * SimpleDateFormat instances are not thread-safe to share.
     */
    private static String getCurrentHourStamp() {
        String pattern = "yyMMddHH";
        SimpleDateFormat de = new SimpleDateFormat(pattern);
        String ret = de.format(new Date());

        return ret;
    }

    /**
     * Shows a start toast and starts UpdateService with the link, title and prompt type as extras.
     * The four optional values (durl, iurl, rurl, pkg) are attached as a group when any of them is
     * non-empty. Empty ones then travel as empty or null extras rather than being left out. A null
     * context makes the call do nothing at all, not even show a toast.
     */
    public static void startDownloadService(int type, String url, String name,
                                            Context mContext, String pkg, String iurl, String rurl,
                                            String durl) {

        if (mContext != null) {
            // A null or empty link never reaches the service; the user instead sees an error toast
            // built from the given name.
            if (url != null && !url.equals("")) {
                Toast.makeText(mContext, "\"" + name + "\"开始下载", Toast.LENGTH_SHORT)
                        .show();
                // An explicit Intent naming UpdateService, so only that component receives the
                // request.
                Intent updateIntent = new Intent(mContext, UpdateService.class);
                // The type argument is passed on under this key, and the service reads it;
                // downloadAPK always sends 0 here.
                updateIntent.putExtra("promptInstall", type);
                updateIntent.putExtra("mogo_title", name);
                updateIntent.putExtra("mogo_link", url);
                if (!TextUtils.isEmpty(durl) || !TextUtils.isEmpty(iurl)
                        || !TextUtils.isEmpty(rurl) || !TextUtils.isEmpty(pkg)) {
                    updateIntent.putExtra("durl", durl);
                    updateIntent.putExtra("iurl", iurl);
                    updateIntent.putExtra("rurl", rurl);
                    updateIntent.putExtra("pkg", pkg);
                }
                // startService only queues the request, so the method returns before any download
                // begins.
                mContext.startService(updateIntent);
            } else {
                Toast.makeText(mContext, "\"" + name + "\"下载地址存在异常",
                        Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Checks for an optional ad library by loading one class by name. If it is present, the method
     * checks whether a second class from the same package can also be loaded. When the second
     * class is missing, it writes a run of error log lines and, on an emulator with a live
     * activity, shows a warning dialog. If the first class is missing, the outer catch ends the
     * method quietly.
     */
    public static void checkBaiduSdkVersion(Activity activity) {
        try {
            // Class.forName never returns null; it either returns the class or throws, so this
            // test passes whenever the class loads.
            if (Class.forName("com.baidu.mobads.AdView") != null) {
                try {
                    Class.forName("com.baidu.mobads.AdService");
                    L.d("AdsMOGO SDK", "com.baidu.mobads.AdService is exist");
                } catch (Exception e) {
                    Log.e("AdsMOGO SDK", "您使用的百度SDK不是最佳版本。");
                    Log.e("AdsMOGO SDK", "建议您使用在芒果官网下载(即芒果SDK中附带)的百度SDK，");
                    Log.e("AdsMOGO SDK", "此SDK是百度与芒果技术联调测试通过后双方认证的最稳定版本，");
                    Log.e("AdsMOGO SDK", "可以最大程度的保证广告的正常展示及您的APP稳定运行。");
                    Log.e("AdsMOGO SDK", "The Baidu SDK you are using is not the optimum one.");
                    Log.e("AdsMOGO SDK", "An updated version from AdsMoGo website is highly recommanded.  It has passed the joint debugging and test of Baidu and AdsMOGO. A more stable version can best optimise your APP performance.");
                    if (activity != null) {
                        try {
                            // The dialog is shown only while the activity is not finishing and
                            // isEmulator returns true, so on ordinary devices the warning appears
                            // only in the log.
                            if (!activity.isFinishing() && isEmulator(activity)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        activity);
                                builder.setMessage(
                                        "您使用的百度SDK不是最佳版本。建议您使用在芒果官网下载(即芒果SDK中附带)的百度SDK，此SDK是百度与芒果技术联调测试通过后双方认证的最稳定版本，可以最大程度的保证广告的正常展示及您的APP稳定运行。")
                                        .setTitle("提示").setPositiveButton("确认",
                                        new OkClickListener()).setNegativeButton("取消",
                                        new CancelClickListener());
                                AlertDialog alert = builder.create();

                                Window alertWindow = alert.getWindow();
                                // Setting the window type to a system alert needs the matching
                                // window permission. Without it show() throws, and the empty catch
                                // below swallows the failure.
                                alertWindow.setType(LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.show();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
        }
    }

    /**
     * Hides the WebView's on-screen zoom buttons. On Honeycomb and later it uses the public
     * setting. On older versions it uses reflection to replace the WebView's private zoom
     * controller with one whose controls are set to GONE. Reflection failures only print a stack
     * trace and leave the WebView as it was.
     */
    public static void disableZoomControls(WebSettings webSettings, WebView webView) {
        boolean processed = false;
        // setDisplayZoomControls exists only from API 11, so this branch must stay behind the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
            processed = true;
        }
        if (!processed) {
            try {
                // Looks the field up by its private name, so a platform build without that field
                // raises NoSuchFieldException, which the catch below handles.
                Field field = WebView.class.getDeclaredField("mZoomButtonsController");
                // Needed before set() on a private field; without it set() throws
                // IllegalAccessException.
                field.setAccessible(true);
                ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webView);
                zoomButtonsController.getZoomControls().setVisibility(View.GONE);
                try {
                    field.set(webView, zoomButtonsController);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes everything below a directory depth first but does not remove the directory passed
     * in. A plain file passed in is deleted. writeMarkFile relies on this: the marker directory
     * stays, emptied, and its later mkdir() simply returns false.
     */
    private static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            // listFiles() is expected to return an array here because isDirectory() was just
            // checked.
            for (File f1 : f.listFiles()) {
                deleteRecursively(f1);
                // Each child is deleted after its own contents, since a directory can only be
                // deleted once it is empty.
                f1.delete();
            }
        } else
            f.delete();

    }

    /**
     * Makes the marker directory for fileName hold exactly one empty file named by time, creating
     * the shared parent directory and the per-key directory as needed. The path comes from
     * GetUserInfo.getSDcardPath, and nothing here checks that it is non-empty.
     */
    private static void writeMarkFile(String fileName, String time) {
        String sDcardPath = GetUserInfo.getSDcardPath();
        String audience = sDcardPath + "/MOGO_AUDIANCE";
        File audienceFile = new File(audience);
        // mkdir() creates only one level, so the parent must exist before the per-key directory
        // below can be made.
        if (!audienceFile.exists()) {
            audienceFile.mkdir();
        }
        String fileNameAudience = audience + "/" + fileName;
        File fileNameAudienceFile = new File(fileNameAudience);
        // A new directory is empty, so a single createNewFile leaves exactly one marker.
        if (!fileNameAudienceFile.exists()) {
            fileNameAudienceFile.mkdir();
            String times = fileNameAudience + "/" + time;
            File fileTime = new File(times);
            try {
                fileTime.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An existing directory is emptied first so the old stamp cannot sit beside the new
            // one. Otherwise resolveSdcardMark would see several files and reset the mark.
            deleteRecursively(fileNameAudienceFile);
            // Returns false while the emptied directory still exists; the call only matters if the
            // directory is gone.
            fileNameAudienceFile.mkdir();
            String times = fileNameAudience + "/" + time;
            File fileTime = new File(times);
            try {
                fileTime.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从Assets中读取图片
     */
    public static InputStream openAssetStream(Context context, String name) {
        // Returns an open stream for the named asset, or null after logging when the asset is
        // missing or cannot be opened. The caller owns the stream and must close it.
        InputStream is = null;
        AssetManager am = context.getResources().getAssets();
        try {
            is = am.open(name);
        } catch (IOException e) {
            e.printStackTrace();
            L.e("AdsMOGO SDK", "Read assets images error" + e.getMessage());
        }
        return is;
    }

    /**
     * True only when the text parses as a JSON object that has an "rts" key, whatever its value.
     * Null, empty, invalid or array text all throw inside and end as false.
     */
    public static boolean isRtsJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean rts = jsonObject.has("rts");
            if (rts) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Turns the given string into the lowercase hex MD5 of its bytes in the platform's default
     * charset. Null or empty input returns "". The fifteen-zero value is returned as 32 zeros
     * without hashing: 15 + 15 + 2 = 32 characters, the same length as a hash.
     */
    public static String convertToHex(String imei) {
        try {
            if (!TextUtils.isEmpty(imei)) {
                if (imei.equals("000000000000000")) {
                    return imei + imei + "00";
                }
            } else
                return "";
            // Reached only for a non-empty value that is not fifteen zeros, because both other
            // cases have already returned.
            byte[] bt = imei.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bt);
            byte[] md = mdInst.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                int md_tmp = md[i];
                // Java bytes are signed, so adding 256 maps them to 0 to 255. For example, -1
                // becomes 255 and prints as "ff".
                if (md_tmp < 0)
                    md_tmp += 256;
                // Values below 16 print as one hex digit, so a leading "0" keeps each byte at two
                // characters; for example, 10 becomes "0a".
                if (md_tmp < 16)
                    strBuf.append("0");
                strBuf.append(Integer.toHexString(md_tmp));
            }
            return strBuf.toString();
        } catch (NoSuchAlgorithmException e1) {
            // Reached only if the MD5 algorithm is missing; the method then falls through and
            // returns "".
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Starts a download through startDownloadService with prompt type 0 and no optional extras.
     * Only the link and the title are passed on.
     */
    public static void downloadAPK(int type, final String iconUrl,
                                   final String linkUrl, final String title, final Context context) {
        startDownloadService(0, linkUrl, title, context, null, null, null, null);
    }

    // MD5 摘要，使用自定义的十六进制字符表输出
    public static String encrypt(String p){
        // Uses the platform default charset, so the digest of non-ASCII text can differ between
        // devices with different defaults.
        byte[] b = p.getBytes();
        char[] hexDigits = {
                '9', '0', '6', 'e', 'd', 'c', '1', 'b', '3', '8', '7', '2', 'a', '5', 'f', '4'
        };
        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(b);
            byte[] messageDigest = messagedigest.digest();
            // MD5 gives 16 bytes and each byte becomes two characters, so the result is always 32
            // characters long.
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = messageDigest[i];
                // The byte is promoted to a sign-extended int before the shift, and & 0xf keeps
                // just the high nibble. For example, byte 0xAB (-85) gives index 10 here and index
                // 11 on the next line. Each nibble then picks its character from the table above,
                // not from 0-9a-f.
                str[(k++)] = hexDigits[(byte0 >>> 4 & 0xf)];
                str[(k++)] = hexDigits[(byte0 & 0xf)];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    /**
     * Reads the package name from an APK file on disk without installing it. If the package
     * manager cannot parse the file at that path, it returns null.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            // When the archive parses, this is the package name declared in the APK's manifest.
            String packageName = info.applicationInfo.packageName;
            return packageName;
        }
        return null;
    }

    /**
     * Reports an emulator when the telephony device ID is fifteen zeros or Build.MODEL is exactly
     * "sdk" or "google_sdk". Any exception, for example a missing phone-state permission or a null
     * telephony service, makes it return false.
     */
    public static boolean isEmulator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId() needs the phone-state permission and may return null. Null skips the
            // zero check and falls through to the model test.
            String imei = tm.getDeviceId();
            if (imei != null && imei.equals("000000000000000")) {
                return true;
            }
            // Compares exact model strings only, so other emulator images with different model
            // names count as real devices.
            return (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
        } catch (Exception e) {

        }
        return false;
    }
}
