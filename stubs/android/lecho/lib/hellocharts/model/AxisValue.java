/*
 * Stand-in for hellocharts' AxisValue (the modified build ProgressFragment calls): an axis label,
 * optionally marking a photo.
 */
package lecho.lib.hellocharts.model;

/**
 * A label at an axis position. A label given a photo URL is drawn with a marker, and a tap on it
 * is reported for the point at the same x.
 */
public class AxisValue {
    private final float value;
    private final char[] label;
    private final String photoUrl;

    public AxisValue(float value, char[] label) {
        this(value, label, null);
    }

    public AxisValue(float value, char[] label, String photoUrl) {
        this.value = value;
        this.label = label;
        this.photoUrl = photoUrl;
    }

    public float getValue() {
        return value;
    }

    public char[] getLabel() {
        return label;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
