package com.alvalin.vctb.business.javascript;

/**
 * One row of the bridge's plugin table: the request type a plugin answers and its class, which
 * NativeJavaScript instantiates anew for every request.
 */
public class PluginEntry {

    private final String name;
    private final String className;

    private PluginEntry(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public static PluginEntry get(String name, String className) {
        return new PluginEntry(name, className);
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }
}
