/*
 * Serializable bean for one S2S ad, so the whole ad can travel in an Intent. It holds status and
 * display codes, urls and html, dialog texts, video fields and tracking lists. Each field has
 * plain accessors with no checks; ints read 0, strings and lists null and the flag false until
 * set. The fields clktype, dr and ccText have setters but no getters.
 */
package com.altedex.bubble.model.obj;

import java.io.Serializable;
import java.util.ArrayList;

/** One ad of an S2S response (the XML of BubbleS2sAdapter and BubbleItlAdapter); handed to BubbleWebView in an Intent. */
public class S2sVideoInfo implements Serializable {
	/**
	 * Fixed at 1, so a serialized copy reads back against this class even if the class changes in
	 * compatible ways.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Int codes, each 0 until set; the setters store any value without range checks.
	 */
	private int status, promptInstall, la_type, type, rm, adSize, ach, videoType, videoClosable;
	private String ad_url, ad_html, rmHtml, wh, sid, adid, ssid, durl, iurl, rurl, pkg, title, desc, logo_h, logo_l, confirm, cancel, videoClkUrl, videoExt, videoUrl, imgUrl, clk, clktype, dr, adt, ade, link, ccText;
	/**
	 * Raw lists without element types; for an Intent to carry this object, every element must be
	 * serializable as well, or writing it throws.
	 */
	private ArrayList imp_url, clk_url, mogo_adjs_url, networks;
	private boolean cc;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPromptInstall() {
		return promptInstall;
	}

	public void setPromptInstall(int promptInstall) {
		this.promptInstall = promptInstall;
	}

	public int getLa_type() {
		return la_type;
	}

	public void setLa_type(int la_type) {
		this.la_type = la_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRm() {
		return rm;
	}

	public void setRm(int rm) {
		this.rm = rm;
	}

	public int getAdSize() {
		return adSize;
	}

	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	public int getAch() {
		return ach;
	}

	public void setAch(int ach) {
		this.ach = ach;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getVideoClosable() {
		return videoClosable;
	}

	public void setVideoClosable(int videoClosable) {
		this.videoClosable = videoClosable;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getAd_html() {
		return ad_html;
	}

	public void setAd_html(String ad_html) {
		this.ad_html = ad_html;
	}

	public String getRmHtml() {
		return rmHtml;
	}

	public void setRmHtml(String rmHtml) {
		this.rmHtml = rmHtml;
	}

	public String getWh() {
		return wh;
	}

	public void setWh(String wh) {
		this.wh = wh;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getDurl() {
		return durl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

	public String getIurl() {
		return iurl;
	}

	public void setIurl(String iurl) {
		this.iurl = iurl;
	}

	public String getRurl() {
		return rurl;
	}

	public void setRurl(String rurl) {
		this.rurl = rurl;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo_h() {
		return logo_h;
	}

	public void setLogo_h(String logo_h) {
		this.logo_h = logo_h;
	}

	public String getLogo_l() {
		return logo_l;
	}

	public void setLogo_l(String logo_l) {
		this.logo_l = logo_l;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public String getCancel() {
		return cancel;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public String getVideoClkUrl() {
		return videoClkUrl;
	}

	public void setVideoClkUrl(String videoClkUrl) {
		this.videoClkUrl = videoClkUrl;
	}

	public String getVideoExt() {
		return videoExt;
	}

	public void setVideoExt(String videoExt) {
		this.videoExt = videoExt;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public ArrayList getImp_url() {
		return imp_url;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through getImp_url; the other
	 * list setters behave the same way.
	 */
	public void setImp_url(ArrayList imp_url) {
		this.imp_url = imp_url;
	}

	public ArrayList getClk_url() {
		return clk_url;
	}

	public void setClk_url(ArrayList clk_url) {
		this.clk_url = clk_url;
	}

	public ArrayList getMogo_adjs_url() {
		return mogo_adjs_url;
	}

	public void setMogo_adjs_url(ArrayList mogo_adjs_url) {
		this.mogo_adjs_url = mogo_adjs_url;
	}

	public ArrayList getNetworks() {
		return networks;
	}

	/**
	 * The networks list is untyped like the other lists, so its element type is set only by the
	 * code that fills it.
	 */
	public void setNetworks(ArrayList networks) {
		this.networks = networks;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getClk() {
		return clk;
	}

	public String getAdt() {
		return adt;
	}

	public String getAde() {
		return ade;
	}

	public String getLink() {
		return link;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setClk(String clk) {
		this.clk = clk;
	}

	public void setClktype(String clktype) {
		this.clktype = clktype;
	}

	public void setDr(String dr) {
		this.dr = dr;
	}

	public void setAdt(String adt) {
		this.adt = adt;
	}

	public void setAde(String ade) {
		this.ade = ade;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * The boolean flag, which only setCc(boolean) changes.
	 */
	public boolean isCc() {
		return cc;
	}

	/**
	 * Overloaded with setCc(String): a boolean argument picks this one, while a string, including
	 * a null literal, picks the other.
	 */
	public void setCc(boolean cc) {
		this.cc = cc;
	}

	/** The text of the cc tag; the flag stays as setCc(boolean) left it. */
	public void setCc(String ccText) {
		this.ccText = ccText;
	}
}
