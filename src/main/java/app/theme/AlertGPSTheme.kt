/*
 * Wraps content in a MaterialTheme whose palette follows a dark-mode flag, which defaults to the
 * system setting. Its typography uses the bundled sofia_pro_medium font. Both palettes set the
 * same four colours, so dark and light differ only in the Material defaults for the slots left
 * unset. Shapes come from AppShapes.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.obnenor.mobile.R

@Composable
fun AlertGPSTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {

    // The arguments match the light branch, so only darkColors' own defaults, such as background
    // and surface, change here.
    val colors = if (darkTheme) {
        darkColors(
            primary = colorResource(R.color.blue_endeavour),
            primaryVariant = ColorTokens.primaryVariant,
            secondary = ColorTokens.secondary,
            onPrimary = Color.White

        )
    } else {

            lightColors(
            primary = colorResource(R.color.blue_endeavour),
            primaryVariant = ColorTokens.primaryVariant,
            secondary = ColorTokens.secondary,
            onPrimary = Color.White
            )
    }

    // MaterialTheme.typography is read from the enclosing theme, before this one applies. h3, h5,
    // subtitle1 and body1 keep those styles and change only size or colour. body2 starts from an
    // empty TextStyle, so it gets the default family and nothing else from the base.
    val typography = Typography(
        defaultFontFamily = FontFamily(Font(R.font.sofia_pro_medium)),
        h3 = MaterialTheme.typography.h3.copy(
            color = colorResource(R.color.black_mine_shaft),
            fontSize = 24.sp
        ),
        h5 = MaterialTheme.typography.h5.copy(
            color = colorResource(R.color.grey_tundora),
            fontSize = 17.sp
        ),
        subtitle1 = MaterialTheme.typography.subtitle1.copy(fontSize = 16.sp),
        body1 = MaterialTheme.typography.body1.copy(fontSize = 14.sp),
        body2 = TextStyle(
            color = colorResource(R.color.black_mine_shaft),
            fontSize = 12.sp
        )
    )

    // content is composed inside this theme, so MaterialTheme lookups within it return these
    // colours, typography and shapes.
    MaterialTheme(
        colors = colors,
        typography = typography,
        shapes = AppShapes.shapes,
        content = content
    )
}
