/*
 * Carries the result of an attestation: a nested CredentialInfo plus seven strings (redirectUrl,
 * dispName, from, os, type, ckey and src), serialized with kotlinx.serialization. The $serializer
 * writes the credential through CredentialInfo's own serializer and the strings directly, skipping
 * optional ones that hold their defaults. On reading, it collects a bit mask of the elements
 * present. The int-first constructor turns that mask into a required-field check and default
 * filling, while the mask-last constructor applies the same defaults for callers that leave values
 * out. Both constructors and the serializer share one numbering, element i having mask bit 1 << i.
 */
package jp.co.weltalin.yconnect.sso.fido.request;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import acookie.StringUtils;


import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;

public final class AttestationResultRequest {
    public static final Companion Companion = new Companion(null);
    public final String ckey;
    public final CredentialInfo credentialInfo;
    public final String dispName;

    public final String from;

    public final String os;
    public final String redirectUrl;
    public final String src;

    public final String type;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AttestationResultRequest)) {
            return false;
        }
        AttestationResultRequest attestationResultRequest = (AttestationResultRequest) obj;
        // Compares all eight fields through Intrinsics.areEqual. The credential comparison relies
        // on CredentialInfo.equals, so two requests match only when their credentials match field
        // by field.
        return Intrinsics.areEqual(this.credentialInfo, attestationResultRequest.credentialInfo) && Intrinsics.areEqual(this.redirectUrl, attestationResultRequest.redirectUrl) && Intrinsics.areEqual(this.dispName, attestationResultRequest.dispName) && Intrinsics.areEqual(this.from, attestationResultRequest.from) && Intrinsics.areEqual(this.os, attestationResultRequest.os) && Intrinsics.areEqual(this.type, attestationResultRequest.type) && Intrinsics.areEqual(this.ckey, attestationResultRequest.ckey) && Intrinsics.areEqual(this.src, attestationResultRequest.src);
    }

    @Override
    public int hashCode() {
        CredentialInfo credentialInfo = this.credentialInfo;
        // Folds the eight fields with factor 31 in the equals order, nulls counting as 0. The
        // first field ends up multiplied by 31 seven times, and int overflow wraps silently.
        int result = (credentialInfo != null ? credentialInfo.hashCode() : 0) * 31;
        String redirectUrl = this.redirectUrl;
        result = (result + (redirectUrl != null ? redirectUrl.hashCode() : 0)) * 31;
        String dispName = this.dispName;
        result = (result + (dispName != null ? dispName.hashCode() : 0)) * 31;
        String from = this.from;
        result = (result + (from != null ? from.hashCode() : 0)) * 31;
        String os = this.os;
        result = (result + (os != null ? os.hashCode() : 0)) * 31;
        String type = this.type;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        String ckey = this.ckey;
        result = (result + (ckey != null ? ckey.hashCode() : 0)) * 31;
        String src = this.src;
        return result + (src != null ? src.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Builds AttestationResultRequest(credentialInfo=..., ..., src=...), where the credential
        // part comes from CredentialInfo.toString and the last pair goes through
        // StringUtils.appendPair.
        StringBuilder sb = new StringBuilder("AttestationResultRequest(credentialInfo=");
        sb.append(this.credentialInfo);
        sb.append(", redirectUrl=");
        sb.append(this.redirectUrl);
        sb.append(", dispName=");
        sb.append(this.dispName);
        sb.append(", from=");
        sb.append(this.from);
        sb.append(", os=");
        sb.append(this.os);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", ckey=");
        sb.append(this.ckey);
        sb.append(", src=");
        return StringUtils.appendPair(sb, this.src, ")");
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final KSerializer<AttestationResultRequest> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion() {
        }
    }

    public static final class $serializer implements GeneratedSerializer<AttestationResultRequest> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // Indices 0 to 7 follow this order and give mask bits 1, 2, 4 and so on up to 128.
            // credentialInfo, dispName and ckey are required (bits 1 + 4 + 64 = 69); the other
            // five are optional and have defaults.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest", INSTANCE, 8);
            descriptor.addElement("credentialInfo", false);
            descriptor.addElement("redirectUrl", true);
            descriptor.addElement("dispName", false);
            descriptor.addElement("from", true);
            descriptor.addElement("os", true);
            descriptor.addElement("type", true);
            descriptor.addElement("ckey", false);
            descriptor.addElement("src", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Index 0 uses CredentialInfo's serializer and indices 1 to 7 the shared string
            // serializer, matching the descriptor order.
            return new KSerializer[]{CredentialInfo.$serializer.INSTANCE, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public AttestationResultRequest deserialize(Decoder decoder) {
            // Bit mask of the fields that were read, checked by the constructor.
            int seen;
            CredentialInfo credentialInfo;
            String redirectUrl;
            String dispName;
            String from;
            String os;
            String type;
            String ckey;
            String src;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(descriptor);
            // A sequential decoder delivers all eight elements in index order. The all-ones mask
            // then passes the required check and keeps every decoded optional value.
            if (input.decodeSequentially()) {
                // Null as the previous value means there is no earlier credential for the decoder
                // to combine with.
                credentialInfo = input.decodeSerializableElement(descriptor, 0, CredentialInfo.$serializer.INSTANCE, null);
                redirectUrl = input.decodeStringElement(descriptor, 1);
                dispName = input.decodeStringElement(descriptor, 2);
                from = input.decodeStringElement(descriptor, 3);
                os = input.decodeStringElement(descriptor, 4);
                type = input.decodeStringElement(descriptor, 5);
                ckey = input.decodeStringElement(descriptor, 6);
                src = input.decodeStringElement(descriptor, 7);
                seen = Integer.MAX_VALUE;
            } else {
                credentialInfo = null;
                redirectUrl = null;
                dispName = null;
                from = null;
                os = null;
                type = null;
                ckey = null;
                src = null;
                seen = 0;
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    // Case -1 breaks only out of the switch, and the break after the switch then
                    // leaves the loop. Every handled index continues the loop, which skips that
                    // second break.
                    switch (index) {
                        case -1:
                            break;
                        case 0:
                            // The credential read so far is passed as the previous value, so a
                            // repeated element hands the earlier object to the decoder. Repeated
                            // string elements simply keep the last value.
                            credentialInfo = input.decodeSerializableElement(descriptor, 0, CredentialInfo.$serializer.INSTANCE, credentialInfo);
                            seen |= 1;
                            continue;
                        case 1:
                            redirectUrl = input.decodeStringElement(descriptor, 1);
                            seen |= 2;
                            continue;
                        case 2:
                            dispName = input.decodeStringElement(descriptor, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            from = input.decodeStringElement(descriptor, 3);
                            seen |= 8;
                            continue;
                        case 4:
                            os = input.decodeStringElement(descriptor, 4);
                            seen |= 16;
                            continue;
                        case 5:
                            type = input.decodeStringElement(descriptor, 5);
                            seen |= 32;
                            continue;
                        case 6:
                            ckey = input.decodeStringElement(descriptor, 6);
                            seen |= 64;
                            continue;
                        case 7:
                            src = input.decodeStringElement(descriptor, 7);
                            seen |= 128;
                            continue;
                        default:
                            // Any index above 7 does not belong to this descriptor and stops
                            // decoding.
                            throw new kotlinx.serialization.UnknownFieldException(index);
                    }
                    break;
                }
            }
            // Closes the structure after the last element read and before the constructor
            // validates the mask.
            input.endStructure(descriptor);
            return new AttestationResultRequest(seen, credentialInfo, redirectUrl, dispName, from, os, type, ckey, src);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, AttestationResultRequest attestationResultRequest) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(attestationResultRequest, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // The credential is always written, since it is required and has no default.
            output.encodeSerializableElement(descriptor, 0, CredentialInfo.$serializer.INSTANCE, attestationResultRequest.credentialInfo);
            // Each optional field equal to its default is left out unless output.shouldEncodeElementDefault returns true
            // for its index. The decoding constructor restores the same default when the field is
            // absent.
            if (!Intrinsics.areEqual(attestationResultRequest.redirectUrl, "https://app.auth.login.example/yconnect/v2/authorization") || output.shouldEncodeElementDefault(descriptor, 1)) {
                output.encodeStringElement(descriptor, 1, attestationResultRequest.redirectUrl);
            }
            // dispName is required, so it is written unconditionally, just like ckey below.
            output.encodeStringElement(descriptor, 2, attestationResultRequest.dispName);
            if (!Intrinsics.areEqual(attestationResultRequest.from, "app_cushion") || output.shouldEncodeElementDefault(descriptor, 3)) {
                output.encodeStringElement(descriptor, 3, attestationResultRequest.from);
            }
            if (!Intrinsics.areEqual(attestationResultRequest.os, "Android") || output.shouldEncodeElementDefault(descriptor, 4)) {
                output.encodeStringElement(descriptor, 4, attestationResultRequest.os);
            }
            if (!Intrinsics.areEqual(attestationResultRequest.type, "yconnect") || output.shouldEncodeElementDefault(descriptor, 5)) {
                output.encodeStringElement(descriptor, 5, attestationResultRequest.type);
            }
            output.encodeStringElement(descriptor, 6, attestationResultRequest.ckey);
            if (!Intrinsics.areEqual(attestationResultRequest.src, "yconnectv2") || output.shouldEncodeElementDefault(descriptor, 7)) {
                output.encodeStringElement(descriptor, 7, attestationResultRequest.src);
            }
            output.endStructure(descriptor);
        }
    }

    public AttestationResultRequest(int seen, CredentialInfo credentialInfo, String redirectUrl, String dispName, String from, String os, String type, String ckey, String src) {
        // 69 = 1 + 4 + 64, the bits of credentialInfo, dispName and ckey. For example, seen = 5
        // (credential and dispName only) gives 5 & 69 = 5, not 69, and the missing-field exception
        // is raised. With seen = 69 the check passes and all five optional fields take their
        // defaults.
        if (69 != (seen & 69)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 69, AttestationResultRequest.$serializer.INSTANCE.getDescriptor());
            // The call above is expected to throw. The throw null ends the branch so none of the
            // final fields is assigned on it.
            throw null;
        }
        this.credentialInfo = credentialInfo;
        // Each optional field keeps the decoded value only when its bit is set: 2 for redirectUrl,
        // 8 for from, 16 for os, 32 for type and 128 for src.
        if ((seen & 2) != 0) {
            this.redirectUrl = redirectUrl;
        } else {
            this.redirectUrl = "https://app.auth.login.example/yconnect/v2/authorization";
        }
        this.dispName = dispName;
        if ((seen & 8) != 0) {
            this.from = from;
        } else {
            this.from = "app_cushion";
        }
        if ((seen & 16) != 0) {
            this.os = os;
        } else {
            this.os = "Android";
        }
        if ((seen & 32) != 0) {
            this.type = type;
        } else {
            this.type = "yconnect";
        }
        this.ckey = ckey;
        if ((seen & 128) != 0) {
            this.src = src;
        } else {
            this.src = "yconnectv2";
        }
    }

    // Optional values take their default when their mask bit is set and keep the passed value otherwise.
    public AttestationResultRequest(CredentialInfo credentialInfo, String redirectUrl, String dispName, String from, String os, String type, String ckey, String src, int mask) {
        // The mask uses the decoding bits. For example, mask = 2 | 32 = 34 replaces redirectUrl
        // and type with their defaults and keeps from, os and src as passed.
        redirectUrl = (mask & 2) != 0 ? "https://app.auth.login.example/yconnect/v2/authorization" : redirectUrl;
        from = (mask & 8) != 0 ? "app_cushion" : from;
        os = (mask & 16) != 0 ? "Android" : os;
        type = (mask & 32) != 0 ? "yconnect" : type;
        src = (mask & 128) != 0 ? "yconnectv2" : src;
        // The null checks come after the defaults are applied, so a null optional argument is
        // accepted when its bit is set. ckey is checked here as well.
        Intrinsics.checkNotNullParameter(redirectUrl, "redirectUrl");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(os, "os");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(ckey, "ckey");
        Intrinsics.checkNotNullParameter(src, "src");
        this.credentialInfo = credentialInfo;
        this.redirectUrl = redirectUrl;
        this.dispName = dispName;
        this.from = from;
        this.os = os;
        this.type = type;
        this.ckey = ckey;
        this.src = src;
    }
}
