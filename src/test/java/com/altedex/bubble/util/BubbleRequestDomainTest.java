package com.altedex.bubble.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class BubbleRequestDomainTest {

	@Test
	public void ownHostsInNormalMode() {
		assertEquals("adsmogo.", BubbleRequestDomain.getSecondDomain());
		assertEquals(Arrays.asList("com", "org", "mobi", "net"), BubbleRequestDomain.getThirdDomains());
		assertTrue(BubbleRequestDomain.getThirdDomains().contains(BubbleRequestDomain.getThirdDomain()));
		// Each path takes exactly the arguments its callers pass
		String[] paths = { BubbleRequestDomain.urlExchange, BubbleRequestDomain.urlExchange_splash,
				BubbleRequestDomain.urlMogo, BubbleRequestDomain.urlPremium, BubbleRequestDomain.urlPremium_defind,
				BubbleRequestDomain.urlPremium_splash, BubbleRequestDomain.urlRecommend,
				BubbleRequestDomain.urlRecommend_splash, BubbleRequestDomain.urlCustom,
				BubbleRequestDomain.urlCustom_defind, BubbleRequestDomain.urlCustom_splash };
		int[] counts = { 7, 9, 8, 8, 10, 12, 8, 10, 5, 7, 9 };
		for (int i = 0; i < paths.length; i++) {
			assertEquals(paths[i], counts[i], paths[i].split("%s", -1).length - 1);
		}
	}
}
