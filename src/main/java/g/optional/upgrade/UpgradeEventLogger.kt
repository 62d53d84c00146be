/*
 * Builds analytics events for each step of the upgrade flow (version check, quit prompt, download,
 * and store, browser or in-app update jumps) and hands them to the main internal service under
 * fixed event names. Each report method fills a fresh JSONObject from its arguments or from an
 * UpgradeCheckInfo or DownloadInfo, then calls sendLog once. Failures while filling the payload go
 * to UpgradeStatusLogger and the event is still sent. No state is kept between calls, so the
 * methods can be called in any order through the shared instance.
 */
package g.optional.upgrade

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor means callers reach these methods only through instance; since each call
 * builds its own payload, sharing one object carries no state.
 */
class UpgradeEventLogger private constructor() {

    companion object {
        private const val checkStartKey = "update_check_start"
        private const val checkFinishKey = "update_check_finish"
        private const val quitKey = "update_quit"
        private const val downloadStartKey = "update_download_start"
        private const val downloadFinishKey = "update_download_finsh"
        private const val jumpToGoogleRequestKey = "update_jump_to_google_request"
        private const val checkTaptapChannelKey = "update_check_taptap_channel_package"
        private const val enableTaptapKey = "update_check_enable_taptap"
        private const val taptapStoreKey = "update_check_taptap_store"
        private const val jumpToTaptapRequestKey = "update_jump_to_taptap_request"
        private const val judgeTypeResultKey = "update_judge_type_result"
        private const val jumpToBrowserRequestKey = "update_jump_to_browser_request"
        private const val internalUpdateRequestKey = "update_internal_update_request"

        /**
         * reportQuit sends its flag as one of these strings rather than as a boolean:
         * reportQuit(true) sends is_continue = "2" and reportQuit(false) sends "1".
         */
        private const val flagValueNo = "1"
        private const val flagValueYes = "2"


        val instance = UpgradeEventLogger()
    }

    /**
     * The service is looked up again on every report rather than cached; when the lookup returns
     * null, the ?. calls skip sendLog and the event is dropped without any error.
     */
    private fun getMainService(): IMainInternalService? =
            ModuleManager.getService(IMainInternalService::class.java)

    fun reportCheckStart(
            packageVersion: String?){
        val data = JSONObject()
        // If put throws, only the error text goes to UpgradeStatusLogger; execution continues past
        // the catch, so sendLog below still runs with whatever was added before the failure.
        try {
            data.put("package_version", packageVersion)
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }
        getMainService()?.sendLog(checkStartKey, data)
    }

    fun reportCheckFinish(checkInfo: UpgradeCheckInfo){
        val data = JSONObject()
        // All puts share one try, so a throw at any field stops the later fields from being added,
        // yet the event below is still sent with the earlier ones.
        try {
            data.put("package_version", checkInfo.packageVersion)
            data.put("target_package_version", checkInfo.targetPackageVersion)
            data.put("url", checkInfo.url)
            data.put("is_success", checkInfo.isSuccess)
            data.put("error_msg", checkInfo.errorMsg)
            data.put("error_times", checkInfo.errorTimes)
            data.put("error_code", checkInfo.errorCode)
            data.put("update_check_result", checkInfo.updateCheckResult)
            data.put("duration", checkInfo.duration)
            data.put("upgrade_type", checkInfo.upgradeType)
            // The section is a two-element array of start then target version; for example start
            // "1.0.0" and target "1.2.0" give ["1.0.0","1.2.0"], so the target version appears
            // both here and in target_package_version.
            data.put("upgrade_section",
                    JSONArray(listOf(checkInfo.sectionStartVersion, checkInfo.targetPackageVersion)))
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }

        getMainService()?.sendLog(checkFinishKey, data)
    }


    fun reportQuit(isContinue: Boolean){
        val data = JSONObject()
        try {
            data.put("is_continue", if (isContinue) flagValueYes else flagValueNo)
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }

        getMainService()?.sendLog(quitKey, data)
    }

    fun reportDownloadStart(packageVersion: String?,
            targetVersion: String?, url: String?, urlType: String?) {
        val data = JSONObject()
        try {
            data.put("package_version", packageVersion)
            data.put("target_package_version", targetVersion)
            data.put("url", url)
            data.put("url_type", urlType)
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }

        getMainService()?.sendLog(downloadStartKey, data)
    }

    fun reportDownloadFinish(info: DownloadInfo) {
        val data = JSONObject()
        try {
            data.put("package_version", info.packageVersion)
            data.put("target_package_version", info.targetPackageVersion)
            data.put("url", info.url)
            data.put("url_type", info.urlType)
            data.put("is_success", info.isSuccess)
            data.put("duration", info.duration)
            data.put("error_code", info.errorCode)
            data.put("error_msg", info.errorMsg)
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }
        getMainService()?.sendLog(downloadFinishKey, data)
    }

    /**
     * This is a request marker, where the event name alone carries the information, so an empty
     * JSONObject is sent.
     */
    fun reportJumpToGoogle() {
        getMainService()?.sendLog(jumpToGoogleRequestKey, JSONObject())
    }

    fun reportTaptapChannelPackage(result: Boolean) {
        val data = JSONObject()
        try {
            // The Taptap checks encode true as "1" and false as "0", which differs from the
            // flagValue mapping that reportQuit uses.
            data.put("result", if (result) "1" else "0")
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }

        getMainService()?.sendLog(checkTaptapChannelKey, data)
    }

    fun reportEnableTaptap(result: Boolean) {
        val data = JSONObject()
        try {
            data.put("result", if (result) "1" else "0")
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }

        getMainService()?.sendLog(enableTaptapKey, data)
    }

    fun reportTaptapStore(result: Boolean) {
        val data = JSONObject()
        try {
            data.put("result", if (result) "1" else "0")
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }

        getMainService()?.sendLog(taptapStoreKey, data)
    }

    fun reportJumpToTaptap() {
        getMainService()?.sendLog(jumpToTaptapRequestKey, JSONObject())
    }

    fun reportJudgeTypeResult(result: Boolean) {
        val data = JSONObject()
        try {
            // true maps to "apk" and false to "h5", so the event always carries one of these two
            // values.
            data.put("result", if (result) "apk" else "h5")
        } catch (e: JSONException) {
            UpgradeStatusLogger.instance.logJsonError(e.toString())
        }

        getMainService()?.sendLog(judgeTypeResultKey, data)
    }

    fun reportJumpToBrowser() {
        getMainService()?.sendLog(jumpToBrowserRequestKey, JSONObject())
    }

    fun reportInternalUpdate() {
        getMainService()?.sendLog(internalUpdateRequestKey, JSONObject())
    }
}
