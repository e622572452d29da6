package com.taobao.newxp.net;

import com.taobao.newxp.UFPModule;

/**
 * Stand-in for the ad core's request entity: what the last answer said about the slot.
 */
public class MMEntity {
    public UFPModule module;
    public String landingUrl;
    public int layoutType;
}
