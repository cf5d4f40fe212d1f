package permissions

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The Modifier argument is never used, and the looked-up vector is discarded.
 */
object ArrowIconLambda {
    // Only looks up the arrow vector; nothing is drawn.
    val instance: @Composable (Modifier) -> Unit = {
        Icons.Default.KeyboardArrowRight
    }
}
