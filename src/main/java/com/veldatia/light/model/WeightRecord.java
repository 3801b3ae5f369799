package com.veldatia.light.model;

import java.io.Serializable;
import java.util.List;

/**
 * One day's weight record with its photos; weight arrives as text and may be empty.
 */
public class WeightRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public String weight;
    /**
     * "yyyy-MM-dd"
     */
    public String record_on;
    public List<WeightPhoto> photos;
}
