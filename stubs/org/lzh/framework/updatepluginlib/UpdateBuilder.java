// Stand-in for UpdatePlugin 2.x (org.lzh.framework.updatepluginlib), not served: a small replacement
// that runs the configured worker off the main thread, parses its answer with the configured parser
// and, when the version found is newer than the installed one, shows an update dialog.
// UpdateBuilder: check() runs the check; the dialog shows the version name and changelog, opens the
// update URL on confirm, has no cancel when forced, and offers "ignore this version" when allowed.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import org.lzh.framework.updatepluginlib.model.Update;

public class UpdateBuilder {
    private static final String TAG = "UpdatePlugin";
    private static final String PREFS = "update_plugin";
    private static final String KEY_IGNORED = "ignored_version";

    private final UpdateConfig config;

    private UpdateBuilder(UpdateConfig config) {
        this.config = config;
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder(UpdateConfig.getConfig());
    }

    public void check() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Update update;
                try {
                    update = config.jsonParser.parse(config.checkWorker.run(config.checkEntity));
                } catch (Exception e) {
                    Log.w(TAG, "update check failed", e);
                    return;
                }
                if (update == null || update.getVersionCode() <= installedVersionCode()) return;
                if (!update.isForced() && update.getVersionCode() == prefs().getInt(KEY_IGNORED, -1)) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(update);
                    }
                });
            }
        }, TAG).start();
    }

    private void showDialog(final Update update) {
        final Activity activity = config.frontActivity;
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "no activity to show update " + update.getVersionName());
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (update.getVersionName() == null ? "" : update.getVersionName()))
                .setMessage(update.getUpdateContent())
                .setCancelable(!update.isForced())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUpdateUrl(activity, update);
                    }
                });
        if (!update.isForced()) {
            builder.setNegativeButton("取消", null);
        }
        if (update.isIgnore() && !update.isForced()) {
            builder.setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs().edit().putInt(KEY_IGNORED, update.getVersionCode()).apply();
                }
            });
        }
        AlertDialog dialog = builder.show();
        if (update.isForced()) {
            // A forced update keeps its dialog up: confirming only opens the URL.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUpdateUrl(activity, update);
                }
            });
        }
    }

    private void openUpdateUrl(Activity activity, Update update) {
        try {
            // The URL is only handed to ACTION_VIEW, usually a browser, while UpdatePlugin
            // downloads the package itself and starts its installation.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUpdateUrl())));
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + update.getUpdateUrl(), e);
        }
    }

    @SuppressWarnings("deprecation")
    private int installedVersionCode() {
        try {
            Context app = config.application;
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private SharedPreferences prefs() {
        return config.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
