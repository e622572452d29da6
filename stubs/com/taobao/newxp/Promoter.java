package com.taobao.newxp;

/**
 * Stand-in for the ad core's promoter: one ad of a slot, as the slot file gives it.
 */
public class Promoter {
    public String promoter;
    public String title;
    public String text;
    /** 1 puts the promoter into a list header instead of a row. */
    public int display_type;
}
