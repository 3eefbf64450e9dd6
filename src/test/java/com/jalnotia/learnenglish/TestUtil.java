package com.jalnotia.learnenglish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

public class TestUtil {

    /**
     * Runs the main looper (moving its clock on) while background threads work, until value
     * gives something other than null or false; fails after 20 s.
     */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v))
                return v;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Adds the texts of the shown TextViews under view, in layout order. */
    public static List<String> shownTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
