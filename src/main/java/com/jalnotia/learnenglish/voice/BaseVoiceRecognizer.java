package com.jalnotia.learnenglish.voice;

import java.util.Locale;

/**
 * Base of the voice recognizers: holds the listener that gets the events and scores what was heard
 * against the expected text.
 */
public class BaseVoiceRecognizer {
    protected final VoiceRecognitionListener listener;

    public BaseVoiceRecognizer(VoiceRecognitionListener listener) {
        this.listener = listener;
    }

    /**
     * Similarity of the heard text to the expected one, from 0 to 1: 1 minus the edit distance
     * over the longer length, after both are lowercased, apostrophes dropped and other punctuation
     * and runs of spaces made single spaces. So "Don't go, Tom!" and "dont go tom" give 1.
     */
    public static double similarity(String expected, String heard) {
        String a = normalize(expected);
        String b = normalize(heard);
        int max = Math.max(a.length(), b.length());
        if (max == 0) {
            return 1;
        }
        return 1 - (double) distance(a, b) / max;
    }

    private static String normalize(String text) {
        return text.toLowerCase(Locale.US).replaceAll("['\u2019]", "")
                .replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    /**
     * Levenshtein distance: the fewest single-character inserts, deletes and replacements that
     * turn a into b.
     */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1),
                        previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
