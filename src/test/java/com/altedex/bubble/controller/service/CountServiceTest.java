/*
 * Checks that the count service, started with a package name, a click time and tracking fields,
 * reports the install to the imp host when the installed package's last update time falls after
 * the click.
 */
package com.altedex.bubble.controller.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.altedex.bubble.AdHost;

@RunWith(RobolectricTestRunner.class)
public class CountServiceTest {

	@Test
	public void reportsThePackageInstalledAfterTheClick() throws Exception {
		AdHost host = new AdHost();
		// The click is a second in the past and the install is half a second after it, so the
		// install lies between the click and now.
		long click = System.currentTimeMillis() - 1000;
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.cpa";
		info.lastUpdateTime = click + 500;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountService.class);
		intent.putExtra("package_name", "com.example.cpa");
		intent.putExtra("package_time", click);
		intent.putExtra("appid", "app1");
		intent.putExtra("cid", "c9");
		intent.putExtra("uuid", "u1");
		intent.putExtra("country", "cn");
		intent.putExtra("adtype", "1");
		intent.putExtra("type", "27");
		intent.putExtra("actype", "3");
		// secondDomain is the host part the request lookup below expects after the imp. prefix.
		intent.putExtra("secondDomain", "adsmogo.");

		Robolectric.buildService(CountService.class, intent).create().startCommand(0, 1);

		// The query keeps the extras in this order and ends with pn, the package name. type and
		// actype travel as the strings given.
		assertEquals("appid=app1&cid=c9&uuid=u1&country=cn&adtype=1&type=27&actype=3&pn=com.example.cpa",
				host.request("imp.adsmogo.", "/cpa").query);
	}
}
