/*
 * Checks the kotlinx.serialization models of the FIDO exchange. The attestation and assertion
 * option replies must decode, come back unchanged from an encode-then-decode round trip, and
 * convert into Play services credential options. The attestation result request must fill in its
 * defaults and reject a body without ckey. A single lenient Json instance serves every test.
 */
package jp.co.weltalin.yconnect.sso.fido

import com.google.android.gms.fido.common.Transport
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.response.AssertionOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationOptionsResponse
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FidoSerializersTest {
    /**
     * ignoreUnknownKeys lets the "extra":1 field of the first reply decode instead of throwing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun attestationOptionsBecomeCreationOptions() {
        val reply = """{"status":"P9001","errorMessage":"","extra":1,"rp":{"id":"login.example","name":"Login"},
            "user":{"id":"dTE","name":"u","displayName":"U"},"challenge":"abc","pubKeyCredParams":[{"type":"public-key","alg":-7}],
            "timeout":60000,"excludeCredentials":[{"type":"public-key","id":"AQI","transports":["internal","usb"]}],
            "authenticatorSelection":{"authenticatorAttachment":"platform"},"attestation":"none"}"""
        val response = json.decodeFromString(AttestationOptionsResponse.serializer(), reply)
        // Transport strings map to the Play services enum in their order: "internal" then "usb".
        assertEquals(listOf(Transport.INTERNAL, Transport.USB), response.excludeCredentials!![0].transports)
        // Equality after re-encoding shows that every decoded field is written back; this relies
        // on the response's equals comparing by value.
        assertEquals(response, json.decodeFromString(AttestationOptionsResponse.serializer(),
            json.encodeToString(AttestationOptionsResponse.serializer(), response)))
        val options = response.toCredentialOptions()
        // The challenge "abc" turns into its own bytes, while the exclusion ID "AQI" is decoded to
        // the bytes 1, 2.
        assertArrayEquals("abc".toByteArray(), options.challenge)
        assertArrayEquals(byteArrayOf(1, 2), options.excludeList[0].id)
        // errorMessage is required
        assertThrows(SerializationException::class.java) {
            json.decodeFromString(AttestationOptionsResponse.serializer(), """{"status":"P9001"}""")
        }
    }

    @Test
    fun attestationResultRequestFillsDefaultsAndNeedsCkey() {
        val sent = """{"credentialInfo":{"id":"i","rawId":"i","response":{"clientDataJSON":"c","attestationObject":"a"}},
            "dispName":"Pixel","ckey":"client"}"""
        // The generated $serializer object is reached through INSTANCE; the backticks let Kotlin
        // accept the $ in its name.
        val request = json.decodeFromString(AttestationResultRequest.`$serializer`.INSTANCE, sent)
        // Neither redirectUrl nor src is in the body, so these values come from the class's
        // defaults.
        assertEquals("https://app.auth.login.example/yconnect/v2/authorization", request.redirectUrl)
        assertEquals("yconnectv2", request.src)
        // defaults are left out unless encodeDefaults is set
        assertEquals(json.parseToJsonElement(sent), json.parseToJsonElement(json.encodeToString(AttestationResultRequest.`$serializer`.INSTANCE, request)))
        // With encodeDefaults set, the default os field does appear, which shows it exists but was
        // left out above.
        assert(Json { encodeDefaults = true }.encodeToString(AttestationResultRequest.`$serializer`.INSTANCE, request).contains("\"os\":\"Android\""))
        assertThrows(SerializationException::class.java) {
            // Removing the ckey pair leaves the body without a required field, which decoding must
            // reject.
            json.decodeFromString(AttestationResultRequest.`$serializer`.INSTANCE, sent.replace(",\"ckey\":\"client\"", ""))
        }
    }

    @Test
    fun assertionOptionsRoundTripAndBecomeRequestOptions() {
        val reply = """{"status":"P9001","errorMessage":"","challenge":"xyz","timeout":1500,"rpId":"login.example",
            "allowCredentials":[{"type":"public-key","id":"AQI","transports":["internal"]}]}"""
        val response = json.decodeFromString(AssertionOptionsResponse.`$serializer`.INSTANCE, reply)
        assertEquals(response, json.decodeFromString(AssertionOptionsResponse.`$serializer`.INSTANCE,
            json.encodeToString(AssertionOptionsResponse.`$serializer`.INSTANCE, response)))
        // The assertion options convert by the same byte rules as the attestation ones, and rpId
        // is carried over as is.
        val options = response.toRequestOptions()
        assertArrayEquals("xyz".toByteArray(), options.challenge)
        assertArrayEquals(byteArrayOf(1, 2), options.allowList[0].id)
        assertEquals("login.example", options.rpId)
    }
}
