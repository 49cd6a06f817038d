/*
 * Callback the presenter uses to report a successful server logout.
 */
package com.evvotec.jimu.ui.settings;

import com.norveto.dev.base.BaseView;

public interface SettingsView extends BaseView {

    void onLogoutSuccess();
}
