/*
 * Runs speech recognition in the background with the platform SpeechRecognizer and turns its
 * callbacks into VoiceRecognitionListener events. listen stores the expected text, raises the
 * listening flag and starts the shared recognizer with one fixed intent. Callbacks are forwarded
 * only while that flag is set. A result is scored candidate by candidate with similarity against
 * the expected text, and the best one is reported; failures become short messages through
 * errorReason. stop lowers the flag and cancels, so anything still delivered for that attempt is
 * dropped.
 */
package com.jalnotia.learnenglish.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Listens through the platform SpeechRecognizer without the system dialog and scores the heard
 * candidates against the expected text. One SpeechRecognizer is created and reused for every
 * listen; call it from the main thread.
 */
public class NoPopupVoiceRecognizer extends BaseVoiceRecognizer {
    private final SpeechRecognizer recognizer;
    /**
     * Built once in the constructor and passed unchanged to every startListening call.
     */
    private final Intent intent;
    private String expected = "";
    /**
     * True from listen until that attempt ends (result, error or stop). Events arriving at other
     * times, e.g. from a cancelled attempt, are not passed on.
     */
    private boolean listening = false;

    public NoPopupVoiceRecognizer(Activity activity, VoiceRecognitionListener listener) {
        super(listener);
        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form model and US English, the same for every attempt.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        // Partial results are off, which matches the empty onPartialResults; at most 5 candidates
        // come back for onResults to choose from.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());

        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                // Guarded like the other forwarded callbacks, so a cancelled or finished attempt
                // raises no late events.
                if (listening) {
                    listener.onReadyForSpeech();
                }
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                if (listening) {
                    listener.onSpeeching(rmsdB);
                }
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                if (listening) {
                    // The flag is cleared before the listener is called, so the listener may start
                    // a new attempt from inside this callback without the flag being lowered after
                    // it.
                    listening = false;
                    listener.onErrorOfSpeech(errorReason(error));
                }
            }

            @Override
            public void onResults(Bundle results) {
                if (!listening) {
                    return;
                }
                listening = false;
                ArrayList<String> candidates =
                        results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // A result with no candidates is reported as a no-match error, so the listener
                // gets "No match" rather than an empty result.
                if (candidates == null || candidates.isEmpty()) {
                    listener.onErrorOfSpeech(errorReason(SpeechRecognizer.ERROR_NO_MATCH));
                    return;
                }
                // Starting at -1 lets a candidate scoring 0 still be taken, and the strict > keeps
                // the earliest of tied candidates: scores 0.8, 0.8, 0.5 report the first.
                double best = -1;
                String heard = "";
                for (String candidate : candidates) {
                    double score = similarity(expected, candidate);
                    if (score > best) {
                        best = score;
                        heard = candidate;
                    }
                }
                listener.onResultOfSpeech(best, heard);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
    }

    /**
     * Starts listening for the expected text. onStartOfSpeech is reported at once; the other
     * events follow from the recognizer.
     */
    public void listen(String expected) {
        // expected and the flag are set before startListening so the callbacks it triggers find
        // them ready.
        this.expected = expected;
        listening = true;
        // Reported before startListening, so the listener hears of the attempt before
        // onReadyForSpeech.
        listener.onStartOfSpeech();
        recognizer.startListening(intent);
    }

    /** Ends the current attempt without a result; the recognizer can listen again afterwards. */
    public void stop() {
        // Lowering the flag first makes every callback of the cancelled attempt be ignored; stop
        // itself reports nothing to the listener.
        listening = false;
        recognizer.cancel();
    }

    /**
     * Maps a SpeechRecognizer error code to the message passed to onErrorOfSpeech; any code not
     * listed gets the default message.
     */
    private static String errorReason(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Network timeout";
            case SpeechRecognizer.ERROR_NETWORK:
                return "Network error";
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio recording error";
            case SpeechRecognizer.ERROR_SERVER:
                return "Server error";
            case SpeechRecognizer.ERROR_CLIENT:
                return "Client error";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech heard";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Recognizer busy";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "No permission to record audio";
            case SpeechRecognizer.ERROR_TOO_MANY_REQUESTS:
                return "Too many requests";
            case SpeechRecognizer.ERROR_SERVER_DISCONNECTED:
                return "Recognition service disconnected";
            case SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED:
                return "Language not supported";
            case SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE:
                return "Language not available";
            default:
                return "Recognition error";
        }
    }
}
