// Does the host's part: registers a main service that prints each event, then calls the loggers.
package example

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import g.optional.upgrade.DownloadInfo
import g.optional.upgrade.UpgradeEventLogger
import g.optional.upgrade.UpgradeStatusLogger
import org.json.JSONObject

fun main() {
    // Registered before any report, because the loggers drop a report made while no
    // IMainInternalService is registered.
    ModuleManager.registerService(IMainInternalService::class.java, object : IMainInternalService {
        override fun sendLog(eventName: String, params: JSONObject) = println("$eventName $params")
    })
    // Both loggers are shared singletons reached through instance, so the service registered above
    // receives every later call.
    val events = UpgradeEventLogger.instance
    val status = UpgradeStatusLogger.instance
    status.logCheckStart("official", "1234", "1.0.0")
    events.reportCheckStart("1.0.0")
    events.reportQuit(true)
    events.reportDownloadStart("1.0.0", "1.2.0", "https://example.com/app.apk", "apk")
    status.logStartDownload()
    // Describes a failed attempt: isSuccess is false after 1500 ms with error code 404.
    // reportDownloadFinish turns this into an update_download_finsh event.
    events.reportDownloadFinish(DownloadInfo("1.0.0", "1.2.0", "https://example.com/app.apk", "apk",
            false, 1500L, 404, "not found"))
    status.logDownloadFailed("not found")
    events.reportJumpToBrowser()
    status.logJumpToBrowser(true)
}
