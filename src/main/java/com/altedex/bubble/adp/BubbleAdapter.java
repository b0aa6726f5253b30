/*
 * Abstract base for ad adapters. It keeps the ration an adapter was built from, weak references to
 * the config and to the banner, interstitial and splash cores, and the listeners those cores
 * register. The constructor adds each adapter to the static mogoAdapterList, when that list is not
 * null, and clearCache removes it again. The constructor and the timer starters overwrite static
 * timeout and stale-time values that every adapter shares. One pending timeout Timer guards a
 * request, and sendInterstitialRequestResult reports the result to the core listener once and then
 * drops that listener; after a success the stale-dated Timer may start, and the show, close, end
 * and failure paths cancel both timers and clear requestSucceed.
 */
package com.altedex.bubble.adp;

import android.text.TextUtils;

import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.count.AdsCount;
import com.altedex.bubble.controller.listener.BubbleCoreListener;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.itl.BubbleInterstitialCloseedListener;
import com.altedex.bubble.itl.BubbleInterstitialCore;
import com.altedex.bubble.itl.BubbleInterstitialCount;
import com.altedex.bubble.itl.BubbleInterstitialShowListener;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.splash.BubbleSplashCore;
import com.altedex.bubble.splash.BubbleSplashListener;
import com.altedex.bubble.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 广告平台底层父类，提供与广告平台无关的公共方法，如：取消定时
 *@description 广告平台底层父类
 */
public abstract class BubbleAdapter {

	/**
	 * Numeric network codes compared with Ration.type, as sendInterstitialShowSucceed does with
	 * NETWORK_TYPE_GUANGDIANTONG; the values are not contiguous and are not declared in numeric
	 * order.
	 */
	public static final int NETWORK_TYPE_ADMOB = 1;
	public static final int NETWORK_TYPE_JUMPTAP = 2;
	public static final int NETWORK_TYPE_VIDEOEGG = 3;
	public static final int NETWORK_TYPE_MEDIALETS = 4;
	public static final int NETWORK_TYPE_LIVERAIL = 5;
	public static final int NETWORK_TYPE_MILLENNIAL = 6;
	public static final int NETWORK_TYPE_GREYSTRIP = 7;
	public static final int NETWORK_TYPE_QUATTRO = 8;
	public static final int NETWORK_TYPE_CUSTOM = 9;
	public static final int NETWORK_TYPE_ADMOGO = 10;
	public static final int NETWORK_TYPE_MOBCLIX = 11;
	public static final int NETWORK_TYPE_MDOTM = 12;
	public static final int NETWORK_TYPE_4THSCREEN = 13;
	public static final int NETWORK_TYPE_ADSENSE = 14;
	public static final int NETWORK_TYPE_DOUBLECLICK = 15;
	public static final int NETWORK_TYPE_GENERIC = 16;
	public static final int NETWORK_TYPE_EVENT = 17;
	public static final int NETWORK_TYPE_INMOBI = 18;
	public static final int NETWORK_TYPE_ZESTADZ = 20;
	public static final int NETWORK_TYPE_ADCHINA = 21;
	public static final int NETWORK_TYPE_WIYUN = 22;
	public static final int NETWORK_TYPE_OWBO = 23;
	public static final int NETWORK_TYPE_YOUMI = 24;
	public static final int NETWORK_TYPE_SMART = 26;
	public static final int NETWORK_TYPE_MOGO = 27;
	public static final int NETWORK_TYPE_ADTOUCH = 28;
	public static final int NETWORK_TYPE_DOMOB = 29;
	public static final int NETWORK_TYPE_VPON = 30;
	public static final int NETWORK_TYPE_MOBISAGE = 31;
	public static final int NETWORK_TYPE_AIRAD = 32;
	public static final int NETWORK_TYPE_ADWO = 33;
	public static final int NETWORK_TYPE_LSENSE = 34;
	public static final int NETWORK_TYPE_SMAATO = 35;
	public static final int NETWORK_TYPE_APPMEDIA = 36;
	public static final int NETWORK_TYPE_ADMORE = 39;
	public static final int NETWORK_TYPE_IZP = 40;
	public static final int NETWORK_TYPE_ZHIDIAN = 47;
	public static final int NETWORK_TYPE_PREMIUMAD = 48;
	public static final int NETWORK_TYPE_FRACTAL = 50;
	public static final int NETWORK_TYPE_WINSMEDIA = 52;
	public static final int NETWORK_TYPE_MOBWIN = 53;
	public static final int NETWORK_TYPE_RECOMMENDAD = 54;
	public static final int NETWORK_TYPE_ALIMAMA = 55;
	public static final int NETWORK_TYPE_WEIQIAN = 56;
	public static final int NETWORK_TYPE_ADER = 57;
	public static final int NETWORK_TYPE_ADUU = 60;
	public static final int NETWORK_TYPE_ALLYES = 59;
	public static final int NETWORK_TYPE_WWWUMENG = 62;
	public static final int NETWORK_TYPE_Midi = 63;
	public static final int NETWORK_TYPE_API = 66;
	public static final int NETWORK_TYPE_JUDIAN = 67;
	public static final int NETWORK_TYPE_MOMARK= 69;
	public static final int NETWORK_TYPE_ADFONIC = 70;
	public static final int NETWORK_TYPE_CHARBOOST = 74;
	public static final int NETWORK_TYPE_GUOMENG = 75;
	public static final int NETWORK_TYPE_YJF=77 ;
	public static final int NETWORK_TYPE_LOMARK=85 ;
	public static final int NETWORK_TYPE_MIX = 88;
	public static final int NETWORK_TYPE_LEADBOLT=89 ;
	public static final int NETWORK_TYPE_MOBFOX=90 ;
	public static final int NETWORK_TYPE_MOJIVA=91 ;
	public static final int NETWORK_TYPE_VUNGLE=92 ;
	public static final int NETWORK_TYPE_HAOBAI=95 ;
	public static final int NETWORK_TYPE_ADARRIVE=99 ;
	public static final int NETWORK_TYPE_OTOMOD=104 ;
	public static final int NETWORK_TYPE_IISENSE=106 ;
	public static final int NETWORK_TYPE_GUANGDIANTONG=107 ;
	public static final int NETWORK_TYPE_ADSAME=108 ;
	
	
	public static final int NETWORK_TYPE_BAIDU = 44;
	public static final int NETWORK_TYPE_4399YUANCHUANG = 135;
	public static final int NETWORK_TYPE_ZMEDIA = 145;
	
