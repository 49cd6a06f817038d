// Stand-in for UpdatePlugin 2.x (org.lzh.framework.updatepluginlib), not served: a small replacement
// that runs the configured worker off the main thread, parses its answer with the configured parser
// and, when the version found is newer than the installed one, shows an update dialog.
// UpdateConfig: the one configuration (check entity, worker, parser) that UpdateBuilder uses. It also
// follows the application's activities, so the dialog can be shown on the one in front.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.lzh.framework.updatepluginlib.business.UpdateWorker;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

public class UpdateConfig {
    private static UpdateConfig config;

    final Application application;
    CheckEntity checkEntity;
    UpdateWorker checkWorker;
    UpdateParser jsonParser;
    Activity frontActivity;

    private UpdateConfig(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { frontActivity = activity; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) {
                if (frontActivity == activity) frontActivity = null;
            }
        });
    }

    public static synchronized UpdateConfig getConfig() {
        Application application = currentApplication();
        if (config == null || config.application != application) {
            config = new UpdateConfig(application);
        }
        return config;
    }

    public UpdateConfig checkEntity(CheckEntity checkEntity) {
        this.checkEntity = checkEntity;
        return this;
    }

    public UpdateConfig checkWorker(UpdateWorker checkWorker) {
        this.checkWorker = checkWorker;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    /** The application: the plugin is never handed a context, so it asks the process. */
    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) return (Application) app;
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("UpdatePlugin: no application");
    }
}
