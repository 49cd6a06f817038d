/*
 * Callbacks that the discover presenter and card adapter call on the screen: show the discovered
 * cards or a failed result, open a card, show a sent bullet, and report a match or an activity
 * swipe.
 */
package com.evvotec.jimu.ui.discover;

import com.norveto.dev.base.BaseView;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.bean.DiscoverBean;

import java.util.ArrayList;

public interface DiscoverView extends BaseView {
    void showDiscoverResult(HttpResult<ArrayList<DiscoverBean>> result);

    void showDiscoverList(ArrayList<DiscoverBean> data);

    void showCard(DiscoverBean cardBean);

    void showBullet(Danmu data);

    void sendMatchMessage(AccountBean friendInfo);

    void slideActivity(ActBean act);
}
