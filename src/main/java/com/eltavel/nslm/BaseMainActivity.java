/*
 * Hosts the game's web page in a full-screen activity and holds the shared code that a concrete
 * subclass builds on. onCreate inflates the logout layout, keeps the screen on and reads
 * app.properties into the URLs and the cache switches. The subclass then calls initX5WebView,
 * which starts the X5 core. That call creates the web view at most once, binds WebAppInterface as
 * "byhsdk" and calls the abstract login. showURL loads a page and also hands it to the cache
 * interceptor, and callJs sends calls back into the page. isShowNavigation, set by the system UI
 * listener, decides whether regaining focus hides the navigation bar again.
 */
package com.eltavel.nslm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.eltavel.nslm.x5.X5WebView;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public abstract class BaseMainActivity extends Activity  {
    /**
     * Set to true by the system UI listener whenever the navigation bar becomes visible, and reset
     * by initFullScreen after it hides the bars again.
     */
    protected Boolean isShowNavigation = false;
    //页面主要元素
    protected X5WebView mWebView;
    protected WebAppInterface jsInterface;
    protected FrameLayout mLoginOutView;
    protected Button mBtnLogin;
    protected Properties properties;
    /**
     * Both URLs come from app.properties, and login appends a query string that starts with
     * ?version= to them.
     */
    protected String gameUrl;
    protected String loginOutUrl;
    /**
     * In app.properties only the value "0" switches a flag off, so "1", "yes" or even "false" all
     * count as on.
     */
    protected Boolean useCache;
    protected Boolean clearCache;
    /******************************************************生命周期START*************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("执行 MainActive的onCreate");
        setContentView(R.layout.activity_game_main);
        mLoginOutView =findViewById(R.id.loginoutView);
        mBtnLogin =findViewById(R.id.btnLogin);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化切换监听事件
        initListenerUIChange();
        LogUtils.log("执行 MainActive的initConfig");
        initConfig();
    }
    //初始化配置信息
    protected void initConfig(){
        properties = new Properties();
        try (InputStream in = getAssets().open("app.properties")) {
            properties.load(in);
            gameUrl = properties.getProperty("gameUrl");
            loginOutUrl = properties.getProperty("loginOutUrl");
            useCache = !properties.getProperty("useCache").equals("0");
            clearCache = !properties.getProperty("clearCache").equals("0");
            // Below Lollipop the cache is switched off whatever the file says.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                useCache = false;
            }
            if(!useCache){
                WebViewCacheInterceptorInst.getInstance().enableForce(false);
            }
            // This runs in onCreate, so with clearCache on the shared cache is emptied every time
            // this activity is created.
            if(clearCache){
                WebViewCacheInterceptorInst.getInstance().clearCache();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If the file can't be read, gameUrl and loginOutUrl stay null, and the dialog offers
            // only a restart of the process or closing the activity.
            MyAlertDialog dialog = new MyAlertDialog(BaseMainActivity.this).builder().setCanceledOnTouchOutside(false)
                    .setTitle("提示")
                    .setMsg("配置加载错误")
                    .setPositiveButton("重启", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            restart();
                        }
                    }).setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exit();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs when focus returns, for example after a dialog closes, and restores full screen
        // only if the listener saw the bar appear.
        if (hasFocus) {
            if (isShowNavigation){
                initFullScreen();
            }
        }
    }

    //初始化监听事件
    protected void initListenerUIChange() {
        //添加监听事件
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            //导航栏显示状态变化
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 ) {
                //导航栏已显示
                isShowNavigation = true;

            } else {
                //导航栏已隐藏
                isShowNavigation = false;
            }
        });
    }

    //隐藏导航按钮
    protected void initFullScreen(){
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing these flags,
        // and the LAYOUT flags size the page as if the bars were hidden.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN           //隐藏顶部状态栏
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        //全面屏横屏解决方案：p以后支持缺口屏*****************************************************************

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // From Android P the window may also draw into the display cutout along the short
            // edges.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Reset so that the next focus change does nothing unless the listener reports the bar as
        // visible again.
        isShowNavigation = false;
    }

    //优先初始化X5 webview
    protected void initX5WebView() {
        LogUtils.log("初始化  X5Webview  initX5WebView");
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The settings map is applied before initX5Environment starts the core.
        QbSdk.initTbsSettings(map);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtils.log(" onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.log("App的x5内核初始化成功");
            }
        };
        // The callbacks only log, and nothing waits for them: the web view is created right after
        // this call.
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
        // Called from onCreate this is already the UI thread, so initWebView runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        });
    }

    /**
     * Repeat calls return early, so the JS interface is bound and login fires only on the first
     * call.
     */
    private void initWebView(){
        if (mWebView!=null) {
            return;
        }
        LogUtils.log("初始化  webview  initWebView");
        mWebView = new X5WebView(BaseMainActivity.this,gameUrl);
        // The web view is added on top of the inflated layout, and the logout view beneath it is
        // then hidden.
        addContentView(mWebView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoginOutView.setVisibility(View.INVISIBLE);
        jsInterface =new WebAppInterface(BaseMainActivity.this);
        // 将 JavaScript 对象绑定到 WebView
        mWebView.addJavascriptInterface(jsInterface, "byhsdk");
        // login is the subclass hook that chooses and loads the first page.
        login();
    }

    //激活app 进行隐藏按钮
    @Override
    protected void onStart() {
        super.onStart();
        // Hides the bars again each time the activity becomes visible, for example after the user
        // returns from another app.
        initFullScreen();
    }


    /******************************************************生命周期END*************************************************************/


    //回调js方法
    public void callJs(String method,final  String params){
        // Calls made before the web view exists are dropped. For example, method pay with params
        // {"a":"it's"} runs androidCallJsMethod('pay','{"a":"it\'s"}'). A null argument reaches
        // the page as the string 'null', because escapeJs returns null and string concatenation
        // writes it as text.
        if(mWebView == null){
            return;
        }
        //函数名为 androidCallJsMethod 两个入参先是method, 再是 params json字符串
        mWebView.evaluateJavascript("javascript:androidCallJsMethod('"+escapeJs(method)+"','"+escapeJs(params)+"')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtils.log("收到js 回调： "+s);
            }
        });
    }

    //转义单引号字符串中的特殊字符
    private static String escapeJs(String value) {
        // Backslashes must be escaped first; doing it later would double the backslashes added for
        // quotes and line breaks. A quote becomes \' and a newline becomes the two characters \n.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    //设置展示web
    public void showURL(final  String url){
        if(mWebView == null){
            return;
        }
        LogUtils.log("执行MainActive .login webView Set url="+url);
        mWebView.loadUrl(url);
        // The same URL and the web view's user agent string are also passed to the cache
        // interceptor.
        WebViewCacheInterceptorInst.getInstance().loadUrl(url,mWebView.getSettings().getUserAgentString());
        initFullScreen();
    }

    //登陆游戏
    public abstract void login();

    /**
     * Does nothing here; MainActivity overrides it to log out through the SDK.
     */
    public void loginOut(){
    }

    //获取版本号
    public String getVersionName() {
        // Falls back to "0" when the package lookup fails.
        PackageManager pm = this.getPackageManager();
        String versionName;
        try {
            versionName = pm.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0";
        }
        return versionName;
    }

    /**
     * Touching outside the dialog doesn't close it, so the user has to pick restart or exit.
     */
    public  void alertReStart(final  String msg) {
        MyAlertDialog dialog = new MyAlertDialog(BaseMainActivity.this).builder().setCanceledOnTouchOutside(false)
                .setTitle("提示")
                .setMsg(msg)
                .setPositiveButton("重启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restart();
                    }
                }).setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                });
                dialog.show();
    }
    /**
     * The cancel button's handler is empty; only the exit button acts.
     */
    public void alertExit() {
        MyAlertDialog dialog = new MyAlertDialog(BaseMainActivity.this).builder().setCanceledOnTouchOutside(false)
                .setTitle("提示")
                .setMsg("是否退出游戏")
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                });
        dialog.show();
    }
    /**
     * Starts a fresh MainActivity in a new task and then kills this process, so App.onCreate and
     * the UserData singleton start over in the new process.
     */
    public void restart(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Process.killProcess(Process.myPid()); //结束当前进程
    }
    /**
     * Here exit only finishes this activity; MainActivity overrides it to go through the SDK's
     * exit dialog.
     */
    public  void exit() {
        //在这里结束应用程序
        this.finish();
    }
}
