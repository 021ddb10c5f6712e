// Stand-in for Google Mobile Ads' RewardedAdCallback: show callbacks, no-ops unless overridden.
package com.google.android.gms.ads.rewarded;

public class RewardedAdCallback {

    public void onUserEarnedReward(RewardItem reward) {
    }

    public void onRewardedAdClosed() {
    }
}
