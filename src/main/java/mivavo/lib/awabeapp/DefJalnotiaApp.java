package mivavo.lib.awabeapp;

import java.util.ArrayList;

/**
 * The developer's apps, loaded by BaseActionBarActivity.getAppList.
 */
public class DefJalnotiaApp {
    public static ArrayList<AppEntry> appList = new ArrayList<>();
}