	public static final int NETWORK_TYPE_DYD = 166;

	public static final int NETWORK_TYPE_MOBGI = 168;
	
	public static final int NETWORK_TYPE_ADWALKER = 114;
	public static final int NETWORK_TYPE_RENREN = 110;
	public static final int NETWORK_TYPE_BEIJINGMOBILE = 115;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 = 81;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2 = 82;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3 = 83;
	public static final int NETWORK_TYPE_PINGCOO = 80;

	public static final int NETWORK_TYPE_S2S = 2000;
	public static final int NETWORK_TYPE_PUNCHBOX = 79;

	public static final int NETWORK_TYPE_EXCHANGE = 45;
	public static final int NETWORK_TYPE_LMMOB = 46;

	/**
	 * CUSTOM_TYPE and MOGO_TYPE are separate code spaces: both start at 1, so a value only has
	 * meaning next to the field it is stored in.
	 */
	public static final int CUSTOM_TYPE_BANNER = 1;
	public static final int CUSTOM_TYPE_ICON = 2;
	public static final int CUSTOM_TYPE_FULL = 3;
	public static final int CUSTOM_TYPE_HTML = 6;
	public static final int CUSTOM_TYPE_GIF = 7;

	public static final int MOGO_TYPE_BANNER = 1;
	public static final int MOGO_TYPE_ICON = 2;

	/**
	 * Static and shared: each adapter constructed with a nonzero ration.timeOut overwrites it, so
	 * the last such adapter decides the value every reader sees.
	 */
	public static int TIMEOUT_TIME = 15000;

	// 过期时间分钟 -1 为不启用
	protected static int STALE_DATED = -1;

	/**
	 * Millisecond delays shared by all adapters. startTimer and startFullTimer overwrite the first
	 * two with the ration's nonzero timeOut, so an adapter whose timeOut is 0 reuses whatever an
	 * earlier adapter left, not the 8000 or 15000 default; splashTimeout is only read here.
	 */
	private static int fullTimeout = 15000;
	private static int defaultTimeout = 8000;
	private static int splashTimeout = 3000;

