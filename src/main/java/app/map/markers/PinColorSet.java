/*
 * Immutable value holding seven color ints for a map pin, adding center, border and
 * text-background colors to the four that MarkerColorSet has; equals, hashCode and toString cover
 * every field in declaration order.
 */
package app.map.markers;

public final class PinColorSet {
    public final int pinCenterColor;
    public final int pinBorderColor;
    public final int pinCenterCircleColor;
    public final int pinMarkerColor;
    public final int pinMarkerBorderColor;
    public final int pinMarkerTextColor;
    public final int pinMarkerTextBGColor;

    public PinColorSet(int pinCenterColor, int pinBorderColor, int pinCenterCircleColor, int pinMarkerColor, int pinMarkerBorderColor, int pinMarkerTextColor, int pinMarkerTextBGColor) {
        this.pinCenterColor = pinCenterColor;
        this.pinBorderColor = pinBorderColor;
        this.pinCenterCircleColor = pinCenterCircleColor;
        this.pinMarkerColor = pinMarkerColor;
        this.pinMarkerBorderColor = pinMarkerBorderColor;
        this.pinMarkerTextColor = pinMarkerTextColor;
        this.pinMarkerTextBGColor = pinMarkerTextBGColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and any other class, so a MarkerColorSet never equals a
        // PinColorSet even when their shared fields match.
        if (!(o instanceof PinColorSet)) return false;

        PinColorSet markerColorSet = (PinColorSet) o;
        if (pinCenterColor != markerColorSet.pinCenterColor) return false;
        if (pinBorderColor != markerColorSet.pinBorderColor) return false;
        if (pinCenterCircleColor != markerColorSet.pinCenterCircleColor) return false;
        if (pinMarkerColor != markerColorSet.pinMarkerColor) return false;
        if (pinMarkerBorderColor != markerColorSet.pinMarkerBorderColor) return false;
        if (pinMarkerTextColor != markerColorSet.pinMarkerTextColor) return false;

        return (pinMarkerTextBGColor == markerColorSet.pinMarkerTextBGColor);
    }

    @Override
    public int hashCode() {
        // Starts from the first color and folds each next field in as 31 * result + field; fields
        // 1 through 7 give 31^6 + 2*31^5 + ... + 7 = 947656708, and larger values wrap on int
        // overflow without error.
        int result = Integer.hashCode(pinCenterColor);
        result = 31 * result + pinBorderColor;
        result = 31 * result + pinCenterCircleColor;
        result = 31 * result + pinMarkerColor;
        result = 31 * result + pinMarkerBorderColor;
        result = 31 * result + pinMarkerTextColor;
        result = 31 * result + pinMarkerTextBGColor;
        return result;
    }

    @Override
    public String toString() {
        // Like MarkerColorSet this prints the label ColorSet, so the two types' strings differ
        // only in their field lists.
        return "ColorSet(pinCenterColor=" + pinCenterColor + ", pinBorderColor=" + pinBorderColor +
                ", pinCenterCircleColor=" + pinCenterCircleColor + ", pinMarkerColor=" + pinMarkerColor +
                ", pinMarkerBorderColor=" + pinMarkerBorderColor + ", pinMarkerTextColor=" + pinMarkerTextColor +
                ", pinMarkerTextBGColor=" + pinMarkerTextBGColor + ')';
    }
}
