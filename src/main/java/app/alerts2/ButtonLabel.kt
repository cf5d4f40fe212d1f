/*
 * Provides two fixed button labels as invokable objects that draw a localized Text in the theme's
 * onPrimary color inside a button's row, and the private constructor limits instances to the two
 * companion values.
 */
package app.alerts2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.obnenor.mobile.R

internal class ButtonLabel private constructor(private val variant: Int) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Variant 0 uses the theme's button typography, while any other variant, which here is
        // only NEXT's 1, keeps the default style but forces a 17 sp font size.
        when (variant) {
            0 -> Text(
                text = stringResource(R.string.done),
                color = MaterialTheme.colors.onPrimary,
                style = MaterialTheme.typography.button
            )
            else -> Text(
                text = stringResource(R.string.next),
                color = MaterialTheme.colors.onPrimary,
                fontSize = 17.sp
            )
        }
    }

    companion object {
        val DONE = ButtonLabel(0)
        val NEXT = ButtonLabel(1)
    }
}
