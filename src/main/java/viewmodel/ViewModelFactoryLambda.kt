/*
 * A zero-argument function whose each call returns ApiError.ownerOf for the stored owner.
 */
package viewmodel

import androidx.lifecycle.ViewModelStoreOwner
import core.ApiError

class ViewModelFactoryLambda(private val owner: ViewModelStoreOwner,
                             private val i: Int) : Function0<Any> {


    override fun invoke(): Any {
        return ApiError.ownerOf(owner)
    }
}
