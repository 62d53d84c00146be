// Stand-in for the host's main service interface, which can't be had here.
package com.bytedance.ttgame.main.internal

import org.json.JSONObject

interface IMainInternalService {
    fun sendLog(eventName: String, params: JSONObject)
}
