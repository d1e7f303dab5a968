/*
 * Stand-in for the maker's sensor SDK (not served): a configuration to write to a logger with the
 * verify code the logger gave. Intervals and start delays are in minutes, running times in seconds
 * (0: until the memory is full), the valid range in degrees Celsius.
 */
package com.alvalin.sensor.biz.setting;

public class SettingParam {

    private final Builder b;

    private SettingParam(Builder builder) {
        this.b = builder;
    }

    public String getVerifyCode() {
        return b.verifyCode;
    }

    public String getAccount() {
        return b.account;
    }

    public boolean isTempEnable() {
        return b.tempEnable;
    }

    public int getInterval() {
        return b.interval;
    }

    public int getStartDelay() {
        return b.startDelay;
    }

    public int getRunningTime() {
        return b.runningTime;
    }

    public float getValidMinimum() {
        return b.validMinimum;
    }

    public float getValidMaximum() {
        return b.validMaximum;
    }

    public boolean isHumidityEnable() {
        return b.humidityEnable;
    }

    public int getHumidityInterval() {
        return b.humidityInterval;
    }

    public int getHumidityStartDelay() {
        return b.humidityStartDelay;
    }

    public int getHumidityRunningTime() {
        return b.humidityRunningTime;
    }

    public boolean isAccelerateEnable() {
        return b.accelerateEnable;
    }

    public static class Builder {
        private String verifyCode;
        private String account;
        private boolean tempEnable;
        private int interval;
        private int startDelay;
        private int runningTime;
        private float validMinimum;
        private float validMaximum;
        private boolean humidityEnable;
        private int humidityInterval;
        private int humidityStartDelay;
        private int humidityRunningTime;
        private boolean accelerateEnable;
        private AccelerateType accelerateType;

        public Builder setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setTempEnable(boolean tempEnable) {
            this.tempEnable = tempEnable;
            return this;
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setStartDelay(int startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public Builder setRunningTime(int runningTime) {
            this.runningTime = runningTime;
            return this;
        }

        public Builder setValidMinimum(float validMinimum) {
            this.validMinimum = validMinimum;
            return this;
        }

        public Builder setValidMaximum(float validMaximum) {
            this.validMaximum = validMaximum;
            return this;
        }

        public Builder setHumidityEnable(boolean humidityEnable) {
            this.humidityEnable = humidityEnable;
            return this;
        }

        public Builder setHumidityInterval(int humidityInterval) {
            this.humidityInterval = humidityInterval;
            return this;
        }

        public Builder setHumidityStartDelay(int humidityStartDelay) {
            this.humidityStartDelay = humidityStartDelay;
            return this;
        }

        public Builder setHumidityRunningTime(int humidityRunningTime) {
            this.humidityRunningTime = humidityRunningTime;
            return this;
        }

        public Builder setAccelerateEnable(boolean accelerateEnable) {
            this.accelerateEnable = accelerateEnable;
            return this;
        }

        public Builder setAccelerateType(AccelerateType accelerateType) {
            this.accelerateType = accelerateType;
            return this;
        }

        /** Throws IllegalArgumentException for an acceleration without a trigger. */
        public SettingParam build() {
            if (accelerateEnable && accelerateType == null) {
                throw new IllegalArgumentException("acceleration needs a trigger type");
            }
            return new SettingParam(this);
        }
    }
}
