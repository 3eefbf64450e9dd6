/*
 * Callback told whether the soft keyboard was shown or hidden.
 */
package com.jalnotia.learnenglish;

public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
