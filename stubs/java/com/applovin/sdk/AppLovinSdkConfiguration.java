// Stand-in for the AppLovin SDK: the configuration that start-up hands back.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
