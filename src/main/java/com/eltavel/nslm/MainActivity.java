/*
 * Connects the web game to a channel SDK for login, payment, player-info reporting and exit.
 * onCreate lets the base class build the web view and show the first page, then requests the SDK
 * API from GPApiFactory. When the API arrives, initSdk runs, and a success result starts sdkLogin.
 * A successful login stores the token, user id and channel in UserData and reloads the game URL
 * with them. An SDK-side logout clears them and shows the logout page again. pay, savePlayerData
 * and sdkUploadPlayerInfo take JSON strings, and they, loginOut and exit do nothing or fall back
 * until mIGPApi is set.
 */
package com.eltavel.nslm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

public class MainActivity extends BaseMainActivity {

    /**
     * Null until the factory callback fires. Until then pay, upload and logout do nothing, and
     * exit finishes the activity.
     */
    private IGPApi mIGPApi;
    // 标示是否成功调用初始化方法并返回成功
    private boolean mIsInitSuc = false;
    // 渠道SDK的appid和appkey
    private String APP_ID = "YOUR_APP_ID";
    private String APP_KEY = "YOUR_APP_KEY";
    /**
     * Counts the savePlayerData calls that carried data; player info is uploaded only while it is
     * still 0.
     */
    private int saveFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("执行 MainActive的 initX5WebView");
        // The web view is built first, so with no token in UserData the logout page is already
        // shown before the SDK is even requested.
        super.initX5WebView();
        initSDK();
    }
    private void  initSDK(){
        // mIGPApi stays null until onCallBack runs, and every method that uses it either checks
        // for null or waits for mIsInitSuc.
        GPApiFactory.getGPApiForMarshmellow(MainActivity.this, new Callback() {
            @Override
            public void onCallBack(IGPApi api) {
                mIGPApi = api;
                // The activity's onCreate and the logout observer are passed to the SDK before
                // initSdk is called.
                mIGPApi.onCreate(MainActivity.this);
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        LogUtils.log("sdk登出回调:登录成功");
                        // Clearing the token first makes login() choose loginOutUrl; sdkLogin then
                        // opens the SDK login again so an account can sign in.
                        UserData data = UserData.getInstance();
                        data.token = "";
                        data.userId = "";
                        login();
                        sdkLogin();
                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });
                mIGPApi.initSdk(MainActivity.this, APP_ID, APP_KEY, new IGPSDKInitObsv() {

                    @Override
                    public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                        String msg ="";
                        LogUtils.log("GPSDKInitResult mInitErrCode: " + gpsdkInitResult.mInitErrCode);
                        LogUtils.log("loginToken" + (mIGPApi.getLoginToken() != null ? "***" : "null"));
                        // Only code 0 marks init as done and starts login. Codes 1 to 3 set a
                        // message that opens the restart dialog, and any other code leaves msg
                        // empty and is ignored.
                        switch (gpsdkInitResult.mInitErrCode) {
                            case 0:
                                LogUtils.log("初始化回调:初始化成功");
                                mIsInitSuc = true;
                                sdkLogin();
                                break;
                            case 1:
                                msg = "初始化回调:初始化网络错误";
                                break;
                            case 2:
                                msg ="初始化回调:初始化配置错误";
                                break;
                            case 3:
                                msg ="初始化回调:游戏需要更新";
                                break;
                        }
                        if(!msg.isEmpty()){
                            alertReStart(msg);
                        }
                    }
                });
            }
        });
    }
    @Override
    public void login() {
        if(mWebView == null){
            return;
        }
        // With loginOutUrl u and version 1.0.2 the URL is u?version=1.0.2. With token t for user
        // 42 on channel c it becomes gameUrl?version=1.0.2&uname=42&token=t&sdkChannel=c.
        String showUrl = loginOutUrl+"?version="+getVersionName();
        UserData data = UserData.getInstance();
        if(data.token != null && !data.token.isEmpty()){
            showUrl = gameUrl+"?version="+getVersionName()+"&uname="+data.userId+"&token="+data.token+"&sdkChannel="+data.mChannel;
        }
        this.showURL(showUrl);
    }

    @Override
    public void onBackPressed() {
        // Back goes through exit, so once the API exists the SDK's exit dialog appears instead of
        // the activity closing at once.
        exit();
    }

