package jp.co.weltalin.yconnect.sso.fido.request;

import app.acookie.j_2;

import c9.d_2;

import sso.login.c_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import acookie.StringUtils;

import text.StringBuilders;

import x9.b_2;

import y9.e0_2;
import y9.o0_2;
import y9.t_2;

/**
 * Request body for the attestation result. When decoding, credentialInfo, dispName and ckey are
 * required, and the other five string fields fall back to defaults.
 */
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
        // Compares the same eight fields that hashCode combines, in the same order.
        return j_2.d(this.credentialInfo, attestationResultRequest.credentialInfo) && j_2.d(this.redirectUrl, attestationResultRequest.redirectUrl) && j_2.d(this.dispName, attestationResultRequest.dispName) && j_2.d(this.from, attestationResultRequest.from) && j_2.d(this.os, attestationResultRequest.os) && j_2.d(this.type, attestationResultRequest.type) && j_2.d(this.ckey, attestationResultRequest.ckey) && j_2.d(this.src, attestationResultRequest.src);
    }

    @Override
    public int hashCode() {
        CredentialInfo credentialInfo = this.credentialInfo;
        // A null field adds 0. The result is multiplied by 31 between fields, so reordering them
        // changes the hash.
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
        StringBuilder sb = StringBuilders.newBuilder("AttestationResultRequest(credentialInfo=");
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
        public Companion(d7.d_2 marker) {
        }

        public final KSerializer<AttestationResultRequest> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion() {
        }
    }

    public static final class $serializer implements t_2<AttestationResultRequest> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // There are eight fields at indexes 0 to 7. Each position ties together the name here,
            // the entry in childSerializers, the switch case, the mask bit 1 << index and the
            // write in serialize.
            e0_2 descriptor = new e0_2("jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest", INSTANCE, 8);
            descriptor.b("credentialInfo", false);
            descriptor.b("redirectUrl", true);
            descriptor.b("dispName", false);
            descriptor.b("from", true);
            descriptor.b("os", true);
            descriptor.b("type", true);
            descriptor.b("ckey", false);
            descriptor.b("src", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            o0_2 stringSerializer = o0_2.b;
            // Index 0 takes the CredentialInfo serializer and indexes 1 to 7 take strings,
            // matching the descriptor order.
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
            j_2.l(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            x9.a_2 input = decoder.a(descriptor);
            if (input.y()) {
                credentialInfo = input.m(descriptor, 0, CredentialInfo.$serializer.INSTANCE, null);
                redirectUrl = input.o(descriptor, 1);
                dispName = input.o(descriptor, 2);
                from = input.o(descriptor, 3);
                os = input.o(descriptor, 4);
                type = input.o(descriptor, 5);
                ckey = input.o(descriptor, 6);
                src = input.o(descriptor, 7);
                // Every field is read on this path, so all bits are set and no default applies.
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
                    // Keys may arrive in any order. A repeated key overwrites the earlier value
                    // and sets the same bit again.
                    int index = input.x(descriptor);
                    switch (index) {
                        case -1:
                            // This break only leaves the switch. The break after the switch then
                            // ends the loop, while each field case uses continue to read the next
                            // key.
                            break;
                        case 0:
                            credentialInfo = input.m(descriptor, 0, CredentialInfo.$serializer.INSTANCE, credentialInfo);
                            seen |= 1;
                            continue;
                        case 1:
                            redirectUrl = input.o(descriptor, 1);
                            seen |= 2;
                            continue;
                        case 2:
                            dispName = input.o(descriptor, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            from = input.o(descriptor, 3);
                            seen |= 8;
                            continue;
                        case 4:
                            os = input.o(descriptor, 4);
                            seen |= 16;
                            continue;
                        case 5:
                            type = input.o(descriptor, 5);
                            seen |= 32;
                            continue;
                        case 6:
                            ckey = input.o(descriptor, 6);
                            seen |= 64;
                            continue;
                        case 7:
                            src = input.o(descriptor, 7);
                            seen |= 128;
                            continue;
                        default:
                            // Any index outside 0 to 7 throws instead of being skipped.
                            throw new v9.b_2(index);
                    }
                    break;
                }
            }
            input.d(descriptor);
            return new AttestationResultRequest(seen, credentialInfo, redirectUrl, dispName, from, os, type, ckey, src);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return c_2.j;
        }

        @Override
        public void serialize(Encoder encoder, AttestationResultRequest attestationResultRequest) {
            j_2.l(encoder, "encoder");
            j_2.l(attestationResultRequest, "value");
            SerialDescriptor descriptor = getDescriptor();
            b_2 output = encoder.a(descriptor);
            j_2.l(output, "output");
            j_2.l(descriptor, "serialDesc");
            // credentialInfo, dispName and ckey are always written, because decoding requires
            // them.
            output.A(descriptor, 0, CredentialInfo.$serializer.INSTANCE, attestationResultRequest.credentialInfo);
            // Each optional field equal to its default is left out unless output.D returns true
            // for its index. The decoding constructor restores the same default when the field is
            // absent.
            if (!j_2.d(attestationResultRequest.redirectUrl, "https://app.auth.login.example/connect/v2/authorization") || output.D(descriptor, 1)) {
                output.H(descriptor, 1, attestationResultRequest.redirectUrl);
            }
            output.H(descriptor, 2, attestationResultRequest.dispName);
            if (!j_2.d(attestationResultRequest.from, "app_cushion") || output.D(descriptor, 3)) {
                output.H(descriptor, 3, attestationResultRequest.from);
            }
            if (!j_2.d(attestationResultRequest.os, "Android") || output.D(descriptor, 4)) {
                output.H(descriptor, 4, attestationResultRequest.os);
            }
            if (!j_2.d(attestationResultRequest.type, "yconnect") || output.D(descriptor, 5)) {
                output.H(descriptor, 5, attestationResultRequest.type);
            }
            output.H(descriptor, 6, attestationResultRequest.ckey);
            if (!j_2.d(attestationResultRequest.src, "yconnectv2") || output.D(descriptor, 7)) {
                output.H(descriptor, 7, attestationResultRequest.src);
            }
            output.d(descriptor);
        }
    }

    public AttestationResultRequest(int seen, CredentialInfo credentialInfo, String redirectUrl, String dispName, String from, String os, String type, String ckey, String src) {
        // 69 = 1 + 4 + 64, the bits of credentialInfo, dispName and ckey. For example, seen = 5
        // lacks bit 64, so 5 & 69 = 5 and the missing ckey is reported.
        if (69 != (seen & 69)) {
            d_2.X(seen, 69, AttestationResultRequest.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.credentialInfo = credentialInfo;
        // Bits 2, 8, 16, 32 and 128 mark the optional fields. An unset bit means the field was
        // absent, and its default is used.
        if ((seen & 2) != 0) {
            this.redirectUrl = redirectUrl;
        } else {
            this.redirectUrl = "https://app.auth.login.example/connect/v2/authorization";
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

    // Optional values take their default when their mask bit is set and are null otherwise.
    public AttestationResultRequest(CredentialInfo credentialInfo, String redirectUrl, String dispName, String from, String os, String type, String ckey, String src, int mask) {
        redirectUrl = (mask & 2) != 0 ? "https://app.auth.login.example/connect/v2/authorization" : null;
        from = (mask & 8) != 0 ? "app_cushion" : null;
        os = (mask & 16) != 0 ? "Android" : null;
        type = (mask & 32) != 0 ? "yconnect" : null;
        src = (mask & 128) != 0 ? "yconnectv2" : null;
        j_2.l(redirectUrl, "redirectUrl");
        j_2.l(from, "from");
        j_2.l(os, "os");
        j_2.l(type, "type");
        j_2.l(ckey, "ckey");
        j_2.l(src, "src");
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
