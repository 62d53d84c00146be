/*
 * Carries one update check's outcome to reportCheckFinish, which sends each field and pairs
 * sectionStartVersion with targetPackageVersion as upgrade_section.
 */
package g.optional.upgrade

data class UpgradeCheckInfo(
        val packageVersion: String?,
        val targetPackageVersion: String?,
        val url: String?,
        val isSuccess: Boolean,
        val errorMsg: String?,
        val errorTimes: Int,
        val errorCode: Int,
        val updateCheckResult: Int,
        val duration: Long,
        val upgradeType: Int,
        val sectionStartVersion: String?)
