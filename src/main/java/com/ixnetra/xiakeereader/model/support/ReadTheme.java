/*
 * Event object carrying a single integer reading-theme value.
 */
package com.ixnetra.xiakeereader.model.support;

//阅读主题事件
public class ReadTheme {
    public int theme;
}
