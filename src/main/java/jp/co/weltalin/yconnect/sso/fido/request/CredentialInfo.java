/*
 * Represents a credential as an id, a rawId, a nested CredentialInfoResponse and a type string,
 * serialized with kotlinx.serialization and written as element 0 of AttestationResultRequest. The
 * $serializer writes id and rawId as strings and the response through CredentialInfoResponse's
 * serializer. It writes the type only when the value differs from its default or the encoder asks
 * for defaults. Decoding reads elements sequentially or by index, building a bit mask that the
 * int-first constructor checks for the three required elements before filling a missing type with
 * its default. The mask-last constructor gives callers the same default through bit 8.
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

public final class CredentialInfo {
    public static final Companion Companion = new Companion(null);
    public final String id;
    public final String rawId;
    public final CredentialInfoResponse response;
    public final String type;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CredentialInfo)) {
            return false;
        }
        CredentialInfo credentialInfo = (CredentialInfo) obj;
        // Compares id, rawId, response and type through Intrinsics.areEqual. The response
        // comparison rests on CredentialInfoResponse.equals.
        return Intrinsics.areEqual(this.id, credentialInfo.id) && Intrinsics.areEqual(this.rawId, credentialInfo.rawId) && Intrinsics.areEqual(this.response, credentialInfo.response) && Intrinsics.areEqual(this.type, credentialInfo.type);
    }

    @Override
    public int hashCode() {
        String id = this.id;
        // Folds id, rawId, response and type with factor 31, nulls counting as 0. For example,
        // hashes a, b, r and t give ((a*31 + b)*31 + r)*31 + t, wrapping on overflow.
        int result = (id != null ? id.hashCode() : 0) * 31;
        String rawId = this.rawId;
        result = (result + (rawId != null ? rawId.hashCode() : 0)) * 31;
        CredentialInfoResponse response = this.response;
        result = (result + (response != null ? response.hashCode() : 0)) * 31;
        String type = this.type;
        return result + (type != null ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Builds CredentialInfo(id=..., rawId=..., response=..., type=...), where the response
        // text comes from its own toString and the last pair goes through StringUtils.appendPair.
        StringBuilder sb = new StringBuilder("CredentialInfo(id=");
        sb.append(this.id);
        sb.append(", rawId=");
        sb.append(this.rawId);
        sb.append(", response=");
        sb.append(this.response);
        sb.append(", type=");
        return StringUtils.appendPair(sb, this.type, ")");
    }

    public static final class $serializer implements GeneratedSerializer<CredentialInfo> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // Fixes the indices as id 0, rawId 1, response 2 and type 3, with mask bits 1, 2, 4
            // and 8. Only type is optional, so the other three must appear when decoding.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.CredentialInfo", INSTANCE, 4);
            descriptor.addElement("id", false);
            descriptor.addElement("rawId", false);
            descriptor.addElement("response", false);
            descriptor.addElement("type", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Serializers in descriptor index order: strings for 0, 1 and 3, and the nested
            // response serializer for 2.
            return new KSerializer[]{stringSerializer, stringSerializer, CredentialInfoResponse.$serializer.INSTANCE, stringSerializer};
        }

        @Override
        public CredentialInfo deserialize(Decoder decoder) {
            // Bit mask of the fields that were read, checked by the constructor.
            int seen;
            String id;
            String rawId;
            CredentialInfoResponse response;
            String type;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(descriptor);
            // A sequential decoder yields all four elements in order. The all-ones mask keeps the
            // decoded type and passes the required check.
            if (input.decodeSequentially()) {
                id = input.decodeStringElement(descriptor, 0);
                rawId = input.decodeStringElement(descriptor, 1);
                // Null as the previous value means no earlier response exists to combine with.
                response = input.decodeSerializableElement(descriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, null);
                type = input.decodeStringElement(descriptor, 3);
                seen = Integer.MAX_VALUE;
            } else {
                id = null;
                rawId = null;
                response = null;
                type = null;
                seen = 0;
                while (true) {
                    // Elements arrive in any order until -1. A repeated string element overwrites
                    // the earlier one, so the last occurrence wins.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index == 0) {
                        id = input.decodeStringElement(descriptor, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        rawId = input.decodeStringElement(descriptor, 1);
                        seen |= 2;
                    } else if (index == 2) {
                        // Passes the response decoded so far as the previous value, so a repeated
                        // element hands the earlier object to the decoder.
                        response = input.decodeSerializableElement(descriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, response);
                        seen |= 4;
                    } else {
                        if (index != 3) {
                            // Any index other than 0 to 3 is not part of this descriptor and
                            // aborts decoding.
                            throw new kotlinx.serialization.UnknownFieldException(index);
                        }
                        type = input.decodeStringElement(descriptor, 3);
                        seen |= 8;
                    }
                }
            }
            // Ends the structure once the element loop is done, before the constructor checks the
            // mask.
            input.endStructure(descriptor);
            return new CredentialInfo(seen, id, rawId, response, type);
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
        public void serialize(Encoder encoder, CredentialInfo credentialInfo) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(credentialInfo, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // id, rawId and response are required, so they are written unconditionally, the
            // response through its own serializer.
            output.encodeStringElement(descriptor, 0, credentialInfo.id);
            output.encodeStringElement(descriptor, 1, credentialInfo.rawId);
            output.encodeSerializableElement(descriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, credentialInfo.response);
            // A type equal to "public-key" is left out unless output.shouldEncodeElementDefault returns true for index 3.
            // Decoding restores the same value when the field is absent.
            if (!Intrinsics.areEqual(credentialInfo.type, "public-key") || output.shouldEncodeElementDefault(descriptor, 3)) {
                output.encodeStringElement(descriptor, 3, credentialInfo.type);
            }
            output.endStructure(descriptor);
        }
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final KSerializer<CredentialInfo> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion() {
        }
    }

    public CredentialInfo(int seen, String id, String rawId, CredentialInfoResponse response, String type) {
        // 7 = 1 + 2 + 4, the bits of id, rawId and response. For example, seen = 11 (id, rawId and
        // type) gives 11 & 7 = 3, not 7, so decoding fails for the absent response. With seen = 7
        // the check passes and type takes its default.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, CredentialInfo.$serializer.INSTANCE.getDescriptor());
            // The call above is expected to throw. The throw null closes the branch so the final
            // fields are not assigned on it.
            throw null;
        }
        this.id = id;
        this.rawId = rawId;
        this.response = response;
        // Bit 8 says type was read; otherwise the default type is stored.
        if ((seen & 8) != 0) {
            this.type = type;
        } else {
            this.type = "public-key";
        }
    }

    // The type takes its default when bit 3 of the mask is set and keeps the given value otherwise.
    public CredentialInfo(String id, String rawId, CredentialInfoResponse response, String type, int mask) {
        type = (mask & 8) != 0 ? "public-key" : type;
        // The null checks follow the default substitution, so a null type is accepted when mask
        // bit 8 is set. id and rawId must be non-null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(rawId, "rawId");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.rawId = rawId;
        this.response = response;
        this.type = type;
    }
}
