/*
 * Fetches one banner ad over HTTP for a ration whose key is a JSON array of ids, turns the first
 * returned ad into a small HTML page, and shows it in a WebView. The flow is handle() on the
 * caller's thread, then AdRequestTask and requestAd on the scheduler, then ShowHtmlTask on the
 * handler's thread, and finally PageLoadClient callbacks. Those steps share the activity,
 * configInterface, ad and webView fields. Every outcome goes through onAdResult, which stops the
 * timer and reports to the listener at most once. After an ad is shown, it posts "1" for shown and
 * "2" for clicked to eventUrl.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.AXdXuXu;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleScreenCalc;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.GetUserInfo;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AXdXuXuAdapter extends BubbleAdapter {
	String adListUrl = "http://api.adcome.cn/v1/adlist";
	
	String eventUrl = "http://api.adcome.cn/v1/evt";
	
	public String[] appIds;
	
	Activity activity;
	
	BubbleConfigInterface configInterface;
	
	BubbleConfigCenter configCenter;
	
	AXdXuXu ad;
	
	private int adWidth;
	
	private int adHeight;
	
	private double density;
	
	private WebView webView = null;

	/**
	 * Creating the adapter does no network work; the request starts only in handle().
	 */
	public AXdXuXuAdapter(BubbleConfigInterface adsMogoConfigInterface, Ration ration) {
		super(adsMogoConfigInterface, ration);
		
		L.i("AdsMOGO SDK", "Create aXdXuXuAdapter");
	}

	/**
	 * Returns null unless there are at least two appIds and an activity, and then postEvent sends
	 * a null form. Reads ad, so it must run after requestAd has stored one. The token hashes the
	 * fixed id, the secret and evtTime together, so evttime must be the same string that was
	 * hashed. The uuid drops the colons from the device id and appends "00", so "AA:BB" becomes
	 * "AABB00".
	 */
	static ArrayList<BasicNameValuePair> buildEventParams(AXdXuXuAdapter adapter, String eventType) {
		ArrayList<BasicNameValuePair> params = null;
		if(adapter.appIds.length >= 2 && adapter.activity != null){
			String evtTime = "" + System.currentTimeMillis();
			//token为来源ID、密钥与时间戳拼接后的加密值
			String token = BubbleUtilTool.encrypt("YOUR_SOURCE_ID" + "YOUR_API_SECRET" + evtTime);
			String uuid = GetUserInfo.getDeviceID(adapter.activity).replace(":", "") + "00";
			params = new ArrayList<>();
			params.add(new BasicNameValuePair("sourceid", "YOUR_SOURCE_ID"));
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("uuid", uuid));
			params.add(new BasicNameValuePair("evttime", evtTime));
			params.add(new BasicNameValuePair("reqid", adapter.ad.getReqid()));
			params.add(new BasicNameValuePair("evttype", eventType));
			params.add(new BasicNameValuePair("nettype", GetUserInfo.getaXdXuXuNetworkType(adapter.activity)));
			params.add(new BasicNameValuePair("appid", adapter.appIds[0]));
			params.add(new BasicNameValuePair("adid", adapter.ad.getAdid()));
		}
		return params;
	}

	/**
	 * Runs on the scheduler's thread because it blocks on network I/O. Ends either by reporting
	 * failure through onAdResult or by posting ShowHtmlTask, which later reports success from the
	 * page callback.
	 */
	static void requestAd(AXdXuXuAdapter adapter) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient client = new DefaultHttpClient(httpParams);
		if(TextUtils.isEmpty(adapter.adListUrl)){
			L.w("AdsMOGO SDK", "aXdXuXu request Fail at URl err:" + adapter.adListUrl);
			adapter.onAdResult(false, null);
			return;
		}
		
		HttpPost post = new HttpPost(adapter.adListUrl);
		ArrayList<BasicNameValuePair> params;
		// The form is built only when the key gave at least two ids and an activity is set;
		// otherwise params stays null.
		if(adapter.appIds.length < 2){
			params = null;
		}else if(adapter.activity == null){
			params = null;
		}else{
			// The token hashes the timestamp and the IMEI along with the fixed id and secret, so
			// both values must match what is sent.
			String timestamp = "" + System.currentTimeMillis();
			//token为来源ID、密钥、时间戳与IMEI拼接后的加密值
			String token = BubbleUtilTool.encrypt("YOUR_SOURCE_ID" + "YOUR_API_SECRET" + timestamp
					+ GetUserInfo.getImei(adapter.activity));
			String uuid = GetUserInfo.getDeviceID(adapter.activity).replace(":", "") + "00";
			String imei = GetUserInfo.getImei(adapter.activity);
			String imsi = GetUserInfo.getImsi(adapter.activity);
			params = new ArrayList<>();
			params.add(new BasicNameValuePair("sourceid", "YOUR_SOURCE_ID"));
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("uuid", uuid));
			params.add(new BasicNameValuePair("timestamp", timestamp));
			params.add(new BasicNameValuePair("count", "1"));
			params.add(new BasicNameValuePair("adpos", "adsmogo"));
			params.add(new BasicNameValuePair("imei", imei));
			params.add(new BasicNameValuePair("imsi", imsi));
			params.add(new BasicNameValuePair("brand", Build.MODEL));
			params.add(new BasicNameValuePair("platform", "android-" + Build.VERSION.RELEASE));
			params.add(new BasicNameValuePair("nettype", GetUserInfo.getaXdXuXuNetworkType(adapter.activity)));
			params.add(new BasicNameValuePair("macaddr", GetUserInfo.getIDByMAC(adapter.activity).replace(":", "")));
			int[] widthAndHeight = BubbleScreenCalc.getWidthAndHeight(adapter.activity);
			//屏幕尺寸格式：高S宽
			String screen = widthAndHeight != null && widthAndHeight.length >= 2
					? widthAndHeight[1] + "S" + widthAndHeight[0] : "0S0";
			params.add(new BasicNameValuePair("screen", screen));
			params.add(new BasicNameValuePair("appid", adapter.appIds[0]));
			params.add(new BasicNameValuePair("appver", "" + GetUserInfo.getVersionCode(adapter.activity)));
			// Request body fields end here; appid is always the first id from the key.
			params.add(new BasicNameValuePair("sdkver", "1.5.4"));
		}
		
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			if(response.getStatusLine().getStatusCode() != 200){
				L.w("AdsMOGO SDK",
						"aXdXuXu request Fail at StatusCode:" + response.getStatusLine().getStatusCode());
				adapter.onAdResult(false, null);
				return;
			}
			
			String result = EntityUtils.toString(response.getEntity());
			L.i("AdsMOGO SDK", "strResult:" + result);
			if(TextUtils.isEmpty(result)){
				L.e("AdsMOGO SDK", "aXdXuXu return is null");
				adapter.onAdResult(false, null);
				return;
			}
			
			try {
				JSONObject object = new JSONObject(result);
				// A non-null "result" field marks an error response, so msg is only logged and ad
				// stays as it was before this call.
				if(!object.isNull("result")){
					L.e("AdsMOGO SDK", "result is :" + object.getString("msg"));
				}else{
					adapter.ad = new AXdXuXu();
					adapter.ad.setReqid(object.getString("reqid"));
					JSONArray ads = object.getJSONArray("ads");
					// Only the first entry of ads is used, since count asks for one ad.
					if(ads.length() > 0){
						JSONObject adObject = ads.getJSONObject(0);
						String showType = adObject.getString("showtype");
						adapter.ad.setShowtype(showType);
						adapter.ad.setAdid(adObject.getString("adid"));
						adapter.ad.setFeecode(adObject.getString("feecode"));
						adapter.ad.setFeetype(adObject.getString("feetype"));
						// Click type "5" is rejected before any display fields are read, so such
						// an ad never reaches the HTML step.
						if(adObject.getString("clicktype").equals("5")){
							L.e("AdsMOGO SDK", "return Ads is not support");
							adapter.ad = null;
						}else{
							adapter.ad.setClicktype(adObject.getString("clicktype"));
							adapter.ad.setClickcontent(adObject.getString("clickcontent"));
							// Show types 1 and 4 carry text, while 2 and 3 carry only a picture.
							// Type 5 and any unknown type clear ad, so the request fails below.
							if("1".equals(showType)){
								adapter.ad.setText(adObject.getString("text"));
								adapter.ad.setSubtext(adObject.getString("subtext"));
								adapter.ad.setIcon(adObject.getString("icon"));
								adapter.ad.setBg(adObject.getString("bg"));
							}else if("2".equals(showType)){
								adapter.ad.setPic(adObject.getString("pic"));
							}else if("3".equals(showType)){
								adapter.ad.setPic(adObject.getString("pic"));
							}else if("4".equals(showType)){
								adapter.ad.setText(adObject.getString("text"));
								adapter.ad.setSubtext(adObject.getString("subtext"));
							}else if("5".equals(showType)){
								L.e("AdsMOGO SDK", "return ads is not support");
								adapter.ad = null;
							}else{
								L.e("AdsMOGO SDK", "return ads  not support");
								adapter.ad = null;
							}
						}
					}else{
						L.e("AdsMOGO SDK", "return ads is 0");
						adapter.ad = null;
					}
				}
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "analysisJson err:" + e);
				adapter.ad = null;
			}
			
			if(adapter.ad == null){
				L.e("AdsMOGO SDK", "aXdXuXu is null");
				adapter.onAdResult(false, null);
				return;
			}
			
			String html;
			// Each show type becomes a fixed 320x50 layout. Every ad value is passed through
			// htmlEncode before it goes into the markup, so quotes or angle brackets in the
			// response cannot change the page structure.
			if(adapter.ad.getShowtype().equals("1")){
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<a href='www.baidu.com'><div style='width:320px;height:50px;background-image:url(%s);background-repeat :repeat-x';><img style='width:44px;height:44px;float:left;padding:3px' src='%s'></img> <p style='line-height:50px;color:#000;'>%s</p></div></a>",
						TextUtils.htmlEncode(adapter.ad.getBg()), TextUtils.htmlEncode(adapter.ad.getIcon()), TextUtils.htmlEncode(adapter.ad.getText()));
			}else if(adapter.ad.getShowtype().equals("2") || adapter.ad.getShowtype().equals("3")){
				// Types 2 and 3 share the same single-image page.
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<a href='www.baidu.com'><img style='width:320px;height:50px;' src='%s'></img></a>",
						TextUtils.htmlEncode(adapter.ad.getPic()));
			}else if(adapter.ad.getShowtype().equals("4")){
				html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>"
						+ String.format("<a href='www.baidu.com'><div style='width:320px;height:50px; background-color:#FFF'><p style='line-height:50px;color:#000;'>%s</p></div></a>",
						TextUtils.htmlEncode(adapter.ad.getText()));
			}else{
				html = null;
			}
			
			// The WebView must be created on the handler's thread, so this worker only hands over
			// the HTML. A null handler posts nothing and reports nothing here, so only the running
			// timer can end the request.
			if(adapter.configInterface != null && html != null){
				Handler handler = adapter.configInterface.getHandler();
				if(handler != null){
					//在主线程中加载广告页面
					handler.post(adapter.new ShowHtmlTask(html));
				}
			}else{
				L.e("AdsMOGO SDK", "html is null");
				adapter.onAdResult(false, null);
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "aXdXuXu request Fail :" + e);
			adapter.onAdResult(false, null);
		} finally {
			// Runs on every path, including early returns, so each request releases its own
			// client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public void handle() {
		L.i("AdsMOGO SDK", "aXdXuXu api handle");
		
		// Each missing dependency in this chain returns without calling onAdResult, so the
		// listener is not told.
		configInterface = adsMogoConfigInterfaceReference.get();
		
		if(configInterface == null){
			return;
		}
		
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		
		if(activityReference == null){
			return;
		}
		
		activity = activityReference.get();
		
		if(activity == null){
			return;
		}
		
		final TaskScheduler scheduler = configInterface.getScheduler();
		
		if(scheduler == null){
			return;
		}
		
		configCenter = configInterface.getBubbleConfigCenter();
		if(configCenter == null){
			return;
		}
		
		if(configCenter.getAdType() != 2){ //只支持类型2，其他类型不支持
			L.e("AdsMOGO SDK", "nonsupport type");
			onAdResult(false, null);
			return;
		}
		
		// Gives the whole request and page load TIMEOUT_TIME plus 8000 ms before requestTimeOut
		// fires.
		startTimer(8000 + TIMEOUT_TIME);
		
		density = BubbleScreenCalc.getDensity(activity);
		
		// The banner is 320 by 50 in density-independent units, converted at the screen density so
		// the size reported on success matches the device.
		adHeight = BubbleScreenCalc.convertToScreenPixels(50, density);
		
		adWidth = BubbleScreenCalc.convertToScreenPixels(320, density);
		
		if(scheduler.schedule(new AdRequestTask(), 0L, TimeUnit.SECONDS)){ //调度请求任务，返回true表示调度失败
			onAdResult(false, null);
		}
	}

	@Override
	public void finish() {
		
	}

	/**
	 * Drops the references to the ad and the WebView; it does not destroy the view itself.
	 */
	@Override
	public void clearCache() {
		if(ad != null){
			ad = null;
		}
		
		if(webView != null){
			webView = null;
		}
	}

	/**
	 * Clearing adsMogoCoreListener after the first report makes later calls do nothing. A timeout
	 * after a success, or a second page finish, therefore cannot report again. Nothing is reported
	 * if the activity is gone or finishing. On success it passes 60 and the pixel size computed in
	 * handle().
	 */
	final void onAdResult(boolean success, ViewGroup viewGroup) {
		shoutdownTimer();
		if(activity != null && !activity.isFinishing()){
			if(adsMogoCoreListener != null){
				if(!success){
					adsMogoCoreListener.requestAdFail(viewGroup);
				}else{
					adsMogoCoreListener.requestAdSuccess(viewGroup, 60, adWidth, adHeight);
				}
				adsMogoCoreListener = null;
			}
		}
		
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	final void reportClick() {
		BubbleCore adsMogoCore = adsMogoCoreReference.get();
		if(adsMogoCore != null){
			adsMogoCore.countClick(getRation());
		}
	}
	
	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "aXdXuXu time out");
		// webView is null if the page was never created, so the failure is then reported with no
		// view.
		onAdResult(false, webView);
	}
	
	/**
	 * Must run on the thread that owns the activity's views, which is why ShowHtmlTask calls it.
	 * Empty HTML or a missing activity leaves webView unset, so only the timer can end the
	 * request. Color.alpha(0) is 0, a fully transparent background. JavaScript is enabled, and the
	 * HTML loads with no base URL.
	 */
	public final void loadHtml(String bodyHtml) {
		if(!TextUtils.isEmpty(bodyHtml) && activity != null){
			webView = new WebView(activity);
			webView.setBackgroundColor(Color.alpha(0));
			
			webView.setWebViewClient(new PageLoadClient());
			
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadDataWithBaseURL(null, bodyHtml, "text/html", "UTF-8", null);
			
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}

	/** Fills appIds from the ration's key (a JSON array, the appid first) and requests the ad. */
	class AdRequestTask implements Runnable {
		/**
		 * An invalid key fails the request at once. A valid key with fewer than two ids still
		 * continues, but requestAd then builds no form fields.
		 */
		public void run() {
			try {
				JSONArray ids = new JSONArray(getRation().key);
				appIds = new String[ids.length()];
				for (int i = 0; i < appIds.length; i++) {
					appIds[i] = ids.getString(i);
				}
			} catch (JSONException e) {
				L.e("AdsMOGO SDK", "aXdXuXu key err:" + e);
				onAdResult(false, null);
				return;
			}
			// Passes the outer instance because requestAd is static and reads everything from the
			// adapter.
			requestAd(AXdXuXuAdapter.this);
		}
	}

	class ShowHtmlTask implements Runnable {
		private final String html;

		ShowHtmlTask(String html) {
			this.html = html;
		}

		public void run() {
			loadHtml(html);
		}
	}

	/** Posts an event of the shown ad ("1" shown, "2" clicked) to eventUrl, off the main thread. */
	final void postEvent(final String eventType) {
		// The parameters are built on the calling thread so they use ad as it is now. Only the
		// send runs on a new thread, and a failed send is just logged.
		final ArrayList<BasicNameValuePair> params = buildEventParams(this, eventType);
		new Thread() {
			public void run() {
				try {
					HttpPost post = new HttpPost(eventUrl);
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					new DefaultHttpClient().execute(post);
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "aXdXuXu event err:" + e);
				}
			}
		}.start();
	}

	/** The page loaded is the ad shown; any link it opens is the tap, its clickcontent shown in BubbleWebView. */
	class PageLoadClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			// The listener is non-null only before the result is reported, so the shown event is
			// posted once even if the page finishes again.
			if (adsMogoCoreListener != null) {
				postEvent("1");
			}
			onAdResult(true, webView);
		}

		/**
		 * Every link tap counts as a click. Returning true keeps the banner WebView from
		 * navigating, and the ad's clickcontent is opened through the helper's openLink instead.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			postEvent("2");
			MobFoxWebViewClient.openLink(AXdXuXuAdapter.this, activity, ad.getClickcontent(), true);
			return true;
		}
	}
}
