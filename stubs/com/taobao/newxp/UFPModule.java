package com.taobao.newxp;

/**
 * Stand-in for the ad core's module of a slot answer: UMENG is a native list, WAP a web page.
 */
public enum UFPModule {
    UMENG, WAP
}
