/*
 * Stand-in for the maker's sensor SDK (not served): how long a logger can sample before its memory
 * is full. The memory holds MEMORY_BITS of samples; a temperature sample takes the bits that its
 * valid range needs in tenths of a degree, a humidity sample the bits of 0..100 %. Intervals are in
 * minutes, the estimate in seconds.
 */
package com.alvalin.sensor.biz.setting;

public class EstimateRuntime {

    private static final long MEMORY_BITS = 8 * 1024 * 8;
    private static final int HUMIDITY_RANGE = 100;

    private final Builder params;

    private EstimateRuntime(Builder params) {
        this.params = params;
    }

    /** Seconds until the memory is full; 0 when nothing is sampled periodically. */
    public long estimateRunningTime() {
        double bitsPerSecond = 0;
        if (params.tempEnable) {
            bitsPerSecond += bits(params.validMaximum - params.validMinimum) / (params.tempInterval * 60.0);
        }
        if (params.humidityEnable) {
            bitsPerSecond += bits(HUMIDITY_RANGE) / (params.humidityInterval * 60.0);
        }
        return bitsPerSecond == 0 ? 0 : (long) (MEMORY_BITS / bitsPerSecond);
    }

    private static int bits(int range) {
        return 32 - Integer.numberOfLeadingZeros(Math.max(range, 1));
    }

    public static class Builder {
        private boolean tempEnable;
        private int tempInterval;
        private int validMinimum;
        private int validMaximum;
        private boolean humidityEnable;
        private int humidityInterval;

        public Builder setTempEnable(boolean tempEnable) {
            this.tempEnable = tempEnable;
            return this;
        }

        /** Minutes. */
        public Builder setTempInterval(int tempInterval) {
            this.tempInterval = tempInterval;
            return this;
        }

        /** Tenths of a degree Celsius. */
        public Builder setValidMinimum(int validMinimum) {
            this.validMinimum = validMinimum;
            return this;
        }

        /** Tenths of a degree Celsius. */
        public Builder setValidMaximum(int validMaximum) {
            this.validMaximum = validMaximum;
            return this;
        }

        public Builder setHumidityEnable(boolean humidityEnable) {
            this.humidityEnable = humidityEnable;
            return this;
        }

        /** Minutes. */
        public Builder setHumidityInterval(int humidityInterval) {
            this.humidityInterval = humidityInterval;
            return this;
        }

        /** Throws IllegalArgumentException for a sampled channel without a positive interval or an empty range. */
        public EstimateRuntime build() {
            if (tempEnable && (tempInterval <= 0 || validMaximum < validMinimum)) {
                throw new IllegalArgumentException("temperature needs a positive interval and minimum <= maximum");
            }
            if (humidityEnable && humidityInterval <= 0) {
                throw new IllegalArgumentException("humidity needs a positive interval");
            }
            return new EstimateRuntime(this);
        }
    }
}
