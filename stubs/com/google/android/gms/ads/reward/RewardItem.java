// Stand-in for Google Mobile Ads, which no build here has: it shows no ad and makes no network call.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
