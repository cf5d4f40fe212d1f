package app.theme

import androidx.compose.ui.graphics.Color

/** Colour of the quoted, bold parts of the warning popup's text (the brand blue, R.color.blue_endeavour). */
val HighlightColor = Color(0xFF1A5CA8)
