/*
 * Stand-in for the location service SDK's listener (not served; the app's code calls it by these
 * short names). a(location) receives each located position.
 */
package com.baidu.location;

public abstract class b_2 {

    public abstract void a(BDLocation location);
}
