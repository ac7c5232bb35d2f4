/*
 * Serializable bookmark holding a chapter, start and end positions, title, description and time.
 */
package com.ixnetra.xiakeereader.model.support;

import java.io.Serializable;

public class BookMark implements Serializable{
    public int chapter;
    public int startPos;
    public int endPos;
    public String desc ="";
    public String title;
    public String time ="";
}
