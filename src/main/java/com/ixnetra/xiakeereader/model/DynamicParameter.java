package com.ixnetra.xiakeereader.model;

/**
 * The server's dynamic parameters answer; nothing reads its fields yet.
 */
public class DynamicParameter {
}
