/*
 * Keeps one WebSocket sync channel to the server. It connects with the stored profile token and
 * writes incoming welcome and sync events into the local database. It also pushes local records
 * back to the server as a single "blitz:sync" event. Stop, reconnect, delayed push and background
 * refresh all run as message codes on a main-looper Handler, and each is cleared with
 * removeMessages before it is re-sent, so bursts collapse into one action. Listener callbacks act
 * only when the socket they report on is still the current `socket`, so a replaced connection
 * cannot write data or schedule retries. Persistent mode connects synchronously, registers no
 * database observers and never schedules a background refresh; it stops itself once a push finds
 * nothing to send.
 */
package sync

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.evtazo.tasks.entities.annotations.SyncIgnore
import com.evtazo.tasks.entities.sync.SyncEntity
import com.evtazo.tasks.entities.sync.SyncTask
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.logic.sync.SyncData
import com.evtazo.tasks.logic.sync.SyncEvent
import app.api.ApiServiceFactory
import app.api.ResponseCallback
import app.api.requests.TokenRequest
import app.api.responses.ApiResponse
import app.background.BackgroundWorker
import com.neovisionaries.ws.client.OpeningHandshakeException
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketError
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import callbacks.SimpleCallback
import app.core.AppLogger
import app.core.AppPrefs
import app.core.AppUtils
import app.core.IntentKeys
import app.tasks.dao.SyncEntityDao
import java.util.Random
import kotlin.math.min

@SuppressLint("StaticFieldLeak")
object SyncService {
    /**
     * Current connection, or null when none exists. The listener compares every callback's socket
     * against this field, so assigning a new instance here silences the old one.
     */
    private var socket: WebSocket? = null
    /**
     * Assigned by start and read by the handler, the listener and the push-token callback.
     * Anything that reaches those paths before the first start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private const val CONNECT_TIMEOUT_MS = 5_000L
    private const val SYNC_DELAY_MS = 300L
    private const val SAVE_DELAY_MS = 1000L
    /**
     * Picked once per process in the range 2000 to 6999 ms. For example, 3500 gives reconnect
     * waits of 3500, 7000, 14000, 28000, 56000 and then 60000 ms from then on.
     */
    private val INITIAL_RECONNECT_DELAY = Random().nextInt(5000) + 2000L
    private const val MAX_RECONNECT_DELAY = 60_000L

    private const val MSG_STOP = 1
    private const val MSG_RECONNECT = 2
    private const val MSG_SYNC = 3
    private const val MSG_REFRESH = 4
    /**
     * Backoff state: it is doubled each time a reconnect is scheduled and reset to the initial
     * value in onConnected.
     */
    private var reconnectDelay = INITIAL_RECONNECT_DELAY
    /**
     * Mode of the most recent start call. It decides whether connect errors retry, whether the
     * refresh is queued and whether an empty push stops the service.
     */
    private var persistent = false
    /**
     * Makes observeDatabase register its observers at most once per process; getAndSet checks and
     * sets in one atomic step.
     */
    private val observing = java.util.concurrent.atomic.AtomicBoolean(false)

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                // Disconnects and clears only an open socket. A socket that is not open stays in
                // the field, so start can recreate it later.
                MSG_STOP -> {
                    AppLogger.log("--- SyncService: Message stop")
                    if (socket?.isOpen == true) {
                        socket?.disconnect()
                        socket = null
                    }
                }

                // recreate builds a fresh socket with the same settings, listener included, and it
                // replaces the field. Late callbacks from the old instance then fail the identity
                // checks. When socket is null it stays null and nothing connects.
                MSG_RECONNECT -> {
                    AppLogger.log("--- SyncService: Message reconnect")
                    socket = socket?.recreate()
                    socket?.connectAsynchronously()
                }

                MSG_SYNC -> {
                    // Runs on a background coroutine because sendLocalChanges does blocking
                    // database reads before it sends.
                    GlobalScope.launch { sendLocalChanges() }
                }

