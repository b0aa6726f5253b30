/*
 * Turns the config server's JSON text into the fields the centers and cores read: country code,
 * city name, the script list, the Extra settings and the ordered Ration list. parse is the only
 * code that fills them, and a new object keeps empty defaults. parse throws only when the text is
 * not a JSON object, the "rations" array is missing or malformed, or a ration lacks an int "type".
 */
package com.altedex.bubble.controller.adsmogoconfigsource;

import com.altedex.bubble.model.obj.Extra;
import com.altedex.bubble.model.obj.Ration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One config answer of the config server (see BubbleConfigCenter): extra, rations in list order,
 * country code, city and the count scripts.
 */
public class BubbleConfigData {

	private Extra extra = new Extra();
	private ArrayList<Ration> rationList = new ArrayList<Ration>();
	String countryCode = "";
	String cityName = "";
	/**
	 * A raw list that parse fills with strings; it stays empty when "mogo_js" is absent.
	 */
	List mogo_js = new ArrayList();

	public static BubbleConfigData parse(String text) throws Exception {
		JSONObject json = new JSONObject(text);
		BubbleConfigData data = new BubbleConfigData();
		data.countryCode = json.optString("countryCode", "");
		data.cityName = json.optString("cityName", "");
		JSONArray js = json.optJSONArray("mogo_js");
		for (int i = 0; js != null && i < js.length(); i++) {
			data.mogo_js.add(js.getString(i));
		}
		// Without "extra" the same defaults hold.
		JSONObject e = json.optJSONObject("extra");
		if (e == null) {
			e = new JSONObject();
		}
		Extra extra = data.extra;
		// optInt gives 0 for absent keys unless a default is passed, so a missing cycleTime is
		// 30000, a missing ib is 1, and the colours fall back to "000000" and "FFFFFF".
		extra.cycleTime = e.optInt("cycleTime", 30000);
		extra.transition = e.optInt("transition");
		extra.transitionResult = e.optInt("transitionResult");
		extra.closeAdOn = e.optInt("closeAdOn");
		extra.bgColor = e.optString("bgColor", "000000");
		extra.textColor = e.optString("textColor", "FFFFFF");
		extra.insc = e.optInt("insc");
		extra.ach = e.optInt("ach");
		extra.ib = e.optInt("ib", 1);
		// getJSONArray makes "rations" required, so the whole parse fails without it.
		JSONArray rations = json.getJSONArray("rations");
		for (int i = 0; i < rations.length(); i++) {
			JSONObject r = rations.getJSONObject(i);
			Ration ration = new Ration();
			// type is the one required ration field; the other fields fall back to "", 0 or false.
			ration.type = r.getInt("type");
			ration.nid = r.optString("nid");
			ration.key = r.optString("key");
			ration.name = r.optString("name");
			ration.timeOut = r.optInt("timeOut");
			ration.ate = r.optInt("ate");
			ration.testmodel = r.optBoolean("testmodel");
			data.rationList.add(ration);
		}
		return data;
	}

	public Extra getExtra() {
		return extra;
	}

	public ArrayList<Ration> getRationList() {
		return rationList;
	}
}
