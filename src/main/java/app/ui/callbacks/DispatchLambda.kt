package app.ui.callbacks

import android.view.View
import com.obnenor.mobile.R
import com.obnenor.mobile.app.AlertGPSApp
import com.obnenor.mobile.ui.views.LoginEditText
import com.obnenor.mobile.ui.views.SOSButton
import com.obnenor.mobile.ui.views.route_view.RouteInfoView
import com.obnenor.mobile.ui.views.team_view.ManagerTeamView
import app.callbacks.ActionLambda
import app.ui.dialogs.CalendarDialogFragment
import app.ui.login.AuthCredentialsLogin
import app.ui.login.LoginViewModel
import contacts.ContactActionEvent
import contacts.ContactAction
import app.map.markers.SettingsMenuItemView
import app.map.markers.InputType
import app.main.MainController
import app.signup.SignupViewModel
import app.contacts.ui.ContactsFragment
import contacts.ContactsAdapter
import login.sso.LoginSsoFragment
import app.injection.KoinModule
import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.ranges.IntRange
import kotlin.text.MatchGroup
import java.util.HashMap

/** Function1 shared by several call sites; [caseIndex] selects the behaviour, [capturedValue] holds what it acts on. */
public class DispatchLambda : Lambda<Any?>, Function1<Any?, Any?> {
    @JvmField
    val caseIndex: Int

    @JvmField
    val capturedValue: Any?

    constructor(capturedValue: Any?, caseIndex: Int) : super(1) {
        this.caseIndex = caseIndex
        this.capturedValue = capturedValue
    }

