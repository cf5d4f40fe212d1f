package app.auth

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/** LiveData that delivers each value it is set to once, through [OneShotObserver]. */
class FlaggedLiveData<T> : MutableLiveData<T>() {
    val hasValue = AtomicBoolean(false)

    @Suppress("UNCHECKED_CAST")
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) =
        super.observe(owner, OneShotObserver(this, observer as Observer<Any?>) as Observer<in T>)

    override fun setValue(value: T) {
        hasValue.set(true)
        super.setValue(value)
    }

    /** Each posted value reaches the main thread on its own; MutableLiveData would keep only the last. */
    @Suppress("UNCHECKED_CAST")
    override fun postValue(value: T?) {
        Handler(Looper.getMainLooper()).post { setValue(value as T) }
    }
}
