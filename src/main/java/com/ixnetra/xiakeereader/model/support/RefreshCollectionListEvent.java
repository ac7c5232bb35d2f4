package com.ixnetra.xiakeereader.model.support;

//刷新收藏列表的事件
public class RefreshCollectionListEvent {
}
