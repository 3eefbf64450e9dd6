/*
 * Shows the apps in DefJalnotiaApp.appList as a list of names and descriptions, and a tap opens
 * the tapped app's store page.
 */
package mivavo.lib.awabeapp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;

/**
 * Lists the developer's other apps; a tap opens the app's store page.
 */
public class JalnotiaAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jalnotia_app);
        ListView listView = findViewById(R.id.lv_jalnotia_app);
        // When the list has no rows, the tv_empty view shows in its place.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        // The adapter keeps the list object it is given here; a later getAppList swaps in a new
        // list, which this screen shows only once it is created again.
        listView.setAdapter(new ArrayAdapter<AppEntry>(this, R.layout.item_jalnotia_app, DefJalnotiaApp.appList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when no recycled view is offered.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.item_jalnotia_app, parent, false);
                AppEntry entry = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(entry.getName());
                ((TextView) convertView.findViewById(R.id.tv_app_des)).setText(entry.getDescription());
                return convertView;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) ->
                UtilFunction.gotoAppMarket(this, ((AppEntry) parent.getItemAtPosition(position)).getStrpackage()));
    }
}
