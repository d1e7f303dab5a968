/* Stand-in for the maker's sensor SDK (not served): the outcome of writing a configuration to a logger. */
package com.alvalin.sensor.biz.setting;

public interface SetConfigNotifier {

    /** result 1: written; estimateTime: seconds the logger's memory lasts with it (0: no periodic sampling). */
    void onResult(int result, String message, long estimateTime);
}
