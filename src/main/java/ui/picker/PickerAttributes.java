/*
 * Holds one constant array of 28 ascending attribute resource ids. The class is abstract and has
 * no other members, so it serves only as a holder for the array.
 */
package ui.picker;

public abstract class PickerAttributes {
    // Styleable attribute resource ids.
    public static final int[] attributeIds = {2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417,
            2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426,
            2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435,
            2130969436, 2130969437, 2130969438};
}
