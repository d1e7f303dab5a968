package com.alvalin.vctb.business.setting.uhfsetting;

/**
 * Reader output powers offered in the UHF settings, in dBm.
 */
public enum UhfPower {
    DBM5(5),
    DBM10(10),
    DBM15(15),
    DBM20(20),
    DBM25(25),
    DBM30(30);

    private final int power;

    UhfPower(int power) {
        this.power = power;
    }

    public int getPower() {
        return power;
    }
}
