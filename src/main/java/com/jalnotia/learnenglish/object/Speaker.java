package com.jalnotia.learnenglish.object;

import android.app.Activity;
import android.view.View;

import at.markushi.ui.CircleButton;

import com.jalnotia.englishvocabulary.R;

/**
 * The round microphone button in fr_speaker. While listening it is raised and a ring behind it
 * grows with the sound level.
 */
public class Speaker {
    /** Sound levels shown, in dB; lower ones show no ring, higher ones the largest. */
    private static final double MIN_LEVEL = -2.5;
    private static final double MAX_LEVEL = 10;
    /** Ring scale at MAX_LEVEL, relative to the button. */
    private static final float MAX_SCALE = 1.5f;

    private final View frSpeaker;
    private final CircleButton button;
    private final CircleButton ring;
    private boolean voicing = false;

    public Speaker(Activity activity, View frSpeaker) {
        this.frSpeaker = frSpeaker;
        button = (CircleButton) frSpeaker.findViewById(R.id.img_speaker);
        ring = (CircleButton) frSpeaker.findViewById(R.id.view_level);
    }

    /** Colour of the button; the ring is the same colour, partly transparent. */
    public void setColorDefault(int color) {
        button.setColor(color);
        ring.setColor((color & 0x00FFFFFF) | 0x66000000);
    }

    public void show() {
        frSpeaker.setVisibility(View.VISIBLE);
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    /** Raises the speaker by its own height over the given time. */
    public void moveUp(long ms) {
        frSpeaker.animate().translationY(-frSpeaker.getHeight()).setDuration(ms);
    }

    /** Brings the speaker back to its place over the given time. */
    public void moveDown(long ms) {
        frSpeaker.animate().translationY(0).setDuration(ms);
    }

    /** Shows the sound level as the size of the ring. */
    public void update(double level) {
        double part = (Math.min(Math.max(level, MIN_LEVEL), MAX_LEVEL) - MIN_LEVEL)
                / (MAX_LEVEL - MIN_LEVEL);
        float scale = 1 + (float) part * (MAX_SCALE - 1);
        ring.setScaleX(scale);
        ring.setScaleY(scale);
    }

    /** Back to idle: not voicing and no ring. */
    public void stop() {
        voicing = false;
        update(MIN_LEVEL);
    }
}
