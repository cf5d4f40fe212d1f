/*
 * Wraps a row so that calling it runs the row's click handler, if one is set.
 */
package permissions

class ItemClickInvoker(val item: PermissionListRowData, val mode: Int) :
    () -> Unit {
    override fun invoke() {
        item.onClick?.invoke()
    }
}
