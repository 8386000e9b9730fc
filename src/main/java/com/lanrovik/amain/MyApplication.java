/*
 * Sets up process-wide state when the app starts: it stores itself and its context in static
 * fields that other classes, such as BookInfoDatabase, read, then initializes the image loader.
 * Only in the main process does it install the crash handler and start the map, location, share
 * and chat services. The current user and its location are never cached between calls; each call
 * reloads them from SharedPreferencesUtil. A static Handler lets other threads post a Message to
 * show a toast or trigger chat actions on the thread that loaded this class.
 */
package com.lanrovik.amain;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lanrovik.common.CrashHandler;
import com.lanrovik.login.LoginUser;
import com.lanrovik.receiver.NewMessageBroadcastReceiver;
import com.lanrovik.receiver.WatchRecevier;
import com.lanrovik.service.WakeLockService;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ChatMessageHelper;
import com.lanrovik.util.ChatNotifier;
import com.lanrovik.util.LocationReceiver;
import com.lanrovik.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate; code that reads it earlier, such as a static initializer running before the
     * application is created, sees null.
     */
    public static Context appContext;
    public static MyApplication instance;
    private static final String TAG = "MyApplication";
    public static NotificationManager notificationManager;
    public NewMessageBroadcastReceiver messageReceiver;
    private LoginUser currentUser;
    private Context currentContext;

    /**
     * Each call rereads the user from preferences and replaces the field, so the result reflects
     * the latest saved login data.
     */
    public LoginUser getCurrentUser() {
        this.currentUser = SharedPreferencesUtil.getUserInfo();
        return currentUser;
    }

    /** The last location fix stored by the location listeners. */
    public LatLng getLocation() {
        LoginUser user = getCurrentUser();
        return new LatLng(user.currentLat, user.currentLng);
    }

    /**
     * Saves a single flag under isMyFriendChanged through saveMap; markGroupsChanged does the same
     * under isMyGroupChanged.
     */
    public void markFriendsChanged(boolean isUpdated){
        Map<String,Object> map = new HashMap<>();
        map.put("isMyFriendChanged",isUpdated);
        SharedPreferencesUtil.saveMap(map);
    }

    public void markGroupsChanged(boolean isUpdated){
        Map<String,Object> map = new HashMap<>();
        map.put("isMyGroupChanged",isUpdated);
        SharedPreferencesUtil.saveMap(map);
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    /**
     * A message with a non-null obj is shown as toast text and its what is ignored; what is
     * checked only when obj is null. For 151 the current context must be a MainTabActivity for the
     * cast to succeed, and chat login runs only if it is set and a user is logged in. Returning
     * false lets the Handler's own handleMessage run, which does nothing here.
     */
    public static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj != null)
            {
                Toast.makeText(appContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
            }
            else
            {
                switch (msg.what){
                    case 151:
                        MainTabActivity mainTabActivity = (MainTabActivity)MyApplication.instance.getCurrentContext();
                        if (mainTabActivity != null && SharedPreferencesUtil.isLogined()){
                            ChatMessageHelper.loginToChatServer(mainTabActivity);
                        }
                        break;
                    case 150:
                        ChatMessageHelper.kickOutDuplicateLogin();
                        break;
                    case 153:
                        Toast.makeText(appContext,"无网络连接",Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        instance = this;
        // The image loader is initialized in every process, before the process-name check.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        AppLogger.v("logmy","v");
        AppLogger.i("logmy","i");
        AppLogger.d("logmy","d");
        AppLogger.e("logmy","e");
        AppLogger.w("logmy","w");

        // A process whose name is not com.lanrovik, or whose name cannot be read, skips the crash
        // handler, map, share and chat setup.
        String appProcessName = AppInfoUtil.getProcessName(this, android.os.Process.myPid());
        //仅在主进程中初始化
        if (appProcessName != null && appProcessName.equalsIgnoreCase("com.lanrovik")) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            initMapAndLocation();
            initShareConfig();
            initChat();
        }


    }

    /**
     * The chat SDK is initialized and its options and listeners set before setAppInited is called.
     * The new-message receiver is registered with priority 2, so for an ordered broadcast it runs
     * ahead of receivers with lower priority.
     */
    public void initChat() {
		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        EMChat.getInstance().init(this);
        EMChat.getInstance().setDebugMode(false);
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        ChatNotifier chatNotifier = new ChatNotifier();
        // One ChatNotifier instance supplies the notification text and, through its inner classes,
        // the click handler and the connection listener.
        options.setNotifyText(chatNotifier);
        options.setOnNotificationClickListener(chatNotifier.new NotificationClickHandler());
        EMChatManager.getInstance().addConnectionListener(chatNotifier.new ConnectionStateListener());
        messageReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        intentFilter.setPriority(2);
        this.registerReceiver(messageReceiver, intentFilter);
        EMChat.getInstance().setAppInited();
        Intent intent = new Intent(this, WakeLockService.class);
        intent.setAction("com.servicestart");
        startService(intent);
        // TIME_TICK reaches only receivers registered at run time; WatchRecevier restarts a dead WakeLockService
        registerReceiver(new WatchRecevier(), new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Android calls onTerminate only in emulated processes, so on devices the message receiver
     * stays registered until the process dies.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        this.unregisterReceiver(messageReceiver);
    }

    /**
     * 初始化分享配置
     */
    private void initShareConfig() {
        // Registers app credentials for three share platforms once per main-process start.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 初始化地图
     */
    public void initMapAndLocation()
    {
        // Initializes the map SDK with the application context, then starts a location client that
        // reports fixes to a LocationReceiver. The client is held only in a local, so nothing here
        // can stop it later, and each call creates another client.
        SDKInitializer.initialize(this.getApplicationContext());
        LocationClient mLocationClient = new LocationClient(this);
        LocationReceiver mLocationMonitor = new LocationReceiver(mLocationClient);
        mLocationClient.registerLocationListener(mLocationMonitor);
        if (!mLocationClient.isStarted())
        {
            mLocationClient.start();
        }
    }

}
