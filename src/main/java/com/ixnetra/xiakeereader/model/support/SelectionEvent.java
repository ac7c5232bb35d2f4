/*
 * Event carrying the category, distillate and sort choices used to filter books.
 */
package com.ixnetra.xiakeereader.model.support;

//筛选书籍的事件
public class SelectionEvent {

    public String type;//分类
    public String distillate;
    public String sort;//排序方式
}
