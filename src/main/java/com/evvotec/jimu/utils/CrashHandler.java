/*
 * Catches any uncaught throwable in the app, writes and reports a text crash report, then lets the
 * app handle the crash. init must run first: it keeps the context and the previous default
 * handler, then installs the singleton. On a crash, handleException sends the throwable to TCAgent
 * and builds the report with buildCrashReport. It then shows a toast from a separate looper
 * thread, reports the text through MobclickAgent and writes it to a log file. uncaughtException
 * then sleeps a second and passes the context to App.handleCrash.
 */
package com.evvotec.jimu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.norveto.dev.utils.SpUtils;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.App;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.ui.settings.DiagnosticCenterActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 负责处理app全局Throwable启炫捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;

    private Map<String, String> extraInfo = new HashMap<>();
    private Context context;
    /**
     * Formats the crash time as year, month, day, hour, minute and second joined by hyphens, for
     * the log file name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.SIMPLIFIED_CHINESE);
    private String logTag = getClass().getSimpleName();
    /**
     * The handler installed before init ran; it is used only when there is no throwable to handle.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {

    }


    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * The method that the system calls when the thread terminates due to an uncaught exception.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so the previous handler runs
        // only then. A null throwable with no previous handler falls through to the else branch as
        // well.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // Sleep for being able to show Toast
            SystemClock.sleep(1000);
            App.handleCrash(context);
        }
    }

    /**
     * 处理异常
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        TCAgent.onError(context, ex);

        final StringBuilder builder = buildCrashReport(ex);

        // A toast needs a Looper on its thread, and the crashing thread runs none, so a new thread
        // prepares and runs its own. The loop never ends, which keeps that thread alive while the
        // crash is handled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "程序出现错误...", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }).start();
        //上报错误
        MobclickAgent.reportError(context, builder.toString());
        //存到磁盘
        saveCrashInfoToFile(builder.toString());
        return true;
    }

    private StringBuilder buildCrashReport(Throwable ex) {
        AccountBean account = JimuUtils.getCurrentAccount();
        StringBuilder builder = new StringBuilder();
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);

        // The full stack trace is printed first, then each cause in the chain is printed again on
        // its own.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        builder.append(info.toString());
        builder.append("\n\n");
        // Account details come from the current account; without one, a fixed not-logged-in note
        // is written instead.
        if (account != null) {
            builder.append("用户名 :").append(account.getNickname()).append("\n");
            builder.append("ID :").append(account.getId()).append("\n");
        } else {
            builder.append("未登陆的用户");
        }
        // Stored coordinates are read from preferences, each 0 when none was saved.
        builder.append("经纬度 :").append(SpUtils.getFloat("Latitude", 0f)).append(",\t\t")
                .append(SpUtils.getFloat("Longitude", 0f));

        builder.append("\n\n");
        builder.append("url :").append(ServerConfig.baseUrl).append("\n");
        builder.append("版本名:1.0.6\n");
        builder.append("版本号 :23\n");
        builder.append("开发版本 :1.7.6\n");
        builder.append("编译类型 :release\n");
        builder.append("渠道 :local\n");
        builder.append("\n\n");
        builder.append("品牌 :").append(Build.BRAND).append("\n");
        builder.append("机型 :").append(Build.MODEL).append("\n");
        builder.append("生产厂家 :").append(Build.MANUFACTURER).append("\n");
        builder.append("ID :").append(Build.ID).append("\n");
        builder.append("无线固件版本 :").append(Build.getRadioVersion()).append("\n");
        builder.append("硬件名称 :").append(Build.HARDWARE).append("\n");
        builder.append("DevicesId:").append(DeviceInfo.getDeviceId()).append("\n");
        builder.append("是否是模拟器 :").append(DiagnosticCenterActivity.isEmulator()).append("\n");
        builder.append("是否Root :").append(DiagnosticCenterActivity.isRoot()).append("\n");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.append("支持的ABI :").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n");
        }
        builder.append("网络是否可用 :").append(NetworkUtils.isNetworkConnected(App.getAppContext())).append("\n");
        builder.append("\n\n");
        //添加权限信息
        builder.append("权限信息 :").append("------ start ----\n");
        // Each requested permission is written as its granted flag and the name after the last
        // dot, so android.permission.CAMERA becomes CAMERA.
        String[] requestedPermissions = getRequestedPermissions(App.getAppContext());
        for (String permission : requestedPermissions) {
            int checkCode = ContextCompat.checkSelfPermission(App.getAppContext(), permission);
            builder.append(checkCode != PackageManager.PERMISSION_DENIED).append("\t\t\t\t\t")
                    .append(permission.substring(permission.lastIndexOf(".") + 1,
                            permission.length())).append("\n");
        }
        builder.append("权限信息 :").append("------- end -----\n");
        return builder;
    }

    /**
     * 获取app中根据manifest 配置的需要使用的权限集合
     * @param context 上下文
     * @return app申请的权限集合
     */
    private static String[] getRequestedPermissions(Context context) {
        // An empty array is returned when the package lookup fails.
        String[] permissions = new String[]{};
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }

    /**
     * 将崩溃日志保存到文件
     */
    private String saveCrashInfoToFile(String forSave) {
        try {
            long timestamp = System.currentTimeMillis();
            String timeString = dateFormat.format(new Date());
            // The name joins the formatted time and the millisecond timestamp, so two crashes in
            // the same second still get different files.
            String fileName = "crash-" + timeString + "-" + timestamp + ".log";
            File dir = App.getAppContext().getExternalCacheDir(); //得到sdcard上的缓存目录
            // Without an external cache directory nothing is written and null is returned. Any
            // exception while writing is logged and also gives null.
            if (dir != null) {
                final String filePathBase = dir.getAbsolutePath() + "/crash/";
                File base = new File(filePathBase);
                if (!base.exists()) {
                    base.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(filePathBase + fileName);
                try {
                    fos.write(forSave.getBytes());
                    Logger.t(logTag).i("saveCrashInfo2File: " + forSave);
                    Logger.t(logTag).i("filePath : " + fileName);
                } finally {
                    fos.close();
                }
                // Only the file name is returned, not the directory path.
                return fileName;
            }
        } catch (Exception e) {
            Logger.t(logTag).e(e, "an error occured while writing file...");
        }
        return null;
    }

}
