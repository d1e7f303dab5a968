/* Stand-in for the maker's sensor SDK (not served): what makes the logger record an acceleration. */
package com.alvalin.sensor.biz.setting;

public enum AccelerateType {
    TRIGGER_TYPE_ROCK
}
