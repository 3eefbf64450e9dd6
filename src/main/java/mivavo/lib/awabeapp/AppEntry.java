package mivavo.lib.awabeapp;

import java.io.Serializable;

/**
 * One of the developer's apps from the downloaded app list.
 */
public class AppEntry implements Serializable {
    private final String strpackage;
    private final String name;
    private final String description;
    /** Address of the app's icon image. */
    private final String icon;

    public AppEntry(String strpackage, String name, String description, String icon) {
        this.strpackage = strpackage;
        this.name = name;
        this.description = description;
        this.icon = icon;
    }

    public String getStrpackage() {
        return strpackage;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
