/*
 * Serializable sport record with an id, a name and a large photo URL.
 */
package com.veldatia.light.model;

import java.io.Serializable;

public class Sport implements Serializable {

    public int id;

    public String name;

    public String big_photo_url;
}
