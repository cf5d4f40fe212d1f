/*
 * A function object that inflates the login screen's view binding, so it can be passed wherever a
 * (LayoutInflater) -> ActivityLoginBinding is expected.
 */
package app.ui.login

import android.view.LayoutInflater
import com.obnenor.mobile.databinding.ActivityLoginBinding

/** Inflates the login screen's binding. */
object ActivityLoginBindingInflater : (LayoutInflater) -> ActivityLoginBinding {
    override fun invoke(layoutInflater: LayoutInflater): ActivityLoginBinding = ActivityLoginBinding.inflate(layoutInflater)
}
