/*
 * Checks that UpgradeEventLogger.instance turns each report into an event name and a JSON payload,
 * passed to the IMainInternalService registered with ModuleManager. Each test registers a fake
 * service that records every call into that test's own sent list. That fake replaces the one left
 * by the previous test, since the registry holds one service per type. The registry outlives each
 * test, so the first test is pinned with Order(1) to run while no service has been registered yet.
 */
package g.optional.upgrade

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONObject
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import kotlin.test.assertEquals

@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class UpgradeEventLoggerTest {
    /**
     * A new list for each test, as JUnit Jupiter by default makes a fresh test instance for each
     * method.
     */
    private val sent = mutableListOf<Pair<String, String>>()
    private val logger = UpgradeEventLogger.instance

    private fun register() = ModuleManager.registerService(IMainInternalService::class.java,
            object : IMainInternalService {
                override fun sendLog(eventName: String, params: JSONObject) {
                    sent += eventName to canonical(params)
                }
            })

    /** Key order and number width aside, as the payloads are compared. */
    private fun canonical(json: JSONObject) = json.toMap().toSortedMap().toString()

    /**
     * Expected payloads are parsed and canonicalized the same way, so the default "{}" matches a
     * report that sends no fields.
     */
    private fun payload(json: String = "{}") = canonical(JSONObject(json))

    @Test
    @Order(1)
    fun `without a service the report is dropped and a service registered later gets the next`() {
        // Sent before any service is registered, so it must not reach the list.
        logger.reportJumpToGoogle()
        register()
        logger.reportQuit(false)
        // Quit without continuing sends is_continue as the string "1"; the next test shows that
        // true gives "2".
        assertEquals(listOf("update_quit" to payload("""{"is_continue":"1"}""")), sent)
    }

    @Test
    fun `check start sends the version and leaves a null one out`() {
        register()
        logger.reportCheckStart("1.0.0")
        // A null version leaves package_version out, giving an empty payload rather than a JSON
        // null.
        logger.reportCheckStart(null)
        assertEquals(listOf("update_check_start" to payload("""{"package_version":"1.0.0"}"""),
                "update_check_start" to payload()), sent)
    }

    @Test
    fun `check finish sends every field and the section range`() {
        register()
        logger.reportCheckFinish(UpgradeCheckInfo("1.0.0", "1.2.0", "https://u", false, "timeout",
                2, 504, 3, 800L, 1, "1.1.0"))
        // The section range is an array of sectionStartVersion followed by targetPackageVersion,
        // here ["1.1.0","1.2.0"].
        assertEquals(listOf("update_check_finish" to payload("""{"package_version":"1.0.0",
                "target_package_version":"1.2.0","url":"https://u","is_success":false,
                "error_msg":"timeout","error_times":2,"error_code":504,"update_check_result":3,
                "duration":800,"upgrade_type":1,"upgrade_section":["1.1.0","1.2.0"]}""")), sent)
    }

    @Test
    fun `quit sends 2 for continue`() {
        register()
        logger.reportQuit(true)
        assertEquals(listOf("update_quit" to payload("""{"is_continue":"2"}""")), sent)
    }

    @Test
    fun `download start and finish`() {
        register()
        logger.reportDownloadStart("1.0.0", "1.2.0", "https://u", "apk")
        // A null errorMsg leaves error_msg out of the finish payload.
        logger.reportDownloadFinish(DownloadInfo("1.0.0", "1.2.0", "https://u", "apk", true, 90L, 0, null))
        // The four start fields, which the finish payload repeats before its outcome fields.
        val start = """"package_version":"1.0.0","target_package_version":"1.2.0","url":"https://u","url_type":"apk""""
        assertEquals(listOf("update_download_start" to payload("{$start}"),
                "update_download_finsh" to payload("""{$start,"is_success":true,"duration":90,"error_code":0}""")),
                sent)
    }

    @Test
    fun `store checks send 1 or 0 and the judge type apk or h5`() {
        register()
        logger.reportTaptapChannelPackage(true)
        logger.reportEnableTaptap(false)
        logger.reportTaptapStore(true)
        logger.reportJudgeTypeResult(true)
        logger.reportJudgeTypeResult(false)
        assertEquals(listOf("update_check_taptap_channel_package" to payload("""{"result":"1"}"""),
                "update_check_enable_taptap" to payload("""{"result":"0"}"""),
                "update_check_taptap_store" to payload("""{"result":"1"}"""),
                "update_judge_type_result" to payload("""{"result":"apk"}"""),
                "update_judge_type_result" to payload("""{"result":"h5"}""")), sent)
    }

    @Test
    fun `jump requests send an empty payload`() {
        register()
        logger.reportJumpToGoogle()
        logger.reportJumpToTaptap()
        logger.reportJumpToBrowser()
        logger.reportInternalUpdate()
        assertEquals(listOf("update_jump_to_google_request", "update_jump_to_taptap_request",
                "update_jump_to_browser_request", "update_internal_update_request").map { it to payload() }, sent)
    }
}
