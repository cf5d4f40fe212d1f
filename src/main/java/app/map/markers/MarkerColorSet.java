/*
 * Immutable value holding four color ints for a map marker pin, with equals, hashCode and toString
 * built field by field, so equal sets hash alike and can serve as map keys.
 */
package app.map.markers;

public final class MarkerColorSet {
    public final int pinCenterCircleColor;
    public final int pinMarkerColor;
    public final int pinMarkerBorderColor;
    public final int pinMarkerTextColor;

    public MarkerColorSet(int pinCenterCircleColor, int pinMarkerColor, int pinMarkerBorderColor, int pinMarkerTextColor) {
        this.pinCenterCircleColor = pinCenterCircleColor;
        this.pinMarkerColor = pinMarkerColor;
        this.pinMarkerBorderColor = pinMarkerBorderColor;
        this.pinMarkerTextColor = pinMarkerTextColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof MarkerColorSet)) return false;

        MarkerColorSet markerColorSet = (MarkerColorSet) o;
        if (pinCenterCircleColor != markerColorSet.pinCenterCircleColor) return false;
        if (pinMarkerColor != markerColorSet.pinMarkerColor) return false;
        if (pinMarkerBorderColor != markerColorSet.pinMarkerBorderColor) return false;

        return (pinMarkerTextColor == markerColorSet.pinMarkerTextColor);
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, and each later field is folded in as 31 *
        // result + field; colors 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810, and int overflow
        // wraps silently.
        int result = Integer.hashCode(pinCenterCircleColor);
        result = 31 * result + pinMarkerColor;
        result = 31 * result + pinMarkerBorderColor;
        result = 31 * result + pinMarkerTextColor;
        return result;
    }

    @Override
    public String toString() {
        // The label reads ColorSet, not the class name.
        return "ColorSet(pinCenterCircleColor=" + pinCenterCircleColor + ", pinMarkerColor=" + pinMarkerColor +
                ", pinMarkerBorderColor=" + pinMarkerBorderColor + ", pinMarkerTextColor=" + pinMarkerTextColor + ')';
    }
}
