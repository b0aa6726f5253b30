/*
 * Helpers for ycm ad tests that share one StubServer. serve registers a canned ad reply and a
 * tracking endpoint, and tests call it before the code under test asks for an ad. record builds a
 * listener that logs method names. tracked then waits for and reads the tracking events, and find
 * searches a view tree for the rendered ad.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.stub.StubServer;

/** Test helper: serves one ycm ad from the stand-in, records listener calls and tracked events. */
public final class YcmStub {

	public static final String HOST = "ycm.example.test";

	/**
	 * StubServer.start() clears earlier answers and requests, so each call begins with only these
	 * two routes and an empty request log.
	 */
	public static StubServer serve(boolean openSys) throws Exception {
		StubServer stub = StubServer.start();
		stub.serve(HOST, "/ycm/ad", 200, "application/json", "{\"openSys\":" + openSys
				+ ",\"rt\":\"3\",\"downloadTrack\":\"dl-1\",\"track\":\"http://" + HOST + "/ycm/track?e={event}\","
				+ "\"material\":{\"type\":\"image\",\"content\":\"http://" + HOST + "/a.png\",\"width\":320,"
				+ "\"height\":50,\"trans\":true,\"target\":\"http://" + HOST + "/landing\"}}");
		stub.serve(HOST, "/ycm/track", 200, "text/plain", "ok");
		return stub;
	}

	/** A listener of the given type that appends each called method's name to events. */
	@SuppressWarnings("unchecked")
	public static <T> T record(Class<T> type, final List<String> events) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				// Object methods are answered by identity and never logged, so the recorder can
				// sit in collections or be compared without adding entries to events.
				if (m.getDeclaringClass() == Object.class) {
					return m.getName().equals("equals") ? proxy == args[0]
							: m.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "recorder";
				}
				events.add(m.getName());
				return null;
			}
		});
	}

	/** The tracked event ids, sorted, once count of them arrived. */
	public static List<String> tracked(StubServer stub, int count) throws Exception {
		// Waits for at least count track requests; any extra that arrive before this returns are
		// included too.
		AdHost.idleUntil(() -> stub.requests(HOST, "/ycm/track").size() >= count);
		List<String> ids = new ArrayList<String>();
		for (StubServer.Request r : stub.requests(HOST, "/ycm/track")) {
			// substring(2) drops the "e=" that the track URL template puts before the event, so a
			// query of "e=show" gives "show".
			ids.add(r.query.substring(2));
		}
		// Sorting makes assertions independent of the order in which the tracking requests
		// arrived.
		java.util.Collections.sort(ids);
		return ids;
	}

	/**
	 * Depth-first pre-order search that checks the root itself first and returns the first match,
	 * or null when nothing in the tree is of that type.
	 */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
