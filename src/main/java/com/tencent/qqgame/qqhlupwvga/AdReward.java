/*
 * Wraps one rewarded-video ad client per placement id and reports every outcome back to the owning
 * MainActivity. loadAd records the placement as curPosId and reuses a loaded, unshown, unexpired
 * ad or starts a fresh load. The SDK then calls back into this listener. Those callbacks use
 * curPosId and the loaded map, and showAd, which needs a successful load first. isCompleteAd
 * tracks whether a reward fired between show and close.
 */
package com.tencent.qqgame.qqhlupwvga;

import android.os.SystemClock;
import android.util.Log;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.RewardResult;
import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.qq.e.tg.rewardAD.TangramRewardADListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdReward implements TangramRewardADListener {

    private static final String TAG = AdReward.class.getSimpleName();
    private static final String QQ = "qq";
    private static final String WeiXin = "wx";
    /**
     * Margin in milliseconds before an ad's expiry timestamp at which it is already treated as
     * expired.
     */
    private static long delta = 1 * 1000;

    /**
     * Set by the constructor, so it refers to the most recently created instance.
     */
    public static AdReward Instance;
    private static final String AD_APP_ID = "YOUR_AD_APP_ID";
    private Map<String, TangramRewardAD> mRewardAD = new HashMap<String, TangramRewardAD>();
    /**
     * Placement id to whether onADLoad has arrived for it; false while a load is in flight.
     */
    private Map<String, Boolean> mAdLoaded = new HashMap<String, Boolean>();
    private MainActivity mActivity;

    private String curPosId = "";
    private boolean isCompleteAd = false;

    public void showAd(boolean bVolumeOn) {
        Log.v(TAG, " showAd curPosId = " + curPosId);
        // Missing client, null client, or no load success yet all report "no ad" without showing.
        if (!mRewardAD.containsKey(curPosId)||mRewardAD.get(curPosId) == null || !(mAdLoaded.containsKey(curPosId) && mAdLoaded.get(curPosId))) {
            Log.v(TAG, " 成功加载广告后再进行广告展示！");
            mActivity.onNotifyNoRewardAd(curPosId);
            return;
        }
        if (!mRewardAD.get(curPosId).hasShown()) {
            delta = 1000;
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            // With expiry 50000 and elapsed time 49000, 49000 < 49000 fails, so the ad counts as
            // expired one second early.
            if (elapsedRealtime < mRewardAD.get(curPosId).getExpireTimestamp() - delta) {
                mRewardAD.get(curPosId).setVideoVolumeOn(bVolumeOn);
                mRewardAD.get(curPosId).showAD();
            } else {
                Log.v(TAG, " 激励广告已过期，请再次请求广告后进行广告展示！");
                mActivity.onNotifyNoRewardAd(curPosId);
            }
        } else {
            Log.v(TAG, " 此条广告已经展示过，请再次请求广告后进行广告展示！");
            mActivity.onNotifyNoRewardAd(curPosId);
        }
    }

    /**
     * Returns true when a fresh request is needed, using the same readiness rules as showAd, so a
     * reusable ad skips the network.
     */
    private boolean canLoadAd(String posId){
        return  !mRewardAD.containsKey(posId)  ||
                mRewardAD.get(posId) == null ||
                !(mAdLoaded.containsKey(posId) && mAdLoaded.get(posId)) ||
                mRewardAD.get(posId).hasShown() ||
                SystemClock.elapsedRealtime() >= mRewardAD.get(posId).getExpireTimestamp() - delta;
    }

    public void loadAd(final String posId, String loginType, String loginAppId, String loginOpenId, String uid) {
        // Callbacks carry no placement id, so they all report against whatever id was passed here
        // last.
        curPosId = posId;
        isCompleteAd = false;
        if (!canLoadAd(posId)) {
            // A still-valid cached ad is reported as loaded immediately, without waiting for any
            // SDK callback.
            mAdLoaded.put(curPosId, true);
            mActivity.onNotifyRewardAdLoadSucc(curPosId);
            return;
        }
        Log.v(TAG, " loadAd PosID = " + posId);
        mAdLoaded.put(posId, false);
        TangramRewardAD tangramRewardAD = new TangramRewardAD(mActivity, AD_APP_ID, posId,
                this);
        tangramRewardAD.setVideoVolumeOn(false);
        // 设置拉取广告参数
        LoadAdParams loadAdParams = new LoadAdParams();

        // Any login type other than "wx" or "qq", including a different case, maps to
        // LoginType.Unknow.
        if (loginType.equals(WeiXin)) {
            Log.v(TAG, " loadAd WeiXin value = " + LoginType.WeiXin);
            loadAdParams.setLoginType(LoginType.WeiXin);
        } else if (loginType.equals(QQ)) {
            Log.v(TAG, " loadAd QQ value = " + LoginType.QQ);
            loadAdParams.setLoginType(LoginType.QQ);
        } else {
            Log.v(TAG, " loadAd Unknow value = " + LoginType.Unknow);
            loadAdParams.setLoginType(LoginType.Unknow);
        }
        loadAdParams.setLoginAppId(loginAppId);
        loadAdParams.setLoginOpenid(loginOpenId);
        loadAdParams.setUid(uid);
        Log.v(TAG, " loadAd params = " + loadAdParams.toString());
        tangramRewardAD.setLoadAdParams(loadAdParams);
        // 调用拉取广告接口
        tangramRewardAD.loadAD();
        // The new client replaces any previous one for this placement, so an expired or shown ad
        // is dropped.
        mRewardAD.put(posId, tangramRewardAD);
    }

    public AdReward(MainActivity mainActivity) {
        mActivity = mainActivity;
        Instance = this;
        Log.v(TAG, " AdReward");
    }

    @Override
    public void onADLoad() {
        Log.v(TAG, "load ad success !");
        // Marks the current placement ready so showAd and canLoadAd accept it.
        mAdLoaded.put(curPosId, true);
        mActivity.onNotifyRewardAdLoadSucc(curPosId);
    }

    @Override
    public void onADCached() {
        Log.v(TAG, "onADCached");
    }

    @Override
    public void onADShow() {
        Log.v(TAG, "onADShow");
        // Clears the reward flag so a reward from an earlier showing can't carry over.
        isCompleteAd = false;
        mActivity.onNotifyRewardAdExpose(curPosId);
    }

    @Override
    public void onADExpose() {
        Log.v(TAG, "onADExpose");
    }

    @Override
    public void onADPlay(TangramRewardADData tangramRewardADData) {

    }

    @Override
    public void onReward() {
        Log.v(TAG, "onReward");
        isCompleteAd = true;
    }

    @Override
    public void onReward(RewardResult result) {
        Log.v(TAG, "onReward");
        isCompleteAd = true;
    }

    @Override
    public void onADClick() {
        Log.v(TAG, "onADClick");

    }

    @Override
    public void onADComplete() {
        Log.v(TAG, "onVideoComplete");
    }

    @Override
    public void onADClose() {
        Log.v(TAG, "onADClose");
        // Reports true only if either onReward overload ran after the last onADShow.
        mActivity.onNotifyIsCompleteRewardAd(isCompleteAd);
    }

    @Override
    public void onError(AdError adError) {
        String error = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        Log.v(TAG, error);
        // Every SDK error is reported as a load failure for the current placement, even one raised
        // while showing.
        mActivity.onNotifyRewardAdLoadFail(curPosId);
    }
}
