package other.extras.toolbar;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable.IconState;

/**
 * Puts a MaterialMenuDrawable as the navigation icon of the activity's toolbar. Build it after
 * setContentView and after setSupportActionBar, which would otherwise clear the icon.
 */
public abstract class MaterialMenuIconToolbar {
    private static final String STATE_KEY = "material_menu_icon_state";

    private final MaterialMenuDrawable drawable;
    private boolean neverDrawTouch;

    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        drawable = new MaterialMenuDrawable(activity, color, stroke);
        Toolbar toolbar = activity.findViewById(getToolbarViewId());
        toolbar.setNavigationIcon(drawable);
    }

    /** Id of the Toolbar in the activity's layout; called from the constructor. */
    public abstract int getToolbarViewId();

    /**
     * Only kept: the toolbar's navigation button draws its own touch feedback, the icon draws
     * none.
     */
    public void setNeverDrawTouch(boolean neverDrawTouch) {
        this.neverDrawTouch = neverDrawTouch;
    }

    public void setState(IconState state) {
        drawable.setIconState(state);
    }

    public IconState getState() {
        return drawable.getIconState();
    }

    /** Restores the state saved by onSaveInstanceState; a null bundle leaves the icon as is. */
    public void syncState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        String state = savedInstanceState.getString(STATE_KEY);
        if (state != null) setState(IconState.valueOf(state));
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_KEY, getState().name());
    }
}
