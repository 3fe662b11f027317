/*
 * Holds the three strings sent to ask for attestation options (type, session and ckey) and
 * converts them to and from a serialized form with kotlinx.serialization. The nested $serializer,
 * reached through Companion.serializer, describes three string elements in the order type,
 * session, ckey. It writes them in that order and reads them either sequentially or by index,
 * recording what it read in a bit mask. That mask goes to the int-first constructor, which demands
 * session and ckey and fills in the default type when type was absent. The mask-last constructor
 * lets callers ask for the same default type through a mask of their own.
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

public final class AttestationOptionsRequest {
    public static final Companion Companion = new Companion(null);
    public final String ckey;
    public final String session;
    public final String type;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AttestationOptionsRequest)) {
            return false;
        }
        AttestationOptionsRequest attestationOptionsRequest = (AttestationOptionsRequest) obj;
        // Compares type, session and ckey through Intrinsics.areEqual, which treats two nulls as
        // equal. hashCode combines the same three fields, so equal objects hash alike.
        return Intrinsics.areEqual(this.type, attestationOptionsRequest.type) && Intrinsics.areEqual(this.session, attestationOptionsRequest.session) && Intrinsics.areEqual(this.ckey, attestationOptionsRequest.ckey);
    }

    @Override
    public int hashCode() {
        String type = this.type;
        // Folds the fields in the equals order with factor 31, a null counting as 0. For example,
        // hashes t, s and c for type, session and ckey give (t*31 + s)*31 + c, and int overflow
        // simply wraps.
        int result = (type != null ? type.hashCode() : 0) * 31;
        String session = this.session;
        result = (result + (session != null ? session.hashCode() : 0)) * 31;
        String ckey = this.ckey;
        return result + (ckey != null ? ckey.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Builds text of the form AttestationOptionsRequest(type=..., session=..., ckey=...),
        // handing the last value and the closing parenthesis to StringUtils.appendPair.
        StringBuilder sb = new StringBuilder("AttestationOptionsRequest(type=");
        sb.append(this.type);
        sb.append(", session=");
        sb.append(this.session);
        sb.append(", ckey=");
        return StringUtils.appendPair(sb, this.ckey, ")");
    }

    public static final class $serializer implements GeneratedSerializer<AttestationOptionsRequest> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // The element order fixes the indices used everywhere below: type is 0, session 1 and
            // ckey 2, giving mask bits 1, 2 and 4. Only type is marked optional, so decoding
            // without session or ckey fails.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest", INSTANCE, 3);
            descriptor.addElement("type", true);
            descriptor.addElement("session", false);
            descriptor.addElement("ckey", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One string serializer per element, in descriptor index order.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public AttestationOptionsRequest deserialize(Decoder decoder) {
            // Bit mask of the fields that were read, checked by the constructor.
            int seen;
            String type;
            String session;
            String ckey;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(descriptor);
            // A sequential decoder yields every element in index order, so all three are read. The
            // mask is then all ones, which passes the required check and keeps the decoded type.
            if (input.decodeSequentially()) {
                type = input.decodeStringElement(descriptor, 0);
                session = input.decodeStringElement(descriptor, 1);
                ckey = input.decodeStringElement(descriptor, 2);
                seen = Integer.MAX_VALUE;
            } else {
                type = null;
                session = null;
                ckey = null;
                seen = 0;
                while (true) {
                    // Otherwise elements arrive in any order, and -1 signals the end of the
                    // structure. A repeated index overwrites the earlier value, so the last
                    // occurrence wins.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index == 0) {
                        type = input.decodeStringElement(descriptor, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        session = input.decodeStringElement(descriptor, 1);
                        seen |= 2;
                    } else {
                        if (index != 2) {
                            // An index outside 0 to 2 does not belong to this descriptor and
                            // aborts decoding.
                            throw new kotlinx.serialization.UnknownFieldException(index);
                        }
                        ckey = input.decodeStringElement(descriptor, 2);
                        seen |= 4;
                    }
                }
            }
            // The structure is closed only after all element reads and before the object is built
            // from them.
            input.endStructure(descriptor);
            return new AttestationOptionsRequest(seen, type, session, ckey);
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
        public void serialize(Encoder encoder, AttestationOptionsRequest attestationOptionsRequest) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(attestationOptionsRequest, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // A type equal to "yconnect" is left out unless output.shouldEncodeElementDefault returns true for index 0.
            // Decoding restores that same value when the field is absent, so the round trip keeps
            // it.
            if (!Intrinsics.areEqual(attestationOptionsRequest.type, "yconnect") || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeStringElement(descriptor, 0, attestationOptionsRequest.type);
            }
            // Session and ckey are written every time because the descriptor marks them required
            // and gives them no default.
            output.encodeStringElement(descriptor, 1, attestationOptionsRequest.session);
            output.encodeStringElement(descriptor, 2, attestationOptionsRequest.ckey);
            output.endStructure(descriptor);
        }
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        /**
         * Returns the shared serializer singleton, the entry point for encoding or decoding this
         * type.
         */
        public final KSerializer<AttestationOptionsRequest> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion() {
        }
    }

    // The type takes its default when bit 0 of the mask is set and keeps the passed value otherwise.
    public AttestationOptionsRequest(String type, String session, String ckey, int mask) {
        type = (mask & 1) != 0 ? "yconnect" : type;
        // The null checks run after the default is substituted, so a null type is accepted when
        // mask bit 1 is set. Session and ckey must be non-null in every case.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(ckey, "ckey");
        this.type = type;
        this.session = session;
        this.ckey = ckey;
    }

    /**
     * Called by deserialize with the bit mask of the elements it read.
     */
    public AttestationOptionsRequest(int seen, String type, String session, String ckey) {
        // 6 is bits 2 and 4, that is session and ckey. For example, seen = 5 (type and ckey) gives
        // 5 & 6 = 4, not 6, so the missing-field exception is raised from the mask and descriptor.
        // seen = 7, or the all-ones sequential mask, passes.
        if (6 != (seen & 6)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 6, AttestationOptionsRequest.$serializer.INSTANCE.getDescriptor());
            // The call above is expected to throw. The throw null ends this branch so the final
            // fields are never assigned on it.
            throw null;
        }
        // Bit 1 says type was read; without it the default type is stored. Session and ckey are
        // stored exactly as decoded.
        if ((seen & 1) != 0) {
            this.type = type;
        } else {
            this.type = "yconnect";
        }
        this.session = session;
        this.ckey = ckey;
    }
}
