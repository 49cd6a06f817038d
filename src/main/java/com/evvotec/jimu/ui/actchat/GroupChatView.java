/*
 * The screen's side of the room join: the presenter calls showRoom with the room it received.
 */
package com.evvotec.jimu.ui.actchat;

import com.norveto.dev.base.BaseView;
import com.evvotec.jimu.bean.RoomModel;

public interface GroupChatView extends BaseView {

    /**
     * Called with the joined room (its music and members) only after the response is accepted.
     */
    void showRoom(RoomModel data);
}
