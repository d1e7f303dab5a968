/*
 * Settings holder with a setter and a getter for each of four values: chip type, power, frequency
 * number and alarm flag. It checks no range, so callers keep power and freqNumber within what the
 * reader accepts.
 */
package com.alvalin.vctb.network.model.uhf;

/**
 * UHF reader settings saved per account (see UserInfo.saveUHFConfig).
 */
public class UHFConfig {

    private String chipType;
    /**
     * Defaults to 0 when never set.
     */
    private int power;
    private int freqNumber;
    /**
     * Defaults to false when never set.
     */
    private boolean alarm;

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setFreqNumber(int freqNumber) {
        this.freqNumber = freqNumber;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public String getChipType() {
        return chipType;
    }

    public int getPower() {
        return power;
    }

    public int getFreqNumber() {
        return freqNumber;
    }

    public boolean isAlarm() {
        return alarm;
    }
}
