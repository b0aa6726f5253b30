/*
 * Hosts banner ads inside a RelativeLayout. Every constructor sets the same defaults, then
 * initBanner schedules a ConfigLoadTask and checks that two services are declared. When
 * configuration arrives, isReadyLoadAd marks the layout ready and starts a 30-minute refresh loop
 * on the main Handler. updateAdViewState is the gate: with window focus, window visibility, view
 * visibility and the config-ready flag all true, it posts a StartCoreTask unless manual refresh
 * applies, in which case refreshAd has to be called; otherwise it pauses the core. pushSubView
 * swaps in each new ad view with a transition, an optional close button and tracker callbacks, and
 * onInterceptTouchEvent turns taps on that button into a close.
 */
package com.altedex.bubble.av;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.altedex.bubble.adp.AnimationFactory;
import com.altedex.bubble.adp.BubbleBannerCustomEventPlatformAdapter;
import com.altedex.bubble.adp.BubbleCustomEventPlatformEnum;
import com.altedex.bubble.anim.TransitionAnimation;
import com.altedex.bubble.controller.BubbleCore;
import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.controller.service.CountService;
import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.model.obj.Extra;
import com.altedex.bubble.util.AdCache;
import com.altedex.bubble.util.BubbleLayoutPosition;
import com.altedex.bubble.util.BubbleUtil;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.CacheCleaner;
import com.altedex.bubble.util.L;
import com.altedex.bubble.util.RepeatCheck;
import com.altedex.bubble.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * 广告组件, 显示广告视图的核心组件
 * 
 */
