package app.ids

/** Characters of generated device ids. */
object IdAlphabet {
    val characters: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
}
