/*
 * Wraps Android's SpeechRecognizer so callers see four events: idle, listening, results and a
 * message. startListening builds a free-form recognition Intent for the current language code and
 * marks the session as listening. The inner RecognitionListener turns readiness, results and
 * errors into those events, and results and errors clear the listening flag before the listener is
 * called. The flag guards stopListening and cancel; destroy releases the recognizer and clears the
 * flag without notifying anyone.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Listens for speech in one language through the device's speech recognizer. The recognizer is
 * created on the first startListening, and again after destroy.
 */
public class SpeechSession {

    public interface RecognizerListener {
        /** Not listening: ready for startListening. */
        void onIdle();

        /** The recognizer hears; speech can start. */
        void onListening();

        /** Recognized phrases, best first; never empty. */
        void onResults(ArrayList<String> results);

        /** A failure to show to the user. */
        void onMessage(String message);
    }

    private final Context context;
    private String code;
    private SpeechRecognizer recognizer;
    private RecognizerListener listener;
    /**
     * True from startListening until a result, an error, cancel or destroy; stopListening and
     * cancel do nothing while it is false.
     */
    private boolean listening;

    public SpeechSession(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    public void setListener(RecognizerListener listener) {
        this.listener = listener;
    }

    /** Takes effect at the next startListening. */
    public void setLanguage(String code) {
        this.code = code;
    }

    public void startListening() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(recognitionListener);
        }
        // A new Intent is built on each start, so a code given to setLanguage since the last start
        // is used here.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, code);
        listening = true;
        recognizer.startListening(intent);
    }

    /** Stops hearing; what was heard so far is still recognized and reported. */
    public void stopListening() {
        if (listening)
            recognizer.stopListening();
    }

    /** Drops the current listening without results. */
    public void cancel() {
        if (listening) {
            // After cancel the listener hears only onIdle, with no message.
            recognizer.cancel();
            setIdle();
        }
    }

    public void destroy() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        // Clears the flag but calls no listener, unlike setIdle.
        listening = false;
    }

    private void setIdle() {
        // The flag is cleared before the listener is notified, so a listener that calls
        // startListening from onIdle leaves the session marked as listening.
        listening = false;
        if (listener != null)
            listener.onIdle();
    }

    /**
     * Maps error codes to one of four texts. Codes not listed here, such as ERROR_CLIENT or
     * ERROR_RECOGNIZER_BUSY, get the last, general text.
     */
    private static String messageFor(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "Nothing recognized. Please try again.";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
                return "Speech recognition needs an internet connection.";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Speech recognition needs the microphone permission.";
            default:
                return "Speech recognition is not available.";
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            if (listener != null)
                listener.onListening();
        }

        @Override
        public void onResults(Bundle bundle) {
            ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // A null or empty list is routed through onError as ERROR_NO_MATCH, so the user sees
            // the retry text instead of getting an empty result.
            if (results == null || results.isEmpty()) {
                onError(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            // Idle is reported before the results, so the session can already be started again
            // when the results arrive.
            setIdle();
            if (listener != null)
                listener.onResults(results);
        }

        @Override
        public void onError(int error) {
            setIdle();
            if (listener != null)
                listener.onMessage(messageFor(error));
        }

        // The remaining recognizer events are ignored.
        @Override public void onBeginningOfSpeech() { }
        @Override public void onRmsChanged(float rmsdB) { }
        @Override public void onBufferReceived(byte[] buffer) { }
        @Override public void onEndOfSpeech() { }
        @Override public void onPartialResults(Bundle partialResults) { }
        @Override public void onEvent(int eventType, Bundle params) { }
    };
}