	/**
	 * Weak so the adapter does not keep the config object alive; get() can return null once it is
	 * collected.
	 */
	public final WeakReference<BubbleConfigInterface> adsMogoConfigInterfaceReference;
	// 请求定时器
	private Timer timeoutTimer;
	// 过期定时器
	private Timer staleDatedTimer;

	/**
	 * Raw static list shared by all adapters; entries stay strongly reachable until clearCache
	 * removes them.
	 */
	public static ArrayList mogoAdapterList = new ArrayList();

	/**
	 * Set from outside through setAdCount; this class only stores and returns it.
	 */
	protected AdsCount RIBAdcount;

	protected BubbleInterstitialCount RIBInterstitialCount;

	private Ration ration = null;

	/**
	 * One-shot: sendInterstitialRequestResult nulls it after reporting, so one request is reported
	 * at most once.
	 */
	protected BubbleCoreListener adsMogoCoreListener;
	public WeakReference<BubbleCore> adsMogoCoreReference;
	protected BubbleCoreListener adsMogoCorePlayEndListener;

	protected BubbleInterstitialCloseedListener adsMogoInterstitialCloseedListener;
	protected BubbleInterstitialShowListener adsMogoInterstitialShowListener;
	protected WeakReference<BubbleInterstitialCore> adsMogoInterstitialCoreReference;

	protected BubbleSplashListener adsMogoSplashListener;
	protected WeakReference<BubbleSplashCore> adsmogosplashCoreReference;

	/**
	 * True from a successful request until show, close, end or startVideo clears it;
	 * startStaleDatedTimer reads it.
	 */
	private boolean requestSucceed = false;

	/**
	 * Once true, sendInterstitialShowSucceed no longer calls onAdShown. The close, end and failure
	 * paths set it as well, and only the GUANGDIANTONG branch resets it to false.
	 */
	private boolean interstitialClosed = false;
	
	/**
	 * Set by onStaleDatedTimeOut; while it is true and requestSucceed is false,
	 * startStaleDatedTimer does nothing.
	 */
	private boolean staleDated = false;

	private boolean s2s = false;
	
	/**
	 * 是否支持预加载，默认支持
	 */
	private boolean supportLoad =true;
	
	/**
	 * ration must not be null: it is stored and its timeOut and ate are read at once. Example:
	 * ration.ate = 30 makes STALE_DATED 30 minutes for every adapter, while ate 0 leaves the
	 * previous value.
	 */
	public BubbleAdapter(BubbleConfigInterface iface, Ration ration) {
		adsMogoConfigInterfaceReference = new WeakReference<BubbleConfigInterface>(iface);
		this.ration = ration;
		if (mogoAdapterList != null) {
			mogoAdapterList.add(this);
		}

		if(ration.timeOut != 0){
			BubbleAdapter.TIMEOUT_TIME = ration.timeOut;
		}
		
		if(ration.ate > 0){
			STALE_DATED = ration.ate;
		}
	}

	/**
	 * The adapter of the first named class that loads and takes (BubbleConfigInterface, Ration);
	 * empty names are skipped. Null when there is none in this build.
	 */
	public static BubbleAdapter create(BubbleConfigInterface iface, Ration ration, String... classNames) {
		// Names are tried in order and the first one that builds wins. Example: ("", "a.B", "c.D")
		// skips the empty name, and tries c.D only if a.B fails.
		for (String name : classNames) {
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			// Catching Throwable covers a missing class, a missing (BubbleConfigInterface, Ration)
			// constructor, an exception thrown by that constructor and a failed cast, so one bad
			// name only logs and moves on.
			try {
				return (BubbleAdapter) Class.forName(name).getConstructor(BubbleConfigInterface.class, Ration.class)
						.newInstance(iface, ration);
			} catch (Throwable e) {
				L.w("AdsMOGO SDK", "adapter " + name + " not created: " + e);
			}
		}
		return null;
	}

	@Override
	protected void finalize(){
		L.v("AdsMOGO SDK" , "BubbleAdapter finalize,type:" + this.getRation().type);
	}

