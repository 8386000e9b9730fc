/*
 * Catches uncaught exceptions app-wide once init has installed the single instance as the default
 * handler. On a crash it shows a toast on a helper thread and gathers the app version and Build
 * fields into a shared map. It then builds one report string from that map and the chain of stack
 * traces, and posts it from a background thread, or signals the application handler when there is
 * no network. handleException returns false for every throwable. As a result, uncaughtException
 * passes the crash on to the previous default handler whenever one was saved, and only sleeps and
 * exits the app itself when none was.
 */
package com.lanrovik.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lanrovik.amain.MyApplication;
import com.lanrovik.util.ActivityStack;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并发送错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    //程序的Context对象
    private Context context;
    //用来存储设备信息和异常信息
    private Map<String, String> infos = new HashMap<String, String>();

    //日期格式
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // init must run before any crash is handled, because this context is used by the toast,
        // the package lookup and the version name.
        this.context = context;

        // The previous handler is read before this one replaces it, so crashes can still be
        // forwarded to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();        //获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);                     //设置该CrashHandler为程序的默认处理器
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false even for a null throwable, so this branch is taken
        // whenever a previous handler was saved. The else branch runs only when none was saved.
        if (!handleException(e) && defaultHandler != null) {
            //交给系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                // The one-second pause gives the toast thread time to show the message before
                // exitApp ends the app.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                AppLogger.error(TAG, "error : " + e1);
            }
            //退出程序
            ActivityStack.getInstance().exitApp(MyApplication.appContext);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return 始终返回false
     */
    private boolean handleException(Throwable ex) {
        // A null throwable skips the toast, the info collection and the upload.
        if (ex == null) {
            return false;
        }
        //使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                // A new thread has no Looper, and Toast needs one to show. Looper.loop() then
                // keeps this thread running until the process ends.
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出。", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        //收集设备参数信息
        collectDeviceInfo(context);
        //上传错误信息
        saveCrashInfo(ex);
        // Reached only after the device info has filled infos and the report has been built and
        // handed to uploadCrashInfo.
        return false;
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
        // If the package cannot be found, the error is only logged, and the version keys keep
        // whatever an earlier call stored or stay absent.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";

                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "an error occured when collect package info" + e);
        }

        //反射机制
        Field[] fields = Build.class.getDeclaredFields();
        // Each declared field of Build is read with get(null), which works for static fields. A
        // field that throws or holds null (toString fails) is logged and skipped. Because keys are
        // field names, a repeated call overwrites the earlier values.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                AppLogger.debug(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                AppLogger.error(TAG, "an error occured when collect crash info" + e);
            }
        }
    }

    /**
     * 拼接错误信息并上传到服务器
     *
     * @param ex
     * @return 始终返回null
     */
    private String saveCrashInfo(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        // The report opens with one of three label lines, chosen by a fixed string test, followed
        // by the version name.
        if ("http://203.0.113.10".contains("203.0.113.20")) {
            sb.append("测试服\n" + AppInfoUtil.getVersionName(context));
        } else if ("http://203.0.113.10".contains("203.0.113.10")) {
            sb.append("正式服\n"+ AppInfoUtil.getVersionName(context));
        } else {
            sb.append("本地服\n"+ AppInfoUtil.getVersionName(context));
        }
        sb.append("{");
        // Produces pairs such as "versionName":"x", each ending in a comma, so the result pair
        // added later closes the object. The order follows the HashMap, not insertion order.
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append("\"" + key + "\":\"" + value + "\",");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause in the chain is printed in turn until getCause returns null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append("\"result\":\"" + result + "\"}");
        // Runs on the crashing thread and returns only after the upload wait in uploadCrashInfo;
        // the null return value is not used by the caller.
        uploadCrashInfo(sb.toString());
        return null;
    }

    protected void uploadCrashInfo(String info) {
        // With no network, nothing is sent: an empty-string Message goes to the application
        // handler and the report is dropped.
        if (!HttpUtil.isNetworkAvailable(MyApplication.appContext)) {
            Message msg = new Message();
            msg.obj = "";
            MyApplication.handler.sendMessage(msg);
        } else {
            final Map<String, String> params = new HashMap<String, String>();
            // The whole report travels as the single form parameter "exception".
            params.put("exception", info);
            Thread uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/exception");
                    AppLogger.debug("HttpException", params.toString() + "%%%" + result);
                }
            });
            uploadThread.start();
            // The crashing thread waits for the post, at most 3 seconds, so the process is not
            // ended before it finishes and an unanswered post cannot hold the crashed app.
            try {
                uploadThread.join(3000);
            } catch (InterruptedException e) {
                AppLogger.error(TAG, "error : " + e);
            }
        }
    }
}
