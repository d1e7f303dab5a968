/*
 * Stand-in for the location service SDK's listener (not served): onReceiveLocation receives each
 * located position.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
