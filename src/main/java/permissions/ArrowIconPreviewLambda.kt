package permissions

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Same body as ArrowIconLambda.instance; the Modifier argument is never used.
 */
object ArrowIconPreviewLambda {
    // Only looks up the arrow vector; nothing is drawn.
    val instance: @Composable (Modifier) -> Unit = {
        Icons.Default.KeyboardArrowRight
    }
}