	/**
	 * Subclasses start their request here; the banner subclass starts the full timeout and then
	 * asks for the ad.
	 */
	public abstract void handle();

	public void PauseVideo() {
	}

	public void ResumeVideo() {
	}

	public abstract void finish();

	public void changeCurrentActivity() {

	}

	/**
	 * Removing the adapter from the shared list drops the list's strong reference to it.
	 */
	public void clearCache() {
		if (mogoAdapterList != null) {
			mogoAdapterList.remove(this);
		}
	}

	/**
	 * No-op in the base; subclasses override it to report a failed request, as the banner subclass
	 * does.
	 */
	public void requestTimeOut() {
		/**
		 * sdk 请求超时逻辑处理
		 */
	}

	public abstract Ration click();

	public void mogoBrowserFinish() {

	}

	public void mogoBrowserJump() {

	}

	public void mogoBrowserClose() {

	}

	public void openMogoBrowser() {

	}

	public void sendAdapterIswait(boolean is) {
	}

	public void sendAdapterCancel() {
	}

	/**
	 * Example: ration.timeOut = 5000 stores 5000 in defaultTimeout and schedules a 5000 ms
	 * timeout; timeOut 0 keeps the stored value.
	 */
	public void startTimer() {
		if(getRation().timeOut != 0){
			defaultTimeout = getRation().timeOut;
		}
		startTimer(defaultTimeout);
	}

	public void startFullTimer() {
		if(getRation().timeOut != 0){
			fullTimeout = getRation().timeOut;
		}
		startTimer(fullTimeout);
	}

	public void startSplashTimer() {
		startTimer(splashTimeout);
	}

