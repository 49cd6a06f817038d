/*
 * View contract for the act screen; adds nothing to BaseView.
 */
package com.evvotec.jimu.ui.act;

import com.norveto.dev.base.BaseView;

public interface ActView extends BaseView {

}
