package shadow

/** A side of a box that ShadowDrawer draws a shadow strip along. */
enum class ShadowSide { Left, Right, Top, Bottom }
