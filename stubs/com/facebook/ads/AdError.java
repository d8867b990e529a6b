// Stand-in for the Facebook Audience Network SDK, which no registry serves: only the members the app calls, no network.
package com.facebook.ads;

public class AdError {
}
