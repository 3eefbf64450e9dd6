package com.jalnotia.learnenglish;

import static com.jalnotia.learnenglish.TestUtil.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.common.Def;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Starts the app in its host, Robolectric, as the launcher does (README: "Start the app"). The
 * local server holds the sample lesson database of the default class and book (6, book 7) and the
 * sample app list. Waits for the lesson list, saves the screen to target/start-screen.png and
 * prints the texts shown. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (TestServer server = new TestServer()) {
            server.files.put(new URL(Def.URL_CLASS_6_OLD_LESSON).getPath(), SampleData.lessonDbBytes(app));
            server.files.put(new URL(app.getString(R.string.url_database_jalnotia_app)).getPath(), SampleData.appListBytes(app));

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ListView lessons = main.findViewById(R.id.listcategory);
            waitFor(() -> lessons.getAdapter() != null && lessons.getChildCount() > 0);

            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target", "start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
            for (String text : TestUtil.shownTexts(screen, new ArrayList<>()))
                System.out.println("  " + text);
        }
    }
}
