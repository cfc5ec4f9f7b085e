package com.bellatia.setting

/**
 * Supplies the URLs and build flavour the app reads; the store getters are expected to follow
 * typeOfApp().
 */
interface IKickBoardFeatureConfig {
    fun getServerEnvironment(): String
    fun getForgetPasswordWebUrlPSP(): String
    fun getForgetPasswordWebUrlTeacher(): String
    fun getActivateAccountWebUrl(): String
    fun typeOfApp(): KickBoardFeatureConfig.TypeOfAppEnum
    fun getStoreUrl(): String
    fun getStoreWebUrl(): String
}
