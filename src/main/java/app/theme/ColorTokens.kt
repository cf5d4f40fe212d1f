/*
 * Holds the Compose screens' fixed colors, named by their role, and a Material Shapes set whose
 * small, medium and large corners are rounded by 4, 8 and 12 dp.
 */
package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The Compose screens' fixed colors (the app's blue palette). */
object ColorTokens {
    val primaryVariant = Color(0xFF0F3F78)
    val secondary = Color(0xFF00A0E3)
    val TitleColor = Color(0xFF262626)
    val shadowColor = Color(0xFF000000)
}

object AppShapes {
    val shapes = Shapes(small = RoundedCornerShape(4.dp), medium = RoundedCornerShape(8.dp), large = RoundedCornerShape(12.dp))
}
