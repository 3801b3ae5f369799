/*
 * One selectable meal option with an id, name, code and checked state; MEAL names the four meal
 * slots.
 */
package com.veldatia.light.model;

import java.io.Serializable;

public class Meal implements Serializable {

    public int id;
    public String name = "";
    public String code = "";
    public boolean isChecked = false;

    public enum MEAL {
        morning,
        noon,
        evening,
        snack
    }

}
