/*
 * Flat record with public fields only, written directly by the parser; text fields start null,
 * ints 0 and flags false.
 */
package com.altedex.bubble.model.obj;

import java.util.ArrayList;
import java.util.List;

/** One ad of the library's custom-ad server, as PublicCustomSuperAdapter.parseCustomJson fills it. */
public class CustomAdData {
	public String cid, imageLink, imageLink1, cpapkg, cparurl, cpadurl, cpaiurl, dR, title, desc, logo_h, logo_l,
			confirm, cancel, clk, ad_res_url, ad_res_ext, ad_res_clkUrl, link, ad_size, adText, adt, ade, pn,
			appName, iconLink, appDes, impUrlStrings, clickUrlStrings, cc;
	public int promptInstall, cW, cH, clktype, ad_res_type, ad_res_closable, ach, type, linkType, launchType, al;
	public boolean isDialog, isCc, isRm, isExtend;
	/**
	 * ad_js_list, impUrls and clickUrls start empty, so adding to them needs no null check;
	 * imageUrlList stays null until assigned.
	 */
	public ArrayList ad_js_list = new ArrayList();
	public List imageUrlList;
	public ArrayList<String> impUrls = new ArrayList<String>();
	public ArrayList<String> clickUrls = new ArrayList<String>();
}
