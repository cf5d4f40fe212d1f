package app.map.markers

/** Told by LoginEditText when its field's input is done (the keyboard's Done action). */
interface HomeViewModel {
    fun onInputComplete()
}
