/* Stand-in for the maker's sensor SDK (not served): one acceleration a logger recorded (epoch ms, mg). */
package com.alvalin.sensor.biz.temperature;

public class Accelerate {

    private long time;
    private float x;
    private float y;
    private float z;

    public long getTime() {
        return time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
