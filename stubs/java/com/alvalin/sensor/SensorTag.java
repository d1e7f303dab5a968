/*
 * Stand-in for a sensor logger tag (a device), which a driver makes and holds to the phone through
 * AlvaLinSensorSDK.presentTag. It has an id (uid, hex), a vid, the channels it has, a battery level
 * and the temperature and humidity around it, which the driver may change; each shock it feels is
 * an acceleration. Configured (setupConfig, with the verify code it gave last), it samples on the
 * written schedule from then on: each sample is the value around it at that time, clamped to the
 * valid range and rounded to a tenth of a degree, until the channel's running time is over or the
 * memory is full (EstimateRuntime). A read of its data (readSensorData) takes a new salt number and
 * signs each channel's data.
 */
package com.alvalin.sensor;

import com.alvalin.common.utils.MD5Utils;
import com.alvalin.common.utils.ServerTimer;
import com.alvalin.sensor.biz.setting.EstimateRuntime;
import com.alvalin.sensor.biz.setting.SettingParam;
import com.alvalin.sensor.biz.temperature.Accelerate;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SensorTag {

    static final Gson GSON = new Gson();
    private static final long NO_LIMIT = Long.MAX_VALUE;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Random RANDOM = new Random();

    final String uid;
    private final String vid;
    private boolean supportTemperature = true;
    private boolean supportHumidity = true;
    private boolean supportAcceleration = true;
    private int battery = 100;
    private float temperature = 20f;
    private int humidity = 50;

    private String verifyCode;
    private int saltNo;
    /** The configuration written last; null while the logger was never configured. */
    private SettingParam param;
    private boolean tempOn;
    private boolean humidityOn;
    private boolean accelerateOn;
    /** Unix seconds of the configuration, and the seconds its memory lasts (0: no periodic sampling). */
    private long configTime;
    private long estimate;
    private float latitude;
    private float longitude;
    private float accuracy;
    private final List<Float> temps = new ArrayList<>();
    private final List<Integer> humidities = new ArrayList<>();
    private final List<Accelerate> shocks = new ArrayList<>();

    public SensorTag(String uid, String vid) {
        this.uid = uid.toUpperCase(Locale.ROOT);
        this.vid = vid;
    }

    /** The channels the logger has (all three until told). */
    public SensorTag supports(boolean temperature, boolean humidity, boolean acceleration) {
        supportTemperature = temperature;
        supportHumidity = humidity;
        supportAcceleration = acceleration;
        return this;
    }

    public SensorTag battery(int percent) {
        battery = percent;
        return this;
    }

    /** The temperature (degrees Celsius) and humidity (%) around the logger from now on (20 and 50 until told). */
    public synchronized SensorTag environment(float temperatureC, int humidityPercent) {
        catchUp();
        temperature = temperatureC;
        humidity = humidityPercent;
        return this;
    }

    /** A shock the logger feels now, in mg on each axis. */
    public synchronized SensorTag shock(float x, float y, float z) {
        long now = ServerTimer.getServerTime();
        if (param != null && accelerateOn && !(estimate > 0 && now / 1000 >= configTime + estimate)) {
            JsonObject event = new JsonObject();
            event.addProperty("time", now);
            event.addProperty("x", x);
            event.addProperty("y", y);
            event.addProperty("z", z);
            shocks.add(GSON.fromJson(event, Accelerate.class));
        }
        return this;
    }

    synchronized String issueVerifyCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        verifyCode = code.toString();
        return verifyCode;
    }

    /** Writes the configuration and starts a new recording; returns why not, or null when written. */
    synchronized String write(SettingParam p, float lat, float lon, float acc) {
        if (verifyCode == null || !verifyCode.equals(p.getVerifyCode())) {
            return "the verify code is not the one this logger gave";
        }
        boolean t = p.isTempEnable() && supportTemperature;
        boolean h = p.isHumidityEnable() && supportHumidity;
        try {
            estimate = new EstimateRuntime.Builder()
                    .setTempEnable(t).setTempInterval(p.getInterval())
                    .setValidMinimum((int) (p.getValidMinimum() * 10)).setValidMaximum((int) (p.getValidMaximum() * 10))
                    .setHumidityEnable(h).setHumidityInterval(p.getHumidityInterval())
                    .build().estimateRunningTime();
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        param = p;
        tempOn = t;
        humidityOn = h;
        accelerateOn = p.isAccelerateEnable() && supportAcceleration;
        configTime = ServerTimer.getServerTime() / 1000;
        latitude = lat;
        longitude = lon;
        accuracy = acc;
        temps.clear();
        humidities.clear();
        shocks.clear();
        verifyCode = null;
        return null;
    }

    synchronized long estimate() {
        return estimate;
    }

    synchronized JsonObject config() {
        JsonObject c = new JsonObject();
        c.addProperty("vid", vid);
        c.addProperty("battery", battery);
        c.addProperty("supportTemperature", supportTemperature);
        c.addProperty("supportHumility", supportHumidity);
        c.addProperty("supportAcceleration", supportAcceleration);
        if (param == null) {
            return c;
        }
        long end = 0;
        if (tempOn) {
            end = tempStart() + limit(param.getRunningTime());
        }
        if (humidityOn) {
            end = Math.max(end, humidityStart() + limit(param.getHumidityRunningTime()));
        }
        c.addProperty("remainingRunTime", Math.max(0, end - ServerTimer.getServerTime() / 1000));
        c.addProperty("configTime", configTime);
        c.addProperty("configLatitude", latitude);
        c.addProperty("configLongitude", longitude);
        c.addProperty("configLocationAccuracy", accuracy);
        c.addProperty("account", param.getAccount());
        c.addProperty("tempEnable", tempOn);
        c.addProperty("interval", param.getInterval());
        c.addProperty("startDelay", param.getStartDelay() * 60);
        c.addProperty("runningTime", param.getRunningTime());
        c.addProperty("realValidMinimum", param.getValidMinimum());
        c.addProperty("realValidMaximum", param.getValidMaximum());
        c.addProperty("humidityEnable", humidityOn);
        c.addProperty("humidityInterval", param.getHumidityInterval());
        c.addProperty("humidityStartDelay", param.getHumidityStartDelay() * 60);
        c.addProperty("humidityRunningTime", param.getHumidityRunningTime());
        c.addProperty("accelerateEnable", accelerateOn);
        return c;
    }

    synchronized JsonObject sensorData() {
        catchUp();
        long now = ServerTimer.getServerTime() / 1000;
        saltNo++;
        String config = param == null ? "" : configTime + ";" + tempOn + ";" + param.getInterval() + ";"
                + param.getStartDelay() + ";" + param.getRunningTime() + ";" + param.getValidMinimum() + ";"
                + param.getValidMaximum() + ";" + humidityOn + ";" + param.getHumidityInterval() + ";"
                + param.getHumidityStartDelay() + ";" + param.getHumidityRunningTime() + ";" + accelerateOn;
        JsonObject d = new JsonObject();
        d.addProperty("vid", vid);
        d.addProperty("uid", uid);
        d.addProperty("supportTemperature", supportTemperature);
        d.addProperty("supportHumility", supportHumidity);
        d.addProperty("supportAcceleration", supportAcceleration);
        d.add("tempData", GSON.toJsonTree(temps));
        d.add("humidityData", GSON.toJsonTree(humidities));
        d.add("accelerates", GSON.toJsonTree(shocks));
        d.addProperty("temperatureSize", temps.size());
        d.addProperty("humilitySize", humidities.size());
        d.addProperty("accelerateSize", shocks.size());
        d.addProperty("tempGroupSize", temps.size());
        d.addProperty("humidityGroupSize", humidities.size());
        d.addProperty("accGroupSize", shocks.size());
        d.addProperty("temperatureStop", !tempOn || now >= tempStart() + limit(param.getRunningTime()));
        d.addProperty("humidityStop", !humidityOn || now >= humidityStart() + limit(param.getHumidityRunningTime()));
        d.addProperty("accelerateStop", !accelerateOn || (estimate > 0 && now >= configTime + estimate));
        d.addProperty("tempSignature", tempOn ? signature(uid, vid, saltNo, config, temps.size(), temps) : "");
        d.addProperty("humiditySignature", humidityOn ? signature(uid, vid, saltNo, config, humidities.size(), humidities) : "");
        d.addProperty("accelerateSignature", accelerateOn ? signature(uid, vid, saltNo, config, shocks.size(), shocks) : "");
        d.addProperty("configTime", configTime);
        d.addProperty("tempStartDelay", param == null ? 0 : param.getStartDelay());
        d.addProperty("tempInterval", param == null ? 0 : param.getInterval());
        d.addProperty("humidityStartDelay", param == null ? 0 : param.getHumidityStartDelay());
        d.addProperty("humidityInterval", param == null ? 0 : param.getHumidityInterval());
        d.addProperty("timeFactor", 1.0);
        d.addProperty("saltNo", saltNo);
        d.addProperty("config", config);
        return d;
    }

    /** The signature of one channel's data as the logger makes it and verifySensorData checks it. */
    static String signature(String uid, String vid, int saltNo, String config, int groupSize, List<?> data) {
        StringBuilder text = new StringBuilder(uid + "|" + vid + "|" + saltNo + "|" + config + "|" + groupSize);
        for (Object item : data) {
            text.append('|');
            if (item instanceof Accelerate) {
                Accelerate a = (Accelerate) item;
                text.append(a.getTime()).append(',').append(a.getX()).append(',').append(a.getY()).append(',').append(a.getZ());
            } else {
                text.append(item);
            }
        }
        return MD5Utils.encode(text.toString());
    }

    /** Takes the samples that fell due since the last time, with the values around the logger now. */
    private void catchUp() {
        if (param == null) {
            return;
        }
        long now = ServerTimer.getServerTime() / 1000;
        int dueTemps = tempOn ? due(tempStart(), param.getInterval() * 60L, limit(param.getRunningTime()), now) : 0;
        while (temps.size() < dueTemps) {
            float clamped = Math.max(param.getValidMinimum(), Math.min(param.getValidMaximum(), temperature));
            temps.add(Math.round(clamped * 10) / 10f);
        }
        int dueHumidities = humidityOn ? due(humidityStart(), param.getHumidityInterval() * 60L, limit(param.getHumidityRunningTime()), now) : 0;
        while (humidities.size() < dueHumidities) {
            humidities.add(Math.max(0, Math.min(100, humidity)));
        }
    }

    private long tempStart() {
        return configTime + param.getStartDelay() * 60L;
    }

    private long humidityStart() {
        return configTime + param.getHumidityStartDelay() * 60L;
    }

    /** Seconds a channel samples: its running time (0: no limit) within what the memory holds. */
    private long limit(int runningTime) {
        long limit = runningTime > 0 ? runningTime : NO_LIMIT;
        return estimate > 0 ? Math.min(limit, estimate) : limit;
    }

    /** Samples taken by now, at start, start + period, ... before start + limit. */
    private static int due(long start, long period, long limit, long now) {
        if (now < start) {
            return 0;
        }
        return (int) Math.min((now - start) / period + 1, (limit + period - 1) / period);
    }
}
