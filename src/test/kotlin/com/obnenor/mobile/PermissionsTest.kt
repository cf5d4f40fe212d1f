/*
 * Starts PermissionsActivity for a signed-in carrier, with a stub server on port 8089, and walks
 * its Compose semantics tree. It checks that the location and notification permissions are listed
 * by their title strings. It then taps the location row through its OnClick semantics action and
 * confirms the SimpleAlertDialog2 that appears. Finally, Robolectric's activity shadow shows that
 * fine location was requested from the system.
 */
package com.obnenor.mobile

import android.Manifest
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.alerts2.PermissionItem
import app.ui.dialogs.SimpleAlertDialog2
import com.obnenor.mobile.ui.base.permissions.PermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The permissions screen: every permission listed, and a row that explains, then asks. */
@RunWith(RobolectricTestRunner::class)
class PermissionsTest : AppTest() {
    /**
     * Flattens the semantics tree depth-first, each node before its children, so that the searches
     * below see every node.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    @Test
    fun rowTapExplainsThenRequestsThePermission() {
        // The server is stored in the inherited field before signIn, so sign-in already talks to
        // it.
        server = StubServer.start(8089)
        signIn("carrier@example.com")
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The content view's first child is the ComposeView, and that view's first child
        // implements RootForTest, which exposes the semantics owner; both casts fail if this
        // layout changes.
        val compose = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ComposeView
        val nodes = (compose.getChildAt(0) as RootForTest).semanticsOwner.rootSemanticsNode.all()
        // SemanticsProperties.Text holds a list of AnnotatedString; orEmpty turns a node without
        // text into an empty list, so the in-checks never meet null.
        fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        listOf(PermissionItem.Location, PermissionItem.ShowNotifications).forEach { item ->
            assertTrue(nodes.any { activity.getString(item.titleResId) in texts(it) })
        }
        // Several nodes can carry the title, and only one with an OnClick action can be tapped, so
        // both conditions are required.
        val row = nodes.first { activity.getString(PermissionItem.Location.titleResId) in texts(it) && it.config.contains(SemanticsActions.OnClick) }
        row.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("SimpleAlertDialog") as SimpleAlertDialog2
        // The right-hand button of the explanation dialog leads on to the system permission
        // request that is checked below.
        dialog.requireView().requireViewById<Button>(R.id.btnRight).performClick()
        ShadowLooper.idleMainLooper()
        // A missing request yields null through the safe calls, and assertEquals(true, null) then
        // fails.
        assertEquals(true, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }
}
