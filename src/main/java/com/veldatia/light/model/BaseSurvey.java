/*
 * Shared survey defaults: arrive starts at -1, version at "v2" and isSurvey at true.
 */
package com.veldatia.light.model;

public class BaseSurvey {

    public int arrive = -1;
    public String version = "v2";
    public boolean isSurvey = true;

}
