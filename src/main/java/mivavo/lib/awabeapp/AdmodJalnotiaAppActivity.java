package mivavo.lib.awabeapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

/**
 * Promotes the app given in EXTRA_APP_ENTRY. Each showing is counted under the app's package (so
 * the same app is not promoted again) and in the total of promotions shown.
 */
public class AdmodJalnotiaAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEntry entry = (AppEntry) getIntent().getSerializableExtra("EXTRA_APP_ENTRY");
        if (entry == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_admod_jalnotia_app);
        ((TextView) findViewById(R.id.tv_app_name)).setText(entry.getName());
        ((TextView) findViewById(R.id.tv_app_des)).setText(entry.getDescription());
        findViewById(R.id.btn_install).setOnClickListener(v -> {
            UtilFunction.gotoAppMarket(this, entry.getStrpackage());
            finish();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());

        // Counted once per showing, not again when the screen is recreated.
        if (savedInstanceState == null) {
            String pkg = entry.getStrpackage();
            ReferenceControl.putIntValue(this, pkg, ReferenceControl.getIntValue(this, pkg) + 1);
            ReferenceControl.setNumAdsApp(this, ReferenceControl.getNumAdsApp(this) + 1);
        }
    }
}
