package com.veldatia.light.model;

import java.util.List;

/**
 * Reply of the band's daily summary: message is "success" when data holds the days asked for.
 */
public class XiaoMiSportData {

    public static final String KEY_SUCCESS = "success";

    public String message;
    public List<DaySummary> data;

    public static class DaySummary {
        public int step;
    }
}
