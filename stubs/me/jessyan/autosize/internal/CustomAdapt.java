package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's CustomAdapt (not on Maven Central): an activity tells which
 * design size its layout is drawn for. Nothing here scales; the app only implements it.
 */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
