/* Stand-in for the maker's sensor SDK (not served): the logger's firmware version; the app only imports it. */
package com.alvalin.sensor.biz.versioninfo;

public class SensorVersion {
}
