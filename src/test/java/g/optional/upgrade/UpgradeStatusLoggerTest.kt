/*
 * Checks the lines UpgradeStatusLogger.instance writes. It attaches a handler to the
 * java.util.logging logger named gsdk_upgrade_service and compares each record as its level name
 * and raw message. JUnit makes a new instance for each test, so init attaches a fresh handler with
 * its own list. detach removes that handler afterwards, so earlier handlers don't also collect the
 * records of later tests.
 */
package g.optional.upgrade

import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

class UpgradeStatusLoggerTest {
    private val records = mutableListOf<LogRecord>()
    /**
     * Kept in a field so the named logger, with its level and handler, stays strongly referenced;
     * java.util.logging may otherwise drop an unreferenced logger.
     */
    private val julLogger = Logger.getLogger("gsdk_upgrade_service")
    private val handler = object : Handler() {
        override fun publish(record: LogRecord) { records += record }
        override fun flush() {}
        override fun close() {}
    }
    private val status = UpgradeStatusLogger.instance

    init {
        // Without ALL, the default INFO level would drop the FINE lines from logViewType and
        // logDialogTag.
        julLogger.level = Level.ALL
        julLogger.addHandler(handler)
    }

    @AfterEach
    fun detach() = julLogger.removeHandler(handler)

    /**
     * Uses each record's message as logged, with no formatter, so an entry reads like "INFO
     * [check_start] ...".
     */
    private fun lines() = records.map { "${it.level} ${it.message}" }

    @Test
    fun `check start and result`() {
        status.logCheckStart("official", "1234", "1.0.0")
        // The whole Data object is printed through its generated toString.
        status.logNeedUpgrade(UpgradeCheckResponse.Data("1.2.0", "https://u", 1, "1.1.0"))
        status.logNoUpgrade()
        status.logCheckFailed(504, "timeout")
        assertEquals(listOf("INFO [check_start] channel = official, aid = 1234, version = 1.0.0",
                "INFO [check_result] need upgrade, checkResult = Data(targetPackageVersion=1.2.0, " +
                        "url=https://u, upgradeType=1, sectionStartVersion=1.1.0)",
                "INFO [check_result] not need upgrade",
                "INFO [check_result] check failed, errorCode = 504, errorMsg = timeout"), lines())
    }

    @Test
    fun `choice and what is shown`() {
        status.logConfirmClick()
        status.logCancelClick()
        status.logViewType(true)
        status.logDialogTag("force")
        assertEquals(listOf("INFO [click_confirm] selected upgrade", "INFO [click_cancel] select not upgrade",
                "FINE [show_view_type] 是否显示的自定义UI = true", "FINE [show_dialog_tag] 显示的dialog = force"),
                lines())
    }

    @Test
    fun `store channel and install`() {
        status.logTaptapChannel("sub", "main", "pangle", 1)
        status.logInstallTaptap(true)
        // An install failure with a message is logged at SEVERE and adds that message.
        status.logInstallTaptap(false, "no package")
        assertEquals(listOf("INFO [check_channel_taptap] 主包渠道 = main, 二级 = sub, 穿山甲渠道 = pangle, 是否开启taptap = 1",
                "INFO [check_install_taptap] 是否安装 = true",
                "SEVERE [check_install_taptap] 是否安装 = false, 错误信息 = no package"), lines())
    }

    @Test
    fun `jumps log info on success and the error message alone on failure`() {
        status.logJumpToBrowser(true)
        // A failed jump logs only the given message, at SEVERE.
        status.logJumpToBrowser(false, "no browser")
        // Google Play jumps share the jump2Browser event tag.
        status.logJumpToGooglePlay(true)
        status.logJumpToGooglePlay(false, "no store")
        assertEquals(listOf("INFO [jump2Browser] 跳转到浏览器", "SEVERE [jump2Browser] no browser",
                "INFO [jump2Browser] 跳转到Google play", "SEVERE [jump2Browser] no store"), lines())
    }

    @Test
    fun `network and settings`() {
        status.logNetworkState("check", 2)
        // The settings line prints the anti-hijack config as null here.
        status.logAntiHijackSettings(false)
        assertEquals(listOf("INFO [check_net_work] [check]网络状态 = 2",
                "INFO [check_settings] 是否开启反劫持 = false, 反劫持配置 = null"), lines())
    }

    @Test
    fun `download start, success and failure`() {
        status.logStartDownload()
        // With an argument, the start line reports the callback text instead of the call.
        status.logStartDownload("ok")
        status.logDownloadSuccess()
        status.logDownloadFailed("disk full")
        assertEquals(listOf("INFO [start_download] 调用开启下载", "INFO [start_download] 开启下载回调 = ok",
                "INFO [download_success] 下载成功", "SEVERE [download_failed] 下载失败 = disk full"), lines())
    }

    @Test
    fun `json errors are logged at error level`() {
        status.logJsonError("bad value")
        assertEquals(listOf("SEVERE [data_log_json_error] bad value"), lines())
    }
}
