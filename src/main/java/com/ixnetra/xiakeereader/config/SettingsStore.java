/*
 * Keeps one int in a lazily created, process-wide instance. The value starts at -1 and afterwards
 * holds whatever setValue last stored.
 */
package com.ixnetra.xiakeereader.config;

public class SettingsStore {

    private SettingsStore() {

    }

    public static SettingsStore instance;

    public int value = -1;

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
