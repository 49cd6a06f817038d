/*
 * The edit screen's callbacks for the two requests: a cover result or its failure, and the saved
 * account.
 */
package com.evvotec.jimu.ui.user.edit;

import com.norveto.dev.base.BaseView;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.bean.SavedAccountModel;
import com.evvotec.jimu.bean.CoverBean;

/**
 * Callbacks the presenter uses to pass the results of the cover upload and the profile save to
 * the edit screen.
 */
public interface EditView extends BaseView {
    void onCoverUploaded(CoverBean coverBean);

    /**
     * Receives the whole failed result so the screen can read its message.
     */
    void onCoverUploadError(HttpResult<CoverBean> result);

    void onAccountSaved(SavedAccountModel model);
}
