// Stand-in for the legacy AdMob SDK's AdRequest: ads are not served here.
package com.google.ads;

public class AdRequest {
	public AdRequest() {}
}
