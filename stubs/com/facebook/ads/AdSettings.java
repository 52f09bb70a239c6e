/*
 * Stand-in for the ad network's settings. Ad services are not rebuilt here: it keeps the test
 * device ids it is given, and nothing reads them.
 */
package com.facebook.ads;

import java.util.HashSet;

public class AdSettings {

	private static final HashSet<String> testDevices = new HashSet<String>();

	public static void addTestDevice(String deviceIdHash) {
		testDevices.add(deviceIdHash);
	}
}
