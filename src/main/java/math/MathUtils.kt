package math

import java.text.DecimalFormat

object MathUtils {
    /** [value] with at most two decimals and no trailing zeros, e.g. 87.5 -> "87.5", 100.0 -> "100". */
    fun formatDecimal(value: Float): String = DecimalFormat("#.##").format(value)
}
