/*
 * Speech item with type, text and url strings, all unset by default.
 */
package com.bralavan.funtouch.bean;

public class Speak {
    
    public String type;
    public String text;
    public String url;

}
