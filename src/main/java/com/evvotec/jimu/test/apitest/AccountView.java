/*
 * Marker view contract for AccountPresenter; it declares nothing of its own.
 */
package com.evvotec.jimu.test.apitest;

import com.norveto.dev.base.BaseView;

public interface AccountView extends BaseView {


}
