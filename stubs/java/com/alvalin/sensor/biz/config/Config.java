/*
 * Stand-in for the maker's sensor SDK (not served): a logger's configuration as read from the tag.
 * Times are unix seconds, durations seconds (running time 0: until the memory is full), intervals
 * minutes, the valid range degrees Celsius, battery percent. The SDK fills it from the tag's data.
 */
package com.alvalin.sensor.biz.config;

public class Config {

    private String vid;
    private int battery;
    private long remainingRunTime;
    private int configTime;
    private int runningTime;
    private boolean tempEnable;
    private boolean humidityEnable;
    private boolean accelerateEnable;
    private float configLatitude;
    private float configLongitude;
    private float configLocationAccuracy;
    private String account;
    private int interval;
    private int humidityInterval;
    private int startDelay;
    private int humidityStartDelay;
    private int humidityRunningTime;
    private float realValidMinimum;
    private float realValidMaximum;
    private boolean supportTemperature;
    private boolean supportHumility;
    private boolean supportAcceleration;

    public String getVid() {
        return vid;
    }

    public int getBattery() {
        return battery;
    }

    public long getRemainingRunTime() {
        return remainingRunTime;
    }

    public int getConfigTime() {
        return configTime;
    }

    public int getRunningTime() {
        return runningTime;
    }

    public boolean isTempEnable() {
        return tempEnable;
    }

    public boolean isHumidityEnable() {
        return humidityEnable;
    }

    public boolean isAccelerateEnable() {
        return accelerateEnable;
    }

    public float getConfigLatitude() {
        return configLatitude;
    }

    public float getConfigLongitude() {
        return configLongitude;
    }

    public float getConfigLocationAccuracy() {
        return configLocationAccuracy;
    }

    public String getAccount() {
        return account;
    }

    public int getInterval() {
        return interval;
    }

    public int getHumidityInterval() {
        return humidityInterval;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public int getHumidityStartDelay() {
        return humidityStartDelay;
    }

    public int getHumidityRunningTime() {
        return humidityRunningTime;
    }

    public float getRealValidMinimum() {
        return realValidMinimum;
    }

    public float getRealValidMaximum() {
        return realValidMaximum;
    }

    public boolean isSupportTemperature() {
        return supportTemperature;
    }

    public boolean isSupportHumility() {
        return supportHumility;
    }

    public boolean isSupportAcceleration() {
        return supportAcceleration;
    }
}