	/**
	 * A negative delay is rejected here, because Timer.schedule throws on it, while 0 fires at
	 * once. Any earlier pending timeout is cancelled first, so at most one timeout task is pending
	 * per adapter, and each call creates a new Timer with its own thread.
	 */
	public void startTimer(int time) {
		L.i("AdsMOGO SDK", "startTimer time:" + time);
		if(time < 0){
			L.e("AdsMOGO SDK", "startTimer time < 0");
			return;
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		timeoutTimer = new Timer();
		BubbleTimeOutTask timerTask = new BubbleTimeOutTask(this);
		timeoutTimer.schedule(timerTask, time);
	}

	/**
	 * These getters return the raw WeakReference, which is null if the matching setter never ran;
	 * callers must call get() and check for null.
	 */
	public WeakReference getBubbleCore() {
		return this.adsMogoCoreReference;
	}

	public WeakReference getBubbleInterstitialCore() {
		return this.adsMogoInterstitialCoreReference;
	}

	public WeakReference getBubbleSplashCore() {
		return this.adsmogosplashCoreReference;
	}

	public BubbleCoreListener getBubbleCoreListener() {
		return this.adsMogoCoreListener;
	}

	public BubbleInterstitialCloseedListener getBubbleInterstitialCloseedListener() {
		return this.adsMogoInterstitialCloseedListener;
	}

	public BubbleInterstitialShowListener getBubbleInterstitialShowListener() {
		return this.adsMogoInterstitialShowListener;
	}
	

	public BubbleSplashListener getBubbleSplashListener() {
		return this.adsMogoSplashListener;
	}

	public BubbleCoreListener getBubbleCorePlayEndListener() {
		return this.adsMogoCorePlayEndListener;
	}
	
	public void setBubbleCorePlayEndListener(BubbleCoreListener listener) {
		this.adsMogoCorePlayEndListener = listener;
	}


	/**
	 * A null core is ignored, so the previous reference stays in place.
	 */
	public void setBubbleCore(BubbleCore core) {
		if (core != null) {
			this.adsMogoCoreReference = new WeakReference<BubbleCore>(core);
		}
	}

	public void setBubbleInterstitialCore(BubbleInterstitialCore core) {
		if (core != null) {
			this.adsMogoInterstitialCoreReference = new WeakReference<BubbleInterstitialCore>(core);
		}
	}

	public void setBubbleSplashCore(BubbleSplashCore core) {
		if (core != null) {
			this.adsmogosplashCoreReference = new WeakReference<BubbleSplashCore>(core);
		}
	}

	public void setBubbleCoreListener(BubbleCoreListener listener) {
		this.adsMogoCoreListener = listener;
	}

	public void setBubbleInterstitialCloseedListener(BubbleInterstitialCloseedListener listener) {
		this.adsMogoInterstitialCloseedListener = listener;
	}

	public void setBubbleInterstitialShowListener(BubbleInterstitialShowListener listener) {
		this.adsMogoInterstitialShowListener = listener;
	}

	public void setBubbleSplashListener(BubbleSplashListener listener) {
		this.adsMogoSplashListener = listener;
	}

	public boolean isRequestSucceed() {
		return requestSucceed;
	}

	public void setRequestSucceed(boolean requestSucceed) {
		this.requestSucceed = requestSucceed;
	}

	/**
	 * The base only clears requestSucceed, so the ad is not treated as ready again after it is
	 * shown.
	 */
	public void showInterstitialAd() {
		setRequestSucceed(false);
	}

	public void closeInterstitialAD() {

	}

	public boolean onInterstitialVideoSendClick() {
		return false;
	}

	public void onInterstitialVideoSendCloseed() {

	}

	public void onInterstitialVideoEndSendResult() {

	}

	public void onInterstitialVideoSendResult(boolean flag) {

	}

	public AdsCount getRIBAdcount() {
		return RIBAdcount;
	}

	public void setAdCount(AdsCount count) {
		this.RIBAdcount = count;
	}

	public BubbleInterstitialCount getRIBInterstitialCount() {
		return RIBInterstitialCount;
	}

	public void setRIBInterstitialCount(BubbleInterstitialCount count) {
		this.RIBInterstitialCount = count;
	}

	public Ration getRation() {
		return ration;
	}

	public void setRation(Ration ration) {
		this.ration = ration;
	}

	public void sendInterstitialClickCount() {
		L.d("AdsMOGO SDK", "sendInterstitialClickCount");
		try {
			// The catch also covers a NullPointerException when no interstitial core was ever set.
			BubbleInterstitialCore core = this.adsMogoInterstitialCoreReference.get();
			if (core != null) {
				core.countClick(this.getRation());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both timers are cancelled so neither fires for an ad that is already closed. The listener is
	 * notified once and then dropped, so a second close notifies nobody.
	 */
	public void sendInterstitialCloseed(boolean automatic) {
		interstitialClosed = true;
		setRequestSucceed(false);
		shoutdownStaleDatedTimer();
		shoutdownTimer();
		if (automatic) {
			if (this.adsMogoInterstitialCloseedListener != null)
				this.adsMogoInterstitialCloseedListener
						.onInterstitialAutomaticClosingCloseed();
			this.adsMogoInterstitialCloseedListener = null;
		} else {
			if (this.adsMogoInterstitialCloseedListener != null)
				this.adsMogoInterstitialCloseedListener
						.onInterstitialCloseed();
			this.adsMogoInterstitialCloseedListener = null;
		}
	}

	/**
	 * Unlike the click path, this method needs setBubbleInterstitialCore to have run, because the
	 * reference is dereferenced outside any try.
	 */
	public void sendInterstitialShowSucceed() {
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		setRequestSucceed(false);
		if(!interstitialClosed){
			interstitialClosed = true;
			BubbleInterstitialCore core = this.adsMogoInterstitialCoreReference.get();
			if (core != null) {
				core.onAdShown(getRation());
			}
			
		}
		interstitialClosed = true;
		try{
			if(this.getRation()!=null){
			// For type 107 the flag is reset, so each later show call on this adapter reports
			// onAdShown again; for any other type only the first call reports it.
			if(this.getRation().type == NETWORK_TYPE_GUANGDIANTONG){

				interstitialClosed = false;
				L.d("AdsMOGO SDK", "show type is gdt");
			}
			}
		}catch(Exception ex){
			
		}
	}

	public void coreSendInterstitialEnd(){
		interstitialClosed = true;
		setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (this.adsMogoInterstitialCloseedListener != null)
			this.adsMogoInterstitialCloseedListener.onInterstitialEnd();
		this.adsMogoInterstitialCloseedListener = null;
	}
	
	/**
	 * Goes through the full failure path, so a pending core listener hears requestAdFail; without
	 * one, the close listener gets onInterstitialEnd.
	 */
	public void coreSendInterstitialFailure(){
		sendInterstitialRequestResult(false);
		
	}
	/**
	 * With a core listener, the result goes to it once and the listener is then dropped; a success
	 * also arms the stale timer. With no core listener, a failure falls through to
	 * coreSendInterstitialEnd and a success only updates the flag. Example: is = false with a
	 * listener present calls requestAdFail(null) and also drops the close listener.
	 */
	public void sendInterstitialRequestResult(boolean is) {
		setRequestSucceed(is);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (this.adsMogoCoreListener != null) {
			if (!is) {
				interstitialClosed = true;
				this.adsMogoCoreListener.requestAdFail(null);
				this.adsMogoInterstitialCloseedListener = null;
			} else {
				this.adsMogoCoreListener.requestAdSuccess(null , getRation().type);
				startStaleDatedTimer();
			}
			this.adsMogoCoreListener = null;
		} else if (!is) {
			coreSendInterstitialEnd();
		}

	}

	/**
	 * 开启广告过期定时器
	 */
	protected void startStaleDatedTimer(){
		// An ad that has already gone stale is not re-armed unless a fresh success has set
		// requestSucceed.
		if(staleDated && !requestSucceed){
			return;
		}
		
		if(!supportLoad || STALE_DATED <= 0){
			return ;
		}
		
		
		L.d("AdsMOGO SDK", "startStaleDatedTimer");
		shoutdownStaleDatedTimer();
		staleDatedTimer = new Timer();
		BubbleStaleDatedTask timerTask = new BubbleStaleDatedTask(this);
		// Minutes to milliseconds in int arithmetic: 30 minutes gives 30 * 1000 * 60 = 1,800,000
		// ms. Values above 35791 minutes overflow int, and Timer.schedule rejects the negative
		// delay that results.
		staleDatedTimer.schedule(timerTask, STALE_DATED * 1000 * 60);
	}
	
	/**
	 * 广告过期处理逻辑
	 */
	protected void onStaleDatedTimeOut(){
		L.d("AdsMOGO SDK", "onStaleDatedTimeOut");
		setStaleDated(true);
		BubbleInterstitialCore core = this.adsMogoInterstitialCoreReference.get();
		if (core != null) {
			// Reports the ration name, or a fixed fallback label when the name is empty; the
			// interstitial core reference must have been set.
			core.onAdStaleDated(!TextUtils.isEmpty(getRation().name) ? getRation().name : "补余");
		}
	}
	
	/**
	 * 关闭定时器
	 */
	protected void shoutdownStaleDatedTimer(){
		if(staleDatedTimer != null){
			L.i("AdsMOGO SDK", "shoutdownStaleDatedTimer");
			staleDatedTimer.cancel();
			staleDatedTimer = null;
		}
	}
	
	/**
	 * Calling it without a pending timer only logs.
	 */
	public void shoutdownTimer() {
		L.i("AdsMOGO SDK", "shoutdownTimer");
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	public void onPageComplete() {
	}

	public boolean onClickCloseButton() {
		BubbleInterstitialCore core = this.adsMogoInterstitialCoreReference.get();
		// Returns false once the core has been collected; the reference itself must have been set.
		return core != null? core.handleCloseButtonClick():false;
	}

	/**
	 * 全屏视频
	 */
	public void startVideo() {
		// Clears the flag, as showInterstitialAd does, so a played video is not counted as a
		// loaded ad.
		setRequestSucceed(false);
	}
	
	@Override
	public Object clone() {
		BubbleAdapter adapter = null;
		try {
			// Object.clone makes a shallow copy that shares timers, listeners and references; the
			// constructor does not run, so the copy is not added to mogoAdapterList. If the
			// runtime class does not implement Cloneable, the exception is caught and null is
			// returned.
			adapter = (BubbleAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return adapter;
	}

	public boolean isStaleDated() {
		return staleDated;
	}

	public void setStaleDated(boolean staleDated) {
		this.staleDated = staleDated;
	}

	public boolean isS2s() {
		return s2s;
	}

	public void setS2s(boolean s2s) {
		this.s2s = s2s;
	}

	public boolean isSupportLoad() {
		return supportLoad;
	}

	public void setSupportLoad(boolean supportLoad) {
		this.supportLoad = supportLoad;
	}
}
