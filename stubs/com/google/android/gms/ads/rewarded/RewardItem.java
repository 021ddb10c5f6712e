// Stand-in for Google Mobile Ads' RewardItem: the reward handed over when a rewarded ad is "watched".
package com.google.android.gms.ads.rewarded;

public final class RewardItem {

    RewardItem() {
    }
}
