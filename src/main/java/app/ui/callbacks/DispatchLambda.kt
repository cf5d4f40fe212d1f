/*
 * One Function1 class serves many small callbacks: caseIndex, fixed at construction, picks a
 * branch in invoke(Any?), and that branch casts capturedValue to the type it needs. View-click
 * cases 2, 3 and 5 through 10 go through the invoke(View?) overload. Cases 15 and 17 go through
 * invokeContains. Side-effect branches return Unit, and so does any index with no branch. If
 * caseIndex and the real type of capturedValue do not match, the cast throws ClassCastException
 * when the callback runs.
 */
package app.ui.callbacks

import android.view.View
import com.obnenor.mobile.R
import com.obnenor.mobile.app.AlertGPSApp
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.ui.views.SOSButton
import com.obnenor.mobile.ui.views.route_view.RouteInfoView
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView
import app.alerts2.ActionRunner
import app.ui.dialogs.CalendarDialogFragment
import app.ui.login.AuthCredentialsLogin
import com.obnenor.mobile.ui.login.LoginActivity
import contacts.ContactActionEvent
import contacts.ContactAction
import app.map.markers.SettingsMenuItemView
import app.map.markers.InputType
import app.main.MainController
import app.signup.SignupViewModel
import app.contacts.ui.ContactsFragment
import contacts.ContactsAdapter
import login.sso.LoginSsoFragment
import app.injection.AppModule
import app.injection.KoinModule
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.core.time.measureDuration
import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.jvm.internal.Lambda
import kotlin.ranges.IntRange

/**
 * The opt-in lets case 0 use Koin members marked KoinInternalApi.
 */
@OptIn(KoinInternalApi::class)
/** Function1 shared by several call sites; [caseIndex] selects the behaviour, [capturedValue] holds what it acts on. */
public class DispatchLambda : Lambda<Any?>, Function1<Any?, Any?> {
    /**
     * This never changes after construction, and every call branches on it, so it must agree with
     * the runtime type of capturedValue.
     */
    @JvmField
    val caseIndex: Int

    /**
     * This is stored untyped. For example, case 2 casts it to CalendarDialogFragment and case 19
     * to a String prefix.
     */
    @JvmField
    val capturedValue: Any?

    constructor(capturedValue: Any?, caseIndex: Int) : super(1) {
        // The Lambda base is given arity 1, which matches the single Any? parameter of invoke.
        this.caseIndex = caseIndex
        this.capturedValue = capturedValue
    }

