/*
 * Chapter entry with a name and a serial number. ChapterBean.ItemsBean extends it, so chapter
 * items from a list answer can go straight to the catalog adapter.
 */
package com.ixnetra.xiakeereader.model;

/**
 * A numbered list entry (a chapter) as the catalog adapter shows it.
 */
public class BaseItemBean {
    private String name;
    private int serial_number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(int serial_number) {
        this.serial_number = serial_number;
    }
}
