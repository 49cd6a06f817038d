/*
 * Base for the chat list's row delegates: each subclass receives the context, the owning
 * ChatAdapter and a shared AvatarLoader, and uses them in convert to fill one row.
 */
package com.evvotec.chat.singlechat.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.hyphenate.chat.EMMessage;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public abstract class BaseChatItem implements ItemViewDelegate<ChatSectionModel> {
    final AvatarLoader avatarLoader;
    Context context;
    ChatAdapter adapter;

    public BaseChatItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        this.context = context;
        this.adapter = adapter;
        this.avatarLoader = avatarLoader;
    }

    /**
     * Supplied by whoever creates the adapter; the message rows pass it their avatar view and
     * message so avatar loading stays outside these classes.
     */
    public interface AvatarLoader {
        void load(ImageView view, EMMessage message);
    }
}
