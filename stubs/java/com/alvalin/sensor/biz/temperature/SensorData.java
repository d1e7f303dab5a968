/*
 * Stand-in for the maker's sensor SDK (not served): what a logger recorded, as read from the tag.
 * Sample i of a channel was taken at configTime + startDelay * 60 + i * interval * 60 * timeFactor
 * (unix seconds; delays and intervals in minutes). Each channel's signature covers its data with
 * the group size, uid, vid, salt and config, for verifySensorData. The SDK fills it from the tag.
 */
package com.alvalin.sensor.biz.temperature;

import java.util.List;

public class SensorData {

    private String vid;
    private String uid;
    private List<Float> tempData;
    private List<Integer> humidityData;
    private List<Accelerate> accelerates;
    private boolean supportTemperature;
    private boolean supportHumility;
    private boolean supportAcceleration;
    private boolean temperatureStop;
    private boolean humidityStop;
    private boolean accelerateStop;
    private int temperatureSize;
    private int humilitySize;
    private int accelerateSize;
    private String tempSignature;
    private String humiditySignature;
    private String accelerateSignature;
    private int configTime;
    private int tempStartDelay;
    private int humidityStartDelay;
    private int tempInterval;
    private int humidityInterval;
    private double timeFactor;
    private int tempGroupSize;
    private int humidityGroupSize;
    private int accGroupSize;
    private int saltNo;
    private String config;

    public String getVid() {
        return vid;
    }

    public String getUid() {
        return uid;
    }

    public List<Float> getTempData() {
        return tempData;
    }

    public List<Integer> getHumidityData() {
        return humidityData;
    }

    public List<Accelerate> getAccelerates() {
        return accelerates;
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

    public boolean isTemperatureStop() {
        return temperatureStop;
    }

    public boolean isHumidityStop() {
        return humidityStop;
    }

    public boolean isAccelerateStop() {
        return accelerateStop;
    }

    public int getTemperatureSize() {
        return temperatureSize;
    }

    public int getHumilitySize() {
        return humilitySize;
    }

    public int getAccelerateSize() {
        return accelerateSize;
    }

    public String getTempSignature() {
        return tempSignature;
    }

    public String getHumiditySignature() {
        return humiditySignature;
    }

    public String getAccelerateSignature() {
        return accelerateSignature;
    }

    public int getConfigTime() {
        return configTime;
    }

    public int getTempStartDelay() {
        return tempStartDelay;
    }

    public int getHumidityStartDelay() {
        return humidityStartDelay;
    }

    public int getTempInterval() {
        return tempInterval;
    }

    public int getHumidityInterval() {
        return humidityInterval;
    }

    public double getTimeFactor() {
        return timeFactor;
    }

    public int getTempGroupSize() {
        return tempGroupSize;
    }

    public int getHumidityGroupSize() {
        return humidityGroupSize;
    }

    public int getAccGroupSize() {
        return accGroupSize;
    }

    public int getSaltNo() {
        return saltNo;
    }

    public String getConfig() {
        return config;
    }
}
