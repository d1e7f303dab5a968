/*
 * Holds one boolean fixed at construction, exposed only through a getter.
 */
package com.alvalin.vctb.business.setting.uhfsetting.status;

public class FlagHolder {

    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
