/*
 * Request and result message that adds a class number to WebserviceMess, defaulting to
 * Def.CLASS_6.
 */
package com.jalnotia.learnenglish.common;

import mivavo.lib.common.WebserviceMess;

public class WebserviceMessCls extends WebserviceMess {
    int cls = Def.CLASS_6;

    public int getCls() {
        return cls;
    }

    public void setCls(int cls) {
        this.cls = cls;
    }
}
