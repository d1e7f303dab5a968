/*
 * Stand-in for the location service SDK's options (not served; the app's code sets them by these
 * short names). Only the update interval, a(int) in milliseconds, and whether the address is
 * wanted, a(boolean), change what the stand-in client does; the SDK's other switches have no
 * counterpart on the device's own location providers.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean needAddress;

    public void a(LocationMode mode) {
    }

    /** The coordinate system; the device's providers give WGS84 only. */
    public void a(String coorType) {
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void a(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void b(boolean on) {
    }

    public void c(boolean on) {
    }

    public void d(boolean on) {
    }

    public void e(boolean on) {
    }

    public void f(boolean on) {
    }

    public void g(boolean on) {
    }

    public void h(boolean on) {
    }

    public void i(boolean on) {
    }
}
