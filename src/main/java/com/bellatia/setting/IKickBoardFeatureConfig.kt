/*
 * Declares the settings a build supplies: server base URL, store links, web page URLs and app
 * type.
 */
package com.bellatia.setting

interface IKickBoardFeatureConfig {
    val serverEnvironment: String
    val forgetPasswordWebUrlPSP: String
    val forgetPasswordWebUrlTeacher: String
    val activateAccountWebUrl: String
    fun typeOfApp(): KickBoardFeatureConfig.TypeOfAppEnum
    val storeUrl: String
    val storeWebUrl: String
}