    /**
     * The view argument is never read; each branch acts only on capturedValue.
     */
    fun invoke(view: View?) {
        when (caseIndex) {
            2 -> {
                ((capturedValue as CalendarDialogFragment)).dismiss()
            }

            3 -> {
                val fragment = capturedValue as ContactsFragment
                // A null state or list leaves allSelectedPhones null. Nulls are filtered out
                // first, so the empty-string fallback never applies.
                val allSelectedPhones = fragment.viewModel.contactsState.value?.filteredContacts
                    ?.filter { it.isSelected && it.getPhoneNumber() != null }
                    ?.map { it.getPhoneNumber() ?: "" }
                // The phone list is built when the dialog opens, so selections changed while it is
                // shown are not sent.
                fragment.showSimpleDialog(
                    titleText = R.string.home_title_contacts_message,
                    descriptionRes = R.string.contacts_dialog_message_multi_description,
                    closeButtonText = R.string.contacts_dialog_message_button,
                    leftButtonText = R.string.dismiss,
                    onRightClick = { ActionRunner(2, fragment, allSelectedPhones)() }
                )
            }

            5 -> {
                val loginFragment = (capturedValue as LoginSsoFragment)
                // This does nothing while the fragment is detached. The host activity must be a
                // LoginActivity or the cast throws.
                loginFragment.activity?.let {
                    val mLoginViewModel = (it as LoginActivity).viewModel
                    // A missing binding or unchecked Production radio counts as false (QA).
                    val registerExternally = loginFragment.binding?.rbProduction?.isChecked ?: false
                    // The login runs inside the view model's launch and gets the activity plus the
                    // radio state.
                    mLoginViewModel.launch { AuthCredentialsLogin(mLoginViewModel, it, registerExternally).run() }
                }
            }

            6 -> {
                val loginText = (capturedValue as LoginEditText)
                // Password fields toggle visibility, and every other input type clears its text.
                if (loginText.inputType == InputType.Password) {
                    loginText.passwordShown = !loginText.passwordShown
                    // The selection range is saved before updateIcon and set again after it, so
                    // the caret or highlighted range stays put across the toggle.
                    val startIdx = loginText.editText.selectionStart
                    val endIdx = loginText.editText.selectionEnd
                    loginText.updateIcon()
                    loginText.editText.setSelection(startIdx, endIdx)
                } else {
                    // If text is null, the safe call makes this a no-op.
                    loginText.editText.text?.clear()
                }
            }

            7 -> {
                // With no listener the tap does nothing. A listener of another type throws on the
                // cast.
                val listener = (capturedValue as SOSButton).listener
                if (listener != null) {
                    (listener as MainController).triggerSos()
                }
            }

            8 -> {
                val menuItemView = capturedValue as SettingsMenuItemView
                // Non-selectable items only forward the click. A selectable item is selected once,
                // and tapping it again while selected does nothing.
                if (!menuItemView.menuItem.isSelectable) {
                    val listener = menuItemView.listener
                    if (listener != null) {
                        (listener as MainController).onSettingsItemClicked(menuItemView.menuItem)
                    }
                } else if (!menuItemView.selected) {
                    menuItemView.selectAndNotify(true)
                }
            }

            9 -> {
                val routeView = capturedValue as RouteInfoView
                val startHeight = routeView.layoutParams.height.toFloat()
                val collapsedHeight = routeView.collapsedHeight
                val collapsed = collapsedHeight.toFloat()
                val heightDelta = routeView.layoutParams.height.toFloat() - collapsed
                // Example: collapsed 100, expanded 500 and current height 300 give a delta of 200,
                // progress 0.5 and a duration of 150 ms.
                val progress = heightDelta / (routeView.expandedHeight - collapsed)
                var duration = 300L
                // scale the animation time by how far the view is from its collapsed height
                if (heightDelta.toInt() != 0) {
                    duration = (300L * progress).toLong()
                }
                // Only an exactly collapsed view expands. Any other height, including one caught
                // mid-animation, animates back to collapsed.
                if (routeView.layoutParams.height == collapsedHeight) {
                    routeView.animateHeight(duration, startHeight, routeView.expandedHeight.toFloat())
                } else {
                    routeView.animateHeight(duration, startHeight, collapsed)
                }
            }

            else -> {
                // This is the same toggle as case 9, applied to the team view. It runs for index
                // 10, and for any index that reaches this overload without its own branch.
                val teamView = capturedValue as ManagerTeamView
                val startHeight = teamView.layoutParams.height.toFloat()
                val collapsedHeight = teamView.collapsedHeight
                val collapsed = collapsedHeight.toFloat()
                val heightDelta = teamView.layoutParams.height.toFloat() - collapsed
                val expanded = teamView.expandedHeight.toFloat()
                val progress = heightDelta / (expanded - collapsed)
                var duration = 300L
                // scale the animation time by how far the view is from its collapsed height
                if (heightDelta.toInt() != 0) {
                    duration = (300L * progress).toLong()
                }
                if (teamView.layoutParams.height == collapsedHeight) {
                    teamView.animateHeight(duration, startHeight, expanded)
                } else {
                    teamView.animateHeight(duration, startHeight, collapsed)
                }
            }
        }
    }

