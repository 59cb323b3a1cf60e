// Stand-in for com.huohou.media.VoiceRecorder of the com.huohou helper library: records AMR voice
// clips with the framework's MediaRecorder and plays them with its MediaPlayer.
package com.huohou.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class VoiceRecorder {

    public interface RecordListener {
        /** Called about every 200 ms while the microphone is recording. */
        void onAmplitude();

        /** The recording could not start (no microphone or no permission). */
        void onError();

        /** The recording stopped; duration in whole seconds, 0 for a clip under a second. */
        void onStop(int duration);
    }

    private static final long AMPLITUDE_INTERVAL = 200L;
    private static VoiceRecorder instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RecordListener listener;
    private long startTime;
    private MediaPlayer player;

    private final Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                listener.onAmplitude();
                handler.postDelayed(this, AMPLITUDE_INTERVAL);
            }
        }
    };

    public static synchronized VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    public void startRecording(String path, RecordListener listener) {
        stopRecording();
        this.listener = listener;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            listener.onError();
            return;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        handler.post(amplitudeTask);
    }

    /** Stops a running recording and reports its length; does nothing when none runs. */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(amplitudeTask);
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        int duration;
        try {
            mediaRecorder.stop();
            duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        } catch (RuntimeException e) {
            // stop() fails when no data was recorded
            duration = 0;
        }
        mediaRecorder.release();
        listener.onStop(duration);
    }

    /** Plays the clip at path, stopping any clip still playing. */
    public void play(Context context, String path, final MediaPlayer.OnCompletionListener completion) {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(context, Uri.parse(path));
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (player == mp) {
                    player = null;
                }
                if (completion != null) {
                    completion.onCompletion(mp);
                }
            }
        });
        player.start();
    }

    /** The clip's length in whole seconds, rounded up; 0 when it can't be read. */
    public int getAudioDuration(Context context, String path) {
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
        if (mp == null) {
            return 0;
        }
        int millis = mp.getDuration();
        mp.release();
        return millis <= 0 ? 0 : (millis + 999) / 1000;
    }
}
