package app.api

import java.io.Serializable

/** The signed-in account, stored by AppPrefs and sent by the server in blitz:welcome. */
class UserProfile(val email: String?, var token: String?) {
    var name: String? = null
    var createdAt: String? = null
    var purchased = false
    var earlySupporter = false
    var ultimate = false
    var deviceLimit: DeviceLimit? = null
}

class Device(val id: String, val name: String?, val lastSeen: String?) : Serializable

class DeviceLimit(val limit: Int, val devices: List<Device>) : Serializable
