package com.bellatia.network

import android.util.Base64
import com.bellatia.constants.Constants
import java.net.URLEncoder
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Builds request URLs and signs requests with two-legged OAuth 1.0a (HMAC-SHA1), using the app's
 * consumer key and secret and no token.
 */
object OAuthUtil {

    private const val SIGNATURE_METHOD = "HMAC-SHA1"
    private const val OAUTH_VERSION = "1.0"

    /**
     * Example: ("https://h/x", {a=1, b=c d}) gives "https://h/x?a=1&b=c%20d". No params gives the
     * url unchanged.
     */
    fun getQueryString(url: String, params: Map<String, String>): String {
        if (params.isEmpty()) {
            return url
        }
        // Entries keep the map's own order; keys and values are encoded alike.
        return url + "?" + params.entries.joinToString("&") { encode(it.key) + "=" + encode(it.value) }
    }

    /**
     * The value of the authorization header. The signature base string is
     * METHOD&enc(url)&enc(sorted params), where the params are the request's own plus the oauth_
     * ones, and the key is enc(consumer secret)&.
     */
    fun getOAuthHeaderString(method: String, url: String, params: Map<String, String>): String {
        // Linked, so the header lists the parameters in this order, with oauth_signature added
        // last.
        val oauthParams = linkedMapOf(
            "oauth_consumer_key" to Constants.CONSUMER_KEY,
            "oauth_nonce" to UUID.randomUUID().toString().replace("-", ""),
            "oauth_signature_method" to SIGNATURE_METHOD,
            "oauth_timestamp" to (System.currentTimeMillis() / 1000).toString(),
            "oauth_version" to OAUTH_VERSION
        )

        // Encoded before sorting; equal keys sort by value, as OAuth 1.0a requires.
        val normalizedParams = (params.entries + oauthParams.entries)
            .map { encode(it.key) to encode(it.value) }
            .sortedWith(compareBy({ it.first }, { it.second }))
            .joinToString("&") { it.first + "=" + it.second }
        val baseString = method.uppercase() + "&" + encode(url) + "&" + encode(normalizedParams)

        val mac = Mac.getInstance("HmacSHA1")
        // No token, so the token-secret part after the & is empty.
        mac.init(SecretKeySpec((encode(Constants.CONSUMER_SECRET) + "&").toByteArray(Charsets.UTF_8), "HmacSHA1"))
        val signature = Base64.encodeToString(mac.doFinal(baseString.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        oauthParams["oauth_signature"] = signature

        return "OAuth " + oauthParams.entries.joinToString(", ") { encode(it.key) + "=\"" + encode(it.value) + "\"" }
    }

    /**
     * Percent-encoding of RFC 3986: only letters, digits and -._~ stay as they are.
     */
    private fun encode(value: String?): String {
        // URLEncoder form-encodes: space as +, * untouched, ~ as %7E; the replaces fix these
        // three. A null value encodes as empty.
        return URLEncoder.encode(value ?: "", "UTF-8")
            .replace("+", "%20")
            .replace("*", "%2A")
            .replace("%7E", "~")
    }
}
