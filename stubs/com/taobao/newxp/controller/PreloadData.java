package com.taobao.newxp.controller;

import com.taobao.newxp.Promoter;

import java.util.List;

/**
 * Stand-in for the ad core's preloaded answer of a slot.
 */
public class PreloadData {
    private final List<Promoter> promoters;

    public PreloadData(List<Promoter> promoters) {
        this.promoters = promoters;
    }

    public List<Promoter> getPromoters() {
        return promoters;
    }

    public boolean isAvailable() {
        return !promoters.isEmpty();
    }

    /** Counts the promoters whose public field has the given value. */
    public int matchPromoters(String field, String value) throws Exception {
        int count = 0;
        for (Promoter p : promoters) {
            if (value.equals(String.valueOf(Promoter.class.getField(field).get(p)))) {
                count++;
            }
        }
        return count;
    }
}
