/*
 * Builds one font family that pairs downloadable Poppins with the bundled sofia_pro_medium, at
 * normal and bold weight. The download goes through the Google Play services fonts provider.
 */
package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont

import com.obnenor.mobile.R

object AppFonts {

    // Provider for downloadable Google Fonts
    private val fontProvider = GoogleFont.Provider(
        providerAuthority = "com.google.android.gms.fonts",
        providerPackage = "com.google.android.gms",
        certificates = R.array.com_google_android_gms_fonts_certs
    )

    /**
     * Within each weight the Poppins entry comes first, so the bundled file is used when that
     * download cannot be loaded.
     */
    val customFontFamilyGoogle = FontFamily(
        Font(googleFont = GoogleFont("Poppins"), fontProvider = fontProvider),
        Font(R.font.sofia_pro_medium),
        Font(googleFont = GoogleFont("Poppins"), fontProvider = fontProvider, weight = FontWeight.Bold),
        Font(R.font.sofia_pro_medium, weight = FontWeight.Bold)
    )


}
