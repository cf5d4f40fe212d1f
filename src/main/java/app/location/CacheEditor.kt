/*
 * Bundles several unrelated roles into one object, chosen by the constructor. It can be a listener
 * registration around a ServiceStateHandler snapshot, an editor for one disk cache entry, a lazily
 * loaded string preference, or a holder of an atomic reference and a marked KeyValueMap. The three
 * fields owner, value and entry change type with the role, and each method casts them to what its
 * role expects, so calling a method from another role throws ClassCastException. The open flag
 * also changes meaning by role: a live registration, a finished edit, or an already loaded
 * preference.
 */
package app.location

import android.content.SharedPreferences
import callback.TaggedAction
import checks.Checks
import client.ApiClient
import disk.CacheEditorHost
import disk.CacheEntry
import disk.GuardedSource
import keys.KeyValueMap
import listener.ListenerId
import app.alerts.ServiceStateHandler
import listener.StateObserver
import measurement.PrefsHolder
import metadata.CacheOwner
import stream.EmptySource
import stream.StreamTarget
import tasks.PermissionsHost
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class CacheEditor : StateObserver, SnapshotOwner {

    /**
     * Holds a ServiceState, CacheEditorHost, PrefsHolder or CacheOwner, depending on the
     * constructor used.
     */
    val owner: Any
    /**
     * Holds the ServiceStateHandler snapshot, the per-file written flags, the cached preference
     * string, or an AtomicReference, depending on the role.
     */
    var value: Any? = null

    /**
     * As a registration, this is true until release; as an editor, it turns true once the edit is
     * finished; as a preference, it marks that value was already read.
     */
    var open = false
    val entry: Any

    /**
     * Registration role; entry gets the shared LocationHelper.tertiary, which the registration
     * methods never read.
     */
    constructor(owner: ServiceState, snapshot: ServiceStateHandler) {
        this.open = true
        this.owner = owner
        this.value = snapshot
        this.entry = LocationHelper.tertiary
    }

    /**
     * The key is read and open is cleared under this object's lock, but unregister runs after the
     * lock is released; a handler without a key means nothing is unregistered.
     */
    override fun release() {
        val key: ListenerId? = synchronized(this) {
            open = false
            (value as ServiceStateHandler).key
        }
        if (key != null) {
            (owner as ServiceState).unregister(key, 2441)
        }
    }

    /**
     * The comparison is by identity, so passing the current handler again keeps its listener and
     * key; a different handler first has its listener and key cleared.
     */
    @Synchronized
    override fun setSnapshot(snapshot: ServiceStateHandler) {
        val current = value as ServiceStateHandler
        if (current !== snapshot) {
            current.listener = null
            current.key = null
            value = snapshot
        }
    }

    /**
     * Runs under the host's lock, and check throws IllegalStateException when the edit was already
     * finished. finishEdit runs only while the entry still names this editor, yet open is set
     * either way so later calls fail.
     */
    fun abort() {
        val host = owner as CacheEditorHost
        synchronized(host) {
            check(!this.open)
            if ((entry as CacheEntry).editor == this) {
                host.finishEdit(this, false)
            }
            open = true
        }
    }

    /**
     * Same steps as abort, except that finishEdit gets true.
     */
    fun commit() {
        val host = owner as CacheEditorHost
        synchronized(host) {
            check(!this.open)
            if ((entry as CacheEntry).editor == this) {
                host.finishEdit(this, true)
            }
            open = true
        }
    }

    /**
     * Reading the key and open and clearing the handler happen in one locked block, so setSnapshot
     * or release cannot interleave. With no key, the task completes with false and the client is
     * never called.
     */
    override fun execute(client: ApiClient, completion: Any?) {
        val locationClient = client as LocationClient
        val source = completion as PermissionsHost
        val key: ListenerId?
        val wasOpen: Boolean
        synchronized(this) {
            val snapshot = value as ServiceStateHandler
            key = snapshot.key
            wasOpen = open
            snapshot.listener = null
            snapshot.key = null
        }
        if (key == null) {
            source.setResult(false)
            return
        }
        locationClient.removeUpdates(key, wasOpen, source)
    }

    /**
     * Takes no lock. If this is still the entry's editor, a reliable file system aborts the edit;
     * otherwise the entry is only marked orphaned.
     */
    fun closeEditor() {
        val cacheEntry = entry as CacheEntry
        if (cacheEntry.editor == this) {
            val host = owner as CacheEditorHost
            if (host.fileSystemReliable) {
                host.finishEdit(this, false)
            } else {
                cacheEntry.orphaned = true
            }
        }
    }

    /**
     * Returns an EmptySource when another editor owns the entry or the file cannot be opened for
     * writing. For an entry that is not ready, the flag array has two slots, so an index other
     * than 0 or 1 throws. The stream is wrapped with a TaggedAction holding the host and this
     * editor.
     */
    fun newSource(index: Int): StreamTarget {
        val host = owner as CacheEditorHost
        synchronized(host) {
            check(!open)
            val cacheEntry = entry as CacheEntry
            if (cacheEntry.editor != this) {
                return EmptySource()
            }
            if (!cacheEntry.ready) {
                (value as BooleanArray)[index] = true
            }
            val file = cacheEntry.files[index] as File
            val target = try {
                host.fileSystem.openWrite(file)
            } catch (ex: FileNotFoundException) {
                return EmptySource()
            }
            return GuardedSource(target, TaggedAction(9, host, this))
        }
    }

    /**
     * The first call reads the preference named by entry and caches it, even when it is null;
     * later calls return the cache without reading again.
     */
    fun readValue(): String? {
        if (!open) {
            open = true
            value = (owner as PrefsHolder).preferences().getString(entry as String, null)
        }
        return value as String?
    }

    /**
     * apply writes in the background, so the cached value is updated right away to match.
     */
    fun writeValue(newValue: String) {
        val editor: SharedPreferences.Editor = (owner as PrefsHolder).preferences().edit()
        editor.putString(entry as String, newValue)
        editor.apply()
        value = newValue
    }

    @Synchronized
    override fun snapshot(): ServiceStateHandler? {
        return value as ServiceStateHandler?
    }

    /**
     * The key must not be empty; open starts false, so the first readValue loads it.
     */
    constructor(owner: PrefsHolder, entry: String) {
        this.owner = owner
        Checks.checkNotEmpty(entry)
        this.entry = entry
    }

    /**
     * allowReads sets both open and the map capacity (8192 when true, else 1024); the mark starts
     * as false.
     */
    constructor(owner: CacheOwner, allowReads: Boolean) {
        this.owner = owner
        this.value = AtomicReference<Any?>(null)
        this.open = allowReads
        val keys = KeyValueMap(if (allowReads) 8192 else 1024)
        this.entry = AtomicMarkableReference(keys, false)
    }

    /**
     * Editor role; open starts false, so abort, commit and newSource pass their check until one of
     * them finishes the edit.
     */
    constructor(owner: CacheEditorHost, entry: CacheEntry) {
        this.owner = owner
        this.entry = entry
        // One written flag per file of an entry that is not ready yet.
        this.value = if (entry.ready) null else BooleanArray(2)
    }
}
