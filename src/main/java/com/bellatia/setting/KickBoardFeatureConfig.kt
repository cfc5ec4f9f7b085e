package com.bellatia.setting

import com.bellatia.constants.Constants

class KickBoardFeatureConfig : IKickBoardFeatureConfig {
    override fun typeOfApp(): TypeOfAppEnum {
        return TypeOfAppEnum.GooglePlayStoreBuild
    }

    /**
     * @return  Google Store Link if TypeOfApp is googlePlayStoreBuild or else return App store link of amazon
     */
    override fun getStoreUrl(): String {
        // Exhaustive when over the enum, so adding a build type fails to compile until a store URL
        // is mapped here.
        return when (typeOfApp()) {
            TypeOfAppEnum.GooglePlayStoreBuild -> Constants.GOOGLE_PLAY_STORE_URL
            TypeOfAppEnum.AmazonPlayStoreBuild -> Constants.AMAZON_APP_STORE_URL
        }
    }

    /**
     * @return  Google Store Link if TypeOfApp is googlePlayStoreBuild or else return App store web link of amazon
     */
    override fun getStoreWebUrl(): String {
        return when (typeOfApp()) {
            TypeOfAppEnum.GooglePlayStoreBuild -> Constants.GOOGLE_PLAY_STORE_WEB_URL
            TypeOfAppEnum.AmazonPlayStoreBuild -> Constants.AMAZON_APP_STORE_WEB_URL
        }
    }

    enum class TypeOfAppEnum{
        GooglePlayStoreBuild,
        AmazonPlayStoreBuild
    }

    override fun getForgetPasswordWebUrlPSP(): String {
        return "https://parents.classhub.example/home/forgotpassword"
    }

    override fun getForgetPasswordWebUrlTeacher(): String {
        return  "https://app.classhub.example/auth/recover-password"
    }

    override fun getActivateAccountWebUrl(): String {
        return "https://parents.classhub.example/home/activate"
    }

    override fun getServerEnvironment(): String {
        // The base URL comes from the enum's toString(), which returns its text rather than the
        // constant name.
        val curEnv = ServerEnvironmentEnum.PROD.toString()
        return curEnv
    }

    companion object {
        private var kickBoardFeatureConfig: KickBoardFeatureConfig? = null
        fun getInstance(): KickBoardFeatureConfig {
            // Lazy singleton with no locking; two threads calling this at once can each create an
            // instance.
            if (kickBoardFeatureConfig == null) {
                kickBoardFeatureConfig = KickBoardFeatureConfig()
            }
            return kickBoardFeatureConfig!!
        }
    }

    /**
     * Each constant holds its base URL; toString() returns that URL, so callers building requests
     * rely on it.
     */
    enum class ServerEnvironmentEnum(private val text: String) {
        PROD("https://api.classhub.example"),
        LOCAL("http://api.classhub-local.example"),
        STAGE_AWS("https://stage-api.stagehub.example"),
        STAGE("https://api.stagehub.example");


        override fun toString(): String {
            return text
        }
    }
}
