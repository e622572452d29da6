package com.taobao.newxp.common.utils;

import com.taobao.newxp.Promoter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the ad core's helpers.
 */
public class XpUtils {

    /** The promoters of data whose id none of shown has. */
    public static List<Promoter> getUnShowedData(List<Promoter> shown, List<Promoter> data) {
        List<Promoter> unShowed = new ArrayList<Promoter>();
        Set<String> ids = new HashSet<String>();
        for (Promoter p : shown) {
            ids.add(p.promoter);
        }
        if (data != null) {
            for (Promoter p : data) {
                if (ids.add(p.promoter)) {
                    unShowed.add(p);
                }
            }
        }
        return unShowed;
    }
}
