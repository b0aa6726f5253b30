package com.altedex.bubble;

import static org.junit.Assert.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.robolectric.RuntimeEnvironment;
import com.altedex.bubble.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void stub() throws Exception {
        StubServer s = StubServer.start();
        s.serve("cus.adsmogo.com", "/x", 200, "text/plain", "hello");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://cus.adsmogo.com/x?a=1").openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("a=1", s.requests().get(0).query);
        Intent i = new Intent().setClassName("com.altedex.bubble", "com.altedex.bubble.controller.service.UpdateService");
        ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveService(i, 0);
        assertNotNull(r);
    }
}
