/*
 * Base class for the three row renderers of KefuMessageAdapter. It gives each one the context, the
 * adapter and two avatar sources read once when the delegate is built: the current account's cover
 * URL and a stored staff avatar string, which is empty if none was saved.
 */
package com.evvotec.jimu.ui.kefu;

import android.content.Context;

import com.norveto.dev.utils.SpUtils;
import com.evvotec.jimu.bean.KefuSectionModel;
import com.evvotec.jimu.utils.JimuUtils;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public abstract class KefuItemDelegate implements ItemViewDelegate<KefuSectionModel> {

    KefuMessageAdapter adapter;
    Context context;

    String userAvatar;
    String kefuAvatar;

    public KefuItemDelegate(Context context, KefuMessageAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        userAvatar = JimuUtils.getCoverUrl(JimuUtils.getCurrentAccount());
        kefuAvatar = SpUtils.getString("staff_avatae", "");
    }
}
