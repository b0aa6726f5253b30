/*
 * Holds integer event codes, with no logic, grouped by ad form: banner, carousel, horizontal
 * video, full-screen, insertion and thumbnail. It also holds codes for social sharing, browser and
 * message hand-offs, and landing-page navigation. The numbers are not contiguous across groups, so
 * each code must be looked up by its constant.
 */
package com.altedex.bubble.ycm.android.ads.util;

public class AdTrackUtil {
	

	/**
	 * The banner actions take consecutive codes, 33 through 43, in this order.
	 */
	public static final int event_banner_show = 33;
	
	public static final int event_banner_openLandingPage = 34;
	
	public static final int event_banner_call = 35;
	
	public static final int event_banner_mail = 36;
	
	public static final int event_banner_sms = 37;
	
	public static final int event_banner_openVideo = 38;
	
	public static final int event_banner_createCalendar = 39;
	
	public static final int event_banner_resize = 40;
	
	public static final int event_banner_expand = 41;
	
	public static final int event_banner_storePicture = 42;
	
	public static final int event_banner_share = 43;
	
	/**
	 * Click-area handling uses its own range: 97 for a click in the area, 98 for outside, 99 for
	 * confirm and 100 for cancel.
	 */
	public static final int event_banner_inAreaClick = 97;
	
	
	
//	图片 
	public static final int event_banner_outAreaClick = 98;
	
	public static final int event_banner_areaClickConfirm = 99;
	
	public static final int event_banner_areaClickCancle = 100;
	
	/**
	 * The download-complete code 12 stands apart from every other group.
	 */
	public static final int event_download_completed = 12;
	
	
//	轮播图
	public static final int event_foucus_show = 81;
	
	/**
	 * The carousel uses only 81 for show and 82 for opening the landing page.
	 */
	public static final int event_focusImg_openLandingPage = 82;
	
	
//	横版视频
	
	/** 视频开始播放 */
	public static final int event_video_start = 217;
	
	/**
	 * The video codes do not follow declaration order: start is 217, close 209, end 208 and
	 * landing page 206.
	 */
	public static final int event_video_close = 209;
	
	public static final int event_video_end = 208;  //播放完成
	
	public static final int event_video_openLandingPage = 206;
	
//	插屏
	
	public static final int event_fs_show = 216;
	
	/**
	 * The full-screen codes are likewise scattered: show is 216, close 211, end 212 and landing
	 * page 214.
	 */
	public static final int event_fs_close = 211;
	
	public static final int event_fs_end = 212;  //插屏播放完成
	
	public static final int event_fs_openLandingPage = 214;
	
	
//	插入式
	
	/** 展示 */
	public static final int event_itst_show = 65;
	/**
	 * Codes 65 to 74 follow the banner actions in the same order, with close at 72 in place of
	 * resize and expand. The thumbnail show code also uses 65.
	 */
	public static final int event_itst_openLandingPage = 66;
	public static final int event_itst_call = 67;
	public static final int event_itst_mail = 68;
	public static final int event_itst_sms = 69;
	public static final int event_itst_openVideo = 70;
	public static final int event_itst_createCalendar = 71;
	public static final int event_itst_close = 72;
	public static final int event_itst_storePicture = 73;
	public static final int event_itst_share = 74;
	
	
	
//	缩略图
	/** 开始播 */
	public static final int event_audio_start = 49;
	/** 缩略图被关闭 */
	public static final int event_audio_close = 50;
	/** 播放完成 */
	public static final int event_audio_end = 51;
	
	/** 缩略图展示 */
	public static final int event_audio_show = 65;
	
	
	
	/**
	 * The sharing codes come in start, success, fail triples from 240 to 251, one triple per
	 * target.
	 */
	public static final int	event_share_wechat_start = 240;
	public static final int	event_share_wechat_success = 241;
	public static final int	event_share_wechat_fail   = 242;
	
	public static final int	event_share_wechatgroup_start = 243;
	public static final int	event_share_wechatgroup_success = 244;
	public static final int	event_share_wechatgroup_fail   = 245;
	
	public static final int	event_share_qqfriend_start = 246;
	public static final int	event_share_qqfriend_success = 247;
	public static final int	event_share_qqfriend_fail  = 248;
	
	public static final int	event_share_qqzone_start  = 249;
	public static final int	event_share_qqzone_success  = 250;
	public static final int	event_share_qqzone_fail   = 251;

	/**
	 * 252 is a lone code. The follow triple takes 253 to 255 and the plain share triple 256 to
	 * 258.
	 */
	public static final int	event_share_wechat_care_public = 252;
	
	public static final int	event_share_sinaweibo_care_start  = 253;
	public static final int	event_share_sinaweibo_care_success = 254;
	public static final int	event_share_sinaweibo_care_fail   = 255;
	
	
	public static final int	event_share_sinaweibo_start  = 256;
	public static final int	event_share_sinaweibo_success  = 257;
	public static final int	event_share_sinaweibo_fail    = 258;
	
	/**
	 * Codes 259 to 262 cover browser, message, mail and passbook hand-offs.
	 */
	public static final int	event_browser_open  = 259;
	
	public static final int	event_message  = 260;
	public static final int	event_mail  = 261;
	public static final int	event_passbook  = 262;
	
	/**
	 * Landing-page controls take consecutive codes, 263 to 268.
	 */
	public static final int	event_landpage_close = 263;
	public static final int	event_landpage_expand = 264;
	public static final int	event_landpage_unexpand = 265;
	public static final int	event_landpage_forward  = 266;
	public static final int	event_landpage_back  = 267;
	public static final int	event_landpage_share  = 268;
}