    /**
     * Click handling. Index 10, and any index not listed, fall to the ManagerTeamView branch.
     */
    fun invoke(view: View?) {
        when (caseIndex) {
            2 -> {
                ((capturedValue as CalendarDialogFragment)).dismiss()
            }

            3 -> {
                val fragment = capturedValue as ContactsFragment
                // Null while the state has no value. Null numbers are filtered out first, so the
                // "" fallback is never used.
                val allSelectedPhones = fragment.viewModel.contactsState.value?.second
                    ?.filter { it.isSelected && it.phoneNumber != null }
                    ?.map { it.phoneNumber ?: "" }
                fragment.showSimpleDialog(
                    messageId = R.string.home_title_contacts_message,
                    descriptionId = R.string.contacts_dialog_message_multi_description,
                    buttonId = R.string.contacts_dialog_message_button,
                    cancelId = R.string.dismiss,
                    onConfirm = ActionLambda(2, fragment, allSelectedPhones)
                )
            }

            5 -> {
                val loginFragment = (capturedValue as LoginSsoFragment)
                // Nothing happens once the fragment has no activity.
                loginFragment.activity?.let {
                    val mLoginViewModel = loginFragment.viewModel as LoginViewModel
                    // A missing binding or unchecked box counts as false.
                    val registerExternally = loginFragment.binding?.checkBox?.isChecked ?: false
                    f4.b.Y(mLoginViewModel, null, null, AuthCredentialsLogin(mLoginViewModel, it, registerExternally, null), 3)
                }
            }

            6 -> {
                val loginText = (capturedValue as LoginEditText)
                if (loginText.inputType == InputType.Password) {
                    loginText.passwordShown = !loginText.passwordShown
                    // Selection is saved before updateIcon and restored after, so toggling
                    // visibility keeps the cursor where it was.
                    val startIdx = loginText.editText.selectionStart
                    val endIdx = loginText.editText.selectionEnd
                    loginText.updateIcon()
                    loginText.editText.setSelection(startIdx, endIdx)
                } else {
                    // For non-password inputs the same icon clears the text instead.
                    loginText.editText.text?.clear()
                }
            }

            7 -> {
                val listener = (capturedValue as SOSButton).listener
                if (listener != null) {
                    (listener as MainController).triggerSos()
                }
            }

            8 -> {
                val menuItemView = capturedValue as SettingsMenuItemView
                // Non-selectable items are forwarded on every click. Selectable ones notify only
                // when not yet selected, so a repeat click does nothing.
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
                // Example: collapsed 100, expanded 300, current 200 gives progress 0.5, so the
                // duration is 150 ms.
                val progress = heightDelta / (routeView.expandedHeight - collapsed)
                var duration = 300L
                // scale the animation time by how far the view is from its collapsed height
                if (heightDelta.toInt() != 0) {
                    // At exactly the collapsed height the delta is 0, so the full 300 ms is kept
                    // for expanding.
                    duration = (300L * progress).toLong()
                }
                // Only an exact match with collapsedHeight expands; any other height, including
                // one left mid-animation, collapses.
                if (routeView.layoutParams.height == collapsedHeight) {
                    routeView.animateHeight(duration, startHeight, routeView.expandedHeight.toFloat())
                } else {
                    routeView.animateHeight(duration, startHeight, collapsed)
                }
            }

            else -> {
                val teamView = capturedValue as ManagerTeamView
                val startHeight = teamView.layoutParams.height.toFloat()
                val collapsedHeight = teamView.collapsedHeight
                val collapsed = collapsedHeight.toFloat()
                val heightDelta = teamView.layoutParams.height.toFloat() - collapsed
                val expanded = teamView.expandedHeight.toFloat()
                // Same timing as the route view: at full expansion progress is 1 and the duration
                // is 300 ms.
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
     * Function1 entry point. Cases 2, 3 and 5 to 10 route to the View overload and return Unit;
     * the rest return their own result.
     */
    override fun invoke(obj: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val koinApplication = obj as b8.b
                val androidContextRef = capturedValue as AlertGPSApp
                val innerKoin = koinApplication.a
                val loggerRef = innerKoin.b_2
                val infoLevel = h8.b.INFO
                // When info logging is on, the app modules load through a7.a_2.v, and its result
                // is logged as elapsed ms with the definition count.
                if (loggerRef.c(infoLevel)) {
                    loggerRef.b(infoLevel, "[init] declare Android Context")
                }
                val contextDeclaration = w7.a_2(androidContextRef, 0)
                val contextModule = i8.a_2(false, false)
                contextDeclaration.invoke(contextModule)
                // The context module is loaded on its own, ahead of KoinModule.modules.
                b8.a_2.b(innerKoin, b3.f_2.v(contextModule))
                val moduleList = b3.f_2.v(KoinModule.modules)
                if (loggerRef.c(infoLevel)) {
                    val elapsed = a7.a_2.v(ActionLambda(4, koinApplication, moduleList))
                    val totalDefs = (innerKoin.a.a as HashMap<*, *>).values
                        .map { (it as m8.b).a.size }
                        .sum()
                    loggerRef.b(h8.b.INFO, "loaded $totalDefs definitions - $elapsed ms")
                } else {
                    b8.a_2.b(innerKoin, moduleList)
                }
                Unit
            }

            1 -> {
                val isPressed = obj as Boolean
                val viewModel = capturedValue as SignupViewModel
                // With no callback, neither the alert nor the timer is touched.
                if (viewModel.callback != null) {
                    if (isPressed) {
                        (viewModel.callback as MainController?)?.showSosAlert()
                        // Cancel before start restarts the timer from zero on each press.
                        val timer = viewModel.timer
                        timer.cancel()
                        timer.start()
                    } else {
                        viewModel.timer.cancel()
                        (viewModel.callback as MainController?)?.hideSosAlert()
                    }
                }
                Unit
            }

            2, 3, 5, 6, 7, 8, 9, 10 -> {
                invoke(obj as View?)
                Unit
            }

            4 -> {
                val event = obj as ContactActionEvent
                val adapter = capturedValue as ContactsAdapter
                // The row is refreshed only for Select, but every event still reaches onAction.
                if (event.type == ContactAction.Select) {
                    adapter.notifyItemChanged(event.position)
                }
                adapter.onAction.invoke(event)
                Unit
            }

            // The identity check stops a collection that contains itself from recursing while
            // being printed.
            11 -> if (obj === capturedValue as AbstractCollection<*>) "(this Collection)" else obj.toString()
            12 -> {
                val entry = obj as Map.Entry<*, *>
                AbstractMap.`access$toString`(capturedValue as AbstractMap<*, *>, entry)
            }
            14 -> (capturedValue as Function0<*>).invoke()
            15 -> invokeContains(obj)
            17 -> invokeContains(obj)
            18 -> {
                val groupIndex = (obj as Number).toInt()
                val matchResult = (capturedValue as kotlin.text.`MatcherMatchResult$groups$1`).p
                val matcher = matchResult.a
                val range = kotlin.ranges.a_2.M(matcher.start(groupIndex), matcher.end(groupIndex))
                // Matcher reports -1 for a group that took no part in the match, so such groups
                // return null.
                if (range.start >= 0) {
                    val groupValue: String = matchResult.a.group(groupIndex)
                    MatchGroup(groupValue, range)
                } else {
                    null
                }
            }
            19 -> {
                val str1 = capturedValue as String
                val str2 = obj as String
                // capturedValue is always the prefix and obj the suffix.
                str1 + str2
            }
            20 -> {
                val substrRange = obj as IntRange
                u6.k_2.r0(capturedValue as CharSequence, substrRange)
            }
            21 -> {
                val causeEx = obj as Throwable
                val transformFn = capturedValue as Function1<Throwable, Throwable>
                runCatching {
                    val replacement = transformFn.invoke(causeEx)
                    // The replacement is kept only if its message equals the cause's message or
                    // the cause's toString(). Any other message, or a throw from transformFn,
                    // yields null.
                    if (causeEx.message != replacement.message && replacement.message != causeEx.toString()) {
                        null
                    } else {
                        replacement
                    }
                }.getOrNull()
            }
            22, 23 -> {
                if (caseIndex == 22) {
                    (capturedValue as d7.h_2).b()
                } else {
                    (capturedValue as p3.b).a()
                }
                Unit
            }
            else -> {
                (capturedValue as i7.j_2).z = true
                Unit
            }
        }
    }

    /**
     * Case 15 searches an array; every other index searches a List.
     */
    fun invokeContains(obj: Any?): Boolean {
        return when (caseIndex) {
            15 -> kotlin.collections.c.g0(obj, capturedValue as Array<Any?>)
            else -> (capturedValue as List<*>).contains(obj)
        }
    }
}
