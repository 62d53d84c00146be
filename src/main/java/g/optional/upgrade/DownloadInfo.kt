/*
 * Carries one download attempt (its versions, url, outcome, duration and error) to
 * UpgradeEventLogger.reportDownloadFinish.
 */
package g.optional.upgrade

data class DownloadInfo(
        val packageVersion: String?,
        val targetPackageVersion: String?,
        val url: String?,
        val urlType: String?,
        val isSuccess: Boolean,
        val duration: Long,
        val errorCode: Int,
        val errorMsg: String?)
