/*
 * A growable list filled from the array at construction; later changes to the array do not reach
 * it.
 */
package com.altedex.bubble.informationflow.util;

import java.util.ArrayList;
import java.util.Arrays;

// A list of domain suffixes.
public class DomainList extends ArrayList<String> {

	public DomainList(String[] domains) {
		super(Arrays.asList(domains));
	}
}
