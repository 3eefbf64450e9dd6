package mivavo.lib.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;

public class BaseActionBarActivity extends AppCompatActivity {

    protected void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    /**
     * Loads the image at url into imageView; does nothing before initImageLoader has run.
     */
    public static void mDisplayImage(String url, ImageView imageView) {
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Fills DefJalnotiaApp.appList from the downloaded app database, whose table is
     * app_tbl(package, name, description, icon). A missing or unreadable file leaves the list
     * as it was.
     */
    protected void getAppList() {
        File file = UtilStorage.getCacheFile(this, "com.jalnotia", getString(R.string.sdcard_jalnotia_db_new));
        if (file == null)
            return;
        ArrayList<AppEntry> list = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT package, name, description, icon FROM app_tbl", null)) {
            while (cursor.moveToNext()) {
                list.add(new AppEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } catch (SQLiteException e) {
            return;
        }
        DefJalnotiaApp.appList = list;
    }

    /**
     * The first listed app that is not installed and has not been promoted yet, or null.
     */
    protected AppEntry getAppEntryAdmod() {
        if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() == 0)
            return null;
        for (AppEntry entry : DefJalnotiaApp.appList) {
            if (!UtilFunction.isAppInstall(this, entry.getStrpackage()) &&
                    ReferenceControl.getIntValue(this, entry.getStrpackage()) < 1) {
                return entry;
            }
        }
        return null;
    }
}
