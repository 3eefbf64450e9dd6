package com.jalnotia.learnenglish.object;

/**
 * Lets the screen that owns a PhraseAdapter play the sound of the row at a position.
 */
public interface OnClickPhrase {
    void playSoundPhrase(int pos);
}
