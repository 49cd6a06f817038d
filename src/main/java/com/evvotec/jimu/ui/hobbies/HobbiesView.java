/*
 * Callback through which HobbiesPresenter hands the loaded interest list to its screen.
 */
package com.evvotec.jimu.ui.hobbies;

import com.norveto.dev.base.BaseView;
import com.evvotec.jimu.bean.IntentList;

public interface HobbiesView extends BaseView {

    void showIntents(IntentList data);
}
