// Stand-in for AppLovin MAX: a rewarded ad's reward.
package com.applovin.mediation;

public interface MaxReward {
}
