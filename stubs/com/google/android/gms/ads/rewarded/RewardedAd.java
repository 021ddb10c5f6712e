// Stand-in for Google Mobile Ads' RewardedAd: loads on the next main-thread turn; showing grants the reward and closes at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private final String adUnitId;
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    /** Reports the ad loaded on the main thread's next turn, as a load does: there is nothing to fetch. */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (callback != null) {
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reports the reward, then the close. The ad stops being loaded before either callback, so a
     * callback may load it again.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (callback != null) {
            callback.onUserEarnedReward(new RewardItem());
            callback.onRewardedAdClosed();
        }
    }
}
