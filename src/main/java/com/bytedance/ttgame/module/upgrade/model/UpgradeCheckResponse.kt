/*
 * Holds the check answer that UpgradeStatusLogger.logNeedUpgrade prints whole, through the data
 * class toString.
 */
package com.bytedance.ttgame.module.upgrade.model

class UpgradeCheckResponse {
    data class Data(
            val targetPackageVersion: String?,
            val url: String?,
            val upgradeType: Int,
            val sectionStartVersion: String?)
}
