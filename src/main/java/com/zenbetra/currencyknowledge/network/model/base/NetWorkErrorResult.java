/*
 * Plain holder for an error message plus the text and link of an alert.
 */
package com.zenbetra.currencyknowledge.network.model.base;

public class NetWorkErrorResult {
    public String msg;
    /**alert弹框显示的操作内容，可以是文字描述或者按钮文本等*/
    public String msgText;
    /**跳转地址，alert弹框点击msgText时的跳转地址*/
    public String msgUrl;
}
