// Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: it signs in a
// stand-in account, bills nothing and answers through the observers at once. The API itself is handed
// over later, from the main thread's queue.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class GPApiFactory {
    private static int sInitAnswer = 0;
    // billing answers unpaid (1000)
    private static int sPayAnswer = 1000;

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallBack(new StandInApi()));
    }

    /** For tests only: the answers that initSdk and buy give from now on. */
    public static void setAnswersForTest(int initAnswer, int payAnswer) {
        sInitAnswer = initAnswer;
        sPayAnswer = payAnswer;
    }

    private static class StandInApi implements IGPApi {
        private IGPSDKInnerEventObserver mEventObserver;
        private String mUin;
        private String mToken;

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            mEventObserver = observer;
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer) {
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = sInitAnswer;
            observer.onInitFinish(result);
        }

        @Override
        public void login(Context context, IGPUserObsv observer) {
            mUin = "standin";
            mToken = UUID.randomUUID().toString();
            observer.onFinish(new GPUserResult());
        }

        @Override
        public void reLogin(Context context, IGPUserObsv observer) {
            login(context, observer);
        }

        @Override
        public void logout() {
            mToken = null;
            if (mEventObserver != null) {
                mEventObserver.onSdkLogout();
            }
        }

        @Override
        public String getLoginUin() {
            return mUin;
        }

        @Override
        public String getLoginToken() {
            return mToken;
        }

        @Override
        public String getChannelName() {
            return "standin";
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
            observer.onUploadFinish(new GPUploadPlayerInfoResult());
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
            GPPayResult result = new GPPayResult();
            result.mErrCode = sPayAnswer;
            observer.onPayFinish(result);
        }

        @Override
        public void exit(IGPExitObsv observer) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = 1;
            observer.onExitFinish(result);
        }
    }
}
