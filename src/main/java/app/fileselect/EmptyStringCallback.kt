/*
 * Holds a single shared callback that accepts a string and ignores it.
 */
package app.fileselect

object EmptyStringCallback : (String) -> Unit {
    override fun invoke(s: String) {}
}
