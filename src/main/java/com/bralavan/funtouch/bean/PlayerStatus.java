/*
 * Status with an int code from the Empty–Wrong constants, starting at Empty, plus text.
 */
package com.bralavan.funtouch.bean;

public class PlayerStatus {
    public int code = Empty;
    public String status = "";

    public static final int Empty = 0, Normal = 1, Right = 2, Wrong = 3;
}
