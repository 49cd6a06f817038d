/*
 * Builds one block of diagnostic text when the view is set up. It covers the account id, the
 * server base URL and environment, the last stored latitude and longitude, the stored push
 * registration and alias strings, the device description and id, and the emulator and root checks.
 * Each value is read once, so the text does not change while the screen stays open. The two checks
 * are static so other code can run them without the activity.
 */
package com.evvotec.jimu.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norveto.dev.utils.SpUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.utils.DeviceInfo;
import com.evvotec.jimu.utils.JimuUtils;

import java.io.File;

/**
 * 调试信息: shows what the app records about the device, the push registration and the push
 * alias. Its two checks are also written into crash reports by CrashHandler.
 */
public class DiagnosticCenterActivity extends JimuBaseActivity {
    TextView mTvTitle;
    TextView mTvInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnostic_center;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.tvTitle);
        mTvInfo = findViewById(R.id.tvInfo);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvTitle.setText("调试信息");

        AccountBean account = JimuUtils.getCurrentAccount();
        StringBuilder builder = new StringBuilder();
        // With no current account, the line shows 未登陆 instead of an id.
        builder.append("用户 ID :").append(account != null ? account.getId() : "未登陆").append("\n");
        builder.append("url :").append(ServerConfig.defaultBaseUrl).append("\n");
        builder.append("环境 :").append(JimuUtils.getEnvironmentName()).append("\n");
        // Both coordinates default to 0 when nothing is stored, so "0.0, 0.0" means no saved
        // location rather than a real place.
        builder.append("经纬度 :").append(SpUtils.getFloat("Latitude", 0f)).append(", ")
                .append(SpUtils.getFloat("Longitude", 0f)).append("\n\n");
        // The empty-string default leaves nothing after the label when no push info was saved.
        builder.append("友盟推送 :").append(SpUtils.getString("umeng_push_info", "")).append("\n\n");
        builder.append("友盟别名 :").append(SpUtils.getString("umeng_push_alias_info", "")).append("\n\n");
        builder.append("设备 :").append(DeviceInfo.getDeviceInfo()).append("\n");
        builder.append("DevicesId :").append(DeviceInfo.getDeviceId()).append("\n");
        builder.append("是否是模拟器 :").append(isEmulator()).append("\n");
        builder.append("是否Root :").append(isRoot()).append("\n");
        mTvInfo.setText(builder.toString());
    }

    /**
     * True when the build fields carry the marks of an emulator image.
     */
    public static boolean isEmulator() {
        // Any single match is enough; only the brand-and-device test needs both values to start
        // with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * True when the system is signed with test keys or an su binary is present.
     */
    public static boolean isRoot() {
        // TAGS is checked for null before contains is called, and a match returns before any file
        // is touched.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        // Stops at the first su path that exists; the method returns false only when none of them
        // do.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
