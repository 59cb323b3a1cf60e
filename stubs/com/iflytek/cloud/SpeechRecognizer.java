// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: the dictation
// recognizer. No microphone or speech service can be had here: what the run hands it counts as
// what was said, the text of the system property standin.speech.text. A session started with
// startListening reports, on the main thread, the begin and end of speech and then that text as
// its last result, in the JSON result format; with no text it reports SpeechError 10118 (nothing
// said) instead.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    /** The SDK's code for success. */
    public static final int SUCCESS = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private boolean listening;

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            if (listening) {
                listener.onBeginOfSpeech();
            }
        }
    };

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (!listening) {
                return;
            }
            listening = false;
            RecognizerListener current = listener;
            current.onEndOfSpeech();
            String text = System.getProperty("standin.speech.text");
            if (text == null || text.isEmpty()) {
                current.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "No speech was heard"));
            } else {
                current.onResult(new RecognizerResult(toJson(text)), true);
            }
        }
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** The result JSON of one sentence: one word group holding the whole text. */
    static String toJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject group = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(group)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accepts a session parameter (language, audio format, timeouts); none changes what is heard. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        this.listener = listener;
        listening = true;
        handler.post(begin);
        handler.post(finish);
        return SUCCESS;
    }

    public boolean isListening() {
        return listening;
    }

    /** Ends the recording now; the session still reports its result. */
    public void stopListening() {
        if (listening) {
            handler.removeCallbacks(finish);
            handler.post(finish);
        }
    }

    /** Ends the session with no result. */
    public void cancel() {
        listening = false;
        handler.removeCallbacks(begin);
        handler.removeCallbacks(finish);
    }

    public boolean destroy() {
        cancel();
        listener = null;
        return true;
    }
}
