/*
 * Adapts several callbacks to one two-argument function type, chosen by an integer. Type 0 asks
 * the fragment to handle an update when its timestamp is under ten seconds old. Type 1 writes the
 * first number into a float Compose state. Any other type returns the application context of the
 * Context target, as needed by a Koin definition.
 */
package app.locationhistory

import android.content.Context
import androidx.compose.runtime.MutableState
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope
import java.util.Calendar

class MapActionHandler(private val target: Any, private val type: Int) : (Any?, Any?) -> Any {

    /**
     * Every branch returns the application context of the Context target.
     */
    fun provideContext(scope: DependencyScope, parameters: DefinitionParameters): Context =
        when (type) {
            2 -> (target as Context).applicationContext
            else -> (target as Context).applicationContext
        }

    /**
     * Types 0 and 1 return Unit. Other types return a Context. Arguments of the wrong type throw
     * ClassCastException.
     */
    override fun invoke(first: Any?, second: Any?): Any =
        when (type) {
            0 -> {
                val calendar = second as Calendar
                // Only reacts to updates that are less than ten seconds old
                if ((Calendar.getInstance().timeInMillis - calendar.timeInMillis) / 1000 < 10L) {
                    (target as MapFragment).handleRecentUpdate()
                }
                Unit
            }
            1 -> {
                // Only the first value reaches the state. The second is converted but not stored.
                val value = (first as Number).toFloat()
                (second as Number).toFloat()
                @Suppress("UNCHECKED_CAST")
                val state = target as MutableState<Float>
                state.value = value
                Unit
            }
            // Here first must be a Koin Scope and second a ParametersHolder. Both are passed on,
            // but provideContext uses only the target.
            2 -> provideContext(first as DependencyScope, second as DefinitionParameters)
            else -> provideContext(first as DependencyScope, second as DefinitionParameters)
        }
}
