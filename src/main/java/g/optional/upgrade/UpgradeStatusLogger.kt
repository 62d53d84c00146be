/*
 * Writes readable diagnostic lines for the upgrade flow to a ModuleLogger tagged with the upgrade
 * service name, with one method per step: check start and result, user choice, Taptap and browser
 * jumps, network and anti-hijack settings, and download progress. Normal outcomes go to info,
 * failures go to error with no throwable, and view details go to debug. UpgradeEventLogger calls
 * logJsonError when building a payload fails, so the two loggers work side by side.
 */
package g.optional.upgrade

import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse
import g.base.ModuleLogger

class UpgradeStatusLogger private constructor() {

    companion object {
        private const val checkStartEvent = "check_start"
        private const val checkResultEvent = "check_result"
        private const val clickConfirmEvent = "click_confirm"
        private const val clickCancelEvent = "click_cancel"
        private const val checkChannelTaptapEvent = "check_channel_taptap"
        private const val checkInstallTaptapEvent = "check_install_taptap"
        private const val jumpToBrowserEvent = "jump2Browser"
        private const val checkNetWorkEvent = "check_net_work"
        private const val checkSettingsEvent = "check_settings"
        private const val startDownloadEvent = "start_download"
        private const val downloadSuccessEvent = "download_success"
        private const val downloadFailedEvent = "download_failed"
        private const val dataLogJsonErrorEvent = "data_log_json_error"

        private const val showViewTypeEvent = "show_view_type"
        private const val showDialogTagEvent = "show_dialog_tag"

        /**
         * serviceTag is a const val, so it is inlined at compile time and is already usable here
         * even though it is declared below.
         */
        private val logger = ModuleLogger(serviceTag)

        private const val serviceTag = "gsdk_upgrade_service"
        val instance = UpgradeStatusLogger()
    }

    fun logCheckStart(channel: String?, aid: String?,
                      version: String?) {
        logger.info(checkStartEvent, "channel = $channel, aid = $aid, version = $version")
    }

    fun logNeedUpgrade(checkInfo: UpgradeCheckResponse.Data) {
        // checkInfo is interpolated through its string form, so the line shows whatever toString
        // of UpgradeCheckResponse.Data produces.
        logger.info(checkResultEvent, "need upgrade, checkResult = $checkInfo")
    }

    fun logNoUpgrade() {
        logger.info(checkResultEvent, "not need upgrade")
    }

    fun logCheckFailed(errorCode: Int, errorMsg: String) {
        // Check failures share checkResultEvent with the need-upgrade and no-upgrade lines, so
        // only the message text tells the three outcomes apart.
        logger.info(checkResultEvent, "check failed, errorCode = $errorCode, errorMsg = $errorMsg")
    }

    fun logConfirmClick() {
        logger.info(clickConfirmEvent, "selected upgrade")
    }

    fun logCancelClick() {
        logger.info(clickCancelEvent, "select not upgrade")
    }

    fun logTaptapChannel(channel: String, mainChannel: String,
            pangolinChannel: String, enableTaptap: Int) {
        logger.info(checkChannelTaptapEvent,
                "主包渠道 = $mainChannel, 二级 = $channel, " +
                        "穿山甲渠道 = $pangolinChannel, 是否开启taptap = $enableTaptap")
    }

    /**
     * Only the failure branch writes errorMsg, which is an empty string when the caller passes
     * none.
     */
    fun logInstallTaptap(isInstalled: Boolean, errorMsg: String? = ""){
        if (isInstalled) {
            logger.info(checkInstallTaptapEvent, "是否安装 = $isInstalled")
        } else {
            logger.error(checkInstallTaptapEvent, "是否安装 = $isInstalled, 错误信息 = $errorMsg", null)
        }
    }

    fun logJumpToBrowser(success: Boolean, errorMsg: String? = "") {
        if (success) {
            logger.info(jumpToBrowserEvent, "跳转到浏览器")
        } else {
            logger.error(jumpToBrowserEvent, errorMsg, null)
        }
    }

    /**
     * This uses the same jump2Browser event name as logJumpToBrowser, so Google Play and browser
     * jumps differ only in message text; on failure both log errorMsg alone, which may be null or
     * empty.
     */
    fun logJumpToGooglePlay(success: Boolean, errorMsg: String? = "") {
        if (success) {
            logger.info(jumpToBrowserEvent, "跳转到Google play")
        } else {
            logger.error(jumpToBrowserEvent, errorMsg, null)
        }
    }

    fun logNetworkState(tag: String, state: Int) {
        logger.info(checkNetWorkEvent, "[$tag]网络状态 = $state")
    }

    fun logAntiHijackSettings(enabled: Boolean, config: String? = null) {
        logger.info(checkSettingsEvent, "是否开启反劫持 = $enabled, 反劫持配置 = $config")
    }

    fun logStartDownload(callbackMsg: String? = null) {
        // A null callbackMsg marks the call that starts the download, while any non-null value,
        // even an empty string, is logged as a callback result.
        if (callbackMsg == null) {
            logger.info(startDownloadEvent, "调用开启下载")
        } else {
            logger.info(startDownloadEvent, "开启下载回调 = $callbackMsg")
        }
    }

    fun logDownloadSuccess() {
        logger.info(downloadSuccessEvent, "下载成功")
    }

    fun logDownloadFailed(errorMsg: String) {
        logger.error(downloadFailedEvent, "下载失败 = $errorMsg", null)
    }

    fun logJsonError(errorMsg: String) {
        logger.error(dataLogJsonErrorEvent, errorMsg, null)
    }

    /**
     * This and logDialogTag log at debug level, unlike the rest of the class, which uses info and
     * error.
     */
    fun logViewType(isCustom: Boolean) {
        logger.debug(showViewTypeEvent, "是否显示的自定义UI = $isCustom")
    }

    fun logDialogTag(tag: String) {
        logger.debug(showDialogTagEvent, "显示的dialog = $tag")
    }
}
