package com.bellatia.setting

import com.bellatia.constants.Constants

class KickBoardFeatureConfig : IKickBoardFeatureConfig {
    override fun typeOfApp(): TypeOfAppEnum {
        return TypeOfAppEnum.GooglePlayStoreBuild
    }

    /**
     * @return  Google Store Link if TypeOfApp is googlePlayStoreBuild or else return App store link of amazon
     */
    override val storeUrl: String get() {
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
    override val storeWebUrl: String get() {
        return when (typeOfApp()) {
            TypeOfAppEnum.GooglePlayStoreBuild -> Constants.GOOGLE_PLAY_STORE_WEB_URL
            TypeOfAppEnum.AmazonPlayStoreBuild -> Constants.AMAZON_APP_STORE_WEB_URL
        }
    }

    enum class TypeOfAppEnum{
        GooglePlayStoreBuild,
        AmazonPlayStoreBuild
    }

    // With a server set for this run (see serverOverride), the web pages are asked of it too.
    override val forgetPasswordWebUrlPSP: String get() {
        return serverOverride?.let { "$it/home/forgotpassword" } ?: "https://parents.classhub.example/home/forgotpassword"
    }

    override val forgetPasswordWebUrlTeacher: String get() {
        return serverOverride?.let { "$it/auth/recover-password" } ?: "https://app.classhub.example/auth/recover-password"
    }

    override val activateAccountWebUrl: String get() {
        return serverOverride?.let { "$it/home/activate" } ?: "https://parents.classhub.example/home/activate"
    }

    override val serverEnvironment: String get() {
        // A server set for this run replaces the built-in one. Otherwise the base URL comes from
        // the enum's toString(), which returns its text rather than the constant name.
        val curEnv = serverOverride ?: ServerEnvironmentEnum.PROD.toString()
        return curEnv
    }

    companion object {
        private var kickBoardFeatureConfig: KickBoardFeatureConfig? = null

        /**
         * Name of the Java system property that points the app at another server for a run, e.g.
         * -Dbellatia.server=http://127.0.0.1:8080 (or System.setProperty before the first
         * request). WebServiceUtil reads it once, on its first use.
         */
        const val SERVER_PROPERTY = "bellatia.server"

        /**
         * The server set through SERVER_PROPERTY without a trailing slash, or null when none is
         * set.
         */
        val serverOverride: String?
            get() = System.getProperty(SERVER_PROPERTY)?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }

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
