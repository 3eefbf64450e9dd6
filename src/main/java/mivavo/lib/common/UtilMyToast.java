/*
 * Shows a message as a long toast over the given activity.
 */
package mivavo.lib.common;

import android.app.Activity;
import android.widget.Toast;

public class UtilMyToast {
    public static void showMyMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
