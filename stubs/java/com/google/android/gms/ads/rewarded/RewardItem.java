// Stand-in for the AdMob SDK: a rewarded ad's reward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
