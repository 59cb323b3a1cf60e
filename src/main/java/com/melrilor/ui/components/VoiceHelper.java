package com.melrilor.ui.components;

/**
 * The voice search of the home page's search box runs on VoiceInput: its listener also hears when
 * listening is stopped (as a cancel), and results are parsed as VoiceInput parses them.
 */
public final class VoiceHelper {

    private VoiceHelper() {
    }

    public interface VoiceListener extends VoiceInput.VoiceInputListener {
        void onCancel();

        @Override
        default void onVoiceInputStopped() {
            onCancel();
        }
    }

    public static final class VoiceResultParser {
        public static String parseResult(String json) {
            return VoiceInput.JsonResultParser.parseResult(json);
        }
    }
}
