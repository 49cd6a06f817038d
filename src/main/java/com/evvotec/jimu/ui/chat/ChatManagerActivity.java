/*
 * Hosts ChatListFragment and keeps it current. An IM message listener is registered with the chat
 * manager while the screen is visible, and it refreshes the list on every incoming batch of
 * messages. The header's edit action reads the fragment's edit mode, flips it and relabels itself,
 * so the fragment holds the only copy of that state.
 */
package com.evvotec.jimu.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.ui.user.chat.ChatListFragment;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * The conversations (Home's chat button): the chat list, an edit/done toggle that turns on its
 * delete buttons, and a list refresh whenever an IM message arrives while the screen is open.
 */
public class ChatManagerActivity extends JimuBaseActivity {
    ChatListFragment chatListFragment;
    TextView editAction;

    /**
     * Only message arrival is handled; the interface requires the other callbacks, and they are
     * left empty.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Posted with runOnUiThread because updateList touches views; when the call already
            // arrives on the UI thread, it runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatListFragment.updateList();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        editAction = (TextView) findViewById(R.id.tvEditAction);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new mode is derived from the fragment rather than stored here; for example,
                // off becomes on and the label switches to chat_edit_done.
                boolean editMode = !chatListFragment.isEditMode();
                chatListFragment.setEditMode(editMode);
                editAction.setText(editMode ? R.string.chat_edit_done : R.string.chat_edit);
            }
        });
        chatListFragment = new ChatListFragment();
        // Added in initView, so the fragment exists before onResume registers the listener that
        // calls it.
        getSupportFragmentManager().beginTransaction().add(R.id.page, chatListFragment, "chatListFragment").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onStop, so the listener refreshes the list only
        // between those two lifecycle points.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }
}
