/*
 * Holds a message string together with a name.
 */
package com.bralavan.funtouch.bean;

public class DialogMsg {
    public String message;
    public String name;

}
