// Where the app keeps its API log files (apilog_<day>.txt), which Settings lists and shares.
package app.logging

import android.content.Context
import java.io.File

class AppDirectories(val context: Context) {
    val exportDirectory: File get() = context.cacheDir
}