//region 渠道SDK相关

    private IGPUserObsv mUserObsv = new IGPUserObsv() {

        @Override
        public void onFinish(final GPUserResult userResult) {

            // On code 0 the token, uin and channel name are read back from the API and the page
            // reloads with them. Failure, or any other code, leaves the current page as it is.
            switch (userResult.mErrCode) {
                case 0:
                    LogUtils.log("登录回调:登录成功");

                    UserData data = UserData.getInstance();
                    data.token = mIGPApi.getLoginToken();
                    data.userId = mIGPApi.getLoginUin();
                    data.mChannel = mIGPApi.getChannelName();

                    LogUtils.log("data： "+data.userId+" , "+(data.token != null ? "***" : "null"));
                    login();
                    break;
                // 登录失败
                case 1:
                    LogUtils.log("登录回调:登录失败");
                    break;
            }

        }
    };

    /**
     * Both login entry points only log until init has reported code 0.
     */
    public void sdkLogin() {
        if (mIsInitSuc) {
            mIGPApi.login(this.getApplication(), mUserObsv);
        } else {
            LogUtils.log("请先初始化SDK");
        }
    }


    /**
     * Shares mUserObsv with sdkLogin, so a successful relogin also refreshes UserData and reloads
     * the game page.
     */
    public void sdkReLogin() {
        if (mIsInitSuc) {
            mIGPApi.reLogin(getApplication(), mUserObsv);
        } else {
            LogUtils.log("请在初始化成功后再调用登录");
        }
    }

    @Override
    public void loginOut() {
        LogUtils.log("login out game");
        if (mIGPApi == null) {
            return;
        }
        mIGPApi.logout();
    }

    private IGPPayObsv mPayObsv = new IGPPayObsv() {

        @Override
        public void onPayFinish(GPPayResult payResult) {

            if (payResult == null) {
                return;
            }

            // Only 0, 1000 and 4 show a toast; any other code is just logged along with the
            // result.
            switch (payResult.mErrCode) {
                case 0:
                    LogUtils.log("支付回调:购买成功");
                    Toast.makeText(MainActivity.this, "购买成功", Toast.LENGTH_LONG).show();
                    break;
                // 其他问题购买失败
                case 1000:
                    LogUtils.log("支付回调:其他问题购买失败");
                    Toast.makeText(MainActivity.this, "购买失败", Toast.LENGTH_LONG).show();
                    break;
                // 用户取消购买
                case 4:
                    LogUtils.log("支付回调:用户取消购买");
                    Toast.makeText(MainActivity.this, "取消购买", Toast.LENGTH_LONG).show();
                    break;
                default:
                    LogUtils.log("支付回调:未知错误 " + payResult.toString());
                    break;
            }
        }
    };

    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            // The result is handled on the UI thread through runOnUiThread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (gpUploadPlayerInfoResult.mResultCode == 0) {
                        LogUtils.log("上报数据回调:成功");
                    } else {
                        LogUtils.log("上报数据回调:失败");
                    }
                }
            });
        }
    };

    private IGPExitObsv mExitObsv = new IGPExitObsv() {

        @Override
        public void onExitFinish(GPExitResult exitResult) {

            // Codes 6 and 7 only log and leave the game running; code 1 shows the home screen and
            // then ends the process with System.exit(0).
            switch (exitResult.mResultCode) {
                case 6:
                    LogUtils.log("退出回调:调用退出弹框失败");
                    break;
                case 7:
                    LogUtils.log("退出回调:调用关闭退出弹框");
                    break;
                case 1:
                    LogUtils.log("退出回调:调用退出游戏，请执行退出逻辑");
                    Toast.makeText(MainActivity.this, "GPSDKExitResultCodeExitGame", Toast.LENGTH_SHORT).show();
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                    System.exit(0);
                    break;
            }
        }
    };

    public void sdkUploadPlayerInfo(String jsonStr) {
        // Nothing is sent before the SDK is ready. An empty string or the JS value "undefined"
        // means no data. Anything else must parse as a JSON object.
        if(mIGPApi == null || jsonStr == null || jsonStr.equals("") || jsonStr.equals("undefined") ){
            return;
        }
        // Example input: {"type":1,"mGameLevel":"10","mPlayerId":"p1",...}. Any missing string key
        // comes back as null.
        JSONObject ob= JSONObject.parseObject(jsonStr);
        GPSDKPlayerInfo mPlayerInfo = new GPSDKPlayerInfo();
        //设置playerdata参数
        mPlayerInfo.mType = ob.getInteger("type");
        mPlayerInfo.mGameLevel = ob.getString("mGameLevel");
        mPlayerInfo.mPlayerId = ob.getString("mPlayerId");
        mPlayerInfo.mPlayerNickName = ob.getString("mPlayerNickName");
        mPlayerInfo.mServerId = ob.getString("mServerId");
        mPlayerInfo.mServerName = ob.getString("mServerName");
        LogUtils.log("上报的信息为:" +mPlayerInfo.mGameLevel+";"+mPlayerInfo.mPlayerId+";"+mPlayerInfo.mPlayerNickName+";"+mPlayerInfo.mServerId+";"+mPlayerInfo.mServerName);
        mIGPApi.uploadPlayerInfo(mPlayerInfo,mGPUploadPlayerInfoObsv);
    }

    public void pay(String jsonStr) {
        if(mIGPApi == null || jsonStr == null || jsonStr.equals("") || jsonStr.equals("undefined") ){
            return;
        }
        // Prices and mRate are read as floats, so "mItemPrice":6 becomes 6.0; counts are read as
        // integers.
        JSONObject ob= JSONObject.parseObject(jsonStr);
        GPSDKGamePayment gamePayment = new GPSDKGamePayment();
        // 商品名称
        gamePayment.mItemName = ob.getString("mItemName");
        // 商品描述
        gamePayment.mPaymentDes = ob.getString("mPaymentDes");
        // 商品价格
        gamePayment.mItemPrice = ob.getFloat("mItemPrice");
        // 商品原价格
        gamePayment.mItemOrigPrice = ob.getFloat("mItemOrigPrice");
        // 商品id
        gamePayment.mItemId = ob.getString("mItemId");
        // 商品数量
        gamePayment.mItemCount = ob.getInteger("mItemCount");
        // 订单流水号
        gamePayment.mSerialNumber = ob.getString("mSerialNumber");
        //当前Activity的对象
        gamePayment.mCurrentActivity = this;
        //扩展参数
        gamePayment.mReserved = ob.getString("mReserved");
        //角色编号
        gamePayment.mPlayerId = ob.getString("mPlayerId");
        //角色昵称
        gamePayment.mPlayerNickName = ob.getString("mPlayerNickName");
        //角色充值服id
        gamePayment.mServerId = ob.getString("mServerId");
        //角色充值服名字
        gamePayment.mServerName = ob.getString("mServerName");
        // 游戏货币和人民币的比例
        gamePayment.mRate = ob.getFloat("mRate");

        LogUtils.log("pay params:"+jsonStr);
        //调用购买接口
        mIGPApi.buy(gamePayment,mPayObsv);
    }

    /**
     * playerData is always replaced with the newest string, but only the first accepted call
     * uploads it. If mIGPApi is still null on that call, sdkUploadPlayerInfo returns without
     * sending, and later calls don't try again because saveFlag is already past 0.
     */
    public void savePlayerData(String jsonStr){
        if(jsonStr == null || jsonStr.equals("") || jsonStr.equals("undefined") ){
            return;
        }
        UserData data = UserData.getInstance();
        data.playerData = jsonStr;
        if (saveFlag == 0) {
            sdkUploadPlayerInfo(data.playerData);
        }
        saveFlag = saveFlag + 1;
    }

    /**
     * Before the API exists this just finishes the activity; after that the SDK's exit flow
     * decides, reporting through mExitObsv.
     */
    @Override
    public void exit() {
        if (mIGPApi == null) {
            super.exit();
            return;
        }
        mIGPApi.exit(mExitObsv);
    }

    //endregion
}
