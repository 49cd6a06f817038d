package com.evvotec.jimu.ui.home;

import com.norveto.dev.base.BaseView;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.bean.RealTimeData;

import java.util.ArrayList;

/**
 * Callbacks through which HomePresenter delivers results to the home screen.
 */
public interface HomeView extends BaseView {
    void showSentDanmu(Danmu danmu);

    void showRealTimeData(RealTimeData realTimeData);

    void showDanmuList(ArrayList<Danmu> danmuList);
}
