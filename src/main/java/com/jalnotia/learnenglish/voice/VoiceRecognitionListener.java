package com.jalnotia.learnenglish.voice;

/**
 * Events of one listening attempt of a voice recognizer.
 */
public interface VoiceRecognitionListener {
    /** Listening was asked for; called at once, before the recognizer is ready. */
    void onStartOfSpeech();

    /** The recognizer is ready for the user to speak. */
    void onReadyForSpeech();

    /** The input sound level changed, in dB (roughly -2.5 to 10). */
    void onSpeeching(double level);

    /**
     * Recognition ended with a result.
     *
     * @param score similarity (0 to 1) of the best heard candidate to the expected text
     * @param heard that candidate
     */
    void onResultOfSpeech(double score, String heard);

    /** Recognition failed; reason is a short readable message. */
    void onErrorOfSpeech(String reason);
}
