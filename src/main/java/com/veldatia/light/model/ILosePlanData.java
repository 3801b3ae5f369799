/*
 * Common view that both meal and exercise plan data implement, giving an image URL, a done flag
 * and a time.
 */
package com.veldatia.light.model;

public interface ILosePlanData {
    public String getImage_url();

    public boolean isAll_done();

    public String getTime();
}
