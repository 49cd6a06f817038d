/*
 * Connects the app to the Hyphenate IM client and gathers the chat screens' helpers in one
 * singleton. init has to run first because it sets up EMClient. signInOrUp then logs in, logging
 * another account out and creating a missing account on the way, while the connection listener
 * turns a login-elsewhere disconnect into an EventBus event. The static helpers derive IM
 * credentials from an app user id and format message times. The instance methods read unread
 * counts and the newest message from EMClient's chat manager and load pictures with Glide.
 */
package com.evvotec.chat.singlechat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvotec.jimu.ServerConfig;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.norveto.dev.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wraps the IM client (EMClient). The IM account of app user ID is addNewPrefix(ID) with the
 * password encryptPassword(ID); the IM host is the app's server (ServerConfig.defaultBaseUrl).
 * When the IM reports the account logged in on another device, BaseEvent(206, 1) is posted.
 */
public class ChatManagerHelper {
    private static final String TAG = "ChatManagerHelper";
    /**
     * actionType of an emoticon click on a big-image sticker, which is sent as an image message.
     */
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;
    /**
     * Prefix of IM usernames: app user 123 is IM user "jimu_123".
     */
    private static final String USER_PREFIX = "jimu_";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ChatManagerHelper instance = new ChatManagerHelper();

    /**
     * The "message notification" setting (SysConfig.mc) applied when a chat opens. It is only
     * kept: the IM stand-in posts no notifications.
     */
    private boolean notifyEnabled = true;

    public static ChatManagerHelper getInstance() {
        return instance;
    }

    /**
     * Plain string concatenation, so a null id gives "jimu_null" rather than an exception.
     */
    public static String addNewPrefix(String userId) {
        return USER_PREFIX + userId;
    }

