/*
 * Thin wrapper that passes a format string and its arguments to String.format.
 */
package com.ixnetra.xiakeereader.network;

public class FormatUtils {

    public static String format( String format, Object... args){
        return  String.format(format,args);
    }
}
