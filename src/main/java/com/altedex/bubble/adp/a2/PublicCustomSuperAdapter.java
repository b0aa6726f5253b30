/*
 * Turns the JSON description of a custom ad into a CustomAdData object and hands its tracking URLs
 * to whichever counter is set. parseCustomJson reads the required fields (id, img, img1, type,
 * size, lnt) and reads each optional field in its own try with a default. For ad types 2, 128 and
 * 16 it also fetches and caches extra scripts. When the advertised app is already installed, it
 * may replace the ad by recursively parsing a spare or alternate JSON. Finally it adapts image and
 * icon URLs to the configured size class and stamps the ration with the ad id and a tag; the other
 * members are empty or return null.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.av.BubbleAdWebView;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.CustomAdData;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.RepeatCheck;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicCustomSuperAdapter extends BubbleAdapter {

	/**
	 * Re-read from the weak reference on every parse; a null here makes the parse return null.
	 */
	private BubbleConfigInterface configInterface;
	private BubbleConfigCenter configCenter;
	/**
	 * Package whose installed app caused the ad to be swapped for alternate material; set only on
	 * the opt 1 path of parseCustomJson.
	 */
	protected String pendingPackageName;

	public PublicCustomSuperAdapter(BubbleConfigInterface configInterface, Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * Collects every element as a string. Any JSON error discards the whole list and returns null
	 * rather than a partial list.
	 */
	private static List parseStringArray(JSONArray json) {
		List imgs = new ArrayList();
		String img = null;
		try {
			for (int i = 0; i < json.length(); i++) {
				img = json.getString(i);
				if (img != null) {
					imgs.add(img);
				}
			}
		} catch (JSONException e) {
			L.e("AdsMOGO SDK", "JSONException in parsing image JSON." +
					" This may or may not be fatal.", e);
			imgs = null;
		}
		return imgs;
	}

	/**
	 * Returns null when a required field is missing or malformed, or when the config interface or
	 * center is gone. On the spare and alternate paths it returns the recursive call's result, so
	 * the ration tagging and counter setup at the end happen inside that call instead.
	 */
	protected final CustomAdData parseCustomJson(String jsonString) {
		L.i("AdsMOGO SDK", "jsonString:" + jsonString);
		CustomAdData customAdData = new CustomAdData();
		try {
			JSONObject json = new JSONObject(jsonString);

			// id, img and img1 are required: a missing one throws JSONException, and the outer
			// catch returns null.
			customAdData.cid = (json.getString("id"));

			customAdData.imageLink = json.getString("img");
			customAdData.imageLink1 = json.getString("img1");

			configInterface = adsMogoConfigInterfaceReference.get();
			if (configInterface == null) {
				return null;
			}
			configCenter = configInterface.getBubbleConfigCenter();
			if (configCenter == null) {
				return null;
			}
			int type = configCenter.getAdType();
			// Only these ad types load extra scripts. Every exception in this block is swallowed,
			// so script problems never fail the parse.
			if (type == 2 || type == 128 || type == 16) {

				try {
					JSONArray ad_js_array = json.getJSONArray("jsurl");

					// Scripts are cached in this private preferences file, keyed by their URL, so
					// each one is downloaded once and read locally afterwards.
					SharedPreferences preferences = this.adsMogoConfigInterfaceReference
							.get().getActivityReference().get().getSharedPreferences("adomogojs", Activity.MODE_PRIVATE);

					if (ad_js_array != null && ad_js_array.length() > 0) {
						for (int i = 0; i < ad_js_array.length(); i++) {
							String ad_js_url = ad_js_array.getString(i);
							L.e("AdsMOGO SDK", "ad js url ==  " + ad_js_url);
							String ad_js_str = null;
							if (TextUtils.isEmpty(preferences.getString(ad_js_url, ""))) {
								L.e("AdsMOGO SDK", "ad js 从网络获取并缓存");
								BubbleNetWorkHelper network = new BubbleNetWorkHelper(5000);
								ad_js_str = network.getContentByGetType(ad_js_url);
								// The downloaded text is stored as-is. An empty result stays
								// empty, and since an empty value counts as uncached, that URL is
								// fetched again next time.
								preferences.edit().putString(ad_js_url, ad_js_str).commit();
							} else {
								L.e("AdsMOGO SDK", "ad js 缓存中读取");
								ad_js_str = preferences.getString(ad_js_url, "");
							}
							// One empty script empties the whole list and ends the loop, so the ad
							// gets either all of its scripts or none.
							if (TextUtils.isEmpty(ad_js_str)) {
								L.e("AdsMOGO SDK", "ad js 存在异常");
								customAdData.ad_js_list = new ArrayList();
								break;
							}
							customAdData.ad_js_list.add(ad_js_str);

						}
					}
				} catch (Exception e) {

				}

			}
			// From here on, optional fields fall back to defaults when they are absent or have the
			// wrong type.
			try {
				customAdData.promptInstall= json.getInt("pit");
			} catch (Exception e) {
				customAdData.promptInstall= 0;
			}
			try {
				customAdData.cpapkg = json.getString("cpapkg");
			} catch (Exception e) {
				customAdData.cpapkg = "";
			}
			try {
				customAdData.cparurl = json.getString("cparurl");
			} catch (Exception e) {
				customAdData.cparurl = "";
			}
			try {
				customAdData.cpadurl = json.getString("cpadurl");
			} catch (Exception e) {
				customAdData.cpadurl = "";
			}
			try {
				customAdData.cpaiurl = json.getString("cpaiurl");
			} catch (Exception e) {
				customAdData.cpaiurl = "";
			}
			try {
				customAdData.cW = json.getInt("cw");
			} catch (Exception e) {
				customAdData.cW = 0;
			}
			try {
				customAdData.cH = json.getInt("ch");
			} catch (Exception e) {
				customAdData.cH = 0;
			}
			try {
				customAdData.dR = json.getString("dr");
			} catch (Exception e) {
				customAdData.dR = "1";
			}
			// The dialog is enabled only if all eight ad_pop fields parse. On a failure isDialog
			// is false, but the fields read before it stay set.
			try {
				JSONObject json2 = json.getJSONObject("ad_pop");
				customAdData.title = (json2.getString("title"));
				customAdData.desc = (json2.getString("desc"));
				customAdData.logo_h = json2.getString("logo_H");
				customAdData.logo_l = json2.getString("logo_L");
				customAdData.confirm = json2.getString("confirm");
				customAdData.cancel = json2.getString("cancel");
				customAdData.clk = json2.getString("clk");
				customAdData.clktype = json2.getInt("clktype");
				customAdData.isDialog = true;
			} catch (Exception e) {
				//只是const pop解析错误~~~
				customAdData.isDialog = false;
			}
			// ad_res needs type, url, closable and ext, and only clkUrl is optional. Any failure
			// sets ad_res_type to 0.
			try {
				JSONObject json3 = json.getJSONObject("ad_res");
				customAdData.ad_res_type = json3.getInt("type");
				customAdData.ad_res_url = json3.getString("url");
				customAdData.ad_res_closable = json3.getInt("closable");
				customAdData.ad_res_ext = json3.getString("ext");
				try {
					customAdData.ad_res_clkUrl = json3.getString("clkUrl");
				} catch (Exception e) {
					customAdData.ad_res_clkUrl = "";
				}
			} catch (Exception e) {
				L.w("AdsMOGO SDK", "parsePublicCustomJsonString is ad_res error" + e);
				customAdData.ad_res_type = 0;
			}
			try {
				customAdData.ach = (json.getInt("ach"));
			} catch (Exception e) {
				customAdData.ach = (0);
			}
			try {
				customAdData.link = (json.getString("lnk"));
			} catch (Exception e) {
				customAdData.link = ("");
			}

			// type, size and lnt are required as well; a missing one makes the whole parse return
			// null.
			customAdData.type = json.getInt("type");

			customAdData.ad_size = json.getString("size");

			customAdData.linkType = json.getInt("lnt");

			// text and lat keep their CustomAdData defaults when missing.
			try {
				customAdData.adText = json.getString("text");
			} catch (Exception e) {
			}

			/* 是否立即启动 */
			try {
				customAdData.launchType = json.getInt("lat");
			} catch (Exception e) {

			}

			// adt falls back to the DisplayTime key, then to an empty string.
			try {
				customAdData.adt = json.getString("adt");
			} catch (Exception e) {
				try {
					customAdData.adt = json.getString("DisplayTime");
				} catch (Exception e1) {
					customAdData.adt = "";
				}
			}

			try {
				customAdData.ade = json.getString("ade");
			} catch (Exception e) {
				customAdData.ade = "";
			}

			try {
				// apk holds a JSON object written as a string, so it is parsed a second time. A
				// failure part way through leaves the app fields read so far set.
				String apk = json.getString("apk");
				if (!TextUtils.isEmpty(apk)) {
					JSONObject object = new JSONObject(apk);
					customAdData.al = (object.getInt("cpa"));
					customAdData.pn = (object.getString("pn"));
					customAdData.appName = (object.getString("name"));
					customAdData.iconLink = (object.getString("icon"));
					customAdData.appDes = (object.getString("des"));
					customAdData.imageUrlList = parseStringArray(object.getJSONArray("img"));
				}
			} catch (Exception e) {
			}

			// impUrls
			try {
				// iurl is a JSON array inside a string. The raw text is kept, and the parsed list
				// replaces impUrls only when it has at least one entry.
				String impUrlsString = json.getString("iurl");
				if (!TextUtils.isEmpty(impUrlsString)) {
					customAdData.impUrlStrings = impUrlsString;
					JSONArray impUrlsArray = new JSONArray(impUrlsString);
					int count = impUrlsArray.length();
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						urls.add(impUrlsArray.getString(i));
					}
					if (urls.size() > 0) {
						customAdData.impUrls = urls;
					}
				}
			} catch (Exception e) {
			}

			// clickUrls
			try {
				// Click tracking URLs get the same handling as iurl.
				String clickUrlsString = json.getString("curl");
				if (!TextUtils.isEmpty(clickUrlsString)) {
					customAdData.clickUrlStrings = clickUrlsString;
					JSONArray clickUrlsArray = new JSONArray(clickUrlsString);
					int count = clickUrlsArray.length();
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						urls.add(clickUrlsArray.getString(i));
					}
					if (urls.size() > 0) {
						customAdData.clickUrls = urls;
					}
				}
			} catch (Exception e) {

			}

			try {
				// isCc records whether cc was present at all.
				customAdData.cc = (json.getString("cc"));
				customAdData.isCc = true;
			} catch (Exception e) {
				customAdData.isCc = false;
				customAdData.cc = "";
			}

			try {
				customAdData.isRm = json.getBoolean("rm");
			} catch (Exception e) {

				customAdData.isRm = false;
			}

			try {
				// Dedup for download ads (lnt 2 with a package name): if that app is installed,
				// opt 0 replaces the ad with the spare JSON. opt 1 replaces it with the adc JSON,
				// after copying in this ad's id, size, ade and ach. Any other opt keeps this ad.
				// An exception such as a missing opt sets isExtend false.
				if (!TextUtils.isEmpty(customAdData.pn) &&
						customAdData.linkType == 2) {
					Activity activity = this.adsMogoConfigInterfaceReference.get().getActivityReference().get();
					if (activity != null) {
						int useType = json.getInt("opt");
						customAdData.isExtend = true;
						if (RepeatCheck.isAppInstalled(activity, customAdData.pn)) {
							L.d("AdsMOGO SDK", "this app is installed,opt:" + useType);
							if (useType == 0) {
								String parJson = json.getString("spare");
								L.d("AdsMOGO SDK", "排重:" + parJson);
								return parseCustomJson(parJson);
							} else if (useType == 1) {
								String adcJson = json.getString("adc");
								json = new JSONObject(adcJson);
								json.put("id", customAdData.cid);
								json.put("size", customAdData.ad_size);
								json.put("ade", customAdData.ade);
								json.put("ach", customAdData.ach);
								adcJson = json.toString();
								// Set before the recursive parse of the alternate material, so the
								// adapter keeps the installed package that caused the swap.
								this.pendingPackageName = customAdData.pn;
								L.d("AdsMOGO SDK", "使用另一个物料:" + adcJson);
								return parseCustomJson(adcJson);
							}
						}
					}

				}
			} catch (Exception e) {
				customAdData.isExtend = false;

			}

			// Ad type 128 keeps the URLs as delivered; other types adapt them to the configured
			// size class. For example, cases 1 and 2 turn icon_76x76.png into icon_38x38.png.
			if (this.adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().getAdType() != 128) {
				switch (this.adsMogoConfigInterfaceReference.get().getBubbleConfigCenter().getPngSize()) {
					case 0:
						break;
					case 1:
						if (customAdData.iconLink != null) {
							customAdData.iconLink = customAdData.iconLink.replace("76x76", "38x38");
						}
						break;
					case 2:
						if (customAdData.iconLink != null) {
							customAdData.iconLink = customAdData.iconLink.replace("76x76", "38x38");
						}
						break;
					case 3:
						// Size class 3 switches to img1 when it is not empty, enlarges the icon to
						// 60x60, and rewrites each screenshot URL from 104x156 to 208x312.
						if (!customAdData.imageLink1.equals(""))
							customAdData.imageLink = customAdData.imageLink1;
						if (customAdData.iconLink != null) {
							customAdData.iconLink = customAdData.iconLink.replace("76x76", "60x60");
						}
						if (customAdData.imageUrlList != null) {
							for (int i = 0, len = customAdData.imageUrlList.size(); i < len; i++) {
								customAdData.imageUrlList.set(i, ((String) customAdData.imageUrlList.get(i)).replace("104x156", "208x312"));
							}
						}
						break;
					default:
						break;
				}
			}

		} catch (JSONException e) {
			L.w("AdsMOGO SDK", "parsePublicCustomJson Exception or not have ads " + e);
			e.printStackTrace();
			return null;
		}

		// The ration is tagged only when the ad has an id: tag 3 for lnt 2 ads, 0 for all others.
		if (!TextUtils.isEmpty(customAdData.cid)) {
			getRation().nid = customAdData.cid;
			String adType = "";
			if (customAdData.linkType == 2) {
				adType = "3";
			} else {
				adType = "0";
			}
			getRation().tag = (adType);
		}

		try {
			// Only one counter receives the tracking lists, and the banner counter takes
			// precedence over the interstitial one.
			if (this.RIBAdcount != null) {
				this.RIBAdcount.setImpList(customAdData.impUrls);
				this.RIBAdcount.setClickList(customAdData.clickUrls);
			} else if (this.RIBInterstitialCount != null) {
				this.RIBInterstitialCount.setImpList(customAdData.impUrls);
				this.RIBInterstitialCount.setClickList(customAdData.clickUrls);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "e:" + e.getMessage());
		}
		return customAdData;
	}

	@Override
	public void handle() {

	}

	@Override
	public void finish() {

	}

	/**
	 * Returns null here; this class holds no ad of its own.
	 */
	public CustomAdData getCustomAd() {
		return null;
	}

	public void onAdHide() {
	}

	public void onAdReady() {
	}

	public BubbleAdWebView getAdViewHolder() {
		return null;
	}

	@Override
	public Ration click() {
		return null;
	}

}