    /**
     * This is the entry point callers use. obj is cast per case.
     */
    override fun invoke(obj: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // In this case obj is the KoinApplication being configured and capturedValue is
                // the application instance.
                val koinApplication = obj as KoinApplication
                val androidContextRef = capturedValue as AlertGPSApp
                val innerKoin = koinApplication.koin
                val loggerRef = innerKoin.logger
                val infoLevel = Level.INFO
                // When info logging is on, the app modules' load is timed and logged with the
                // definition count.
                if (loggerRef.isAt(infoLevel)) {
                    loggerRef.log(infoLevel, "[init] declare Android Context")
                }
                val contextDeclaration = AppModule(androidContextRef, 0)
                // The empty module is created with eager start-up off. AppModule fills it, and it
                // is loaded before KoinModule.modules.
                val contextModule = Module(false)
                contextDeclaration.invoke(contextModule)
                innerKoin.loadModules(listOf(contextModule))
                val moduleList = KoinModule.modules
                if (loggerRef.isAt(infoLevel)) {
                    // measureDuration gives milliseconds. The logged count covers every registered
                    // definition, including the context module loaded above.
                    val elapsed = measureDuration { innerKoin.loadModules(moduleList) }
                    val totalDefs = innerKoin.instanceRegistry.size()
                    loggerRef.log(Level.INFO, "loaded $totalDefs definitions - $elapsed ms")
                } else {
                    // Without info logging the same modules load untimed.
                    innerKoin.loadModules(moduleList)
                }
                Unit
            }

            1 -> {
                val isPressed = obj as Boolean
                val viewModel = capturedValue as SignupViewModel
                // With no callback set, neither the alert nor the timer is touched.
                if (viewModel.callback != null) {
                    if (isPressed) {
                        (viewModel.callback as MainController?)?.showSosAlert()
                        val timer = viewModel.timer
                        // Cancelling before start stops any running timer before it is started
                        // again.
                        timer.cancel()
                        timer.start()
                    } else {
                        viewModel.timer.cancel()
                        (viewModel.callback as MainController?)?.hideSosAlert()
                    }
                }
                Unit
            }

            // obj must be a View or null here, or the cast throws.
            2, 3, 5, 6, 7, 8, 9, 10 -> {
                invoke(obj as View?)
                Unit
            }

            4 -> {
                val event = obj as ContactActionEvent
                val adapter = capturedValue as ContactsAdapter
                // Only Select events redraw the row at event.position, but every event is then
                // passed to onAction.
                if (event.type == ContactAction.Select) {
                    adapter.notifyItemChanged(event.position)
                }
                adapter.onAction.invoke(event)
                Unit
            }

            // An element that is the collection itself prints a placeholder instead of recursing.
            // A null element prints "null".
            11 -> if (obj === capturedValue as AbstractCollection<*>) "(this Collection)" else obj.toString()
            12 -> {
                // For example, key a and value 1 give "a=1".
                val entry = obj as Map.Entry<*, *>
                "${entry.key}=${entry.value}"
            }
            // obj is ignored and the captured function's result is returned.
            14 -> (capturedValue as Function0<*>).invoke()
            // Cases 15 and 17 share invokeContains, which picks an array or a list by caseIndex.
            15 -> invokeContains(obj)
            17 -> invokeContains(obj)
            19 -> {
                // The prefix is captured and the suffix arrives as obj, so "ab" plus "cd" gives
                // "abcd".
                val str1 = capturedValue as String
                val str2 = obj as String
                str1 + str2
            }
            20 -> {
                val substrRange = obj as IntRange
                (capturedValue as CharSequence).substring(substrRange)
            }
            21 -> {
                val causeEx = obj as Throwable
                val transformFn = capturedValue as Function1<Throwable, Throwable>
                runCatching {
                    val replacement = transformFn.invoke(causeEx)
                    // The replacement is kept only if its message equals the cause's message or
                    // the cause's toString. For example, cause "x" with replacement "x" is kept,
                    // but replacement "y" gives null.
                    if (causeEx.message != replacement.message && replacement.message != causeEx.toString()) {
                        null
                    } else {
                        replacement
                    }
                }.getOrNull()
            }
            else -> Unit
        }
    }

    fun invokeContains(obj: Any?): Boolean {
        return when (caseIndex) {
            // Case 15 checks an array. Case 17 and any other index check a List.
            15 -> (capturedValue as Array<Any?>).contains(obj)
            else -> (capturedValue as List<*>).contains(obj)
        }
    }
}
