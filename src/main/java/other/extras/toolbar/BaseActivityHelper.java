package other.extras.toolbar;

import android.view.View;

import com.jalnotia.englishvocabulary.R;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable.IconState;

/**
 * Slides the drawer panel (id menu) in and out from the left and keeps the toolbar icon in step:
 * the arrow while the panel is open, the bars while it is closed. The icon state is the open
 * flag, so it survives a restart through MaterialMenuIconToolbar's saved state. Main thread only.
 */
public class BaseActivityHelper {
    private static final int DURATION_MS = 250;

    private View menu;
    private MaterialMenuIconToolbar icon;

    public void init(View root, MaterialMenuIconToolbar icon) {
        this.menu = root.findViewById(R.id.menu);
        this.icon = icon;
        // Runs at the first layout, after onPostCreate restored the icon, so a drawer that was
        // open before the restart shows again.
        root.post(() -> {
            if (isOpen()) {
                menu.setTranslationX(0);
                menu.setVisibility(View.VISIBLE);
            }
        });
    }

    public IconState getState() {
        return icon.getState();
    }

    /** Opens the panel when given BURGER (closed) and closes it when given ARROW (open). */
    public void changeStatus(IconState state) {
        if (state == IconState.BURGER) openMenu();
        else closeMenu();
    }

    public boolean isOpen() {
        return icon.getState() == IconState.ARROW;
    }

    public void closeMenu() {
        if (!isOpen()) return;
        icon.setState(IconState.BURGER);
        menu.animate().cancel();
        menu.animate().translationX(-panelWidth()).setDuration(DURATION_MS)
                .withEndAction(() -> menu.setVisibility(View.GONE));
    }

    private void openMenu() {
        icon.setState(IconState.ARROW);
        menu.animate().cancel();
        if (menu.getVisibility() != View.VISIBLE) {
            menu.setTranslationX(-panelWidth());
            menu.setVisibility(View.VISIBLE);
        }
        menu.animate().translationX(0).setDuration(DURATION_MS);
    }

    /** The width set in the layout params; the panel has none of its own while it is gone. */
    private int panelWidth() {
        int width = menu.getLayoutParams().width;
        return width > 0 ? width : menu.getResources().getDisplayMetrics().widthPixels;
    }
}
