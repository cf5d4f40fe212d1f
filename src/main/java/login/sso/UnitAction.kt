/*
 * Holds an integer id and acts as a no-argument callback. The companion provides id 0 for the
 * terms link and id 1 for the privacy link.
 */
package login.sso

class UnitAction(
    val id: Int
) : () -> Unit {

    // Both variants currently do nothing
    override fun invoke() {
        when (id) {
            0 -> {}

            else -> {}
        }
    }

    companion object {
        @JvmField
        val TERMS_ACTION = UnitAction(0)

        @JvmField
        val PRIVACY_ACTION = UnitAction(1)
    }
}
