/*
 * Mutable settings for three sensor channels: temperature, humidity and acceleration. Temperature
 * and humidity each have an enable flag and an interval, start delay and running time; temperature
 * also has a valid range. Acceleration has only a flag and a trigger type. UserInfo stores one
 * instance per account as JSON and reads it back the same way, so renaming fields changes the
 * stored form.
 */
package com.alvalin.vctb.network.model.sensor;

public class SensorConfig {

    /**
     * The field keeps the "is" prefix, but its accessors are isTempEnable and setTempEnable.
     */
    private boolean isTempEnable;

    /**
     * Interval, start delay and running time belong to the temperature channel; the humidity
     * channel has its own three fields below.
     */
    private int interval;

    private int startDelay;

    private int runningTime;

    /**
     * Lower and upper bounds of the valid temperature range. This class does not check that the
     * minimum stays at or below the maximum.
     */
    private float validMinimum;

    private float validMaximum;

    private boolean isHumidityEnable;

    private boolean isAccelerateEnable;

    private int humidityInterval;

    private int humidityStartDelay;

    private int humidityRunningTime;

    /**
     * Stored as a plain int. Its allowed values are not defined in this class.
     */
    private int acTriggerType;

    public boolean isTempEnable() {
        return isTempEnable;
    }

    public void setTempEnable(boolean tempEnable) {
        isTempEnable = tempEnable;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public int getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public float getValidMinimum() {
        return validMinimum;
    }

    public void setValidMinimum(float validMinimum) {
        this.validMinimum = validMinimum;
    }

    public float getValidMaximum() {
        return validMaximum;
    }

    public void setValidMaximum(float validMaximum) {
        this.validMaximum = validMaximum;
    }

    public boolean isHumidityEnable() {
        return isHumidityEnable;
    }

    public void setHumidityEnable(boolean humidityEnable) {
        isHumidityEnable = humidityEnable;
    }

    public boolean isAccelerateEnable() {
        return isAccelerateEnable;
    }

    public void setAccelerateEnable(boolean accelerateEnable) {
        isAccelerateEnable = accelerateEnable;
    }

    public int getHumidityInterval() {
        return humidityInterval;
    }

    public void setHumidityInterval(int humidityInterval) {
        this.humidityInterval = humidityInterval;
    }

    public int getHumidityStartDelay() {
        return humidityStartDelay;
    }

    public void setHumidityStartDelay(int humidityStartDelay) {
        this.humidityStartDelay = humidityStartDelay;
    }

    public int getHumidityRunningTime() {
        return humidityRunningTime;
    }

    public void setHumidityRunningTime(int humidityRunningTime) {
        this.humidityRunningTime = humidityRunningTime;
    }

    public int getAcTriggerType() {
        return acTriggerType;
    }

    public void setAcTriggerType(int acTriggerType) {
        this.acTriggerType = acTriggerType;
    }
}