public class BubbleLayout extends RelativeLayout implements
		BubbleConfigInterface {

	/** Activity对象引用 **/
	public WeakReference activityReference;
	/** BubbleLayout对象引用 **/
	public WeakReference adsMogoLayoutReference;
	/**
	 * pushSubView builds a close button only when this drawable is non-null; its bitmap size also
	 * sizes closeButtonParams.
	 */
	BitmapDrawable closeButtonDrawable;
	/** BubbleLayout对象引用 **/
	public WeakReference superViewReference;
	/** 主线程 Handler **/
	public final Handler handler;
	/** 广告核心 **/
	BubbleCore core;
	/** 广告配置中心 **/
	public BubbleConfigCenter configCenter;
	/** 广告全局开启标识 **/
	private static boolean allAdEnabled = true;
	/** 首次开启定时 **/
	private static boolean initPending = true;
	/** BubbleLayout事件监听器 **/
	BubbleListener bubbleListener;
	/** 延时定时器 **/
	Timer timer;
	/** 配置信息获取完成标识 **/
	private boolean getInfoFinishFlag;
	/**
	 * Starts false and is set only by onWindowVisibilityChanged, so no ad starts until the window
	 * has reported itself visible at least once.
	 */
	private boolean windowVisibilityFlag;
	/**
	 * Mirrors this view's own visibility through onVisibilityChanged; it starts true.
	 */
	private boolean adViewVisibilityFlag;
	/**
	 * Starts true and follows onWindowFocusChanged; losing focus makes updateAdViewState pause the
	 * core.
	 */
	private boolean windowFocusChangedFlag;
	/** 广告线程调度器 **/
	public final TaskScheduler scheduler;
	/**
	 * Formatted into urlTemplate to form the XML namespace from which the attribute constructor
	 * reads appid, adsize and manualRefresh.
	 */
	private static final String MOGOPARTNER = "adsmogo";
	/**
	 * The view passed as newView in the previous pushSubView call; the separate-animation branch
	 * clears its animation before animating the outgoing view.
	 */
	ViewGroup lastView;
	/**
	 * Set true when a whole-layout transition starts in pushSubView.
	 */
	boolean animating;
	Button closeButton;
	RelativeLayout.LayoutParams closeButtonParams;
	RelativeLayout.LayoutParams closeLayoutParams;
	RelativeLayout closeContainer;
	/**
	 * The current ad view; onInterceptTouchEvent searches it, or its direct children, for the
	 * BubbleAdWebView whose tracker is told about a close.
	 */
	private ViewGroup contentView;
	/** 广告启用标识 **/
	private boolean adEnabled;
	/** 下载对话框显示标识 **/
	public boolean downloadIsShowDialog;
	/**
	 * Starts true in every constructor and is reported through getIsOtherSizes.
	 */
	public boolean isOtherSizes;
	/**
	 * Tracks whether the close button is shown; setCloseButtonVisibility updates it, and
	 * onInterceptTouchEvent handles close taps only while it is true.
	 */
	private boolean closeButtonEnabled;
	/**
	 * A format pattern; String.format fills its single %s with MOGOPARTNER.
	 */
	private String urlTemplate;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            Banner对应的activity
	 * @param adType
	 *            Banner尺寸类型
	 */
	public BubbleLayout(Activity activity, String mogoId, int adType) {
		super(activity);
		windowVisibilityFlag = false;
		windowFocusChangedFlag = true;
		adViewVisibilityFlag = true;
		getInfoFinishFlag = false;
		handler = new Handler();
		scheduler = new TaskScheduler();
		closeButton = null;
		closeButtonParams = null;
		closeContainer = null;
		closeLayoutParams = null;
		adEnabled = true;
		downloadIsShowDialog = false;
		isOtherSizes = true;
		closeButtonEnabled = true;
		urlTemplate = "http://www.%s.com";
		lastView = null;
		animating = false;
		// Passes adType as the size; initBannerSimple forwards it to initBanner in the
		// extralAminPramBg slot.
		initBannerSimple(activity, mogoId, 2, false, adType, false);
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            Banner对应的activity
	 * @param mogoId
	 *            申请的广告设置id
	 */
	public BubbleLayout(Activity activity, String mogoId) {
		super(activity);
		windowVisibilityFlag = false;
		windowFocusChangedFlag = true;
		adViewVisibilityFlag = true;
		getInfoFinishFlag = false;
		handler = new Handler();
		scheduler = new TaskScheduler();
		closeButton = null;
		closeButtonParams = null;
		closeContainer = null;
		closeLayoutParams = null;
		adEnabled = true;
		downloadIsShowDialog = false;
		isOtherSizes = true;
		closeButtonEnabled = true;
		urlTemplate = "http://www.%s.com";
		lastView = null;
		animating = false;
		// With no size given, this constructor uses size 3, the same value the XML constructor
		// falls back to for an unknown or missing size.
		initBannerSimple(activity, mogoId, 2, false, 3, false);
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            Banner对应的activity
	 * @param mogoId
	 *            申请的广告设置id
	 * @param position
	 *            广告显示位置
	 * @param adSize
	 *            广告尺寸
	 * @param isManualRefresh
	 *            是否手动刷新
	 */
	public BubbleLayout(Activity activity, String mogoId,
			BubbleLayoutPosition position, int adSize, boolean isManualRefresh) {
		super(activity);
		windowVisibilityFlag = false;
		windowFocusChangedFlag = true;
		adViewVisibilityFlag = true;
		getInfoFinishFlag = false;
		handler = new Handler();
		scheduler = new TaskScheduler();
		closeButton = null;
		closeButtonParams = null;
		closeContainer = null;
		closeLayoutParams = null;
		adEnabled = true;
		downloadIsShowDialog = false;
		isOtherSizes = true;
		closeButtonEnabled = true;
		urlTemplate = "http://www.%s.com";
		lastView = null;
		animating = false;
		// initBanner fills activityReference, which the placement code below reads back.
		initBannerSimple(activity, mogoId, 2, false, adSize, isManualRefresh);
		Activity activity1;
		if (activityReference != null)
			activity1 = (Activity) activityReference.get();
		else
			activity1 = null;
		// The reference holds the activity passed above, so this branch is reached only if that
		// activity has already been collected.
		if (activity1 == null) {
			L.d("AdsMOGO SDK",
					"addContentView failure error: activity is null");
		} else {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Maps each of the nine BubbleLayoutPosition values to a gravity pair; any other value
			// leaves the gravity at its default.
			if (position == BubbleLayoutPosition.LEFT_TOP) {
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			} else if (position == BubbleLayoutPosition.CENTER_TOP) {
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			} else if (position == BubbleLayoutPosition.RIGHT_TOP) {
				layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
			} else if (position == BubbleLayoutPosition.LEFT_MIDDLE) {
				layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			} else if (position == BubbleLayoutPosition.CENTER_MIDDLE) {
				layoutParams.gravity = Gravity.CENTER;
			} else if (position == BubbleLayoutPosition.RIGHT_MIDDLE) {
				layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			} else if (position == BubbleLayoutPosition.LEFT_BOTTOM) {
				layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			} else if (position == BubbleLayoutPosition.CENTER_BOTTOM) {
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			} else if (position == BubbleLayoutPosition.RIGHT_BOTTOM) {
				layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			}
			// Adds this layout on top of the activity's existing content, so the caller does not
			// place it in a layout of its own.
			activity1.addContentView(this, layoutParams);
		}
	}

	/**
	 * 
	 * @param activity
	 *            Banner对应的activity
	 * @param mogoId
	 *            申请的广告设置id
	 * @param isManualRefresh
	 *            是否手动刷新
	 */
	public BubbleLayout(Activity activity, String mogoId, boolean isManualRefresh) {
		super(activity);
		windowVisibilityFlag = false;
		windowFocusChangedFlag = true;
		adViewVisibilityFlag = true;
		getInfoFinishFlag = false;
		handler = new Handler();
		scheduler = new TaskScheduler();
		closeButton = null;
		closeButtonParams = null;
		closeContainer = null;
		closeLayoutParams = null;
		adEnabled = true;
		downloadIsShowDialog = false;
		isOtherSizes = true;
		closeButtonEnabled = true;
		urlTemplate = "http://www.%s.com";
		lastView = null;
		animating = false;
		initBannerSimple(activity, mogoId, 2, false, 3, isManualRefresh);
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            Banner对应的activity
	 * @param mogoId
	 *            申请的广告设置id
	 * @param adType
	 *            广告尺寸
	 * @param isManualRefresh
	 *            是否手动刷新
	 */
	public BubbleLayout(Activity activity, String mogoId, int adType,
			boolean isManualRefresh) {
		super(activity);
		windowVisibilityFlag = false;
		windowFocusChangedFlag = true;
		adViewVisibilityFlag = true;
		getInfoFinishFlag = false;
		handler = new Handler();
		scheduler = new TaskScheduler();
		closeButton = null;
		closeButtonParams = null;
		closeContainer = null;
		closeLayoutParams = null;
		adEnabled = true;
		downloadIsShowDialog = false;
		isOtherSizes = true;
		closeButtonEnabled = true;
		urlTemplate = "http://www.%s.com";
		lastView = null;
		animating = false;
		initBannerSimple(activity, mogoId, 2, false, adType, isManualRefresh);
	}

	/**
	 * 构造方法\n自定义尺寸
	 * 
	 * @param activity
	 *            Banner对应的activity
	 * @param mogoId
	 *            申请的广告设置id
	 * @param adImageWidth
	 *            广告宽
	 * @param adImageHeight
	 *            广告高
	 * @param isTopView
	 *            是否顶置显示
	 */
	public BubbleLayout(Activity activity, String mogoId, int adImageWidth,
			int adImageHeight, boolean isTopView) {
		super(activity);
		windowVisibilityFlag = false;
		windowFocusChangedFlag = true;
		adViewVisibilityFlag = true;
		getInfoFinishFlag = false;
		handler = new Handler();
		scheduler = new TaskScheduler();
		closeButton = null;
		closeButtonParams = null;
		closeContainer = null;
		closeLayoutParams = null;
		adEnabled = true;
		downloadIsShowDialog = false;
		isOtherSizes = true;
		closeButtonEnabled = true;
		urlTemplate = "http://www.%s.com";
		lastView = null;
		animating = false;
		// Ad type 16 is the custom-size type; pushSubView checks for it, with type 2, before it
		// builds a close button.
		initBanner(activity, mogoId, 16, false, adImageWidth, adImageHeight,
				isTopView, 0, false);
	}

	public BubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowVisibilityFlag = false;
		windowFocusChangedFlag = true;
		adViewVisibilityFlag = true;
		getInfoFinishFlag = false;
		handler = new Handler();
		scheduler = new TaskScheduler();
		closeButton = null;
		closeButtonParams = null;
		closeContainer = null;
		closeLayoutParams = null;
		adEnabled = true;
		downloadIsShowDialog = false;
		isOtherSizes = true;
		closeButtonEnabled = true;
		urlTemplate = "http://www.%s.com";
		lastView = null;
		animating = false;
		// Reads a resource reference first. A result of 0 means the attribute is not a reference,
		// so the literal string value is read instead.
		int appId = attrs.getAttributeResourceValue(
				String.format(urlTemplate, MOGOPARTNER), "appid", 0);
		String mogoId;
		if (appId == 0) {
			mogoId = attrs.getAttributeValue(
					String.format(urlTemplate, MOGOPARTNER), "appid");
		} else {
			mogoId = getResources().getString(appId);
		}
		// An empty id is only logged; initialization still runs with it.
		if (TextUtils.isEmpty(mogoId)) {
			L.e("AdsMOGO SDK", "You forget input appId for xml type!!");
		}
		int adSize = 0;
		int adSize1 = attrs.getAttributeResourceValue(
				String.format(urlTemplate, MOGOPARTNER), "adsize", 0);
		String adSizeStr;
		if (adSize1 == 0) {
			adSizeStr = attrs.getAttributeValue(
					String.format(urlTemplate, MOGOPARTNER), "adsize");
		} else {
			adSizeStr = getResources().getString(adSize1);
		}
		boolean isManualRefresh = attrs.getAttributeBooleanValue(String.format(
				urlTemplate, MOGOPARTNER), "manualRefresh", false);
		// Maps the size name to a number: for example "AdsMoGoMediumBanner" gives 1. An empty or
		// unrecognised name gives 3.
		if (!TextUtils.isEmpty(adSizeStr)) {
			if (adSizeStr.equals("AdsMoGoBanner")) {
				adSize = 0;
			} else if (adSizeStr.equals("AdsMoGoMediumBanner")) {
				adSize = 1;
			} else if (adSizeStr.equals("AdsMoGoLargerBanner")) {
				adSize = 2;
			} else if (adSizeStr.equals("BubbleAutomaticScreen")) {
				adSize = 3;
			} else {
				adSize = 3;
			}
		} else {
			adSize = 3;
		}
		// The Activity cast fails when the layout is inflated with a non-Activity context; that
		// case is only logged, so the layout stays uninitialized and its references stay null.
		try {
			initBannerSimple((Activity) context, mogoId, 2, false, adSize,
					isManualRefresh);
		} catch (ClassCastException e) {
			L.e("AdsMOGO SDK",
					"Use inflater Must be in Activity", e);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "init error", e);
		}

	}

	/**
	 * Resolves the activity through the weak reference for each animation, so it assumes
	 * activityReference is already set.
	 */
	private Animation createAnimation(ViewGroup viewgroup, int transition,
			boolean flag) {
		return new AnimationFactory().createAnimation(transition, viewgroup,
				(Activity) activityReference.get(), flag);
	}

	/**
	 * Sets initial visibility from the process-wide switch, stores weak references, schedules the
	 * config load on the TaskScheduler, then checks the two services.
	 */
	private void initBanner(Activity activity, String mogoId, int adType,
			boolean isScroable, int adImageWidth, int adImageHeight,
			boolean isTopView, int extralAminPramBg, boolean isManualRefresh) {
		if (allAdEnabled) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}

		String appId = mogoId;
		L.d_developer("AdsMOGO SDK",
				"Welcome to use Mogo SDK 1.5.4\nYour appId is " + appId
						+ "\n adtype is " + adType);

		L.d("AdsMOGO SDK", "Internal version number :328");
		
		// Both references point at this layout: pushSubView uses superViewReference as the
		// container, and the touch and refresh checks use adsMogoLayoutReference.
		this.adsMogoLayoutReference = new WeakReference(this);
		this.superViewReference = new WeakReference(this);
		this.activityReference = new WeakReference(activity);
		// A delay of 0 runs the config load as soon as the scheduler can; it later reaches
		// isReadyLoadAd through BubbleConfigInterface.
		this.scheduler.schedule(new ConfigLoadTask(this, activity, appId,
				adType, isScroable, adImageWidth, adImageHeight, isTopView,
				extralAminPramBg, isManualRefresh), 0L, TimeUnit.SECONDS);
		Intent updateAppIntent = new Intent(activity, UpdateService.class);
		Intent downloadApkIntent = new Intent(activity, CountService.class);

		// cpaServiceState becomes "0" only if both UpdateService and CountService resolve from the
		// host package; if either is missing it becomes "1".
		if (activity.getPackageManager().resolveService(updateAppIntent, 0) != null
				&& activity.getPackageManager().resolveService(
						downloadApkIntent, 0) != null) {
			BubbleUtil.cpaServiceState = "0";
			L.e("AdsMOGO SDK", "cpaService  is  configured");
		} else {
			BubbleUtil.cpaServiceState = "1";
			L.e("AdsMOGO SDK", "cpaService  is not configured");
		}
		BubbleUtilTool.checkBaiduSdkVersion(activity);

	}

	/**
	 * scrollMode and isScroable are not forwarded: initBanner always receives type 2,
	 * non-scrolling, size 0 by 0 and top view, and adSize travels in the extralAminPramBg slot.
	 */
	private void initBannerSimple(Activity activity, String appId, int scrollMode, boolean isScroable, int adSize, boolean isManualRefresh) {
		initBanner(activity, appId, 2, false, 0, 0, true, adSize, isManualRefresh);
	}

	/**
	 * 取消旧定时器, 820ms后执行延时任务
	 */
	static void startDelayedTask(BubbleLayout layout, ViewGroup viewGroup) {
		// Cancelling first means each layout has at most one pending ViewTimerTask; a new call
		// replaces the one before it.
		layout.cancelTimer();
		layout.timer = new Timer();
		layout.timer.schedule(new ViewTimerTask(layout, viewGroup), 820L);
	}

	static void checkInstalledApps(BubbleLayout layout) {
		// Skips the installed-app scan when the activity has been collected.
		Context context = (Context) layout.activityReference.get();
		if (context != null) {
			RepeatCheck.getInstalledApps(context);
		}
	}

	/**
	 * Static and process-wide: it empties the shared config cache, AdCache and CacheCleaner for
	 * every layout, not only one.
	 */
	public static void clear() {
		L.d_developer("AdsMOGO SDK", "cache Is Cleaning");
		if (BubbleConfigCenter.configCache != null && !BubbleConfigCenter.configCache.isEmpty()) {
			BubbleConfigCenter.configCache.clear();
		}
		AdCache.clear();
		CacheCleaner.clear();
	}

	/**
	 * Decides whether the core runs. All four flags true and a null or stopped core posts
	 * StartCoreTask, unless configCenter is null or manual refresh applies; any flag false pauses
	 * an existing core.
	 */
	final void updateAdViewState() {
		L.d("AdsMOGO SDK", "BubbleLayout changeAdviewState");
		L.d("AdsMOGO SDK",
				(new StringBuilder()).append("windowFocusChangedFlag>")
						.append(windowFocusChangedFlag)
						.append("<windowVisibilityFlag>")
						.append(windowVisibilityFlag)
						.append("<adViewVisibilityFlag>")
						.append(adViewVisibilityFlag)
						.append("<getInfoFinishFlag>")
						.append(getInfoFinishFlag).append("<adsMogoCore>")
						.append(core).toString());
		if (core != null) {
			L.d("AdsMOGO SDK", "BubbleLayout isStop "
					+ core.isStop);
		}
		if (windowFocusChangedFlag && windowVisibilityFlag
				&& adViewVisibilityFlag && getInfoFinishFlag) {
			// A core that is still running is left alone, so repeated focus or visibility events
			// do not start a second request.
			if (core == null || core != null && core.isStop) {
				try {
					// Manual mode counts only with a cycleTime of at least 30000; for example
					// manual refresh with cycleTime 20000 still takes the automatic path and
					// starts the core here.
					if (configCenter == null || configCenter.isManualRefresh()
							&& configCenter.adsMogoConfigDataList
									.getCurConfigData().getExtra().cycleTime >= 30000) {
						L.i("AdsMOGO SDK",
								"Banner is ManualRefresh mode \uFF01");
						return;
					}
					L.i("AdsMOGO SDK",
							"Banner is not ManualRefresh mode \uFF01");
					handler.post(new StartCoreTask(this));
					return;
				} catch (Exception e) {
					handler.post(new StartCoreTask(this));
				}
			}
		} else if (core != null) {
			core.pause();
			return;
		}
	}

	/**
	 * Setting timer to null lets startDelayedTask and later calls tell that nothing is pending.
	 */
	final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 广告全局状态开启\关闭
	 * 
	 * @return 开关开启状态
	 */
	public static boolean isAllADEnable() {
		return allAdEnabled;
	}

	/**
	 * 设置广告全局状态开启\关闭
	 * 
	 * @param set
	 *            广告全局状态
	 */
	public static void setAllADEnable(boolean set) {
		// Only changes the flag; existing layouts pick it up at their next initBanner, which sets
		// visibility from it.
		allAdEnabled = set;
	}

	/**
	 * Hands in the host's adapter class for one custom event slot (ration types 81 to 83).
	 */
	public static void setCustomEventPlatform(BubbleCustomEventPlatformEnum platform,
			Class<? extends BubbleBannerCustomEventPlatformAdapter> adapterClass) {
		// The enum ordinal is the array index, so the order of BubbleCustomEventPlatformEnum must
		// match the slots in customEventPlatforms.
		BubbleCore.customEventPlatforms[platform.ordinal()] = adapterClass;
	}

	/**
	 * 调度Banner刷新任务
	 */
	public final void scheduleRefresh() {
		L.d("AdsMOGO SDK", "banner thirtyMinutesRefresh");
		// Runs RefreshTask on the background scheduler at once rather than on the main thread.
		scheduler.schedule(new RefreshTask(this), 0L, TimeUnit.SECONDS);
	}

	/** Calls scheduleRefresh every 30 minutes while the activity lives; clearThread stops it. */
	final Runnable thirtyMinutesRefresh = new Runnable() {
		public void run() {
			// A false check stops the loop because the runnable is not reposted; 30 * 60 * 1000 is
			// 1,800,000 ms.
			if (isGetinfoRefresh()) {
				scheduleRefresh();
				handler.postDelayed(this, 30 * 60 * 1000L);
			}
		}
	};

	/**
	 * Replaces the shown ad with newView. It prunes other children, picks a transition, attaches
	 * newView, animates, adds a close button when configured, then notifies the tracker and starts
	 * AdViewThread.
	 */
	public final void pushSubView(ViewGroup oldViewGroup, ViewGroup newView, int adType, int screenWidth, int screenHeiht) {
		RelativeLayout superViewGroup = (RelativeLayout) superViewReference.get();
		if (superViewGroup != null) {
			contentView = newView;
			boolean flag = false;
			// Walks backwards so removing a child does not shift the children not yet visited;
			// newView and oldViewGroup are kept and everything else, including an earlier close
			// container, is removed.
			for (int i = superViewGroup.getChildCount() - 1; i >= 0; i--) {
				View childAtIndex = superViewGroup.getChildAt(i);

				if (newView == childAtIndex) {
					flag = true;
				} else if (oldViewGroup == null || oldViewGroup != childAtIndex) {
					superViewGroup.removeView(childAtIndex);
				}
			}

			// The container is always this layout, so the cast reads this layout's configCenter.
			int transitionImpl = ((BubbleLayout) superViewGroup).configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().transition;
			if (transitionImpl == 8) {
				// Value 8 means random: the draw gives 1 to 9 and anything above 7 is shifted up
				// by one. For example a draw of 8 becomes 9, so the result is 1 to 7, 9 or 10,
				// never 8.
				transitionImpl = Math.abs((new Random()).nextInt()) % 9 + 1;
				if (transitionImpl > 7) {
					transitionImpl++;
				}
			}

			// Two type-35 ads in a row skip the transition.
			if (core != null && core.getAdType() == adType && adType == 35) {
				transitionImpl = 0;
			}
			// With no transition the old view is removed at once; otherwise the animation
			// callbacks deal with it.
			if (transitionImpl == 0) {
				removeView(oldViewGroup);
			} else {
				// The tracker lives on a BubbleAdWebView that is either newView itself or one of
				// its direct children; only the first such child is used.
				if (!(newView instanceof BubbleAdWebView)) {
					int k = newView.getChildCount();
					for (int l = 0; l < k; l++) {
						View view2 = newView.getChildAt(l);
						if (view2 instanceof BubbleAdWebView) {
							BubbleAdWebView adwebview = (BubbleAdWebView) view2;
							adwebview.tracker.startTransition(adwebview, transitionImpl,
									getTransitionResult());
							break;
						}
					}

				} else {
					BubbleAdWebView bubbleAdWebView = (BubbleAdWebView) newView;
					bubbleAdWebView.tracker.startTransition(bubbleAdWebView, transitionImpl,
							getTransitionResult());
				}
			}
			// Adds newView only when the pruning loop did not already find it, detaching it from
			// any other parent first, and centres it at the given size.
			if (!flag) {

				RelativeLayout.LayoutParams layoutParamsCenter = new RelativeLayout.LayoutParams(
						screenWidth, screenHeiht);
				layoutParamsCenter.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				try {
					ViewParent viewParent = newView.getParent();
					if (viewParent != null) {
						((ViewGroup) viewParent).removeView(newView);
					}
					superViewGroup.addView(newView, 0, layoutParamsCenter);
				} catch (Exception exception) {
					L.e("AdsMOGO SDK",
							"adsmogolayout pushSubView err: " + exception);
				}
			}
			if (transitionImpl != 0) {
				Animation animation;
				// Transitions 1, 2, 9 and 10 animate the whole layout, with TransitionCallback
				// handling the old view; other values animate the old view out and the new view in
				// separately.
				if (transitionImpl == 9 || transitionImpl == 10
						|| transitionImpl == 1 || transitionImpl == 2) {
					animation = ((BubbleLayout) superViewGroup)
							.createAnimation(superViewGroup, transitionImpl,
									true);
					superViewGroup.clearAnimation();
					((TransitionAnimation) animation)
							.setAnimationCallback(new TransitionCallback(
									this, oldViewGroup));
					animation
							.setAnimationListener(new TransitionAnimationListener(this, null));
					((TransitionAnimation) animation).setFillAfter(true);
					// animating stays true until TransitionAnimationListener clears it.
					animating = true;
					superViewGroup.startAnimation(animation);
				} else {
					if (oldViewGroup != null) {
						animation = ((BubbleLayout) superViewGroup)
								.createAnimation(oldViewGroup, transitionImpl,
										false);
						lastView.clearAnimation();
						oldViewGroup.startAnimation(animation);
					}
					if (newView != null) {
						animation = ((BubbleLayout) superViewGroup)
								.createAnimation(newView, transitionImpl, true);
						animation
								.setAnimationListener(new TransitionAnimationListener(this, oldViewGroup));
						newView.clearAnimation();
						newView.startAnimation(animation);
					}
				}
			}

			L.d("AdsMOGO SDK", "Added subview");

			Extra extra = configCenter.adsMogoConfigDataList
					.getCurConfigData().getExtra();
			// A close button is built only when closeAdOn is 1 and the config's ad type is 2 or
			// 16.
			if ((extra.closeAdOn == 1 && configCenter.getAdType() == 2) || (extra.closeAdOn == 1 && configCenter
					.getAdType() == 16)) {
				try {
					Activity activity = (Activity) activityReference.get();
					if (activity != null && closeButtonDrawable != null
							&& newView != null && superViewGroup != null) {
						// Falls back through the passed size, the laid-out size and the measured
						// size. For example 0 by 0, then getWidth 320 and getHeight 50, gives a
						// usable size because 320 > 100 and 50 > 20.
						if (screenWidth <= 100 || screenHeiht <= 20) {
							screenWidth = newView.getWidth();
							screenHeiht = newView.getHeight();
							if (screenWidth <= 100 || screenHeiht <= 20) {
								screenWidth = newView.getMeasuredWidth();
								screenHeiht = newView.getMeasuredHeight();
							}
						}
						boolean flag1;
						if (screenWidth > 100 && screenHeiht > 20) {
							flag1 = true;
						} else {
							flag1 = false;
						}
						closeLayoutParams = null;
						if (flag1) {
							closeLayoutParams = new RelativeLayout.LayoutParams(
									screenWidth, screenHeiht);

							closeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						} else {
							// Without a usable size, newView gets id 10001 so the close layout can
							// align its right edge to it.
							newView.setId(10001);
							closeLayoutParams = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

							closeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
							closeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
						}
						// Detaches the button from the previous container so it can be added to a
						// new one.
						if (closeContainer != null && closeButton != null) {
							closeContainer.removeView(closeButton);
						}
						if (flag1) {
							closeContainer = null;
							closeContainer = new RelativeLayout(activity);
							// closeButtonParams is built once, sized to the close bitmap, and
							// reused on later ads.
							if (closeButtonParams == null) {
								if (configCenter.getAdType() == 2) {
									Bitmap btnBitMap = closeButtonDrawable.getBitmap();
									closeButtonParams = new RelativeLayout.LayoutParams(
											btnBitMap.getWidth(),
											btnBitMap.getHeight());

									closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
									closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
									closeButtonParams.setMargins(0, 0, 10, 0);
								} else if (configCenter.getAdType() == 16) {
									Bitmap btnBitMap = closeButtonDrawable.getBitmap();
									closeButtonParams = new RelativeLayout.LayoutParams(
											btnBitMap.getWidth(),
											btnBitMap.getHeight());
									closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
									closeButtonParams.setMargins(0, 0, 0, 0);
								}
							}
							if (closeButton == null) {
								closeButton = null;
								closeButton = new Button(activity);
								closeButton.setBackgroundDrawable(closeButtonDrawable);
							} else {
								// A reused button still attached elsewhere has every view removed
								// from that parent before it is added again.
								ViewParent viewParent = closeButton.getParent();
								if (viewParent != null) {
									((RelativeLayout) viewParent).removeAllViews();
								}
							}
							closeContainer.addView(closeButton, closeButtonParams);
						} else {
							// Without a usable size, CloseButtonLayout is used in place of the
							// plain container.
							closeContainer = null;
							closeContainer = new CloseButtonLayout(this, activity, newView,
									superViewGroup);
						}

						// Added after newView, so the close layer draws above the ad.
						superViewGroup.addView(closeContainer, closeLayoutParams);
						setCloseButtonVisibility(View.VISIBLE);
					}
				} catch (Exception exception1) {
					exception1.printStackTrace();
				}
			}
			lastView = newView;
			// Reports the show to the same tracker the transition used, found on newView or its
			// first BubbleAdWebView child.
			if (!(newView instanceof BubbleAdWebView)) {
				int j = newView.getChildCount();
				for (int k = 0; k < j; k++) {
					View view1 = newView.getChildAt(k);
					if (view1 instanceof BubbleAdWebView) {
						((BubbleAdWebView) view1).tracker.onShow();
						break;
					}
				}

			} else {
				((BubbleAdWebView) newView).tracker.onShow();
			}
			// AdViewThread starts only while a core exists, so nothing runs for a layout that
			// clearThread has released.
			if (null != core && null != newView)
				(new AdViewThread(this, newView)).start();
			// finishTransition is the last step; the early return in the child loop only skips
			// searching further children.
			if (transitionImpl != 0) {
				if (!(newView instanceof BubbleAdWebView)) {
					int i1 = newView.getChildCount();
					for (int j1 = 0; j1 < i1; j1++) {
						View view3 = newView.getChildAt(j1);
						if (view3 instanceof BubbleAdWebView) {
							BubbleAdWebView adwebview1 = (BubbleAdWebView) view3;
							adwebview1.tracker.finishTransition(adwebview1, transitionImpl,
									getTransitionResult());
							return;
						}
					}

				} else {
					BubbleAdWebView bubbleAdWebView = (BubbleAdWebView) newView;
					bubbleAdWebView.tracker.finishTransition(bubbleAdWebView, transitionImpl, getTransitionResult());
				}
			}
		}
	}

	@Override
	public void addMogoView(ViewGroup vGroup, RelativeLayout.LayoutParams layoutParams) {
		addView(vGroup, 0, layoutParams);
	}

	/**
	 * Maps the configured value: 3 picks 0 or 1 at random, 2 becomes 1, and any other value passes
	 * through, for example 0 stays 0.
	 */
	public final int getTransitionResult() {
		int transitionType = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().transitionResult;
		if (transitionType == 3) {
			transitionType = Math.abs((new Random()).nextInt()) % 2;
		} else if (transitionType == 2) {
			transitionType = 1;
		}
		return transitionType;
	}

	/**
	 * 关闭窗口的通知事件
	 */
	public final void notifyCloseDialog() {
		if (bubbleListener != null)
			bubbleListener.onCloseMogoDialog();
	}

	/**
	 * Stops the 30-minute loop, cancels and shuts down the scheduler, then clears and releases the
	 * core. The scheduler is final and not recreated here, so scheduled work on this layout does
	 * not run after this.
	 */
	public void clearThread() {
		L.d("AdsMOGO SDK", "Thread Is Cleaning");
		handler.removeCallbacks(thirtyMinutesRefresh);
		if (this.scheduler != null) {
			this.scheduler.cancelAll();
			this.scheduler.shutdown();
		}
		if (this.core != null) {
			this.core.clearTasks();
			this.core.release();
			this.core = null;
		}
	}

	public final BubbleListener getBubbleListener() {
		return bubbleListener;
	}

	@Override
	public WeakReference getActivityReference() {
		return activityReference;
	}

	@Override
	public BubbleConfigCenter getBubbleConfigCenter() {
		return configCenter;
	}

	@Override
	public boolean getDownloadIsShowDialog() {
		return downloadIsShowDialog;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean getIsOtherSizes() {
		return this.isOtherSizes;
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	public boolean isADEnable() {
		return adEnabled;
	}

	@Override
	public boolean isGetinfoRefresh() {
		// True only while both weak references are live and the activity is not finishing; any
		// exception gives false.
		boolean flag = false;
		try {
			if (adsMogoLayoutReference != null
					&& adsMogoLayoutReference.get() != null
					&& activityReference != null
					&& activityReference.get() != null
					&& !((Activity) activityReference.get()).isFinishing()) {
				flag = true;
			}
		} catch (Exception exception) {
			return flag;
		}
		return flag;
	}

	@Override
	public void isReadyLoadAd() {
		L.d_developer("AdsMOGO SDK", "getInfo finish");

		// initPending is static, so only the first layout in the process to finish loading config
		// schedules FirstLoadTask.
		if (initPending) {
			initPending = false;
			scheduler.schedule(new FirstLoadTask(this), 0L, TimeUnit.SECONDS);
		}

		getInfoFinishFlag = true;

		if (bubbleListener != null)
			bubbleListener.onInitFinish();

		// Starts the self-reposting refresh loop; the first refresh comes 30 minutes after config
		// is ready.
		handler.postDelayed(thirtyMinutesRefresh, 30 * 60 * 1000L);
		// Config is now ready, so this may start the core if the other three flags already allow
		// it.
		updateAdViewState();
	}

	@Override
	public void isSplashNotGetInfo() {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		// Only the start of a touch is examined.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			// The close-button check needs a config with closeAdOn set to 1, an enabled button and
			// a layout still alive; if reading the config fails, the tap is treated as a normal
			// touch.
			if (adsMogoLayoutReference != null) {
				BubbleLayout adsMogoLayout;
				Extra curExtra;
				try {
					adsMogoLayout = (BubbleLayout) adsMogoLayoutReference.get();
					if (adsMogoLayout == null)
						curExtra = null;
					else
						curExtra = adsMogoLayout.configCenter.adsMogoConfigDataList
								.getCurConfigData().getExtra();
				} catch (Exception exception) {
					adsMogoLayout = null;
					curExtra = null;
				}
				if (curExtra != null && adsMogoLayout != null && curExtra.closeAdOn == 1 && closeButtonEnabled && closeButton != null) {
					Rect rect = new Rect();

					closeButton.getGlobalVisibleRect(rect);
					Rect rect1 = new Rect();
					adsMogoLayout.getGlobalVisibleRect(rect1);
					// Moves the button's screen rectangle into this layout's coordinates to
					// compare with the event position. For example a button at 300 to 340 by 50 to
					// 90 on a layout whose top-left is at 0,40 covers x 300 to 340 and y 10 to 50.
					float top = rect.top - rect1.top;
					float bottom = rect.bottom - rect1.top;
					float left = rect.left - rect1.left;
					float right = rect.right - rect1.left;
					float x = motionevent.getX();
					float y = motionevent.getY();
					// 点击落在关闭按钮区域内
					if (y >= top && y <= bottom && x >= left && x <= right) {
						// A listener returning true from onCloseAd keeps the banner visible;
						// otherwise the layout is hidden. In both cases the tracker gets the
						// result.
						boolean isClick = false;
						if (bubbleListener != null)
							isClick = bubbleListener.onCloseAd();
						if (!isClick)
							adsMogoLayout.setVisibility(View.GONE);
						if (!(contentView instanceof BubbleAdWebView)) {
							int i = contentView.getChildCount();
							for (int j = 0; j < i; j++) {
								View view = contentView.getChildAt(j);
								if (view instanceof BubbleAdWebView) {
									((BubbleAdWebView) view).tracker
											.onAdClosed(isClick);
									break;
								}
							}

						} else {
							((BubbleAdWebView) contentView).tracker
									.onAdClosed(isClick);
						}
						// A close tap returns here without core.onTouchDown, so only touches
						// outside the button reach the core.
						return super.onInterceptTouchEvent(motionevent);
					}
				}
			}
			if (core != null)
				core.onTouchDown();
		}
		return super.onInterceptTouchEvent(motionevent);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Any visibility other than VISIBLE, including INVISIBLE, counts as hidden and pauses the
		// core.
		adViewVisibilityFlag = visibility == View.VISIBLE;
		updateAdViewState();
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		windowFocusChangedFlag = hasWindowFocus;
		updateAdViewState();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		windowVisibilityFlag = visibility == View.VISIBLE;
		updateAdViewState();
	}

	/**
	 * Starts a request only in manual mode: config loaded, manual refresh with cycleTime at least
	 * 30000, no request in progress and all four visibility flags true. These are the cases
	 * updateAdViewState declines to start itself.
	 */
	public void refreshAd() {
		try {
			if (!getInfoFinishFlag) {
				L.e("AdsMOGO SDK",
						"getInfoFinishFlag is false,call refreshAd fail");
				return;
			}
			if (configCenter == null
					|| !configCenter.isManualRefresh()
					|| configCenter.adsMogoConfigDataList.getCurConfigData()
							.getExtra().cycleTime < 30000) {
				L.e("AdsMOGO SDK",
						"Banner is not ManualRefresh mode,call refreshAd fail");
				return;
			}
			if (core != null && !core.isStop) {
				L.e("AdsMOGO SDK",
						"Banner is requesting, call refreshAd fail");
				return;
			}
			if (windowFocusChangedFlag && windowVisibilityFlag
					&& adViewVisibilityFlag && getInfoFinishFlag) {
				handler.post(new StartCoreTask(this));

				L.i("AdsMOGO SDK", "Banner call refreshAd success");
				return;
			} else {

				L.e("AdsMOGO SDK", "windowFocusChangedFlag:"
						+ windowFocusChangedFlag + ",windowVisibilityFlag:"
						+ windowVisibilityFlag + ",adViewVisibilityFlag:"
						+ adViewVisibilityFlag + ",getInfoFinishFlag:"
						+ getInfoFinishFlag + ", call refreshAd fail");
				return;
			}
		} catch (Exception exception) {
			L.e("AdsMOGO SDK",
					"Banner refreshAd Exception:" + exception.getMessage());
		}
		return;
	}

	public void setADEnable(boolean enabled) {
		// Only stores the flag and changes visibility; that visibility change reaches
		// updateAdViewState through onVisibilityChanged.
		adEnabled = enabled;
		if (adEnabled)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
	}

	public void setBubbleListener(BubbleListener adsMogoAdListener) {
		bubbleListener = adsMogoAdListener;
		// The core keeps a listener it already has, so this replaces the layout's listener but not
		// an earlier one held by the core.
		if (core != null && core.getBubbleListener() == null)
			core.setBubbleListener(adsMogoAdListener);
	}

	@Override
	public void setCloseButtonVisibility(int visibility) {
		// With no close button yet, nothing changes, including closeButtonEnabled.
		if (closeButton != null) {
			closeButton.setVisibility(visibility);
			if (visibility == View.VISIBLE)
				closeButtonEnabled = true;
			else
				closeButtonEnabled = false;
		}
	}

	@Override
	public void setVisibility(int i) {
		L.d("AdsMOGO SDK", "adsmogoLayout setVisibility" + i);
		// Clears any running transition first, so a hidden layout is not left with an animation
		// holding its last frame.
		clearAnimation();
		super.setVisibility(i);
	}
}
