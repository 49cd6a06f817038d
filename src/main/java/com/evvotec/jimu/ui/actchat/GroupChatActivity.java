/*
 * Shows a group room for the ActBean passed under "extra_mdoel"; showRoom fills up to five member
 * avatars and hands the room's tracks to MusicService with a Messenger for messageHandler.
 * Playback is steered by broadcasting play or pause actions, from taps and from the call-state
 * listener during phone calls. The service's replies through messageHandler update currentTrack
 * and playing. setPlaying turns changes in that flag into starting or stopping the spinning cover
 * and rotating mIvMusicHandler.
 */
package com.evvotec.jimu.ui.actchat;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.service.MusicInfo;
import com.norveto.dev.service.MusicService;
import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.RoomModel;
import com.evvotec.jimu.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupChatActivity extends JimuBaseActivity<GroupChatPresenter> implements GroupChatView {
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.llJoin)
    LinearLayout mLlJoin;
    @BindView(R.id.ivMusicCover)
    ImageView mIvMusicCover;
    @BindView(R.id.ivMusicHandler)
    ImageView mIvMusicHandler;
    @BindView(R.id.ivAvatar0)
    ShapedImageView mIvAvatar0;
    @BindView(R.id.ivAvatar1)
    ShapedImageView mIvAvatar1;
    @BindView(R.id.ivAvatar2)
    ShapedImageView mIvAvatar2;
    @BindView(R.id.ivAvatar3)
    ShapedImageView mIvAvatar3;
    @BindView(R.id.ivAvatar4)
    ShapedImageView mIvAvatar4;
    @BindView(R.id.tvMessageInfo)
    TextView mTvMessageInfo;
    ObjectAnimator rotateAnimator;
    /**
     * Last angle reported by the animator, kept so a restarted spin continues from where it
     * stopped.
     */
    private float coverRotation = 0;
    /**
     * playing is the latest state; wasPlaying is the state setPlaying last acted on, so animations
     * start or stop only on a change.
     */
    boolean playing, wasPlaying;
    ActBean actBean;
    ArrayList<MusicInfo> musicList;
    /**
     * Index into musicList of the current track; 0 until the service reports one.
     */
    private int currentTrack;
    private PhoneStateListener callStateListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_group;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView relies on both jimuPresenter and actBean being set here, so this must run
        // first.
        jimuPresenter = new GroupChatPresenter(this, this);
        actBean = (ActBean) getIntent().getSerializableExtra("extra_mdoel");
    }

    @Override
    protected void initView() {
        mTvTitle.setText(actBean.getName());
        jimuPresenter.addToRoom(actBean);
    }

    @OnClick({R.id.ivBack, R.id.musicLayout, R.id.ivMusicCover, R.id.ivMusicHandler})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.musicLayout:
            case R.id.ivMusicCover:
            case R.id.ivMusicHandler:
                togglePlay();
                break;
            default:
                break;
        }
    }

    private void stopRotation() {
        // Reached only after startRotation, because setPlaying stops only when wasPlaying was
        // true, so rotateAnimator is already set.
        rotateAnimator.cancel();
        mIvMusicHandler.animate().rotation(-40).setDuration(400).start();
    }

    private void startRotation() {
        // Animating from coverRotation - 360 to coverRotation keeps the spin continuous. If it
        // stopped at 90°, the next run goes from -270° (the same visual angle) to 90°, one turn
        // per 5000 ms.
        rotateAnimator = ObjectAnimator.ofFloat(mIvMusicCover, "rotation",  coverRotation - 360, coverRotation).setDuration(5000);
        // The 400 ms delay equals the 400 ms swing of mIvMusicHandler to 0 below, so the cover
        // starts turning once that swing ends.
        rotateAnimator.setStartDelay(400);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coverRotation = (float) animation.getAnimatedValue();
            }
        });
        rotateAnimator.start();
        mIvMusicHandler.animate().rotation(0).setDuration(400).start();
    }

    private void togglePlay() {
        // While playing, a tap pauses; otherwise playTrack starts the current track.
        if (this.playing) {
            pauseMusic();
        } else {
            playTrack();
        }
    }

    private void playTrack() {
        // With no room tracks yet, only a pause action is broadcast.
        if (musicList == null) {
            pauseMusic();
        } else {
            MusicInfo music = musicList.get(this.currentTrack);
            // Reached from togglePlay only when not playing; the pause branch applies when
            // showRoom calls this while already playing.
            if (playing) {
                sendMusicAction("com.evvotec.music.service.musicplayer.pause");
            }else{
                sendMusicAction("com.evvotec.music.service.musicplayer.play");
                mTvMessageInfo.setText(music.getName() + "\n" + music.getAuthor());
            }
        }
    }

    private void pauseMusic() {
        sendMusicAction("com.evvotec.music.service.musicplayer.pause");
    }

    @Override
    public void showRoom(RoomModel data) {
        // A missing or empty bgm list leaves the service unstarted and shows a placeholder message
        // instead.
        if (data.getRoom().getBgm() != null && data.getRoom().getBgm().size() > 0) {
            musicList = data.getRoom().getBgm();
            // The service receives the list before playTrack broadcasts play.
            startMusicService();

            playTrack();
        } else {
            mTvMessageInfo.setText("当前没有歌");
        }
        // Only the first five members get an avatar; slots without a member keep their layout
        // visibility.
        List<AccountBean> members = data.getAccount();
        if (members.size() > 0) {
            loadAvatar(mIvAvatar0, members.get(0));
        }
        if (members.size() > 1) {
            loadAvatar(mIvAvatar1, members.get(1));
        }
        if (members.size() > 2) {
            loadAvatar(mIvAvatar2, members.get(2));
        }
        if (members.size() > 3) {
            loadAvatar(mIvAvatar3, members.get(3));
        }
        if (members.size() > 4) {
            loadAvatar(mIvAvatar4, members.get(4));
        }
    }

    private void loadAvatar(ImageView view, AccountBean bean) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(activity, view, bean.getAvatar());
    }

    private void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
        // The check compares against wasPlaying, not the old playing, because messageHandler
        // assigns playing before calling here.
        if (this.playing != this.wasPlaying) {
            this.wasPlaying = this.playing;
            if (this.playing) {
                startRotation();
            } else {
                stopRotation();
            }
        }
    }

    private void updatePlayback(int trackPosition, boolean isPlaying) {
        this.currentTrack = trackPosition;
        setPlaying(isPlaying);
    }

    private void startMusicService() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Calls pause and resume the music through CallStateListener; the listener is kept so
        // onPreDestroy can unregister it.
        telephonyManager.listen(callStateListener = new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(),MusicService.class);
        intent.putParcelableArrayListExtra("music_list",musicList);
        // The Messenger lets the service post replies to messageHandler, which was created on the
        // main thread.
        intent.putExtra("messenger",new Messenger(messageHandler));
        startService(intent);
    }

    /**
     * The call-state listener and the cover's endless turn end with the screen.
     */
    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        if (callStateListener != null) ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        if (rotateAnimator != null) rotateAnimator.cancel();
    }

    private void sendMusicAction(String action) {
        Intent musicAction = new Intent();
        musicAction.setAction(action);
        sendBroadcast(musicAction);
    }

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                int musicProgress = message.arg1;
                int currentTime = message.arg2;
            }
            // what 2: arg1 is the new track index and obj a Boolean playing flag.
            if (message.what == 2) {
                currentTrack = message.arg1;
                playing = (Boolean) message.obj;
                updatePlayback(currentTrack,playing);
            }
            // what 3: only the playing flag changes.
            if (message.what == 3) {
                playing = (Boolean) message.obj;
                setPlaying(playing);
            }
        }
    };


    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNum) {
            switch (state) {
                // Returning to idle broadcasts play; ringing and off-hook both broadcast pause.
                case TelephonyManager.CALL_STATE_IDLE: {
                    sendMusicAction("com.evvotec.music.service.musicplayer.play");
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    sendMusicAction("com.evvotec.music.service.musicplayer.pause");
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    sendMusicAction("com.evvotec.music.service.musicplayer.pause");
                    break;
                }
                default: {
                    break;
                }
            }

        }
    }
}
