/*
 * Records a voice message while the talk button is held and hands the finished file to a callback.
 * Each touch runs one step: down starts a MediaRecorder writing to a new file and shows the
 * overlay, moves swap the hint text, up either discards the recording or stops it and checks its
 * length, and any other action discards it. The recorder, its output stream and the file are
 * shared state, and releaseRecorder always frees the recorder and stream together. A new recording
 * discards any recording left over first.
 */
package com.evvotec.chat.singlechat.easy;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvotec.chat.R;
import com.norveto.dev.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Press-to-talk recording: the voice button's touches are handed to onVoiceButtonTouch. Pressing
 * starts recording (AMR into the cache folder "voice") and shows this overlay, sliding up out of
 * the button arms cancelling, releasing sends the recording to the callback. Problems are posted
 * as BaseEvent(402, key): 0 the recording was too short, 401 recording could not start (no
 * permission), R.string.send_failure_please the recording failed.
 */
public class EaseVoiceRecorderView extends LinearLayout {
    private static final String TAG = "EaseVoiceRecorderView";

    private TextView recordingHint;
    private MediaRecorder recorder;
    private FileOutputStream output;
    private File voiceFile;
    private long startTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
    }

    /**
     * Returns true for down, move and up so the button keeps receiving the gesture. Other actions,
     * such as a cancel, drop the recording and return false.
     */
    public boolean onVoiceButtonTouch(View v, MotionEvent event, VoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the touched button, so a negative value means the finger is
                // above its top edge, which is the cancel zone.
                recordingHint.setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    stopRecording(recorderCallback);
                }
                return true;
            default:
                discardRecording();
                return false;
        }
    }

    private void startRecording() {
        // Clears any recording still running from an earlier press, so its recorder and stream are
        // not left open.
        discardRecording();
        File folder = new File(getContext().getCacheDir(), "voice");
        folder.mkdirs();
        // The millisecond time stamp gives each recording its own file name.
        voiceFile = new File(folder, "voice" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // The stream stays open in output because the recorder writes through its file
            // descriptor until it is released.
            output = new FileOutputStream(voiceFile);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot record", e);
            discardRecording();
            // The overlay stays hidden and recorder is null, so the following up event finds no
            // recorder and does nothing.
            EventBus.getDefault().post(new BaseEvent(402, 401));
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        recordingHint.setText(R.string.move_up_to_cancel);
        setVisibility(VISIBLE);
    }

    private void stopRecording(VoiceRecorderCallback recorderCallback) {
        if (recorder == null) {
            return;
        }
        setVisibility(INVISIBLE);
        // Measured before stopping, in whole seconds rounded down: 1,999 ms gives 1, while 999 ms
        // gives 0 and counts as too short.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "recording failed", e);
            discardRecording();
            EventBus.getDefault().post(new BaseEvent(402, R.string.send_failure_please));
            return;
        }
        // The path is read before the release; the file itself stays on disk for the callback.
        String path = voiceFile.getAbsolutePath();
        releaseRecorder();
        // When the recording is too short, the file is removed and only the event is posted; the
        // callback is not called.
        if (seconds < 1) {
            voiceFile.delete();
            EventBus.getDefault().post(new BaseEvent(402, 0));
            return;
        }
        recorderCallback.onRecordComplete(path, seconds);
    }

    /**
     * Stops a running recording and deletes its file.
     */
    private void discardRecording() {
        // The overlay is hidden even when no recording runs, so a touch with any other action
        // always clears it.
        setVisibility(INVISIBLE);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // not started, or nothing recorded
        }
        releaseRecorder();
        voiceFile.delete();
    }

    private void releaseRecorder() {
        recorder.release();
        // A null recorder means no recording is running, which stopRecording and discardRecording
        // check first.
        recorder = null;
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
                // the recording is complete
            }
            output = null;
        }
    }

    public interface VoiceRecorderCallback {
        /**
         * @param voiceTimeLength the length in seconds
         */
        void onRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
