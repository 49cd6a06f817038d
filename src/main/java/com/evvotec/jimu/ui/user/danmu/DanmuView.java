/*
 * Callbacks from DanmuPresenter to the screen: the loaded danmu, and a completed deletion.
 */
package com.evvotec.jimu.ui.user.danmu;

import com.norveto.dev.base.BaseView;
import com.evvotec.jimu.bean.Danmu;

import java.util.ArrayList;

public interface DanmuView extends BaseView {

    void showDanmus(ArrayList<Danmu> danmuArrayList);

    void onDanmusDeleted();
}
