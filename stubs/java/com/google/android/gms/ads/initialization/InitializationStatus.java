// Stand-in for the AdMob SDK: the start-up status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