    /**
     * The IM password of an app user: the MD5 of the user id in lower-case hex.
     */
    public static String encryptPassword(String userId) {
        try {
            // String.valueOf makes a null id hash the text "null" instead of throwing, and the id
            // is encoded as UTF-8 before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(userId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each signed byte into 0..255 so it prints as exactly two
                // hex digits: byte -1 gives "ff" and byte 10 gives "0a". The 16 digest bytes give
                // 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to happen.
            // It is rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Time of day to the minute, e.g. "09:05".
     */
    public static String formatTime(long millis) {
        // A new SimpleDateFormat is made per call because the class keeps internal state and
        // cannot be shared between threads. The time is shown in the device's default time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis);
    }

    /**
     * Text of a date row, e.g. "03月07号 星期四".
     */
    public static String formatChineseDate(long millis) {
        // Locale.CHINA fixes the month digits and Chinese weekday names whatever the device
        // language. Where the weekday comes out in its short form, such as 周四, the replace makes
        // it 星期四, and a weekday already written with 星期 passes unchanged.
        return new SimpleDateFormat("MM月dd号 E", Locale.CHINA).format(millis).replace("周", "星期");
    }

    /**
     * Two instants count as the same day when their calendar dates in the device's time zone
     * match, not when they are under 24 hours apart: 23:59 and 00:01 the next day are different
     * days.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(millis1).equals(format.format(millis2));
    }

    /**
     * Deletes every conversation of the logged-in account with its messages.
     */
    public static boolean clearAllConversations() {
        EMChatManager chatManager = EMClient.getInstance().chatManager();
        boolean cleared = true;
        // The &= keeps deleting the remaining conversations after one deletion fails, and the
        // result is false if any failed. With no conversations the result is true.
        for (String username : chatManager.getAllConversations().keySet()) {
            cleared &= chatManager.deleteConversation(username, true);
        }
        return cleared;
    }

    /**
     * Starts the IM client against the app's server; called from Application.onCreate.
     */
    public void init(Context context) {
        EMOptions options = new EMOptions();
        // The REST server is pointed at the app's own base URL instead of the IM default.
        options.setRestServer(ServerConfig.defaultBaseUrl);
        EMClient.getInstance().init(context, options);
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                Log.i(TAG, "connected as " + EMClient.getInstance().getCurrentUser());
            }

            @Override
            public void onDisconnected(int error) {
                // Only the other-device disconnect is reported; every other error code passes
                // silently.
                if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    EventBus.getDefault().post(new BaseEvent(206, 1));
                }
            }
        });
    }

    /**
     * Logs the IM account in, creating it first when the IM does not know it. Nothing happens
     * when it is logged in already; another logged-in account is logged out first.
     */
    public void signInOrUp(Activity activity, final String username, final String password) {
        EMClient client = EMClient.getInstance();
        if (client.isLoggedInBefore()) {
            // The same user is already logged in, so nothing happens and no callback or log
            // follows.
            if (username.equals(client.getCurrentUser())) {
                return;
            }
            // Sign-in waits for the logout to succeed. If the logout fails, the new account is
            // never signed in and only a warning is logged.
            client.logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    signIn(username, password, true);
                }

                @Override
                public void onError(int code, String error) {
                    Log.w(TAG, "logout failed: " + code + " " + error);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
            return;
        }
        signIn(username, password, true);
    }

    /**
     * Logs in asynchronously. With createIfMissing true, a USER_NOT_FOUND reply creates the
     * account and retries once with createIfMissing false, so a second USER_NOT_FOUND is only
     * logged and the retry cannot loop. Example: app user 42 is new, so login as jimu_42 fails
     * with USER_NOT_FOUND; jimu_42 is created and the second login succeeds.
     */
    private void signIn(final String username, final String password, final boolean createIfMissing) {
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "signed in as " + username);
            }

            @Override
            public void onError(int code, String error) {
                if (code == EMError.USER_NOT_FOUND && createIfMissing) {
                    // createAccount blocks, so it runs off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().createAccount(username, password);
                            } catch (HyphenateException e) {
                                // USER_ALREADY_EXIST means the account exists after all, so the
                                // code falls through to the retry just as after a successful
                                // creation.
                                if (e.getErrorCode() != EMError.USER_ALREADY_EXIST) {
                                    Log.w(TAG, "sign-up failed: " + e.getErrorCode() + " " + e.getMessage());
                                    return;
                                }
                            }
                            signIn(username, password, false);
                        }
                    }).start();
                } else if (code != EMError.USER_ALREADY_LOGIN) {
                    // USER_ALREADY_LOGIN is not treated as a failure and is not logged.
                    Log.w(TAG, "sign-in failed: " + code + " " + error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void logout() {
        // The outcome is only logged; callers get no callback and cannot wait for it.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "signed out");
            }

            @Override
            public void onError(int code, String error) {
                Log.w(TAG, "sign-out failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    public int getTotalUnreadCount() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    public int getUnreadCount(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        // A user with no conversation yet counts as 0 unread.
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /**
     * The text of the newest message with the user for the chat list: its text, "[图片]" or
     * "[语音]". Messages carrying a CmdMessagesType (match notices) are not shown in a chat, so they
     * are skipped. Empty when there is none.
     */
    public String getLastMessageText(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        // With no conversation the list is empty, so the method returns "".
        List<EMMessage> messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        // Walks from the newest message backwards and stops at the first text, image or voice
        // message; notices and other types, such as location or file, are passed over. Example:
        // [text "hi", image, notice] gives "[图片]".
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            Object cmdType = message.ext().get("CmdMessagesType");
            // A CmdMessagesType that is an empty string counts as none, so that message is shown
            // like an ordinary one.
            if (cmdType != null && !"".equals(cmdType)) {
                continue;
            }
            if (message.getType() == EMMessage.Type.TXT) {
                // The cast to EMTextMessageBody comes after the type check, so it holds.
                return ((EMTextMessageBody) message.getBody()).getMessage();
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                return "[图片]";
            } else if (message.getType() == EMMessage.Type.VOICE) {
                return "[语音]";
            }
        }
        return "";
    }

    public void markAllRead() {
        EMClient.getInstance().chatManager().markAllConversationsAsRead();
    }

    /**
     * Loads an image URL; the placeholder (a colour or drawable) shows while loading and on error.
     */
    public void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        // The same resource serves as placeholder and error image, so a failed load looks like one
        // still in progress.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void loadUrlImage(Context context, ImageView imageView, int width, int height, String url) {
        // override decodes the image at width x height and centerCrop fills that box, cutting off
        // the longer side. loadLocalImage does the same for a file path.
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
    }

    public void loadLocalImage(Context context, ImageView imageView, int width, int height, String path) {
        Glide.with(context).load(path).override(width, height).centerCrop().into(imageView);
    }

    public void loadFileImage(Context context, ImageView imageView, File file, int placeholder, int error) {
        // Unlike loadImage, the error image here can differ from the placeholder.
        Glide.with(context).load(file).placeholder(placeholder).error(error).into(imageView);
    }
}