                MSG_REFRESH -> {
                    BackgroundWorker().enqueue(context)
                }
            }
        }
    }

    /**
     * One listener shared by every socket that createSocket builds; its callbacks fire on the
     * library's threads, not on the main looper.
     */
    private val socketListener = object : WebSocketAdapter() {

        override fun onTextMessage(rawSocket: WebSocket?, raw: ByteArray?) {
            AppLogger.log("--- SyncService:  onTextMessage array $raw")
        }

        // A message from a socket that is no longer current is dropped before parsing, so a
        // replaced connection cannot change local data.
        override fun onTextMessage(rawSocket: WebSocket?, raw: String?) {
            if (socket != rawSocket) {
                AppLogger.log("--- SyncService: onTextMessage old connection, ignoring")
                return
            }
            // Unparseable JSON is logged and the message is discarded; nothing is sent back.
            val e = try {
                gson.fromJson(raw, SyncEvent::class.java)
            } catch (ex: Exception) {
                AppLogger.logError(ex)
                return
            }
            when (e.event) {
                "blitz:welcome" -> {
                    // Copies the account flags from the welcome profile and broadcasts the device
                    // limit only when the server sent one. It keeps the locally stored token,
                    // because the incoming profile replaces the saved one. This path requires a
                    // stored profile, since getProfile is force-unwrapped.
                    e.data?.profile?.let {
                        AppPrefs.setPurchased(context, it.purchased)
                        AppPrefs.setEarlySupporter(context, it.earlySupporter)
                        AppPrefs.setUltimate(context, it.ultimate)
                        it.deviceLimit?.let { deviceLimit ->
                            val intent = Intent("com.evtazo.tasks.SYNC_SERVICE")
                            intent.putExtra(IntentKeys.getSyncLimitDevicesKey(), deviceLimit)
                            context.sendBroadcast(intent)
                        }
                        val profile = AppPrefs.getProfile(context)!!
                        it.token = profile.token
                        AppPrefs.setProfile(context, it)
                    }
                    // Runs even when the welcome carried no profile, so every welcome is answered
                    // with a sync_get request.
                    requestSyncData()
                }

                "blitz:sync" -> {
                    // Server-pushed changes; passing false keeps them from advancing the stored
                    // lastSync.
                    saveDataLocally(e.data!!, false)
                }

                "blitz:sync_get" -> {
                    // Reply to requestSyncData; only this kind, once fully saved, advances
                    // lastSync.
                    saveDataLocally(e.data!!, true)
                }

                else -> AppLogger.log("--- SyncService: usupported event ${e.event}")
            }
        }

        override fun onConnected(rawSocket: WebSocket?, map: Map<String, List<String>>?) {
            // A successful connect restarts the backoff from the initial delay.
            reconnectDelay = INITIAL_RECONNECT_DELAY
        }

        override fun onConnectError(rawSocket: WebSocket?, e: WebSocketException?) {
            AppLogger.logError(e!!, "--- SyncService onConnectError")
        }

        override fun onError(rawSocket: WebSocket?, error: WebSocketException?) {
            AppLogger.log("--- SyncService:  onError: $error")
            // A 401 during the handshake clears the account, flags a logout notice and broadcasts
            // the logout. No reconnect is scheduled on this branch.
            if (error is OpeningHandshakeException) {
                if (error.statusLine.statusCode == 401) {
                    AppPrefs.clearAccountData(context)
                    AppPrefs.setNotifyLogout(context, true)
                    val intent = Intent("com.evtazo.tasks.SYNC_SERVICE")
                    intent.putExtra(IntentKeys.getUserLoggedOutKey(), true)
                    context.sendBroadcast(intent)
                }
            } else when (error?.error) {
                WebSocketError.SOCKET_CONNECT_ERROR -> {
                    // Only the current socket in non-persistent mode retries. In persistent mode a
                    // failed connect is left as it is.
                    if (socket == rawSocket && !persistent) {
                        AppLogger.log("--- SyncService:  scheduling reconnect in $reconnectDelay")
                        handler.removeMessages(MSG_RECONNECT)
                        handler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelay)
                        // Doubles up to the cap: a delay of 32000 ms becomes 60000, and 60000
                        // stays 60000.
                        reconnectDelay = min(MAX_RECONNECT_DELAY, reconnectDelay * 2)
                    } else {
                        AppLogger.log("--- SyncService: ignoring old connection")
                    }
                }

                else -> {}
            }
        }

        override fun onDisconnected(
            rawSocket: WebSocket?,
            serverFrame: WebSocketFrame?,
            clientFrame: WebSocketFrame?,
            closedByServer: Boolean
        ) {
            AppLogger.log("--- SyncService:  onDisconnected by server: $closedByServer. reconnect in $reconnectDelay")
            // Any close of the current socket, by either side, schedules a reconnect. stop()
            // removes the listener and nulls the field first, so a deliberate stop does not come
            // back through here.
            if (socket != null && socket == rawSocket) {
                handler.removeMessages(MSG_RECONNECT)
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelay)
                reconnectDelay = min(MAX_RECONNECT_DELAY, reconnectDelay * 2)
            }
        }
    }

    fun isConnected(): Boolean = socket?.isOpen == true

    /**
     * token is force-unwrapped; start returns before this point when the token is empty, so it is
     * non-null here.
     */
    private fun createSocket(token: String?, userAgent: String) = WebSocketFactory()
        .createSocket("${ApiServiceFactory.hostUrl()}/api/v1/sync")
        .addHeader("X-Auth-Token", token!!)
        .addHeader("Origin", userAgent)
        .also { it.addListener(socketListener) }

    /**
     * Records the mode and context, exits early without a token, then uploads the push token and
     * sets up observers. After that it either creates, recreates or keeps the socket, depending on
     * whether one exists and is open.
     */
    fun start(context: Context, persistent: Boolean = false) {
        SyncService.persistent = persistent
        handler.removeMessages(MSG_STOP)

        SyncService.context = context
        val token = AppPrefs.getProfile(context)?.token
        // Without a token, an open connection is closed and nothing else is set up.
        if (TextUtils.isEmpty(token)) {
            if (isConnected()) {
                socket?.disconnect()
                socket = null
            }
            return
        }

        fetchPushToken()
        val deviceId = AppPrefs.getDeviceId(context)
        val userAgent = "android@$deviceId"

        observeDatabase(persistent)

        if (socket == null) {
            AppLogger.log("--- SyncService: start ws = null, subscribing and connecting")
            val ws = createSocket(token, userAgent)
            socket = ws
            // In persistent mode connect() blocks the calling thread until the handshake finishes
            // and throws WebSocketException on failure. In the other mode, failures arrive through
            // the listener instead.
            if (persistent) ws.connect() else ws.connectAsynchronously()
        } else {
            // An existing but closed socket is recreated right away, and any pending delayed
            // reconnect is cancelled first so only one connect happens.
            if (socket?.isOpen == false) {
                AppLogger.log("--- SyncService: start ws != null, not open, reconnecting")
                handler.removeMessages(MSG_RECONNECT)
                socket = socket?.recreate()
                if (persistent) socket!!.connect() else socket!!.connectAsynchronously()
            } else {
                // Already open, so no connection work is done; the new mode and context recorded
                // above still apply.
                handler.removeMessages(MSG_STOP)
                AppLogger.log("--- SyncService: start ws != null and open")
            }
        }
    }

    fun startIfDisconnected(applicationContext: Context) {
        if (!isConnected()) {
            start(applicationContext, true)
        }
    }

    /**
     * Clears every pending message first, so no reconnect, push or refresh fires after the stop.
     */
    fun stop(force: Boolean = false) {
        handler.removeMessages(MSG_STOP)
        handler.removeMessages(MSG_RECONNECT)
        handler.removeMessages(MSG_SYNC)
        handler.removeMessages(MSG_REFRESH)

        val localSocket: WebSocket = socket ?: return

        // Without force, a socket that is not open is kept, for example one still connecting. With
        // force, it is dropped regardless of its state.
        if (localSocket.isOpen || force) {
            AppLogger.log("--- SyncService: stop, scheduling disconnect")
            // The listener is removed before disconnecting, so the resulting onDisconnected never
            // reaches the reconnect logic.
            localSocket.removeListener(socketListener)
            localSocket.disconnect()
            socket = null
        } else {
            AppLogger.log("--- SyncService: stop, no need to disconnect")
        }
    }

    fun disconnectIfPersistent() {
        if (isConnected() && persistent) {
            stop()
        }
    }

    /**
     * Turns a comma list of cloud ids into local ids. Blanks and "null" are dropped, "no_id"
     * becomes "-1", and unknown ids vanish. Example: "a,,null,no_id,b" with a stored as 5 and b
     * unknown gives "5,-1".
     */
    private fun <T : SyncEntity> cloudIdsToLocalIds(
        idsStr: String?,
        dao: SyncEntityDao<T>
    ): String? {
        if (idsStr == null) return null
        return idsStr.split(",")
            .filter { it.isNotEmpty() && it != "null" }
            .map {
                if (it == "no_id") {
                    "-1"
                } else {
                    dao.findIdByCloudId(it)?.toString()     // remap cloudId to id
                }
            }.filterNotNull().joinToString(",")
    }

    /**
     * Inverse of cloudIdsToLocalIds: "-1" becomes "no_id" and ids with no cloud id are dropped.
     * Any entry that is not a number throws NumberFormatException from toLong.
     */
    private fun <T : SyncEntity> localIdsToCloudIds(idsStr: String?, dao: SyncEntityDao<T>): String? {
        if (idsStr == null) return null
        return idsStr.split(",")
            .filter { it.isNotEmpty() && it != "null" }
            .map {
                if (it == "-1") {
                    "no_id"
                } else {
                    dao.getCloudIdById(it.toLong())         // remap id to cloudId
                }
            }.filterNotNull().joinToString(",")
    }

    /**
     * A missing timestamp on either side counts as a change, so unknown records are always
     * written. Otherwise the strings are compared exactly.
     */
    private fun differs(datetime1: String?, datetime2: String?) : Boolean  {
        if (datetime1 == null || datetime2 == null)
            return true
        return datetime1 != datetime2
    }

    private fun <T> nullIfEmpty(list: List<T>): List<T>? {
        if (list.isEmpty()) return null
        return list
    }

    /**
     * Entities with blank cloud ids are skipped. The rest are written only when their sync date
     * differs from the stored one, taking over the local id if it exists.
     */
    private fun <T : SyncEntity> saveEntities(dao: SyncEntityDao<T>, list: List<T>?) {
        if (list == null) return
        for (item in list.filter { !it.cloudId.isBlank() }) {
            try {
                val localItem = dao.findIdAndSyncDateByCloudId(item.cloudId)
                if (differs(localItem?.dateSynced, item.dateSynced)) {
                    item.id = localItem?.id
                    // needSync is cleared so that data just received from the server is marked as
                    // already synced.
                    item.needSync = false
                    val rank = item.rank
                    if (rank == null || rank.isBlank())
                        item.rank = ""
                    if (item.isNew) {
                        dao.insert(item)
                    } else {
                        dao.update(item)
                    }
                }
            } catch (err: Exception) {
                AppLogger.logError(err, "failed to save")
            }
        }
    }

    private fun saveDataLocally(data: SyncData, isGetResponse: Boolean) {
        var saved = true
        if (!data.isEmpty()) {
            val appDatabase = AppDatabase.requireDatabase()
            try {
                // The trigger flag is turned off around the transaction and restored in finally,
                // even when saving throws.
                appDatabase.setTriggerCanUpdate(false)
                appDatabase.runInTransaction { saveDataInTransaction(appDatabase, data) }
            } catch (ex: Exception) {
                AppLogger.logError(ex, "--- saveDataLocally failed: ")
                saved = false
            } finally {
                appDatabase.setTriggerCanUpdate(true)
            }
        }
        // done marks the last chunk of a response. Only a blitz:sync_get reply that saved records lastSync.
        // Local changes are then pushed after 300 ms, and a non-persistent run starts
        // BackgroundWorker after 1 s.
        if (data.done == true) {
            if (isGetResponse && saved)
                AppPrefs.setLastSync(context, data.syncDate)
            scheduleSyncDelayed()
            handler.removeMessages(MSG_REFRESH)
            if (!persistent)
                handler.sendEmptyMessageDelayed(MSG_REFRESH, SAVE_DELAY_MS)
        }
    }

    /**
     * Projects, contexts and tags are saved first because filters and tasks look up their local
     * ids by cloud id in the same transaction.
     */
    private fun saveDataInTransaction(db: AppDatabase, data: SyncData) {
        saveEntities(db.projectDao, data.projects)
        saveEntities(db.contextDao, data.contexts)
        saveEntities(db.tagDao, data.tags)

        val filters = data.filters?.map {
            it.projects = cloudIdsToLocalIds(it.projects, db.projectDao)
            it.contexts = cloudIdsToLocalIds(it.contexts, db.contextDao)
            it.tags     = cloudIdsToLocalIds(it.tags,     db.tagDao)
            it
        }
        saveEntities(db.userFilterDao, filters)

        if (data.tasks != null) {
            for (syncTask in data.tasks.filter { !it.cloudId.isBlank() }) {
                try {
                    val localItem = db.taskDao.findIdAndSyncDateByCloudId(syncTask.cloudId)
                    if (differs(localItem?.dateSynced, syncTask.dateSynced)) {
                        val task = syncTask.toTask()
                        task.id = db.taskDao.findIdByCloudId(syncTask.cloudId)
                        // A blank or whitespace-only project or context cloud id leaves the task's
                        // link as produced by toTask.
                        if (!TextUtils.isEmpty(syncTask.projectCloudId?.trim())) {
                            task.projectId = db.projectDao.findIdByCloudId(syncTask.projectCloudId!!)
                        }
                        if (!TextUtils.isEmpty(syncTask.contextCloudId?.trim())) {
                            task.contextId = db.contextDao.findIdByCloudId(syncTask.contextCloudId!!)
                        }
                        if (syncTask.tags != null) {
                            task.tags.addAll(db.tagDao.findByNames(syncTask.tags))
                        }
                        db.taskDao.upsertTask(task, false, db)
                        // An existing task that arrives completed has its notification cancelled
                        // by local id.
                        if (!task.isNew && task.completed) {
                            AppUtils.cancelNotification(context, task.id!!)
                        }
                    }
                } catch (err: Exception) {
                    AppLogger.logError(err, "failed to save task")
                }
            }
        }
    }

    /**
     * Shared by both directions: fields annotated with SyncIgnore are neither read from incoming
     * events nor written to outgoing ones.
     */
    private val gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return f.getAnnotation(SyncIgnore::class.java) != null
            }
        })
        .create()

    /**
     * Each call restarts the 300 ms timer, so a burst of database changes leads to one push.
     */
    private fun scheduleSyncDelayed() {
        handler.removeMessages(MSG_SYNC)
        handler.sendEmptyMessageDelayed(MSG_SYNC, SYNC_DELAY_MS)
    }

    private fun sendLocalChanges() {
        // Returns without sending while the socket is not open; the next scheduled push tries
        // again.
        if (socket?.isOpen != true)
            return
        val appDatabase = AppDatabase.requireDatabase()
        // Each list goes through nullIfEmpty, so empty collections are sent as null and an
        // all-empty payload is caught below. Filter id lists are converted back to cloud ids.
        val syncData = SyncData(
            null, null,
            nullIfEmpty(appDatabase.taskDao.getAllTasks().map { t ->
                val sync = SyncTask(t)
                sync.projectCloudId = appDatabase.projectDao.getProjectByIdSync(t.projectId)?.cloudId
                sync.contextCloudId = appDatabase.contextDao.getById(t.contextId)?.cloudId
                sync.repeat = appDatabase.repeatDao.getByTaskId(t.id)
                sync.tags = nullIfEmpty(appDatabase.tagDao.findNamesByTaskId(t.id))
                sync.reminders = nullIfEmpty(appDatabase.reminderDao.getRemindersForTaskSync(t.id))
                sync.subtasks = nullIfEmpty(appDatabase.subtaskDao.getSubtasksByTaskId(t.id))
                sync
            }),
            nullIfEmpty(appDatabase.projectDao.getProjectsSync()),
            nullIfEmpty(appDatabase.contextDao.getAllContextsNow()),
            nullIfEmpty(appDatabase.tagDao.getAll()),
            nullIfEmpty(appDatabase.userFilterDao.needSync.map {
                it.projects = localIdsToCloudIds(it.projects, appDatabase.projectDao)
                it.contexts = localIdsToCloudIds(it.contexts, appDatabase.contextDao)
                it.tags = localIdsToCloudIds(it.tags, appDatabase.tagDao)
                it
            })
        )

        // When there is nothing to send, a persistent run closes the connection; a non-persistent
        // one stays connected.
        if (syncData.isEmpty()) {
            if (persistent)
                stop()
            return
        }
        val sync = SyncEvent("blitz:sync", syncData)
        socket?.sendText(gson.toJson(sync))
    }

    /**
     * Uploads the push token only when it differs from the last one uploaded, and records it only
     * after a successful response, so a failed upload is retried on a later start.
     */
    private fun fetchPushToken() {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            if (token != AppPrefs.getSyncedPushToken(context)) {
                val apiService = ApiServiceFactory().create(context)
                apiService.sendPushToken(TokenRequest(token))
                    .enqueue(object : ResponseCallback<ApiResponse>(SimpleCallback()) {
                        override fun onSuccess(response: ApiResponse?) {
                            AppPrefs.setSyncedPushToken(context, token)
                        }
                    })
            }
        }
    }

    /**
     * The observers are registered with observeForever and never removed. Any non-empty emission
     * schedules a coalesced push.
     */
    private fun observeDatabase(isPersistent: Boolean) {
        if (isPersistent) return
        if (observing.getAndSet(true)) return

        val appDatabase = AppDatabase.requireDatabase()
        appDatabase.taskDao.observeAllTasks().observeForever { if (it.isNotEmpty()) scheduleSyncDelayed() }
        appDatabase.projectDao.visibleProjects.observeForever { if (it.isNotEmpty()) scheduleSyncDelayed() }
        appDatabase.contextDao.observeAll().observeForever { if (it.isNotEmpty()) scheduleSyncDelayed() }
        appDatabase.tagDao.observeAllSorted().observeForever { if (it.isNotEmpty()) scheduleSyncDelayed() }
        appDatabase.userFilterDao.needSyncLive.observeForever { if (it.isNotEmpty()) scheduleSyncDelayed() }
    }

    private fun requestSyncData() {
        if (socket?.isOpen != true)
            return
        val lastSync = AppPrefs.getLastSync(context)
        val lastSyncFilters = AppPrefs.getLastSyncFilters(context)
        // With no stored lastSync the request carries no data object; otherwise it sends the last
        // sync point and the stored filter sync value.
        val eventRequest = SyncEvent(
            "blitz:sync_get",
            if (lastSync != null) SyncData(lastSync, lastSyncFilters) else null
        )
        socket!!.sendText(gson.toJson(eventRequest))
    }
}
