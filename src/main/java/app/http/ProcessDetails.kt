/*
 * Holds a process's pid, importance, name and default-process flag as one immutable value; equals
 * comes from the data class over all four fields, while hash and text are written by hand.
 */
package app.http

data class ProcessDetails(
    @JvmField val pid : Int,
    @JvmField val importance : Int,
    @JvmField val processName : String,
    @JvmField val isDefaultProcess: Boolean
) {
    // Hash and text follow the order processName, pid, importance, isDefaultProcess.
    override fun hashCode(): Int =
        ((processName.hashCode() * 31 + pid) * 31 + importance) * 31 + (if (isDefaultProcess) 1 else 0)

    override fun toString(): String =
        "ProcessDetails(processName=$processName, pid=$pid, importance=$importance, isDefaultProcess=$isDefaultProcess)"
}
