package com.ixnetra.xiakeereader.model.support;

//刷新收藏按钮图标的事件
public class RefreshCollectionIconEvent {
}
