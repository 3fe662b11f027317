/*
 * Models a status reply with required status and errorMessage strings plus optional challenge,
 * timeout, rpId and allowCredentials that are null when absent. Its $serializer reads and writes
 * these six elements with kotlinx.serialization, recording the keys that arrived in a bit mask
 * that the constructor uses to require the first two and null out any missing optional field.
 * toRequestOptions then turns a decoded instance into a Play services
 * PublicKeyCredentialRequestOptions, decoding each credential id from URL-safe Base64 and
 * converting the timeout from milliseconds to seconds. It needs all four optional fields present
 * and throws if any is null.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import android.util.Base64;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

public final class AssertionOptionsResponse {

    public final String status;

    public final String errorMessage;

    public final String challenge;

    /**
     * toRequestOptions divides this by 1000 to get seconds, so it is read as milliseconds.
     */
    public final Double timeout;

    public final String rpId;

    /**
     * Null when the key is absent; otherwise each entry becomes one allow-list descriptor in
     * toRequestOptions.
     */
    public final List<AllowCredential> allowCredentials;

    public static final AssertionOptionsResponse.Companion Companion = new AssertionOptionsResponse.Companion((DefaultConstructorMarker)null);

    /**
     * Builds the options in a fixed sequence: allow list, challenge, timeout, rpId, then build().
     * Each optional field is null-checked just before use, so a reply lacking allowCredentials
     * fails first, before challenge, timeout or rpId are looked at.
     */
    public final PublicKeyCredentialRequestOptions toRequestOptions() {
        PublicKeyCredentialRequestOptions.Builder builder = new PublicKeyCredentialRequestOptions.Builder();
        List<AllowCredential> credentials = this.allowCredentials;
        Intrinsics.checkNotNull(credentials);
        // Sized to the credential count, since collectionSizeOrDefault returns a collection's
        // size; an empty allowCredentials list gives an empty allow list rather than an error.
        List<PublicKeyCredentialDescriptor> descriptors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(credentials, 10));

        for (AllowCredential credential : credentials) {
            String id = credential.id;
            Intrinsics.checkNotNullParameter(id, "string");
            // Credential ids arrive as unpadded URL-safe Base64.
            byte[] idBytes = Base64.decode(id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            // The decoded bytes, not the id text, go into the descriptor; malformed Base64 makes
            // decode throw IllegalArgumentException out of this method. Example: an id of AQID
            // yields the three bytes 1, 2 and 3.
            Intrinsics.checkNotNullExpressionValue(idBytes, "Base64.decode(string, Ba\u2026ADDING or Base64.NO_WRAP)");
            // type and transports are passed through unchanged from the decoded entry.
            PublicKeyCredentialDescriptor descriptor = new PublicKeyCredentialDescriptor(credential.type, idBytes, credential.transports);
            descriptors.add(descriptor);
        }

        builder.setAllowList(descriptors);
        String challengeText = this.challenge;
        Intrinsics.checkNotNull(challengeText);
        // Unlike the ids, the challenge is not Base64-decoded: its text is sent as UTF-8 bytes, so
        // a challenge of abc becomes the three bytes 0x61 0x62 0x63.
        byte[] challengeBytes = challengeText.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(challengeBytes, "(this as java.lang.String).getBytes(charset)");
        builder.setChallenge(challengeBytes);
        Double timeoutMillis = this.timeout;
        Intrinsics.checkNotNull(timeoutMillis);
        // Milliseconds to seconds in double arithmetic: 60000.0 becomes 60.0, and 1500.0 gives 1.5
        // rather than a truncated 1.
        builder.setTimeoutSeconds(timeoutMillis / (double)1000);
        String rpIdText = this.rpId;
        Intrinsics.checkNotNull(rpIdText);
        builder.setRpId(rpIdText);
        return builder.build();
    }

    // Used by the serializer; seen holds one bit per decoded field.
    public AssertionOptionsResponse(int seen, String status, String errorMessage, String challenge, Double timeout, String rpId, List<AllowCredential> allowCredentials) {
        // Bits 1 and 2 (status, errorMessage) are required, so both must be set; a reply carrying
        // only status yields mask 1 and a missing-field error naming errorMessage.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.status = status;
        this.errorMessage = errorMessage;
        // Bits 4, 8, 16 and 32 mark challenge, timeout, rpId and allowCredentials, and an unset
        // bit stores null; e.g. mask 7 keeps challenge and leaves the other three null, after
        // which toRequestOptions would throw at its allowCredentials check.
        if ((seen & 4) != 0) {
            this.challenge = challenge;
        } else {
            this.challenge = null;
        }
        if ((seen & 8) != 0) {
            this.timeout = timeout;
        } else {
            this.timeout = null;
        }
        if ((seen & 0x10) != 0) {
            this.rpId = rpId;
        } else {
            this.rpId = null;
        }
        if ((seen & 0x20) != 0) {
            this.allowCredentials = allowCredentials;
        } else {
            this.allowCredentials = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AssertionOptionsResponse) {
                AssertionOptionsResponse response = (AssertionOptionsResponse)other;
                // All six fields take part by value; Intrinsics.areEqual treats null on both sides
                // as equal, so two replies missing the same optional keys can still be equal, and
                // timeout goes through Double.equals, where 0.0 and -0.0 differ.
                if (Intrinsics.areEqual(this.status, response.status) && Intrinsics.areEqual(this.errorMessage, response.errorMessage) && Intrinsics.areEqual(this.challenge, response.challenge) && Intrinsics.areEqual(this.timeout, response.timeout) && Intrinsics.areEqual(this.rpId, response.rpId) && Intrinsics.areEqual(this.allowCredentials, response.allowCredentials)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // A 31-based fold over the same six fields in declaration order, with 0 for each null
        // field.
        String value = this.status;
        int result = ((value != null) ? value.hashCode() : 0) * 31;
        value = this.errorMessage;
        result = (result + ((value != null) ? value.hashCode() : 0)) * 31;
        value = this.challenge;
        result = (result + ((value != null) ? value.hashCode() : 0)) * 31;
        Double timeoutValue = this.timeout;
        result = (result + ((timeoutValue != null) ? timeoutValue.hashCode() : 0)) * 31;
        value = this.rpId;
        result = (result + ((value != null) ? value.hashCode() : 0)) * 31;
        List credentials = this.allowCredentials;
        return result + ((credentials != null) ? credentials.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AssertionOptionsResponse(" + "status=" + this.status + ", errorMessage=" + this.errorMessage + ", challenge=" + this.challenge + ", timeout=" + this.timeout + ", rpId=" + this.rpId + ", allowCredentials=" + this.allowCredentials + ")";
    }

    public static final class $serializer implements GeneratedSerializer<AssertionOptionsResponse> {

        public static final AssertionOptionsResponse.$serializer INSTANCE;

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, AssertionOptionsResponse value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            output.encodeStringElement(serialDesc, 0, value.status);
            output.encodeStringElement(serialDesc, 1, value.errorMessage);
            // An optional element is written only when it is non-null or the format asks for
            // default values to be encoded; since the default is null, a null field is otherwise
            // omitted instead of written as an explicit null.
            if (!Intrinsics.areEqual(value.challenge, (Object)null) || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeNullableSerializableElement(serialDesc, 2, (SerializationStrategy)StringSerializer.INSTANCE, value.challenge);
            }

            if (!Intrinsics.areEqual(value.timeout, (Object)null) || output.shouldEncodeElementDefault(serialDesc, 3)) {
                output.encodeNullableSerializableElement(serialDesc, 3, (SerializationStrategy)DoubleSerializer.INSTANCE, value.timeout);
            }

            if (!Intrinsics.areEqual(value.rpId, (Object)null) || output.shouldEncodeElementDefault(serialDesc, 4)) {
                output.encodeNullableSerializableElement(serialDesc, 4, (SerializationStrategy)StringSerializer.INSTANCE, value.rpId);
            }

            if (!Intrinsics.areEqual(value.allowCredentials, (Object)null) || output.shouldEncodeElementDefault(serialDesc, 5)) {
                // A fresh ArrayListSerializer is built on each call, and every list entry goes
                // through AllowCredential.$serializer.
                output.encodeNullableSerializableElement(serialDesc, 5, (SerializationStrategy)(new ArrayListSerializer(AllowCredential.$serializer.INSTANCE)), value.allowCredentials);
            }

            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return (KSerializer[])PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer[] childSerializers() {
            KSerializer stringSerializer = (KSerializer)StringSerializer.INSTANCE;
            // Child serializers in element order; indices 2 to 5 are wrapped as nullable to match
            // the optional fields, while status and errorMessage are not.
            return new KSerializer[]{stringSerializer, stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(DoubleSerializer.INSTANCE), BuiltinSerializersKt.getNullable((KSerializer)stringSerializer), BuiltinSerializersKt.getNullable((KSerializer)(new ArrayListSerializer(AllowCredential.$serializer.INSTANCE)))};
        }

        @Override
        public AssertionOptionsResponse deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            String status;
            String errorMessage;
            Double timeout;
            String rpId;
            String challenge;
            int mask;
            List allowCredentials;
            // Sequential mode reads all six elements in order, with null as the previous value for
            // each optional one, and sets an all-ones mask so every field is kept as read.
            if (input.decodeSequentially()) {
                status = input.decodeStringElement(serialDesc, 0);
                errorMessage = input.decodeStringElement(serialDesc, 1);
                challenge = (String)input.decodeNullableSerializableElement(serialDesc, 2, (DeserializationStrategy)StringSerializer.INSTANCE, (Object)null);
                timeout = (Double)input.decodeNullableSerializableElement(serialDesc, 3, (DeserializationStrategy)DoubleSerializer.INSTANCE, (Object)null);
                rpId = (String)input.decodeNullableSerializableElement(serialDesc, 4, (DeserializationStrategy)StringSerializer.INSTANCE, (Object)null);
                allowCredentials = (List)input.decodeNullableSerializableElement(serialDesc, 5, (DeserializationStrategy)(new ArrayListSerializer(AllowCredential.$serializer.INSTANCE)), (Object)null);
                mask = Integer.MAX_VALUE;
            } else {
                errorMessage = null;
                status = null;
                challenge = null;
                timeout = null;
                rpId = null;
                allowCredentials = null;
                mask = 0;
                boolean reading = true;

                int seen;
                // Each case stores its field and sets that field's bit, the loop update merges it
                // into seen, and -1 ends the loop with the total; keys status, errorMessage and
                // timeout in any order give 1 | 2 | 8 = 11.
                for(seen = 0; reading; seen |= mask) {
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            reading = false;
                            mask = seen;
                            break;
                        case 0:
                            status = input.decodeStringElement(serialDesc, 0);
                            mask = seen | 1;
                            break;
                        case 1:
                            errorMessage = input.decodeStringElement(serialDesc, 1);
                            mask = seen | 2;
                            break;
                        case 2:
                            // An explicit null for an optional key still sets its bit, so the
                            // field ends up null exactly as if the key were missing.
                            challenge = input.decodeNullableSerializableElement(serialDesc, 2, (DeserializationStrategy)StringSerializer.INSTANCE, challenge);
                            mask = seen | 4;
                            break;
                        case 3:
                            timeout = input.decodeNullableSerializableElement(serialDesc, 3, (DeserializationStrategy)DoubleSerializer.INSTANCE, timeout);
                            mask = seen | 8;
                            break;
                        case 4:
                            rpId = input.decodeNullableSerializableElement(serialDesc, 4, (DeserializationStrategy)StringSerializer.INSTANCE, rpId);
                            mask = seen | 16;
                            break;
                        case 5:
                            allowCredentials = input.decodeNullableSerializableElement(serialDesc, 5, (DeserializationStrategy)(new ArrayListSerializer(AllowCredential.$serializer.INSTANCE)), allowCredentials);
                            mask = seen | 32;
                            break;
                        // Indices outside 0 to 5 are rejected rather than skipped.
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }

            input.endStructure(serialDesc);
            return new AssertionOptionsResponse(mask, status, errorMessage, challenge, timeout, rpId, allowCredentials);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        static {
            AssertionOptionsResponse.$serializer serializer = new AssertionOptionsResponse.$serializer();
            INSTANCE = serializer;
            // Six elements: status and errorMessage are marked required (false) and the last four
            // optional (true), matching the constructor's mask checks and the conditional writes
            // in serialize.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AssertionOptionsResponse", (GeneratedSerializer)serializer, 6);
            descriptor.addElement("status", false);
            descriptor.addElement("errorMessage", false);
            descriptor.addElement("challenge", true);
            descriptor.addElement("timeout", true);
            descriptor.addElement("rpId", true);
            descriptor.addElement("allowCredentials", true);
            $$serialDesc = (SerialDescriptor)descriptor;
        }
    }

    public static final class Companion {

        public final KSerializer<AssertionOptionsResponse> serializer() {
            return (KSerializer)AssertionOptionsResponse.$serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
