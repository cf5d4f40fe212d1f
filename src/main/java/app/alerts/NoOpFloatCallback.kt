/*
 * Float callbacks that ignore their value; the four shared instances differ only in index, which
 * changes nothing they do.
 */
package app.alerts

class NoOpFloatCallback private constructor(private val index: Int) : (Float) -> Unit {
    companion object {
        val NoOpFloat0 = NoOpFloatCallback(0)
        val NoOpFloat1 = NoOpFloatCallback(1)
        val NoOpFloat2 = NoOpFloatCallback(2)
        val NoOpFloat3 = NoOpFloatCallback(3)
    }

    override fun invoke(f: Float) {
        when (index) {
            0 -> {}
            1 -> {}
            2 -> {}
            else -> {}
        }
    }
}
