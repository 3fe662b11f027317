/*
 * Wraps a single required AuthenticatorAttachment value and serializes it with
 * kotlinx.serialization, delegating the value itself to AuthenticatorAttachmentSerializer in both
 * directions. The $serializer singleton describes one element at index 0. Deserialize records in a
 * bitmask whether that element was read, and the constructor throws when the bit is missing, so a
 * decoded instance always comes from input that named the property.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import kotlin.jvm.internal.Intrinsics;

import authenticator.AuthenticatorAttachment;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import serializer.AuthenticatorAttachmentSerializer;

import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;

public final class AuthenticatorSelection {
    public static final Companion Companion = new Companion(null);
    /**
     * Required in serialized form, yet equals, hashCode and toString all handle a null value.
     */
    public final AuthenticatorAttachment authenticatorAttachment;

    // Used by the generated deserializer; seenFields has one bit for each property that was read.
    public AuthenticatorSelection(int seenFields, AuthenticatorAttachment authenticatorAttachment) {
        // Bit 1 stands for the only property. An empty object yields seenFields 0, and 0 & 1 = 0,
        // so construction throws.
        if (1 != (seenFields & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.authenticatorAttachment = authenticatorAttachment;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AuthenticatorSelection) {
                AuthenticatorSelection selection = (AuthenticatorSelection) other;
                // Equality depends on this one field alone, compared null-safely.
                if (Intrinsics.areEqual(authenticatorAttachment, selection.authenticatorAttachment)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        AuthenticatorAttachment authenticatorAttachment = this.authenticatorAttachment;
        // A null attachment hashes to 0; otherwise the hash is the attachment's own hash.
        return authenticatorAttachment != null ? authenticatorAttachment.hashCode() : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("AuthenticatorSelection(authenticatorAttachment=").append(authenticatorAttachment)
                .append(")").toString();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final KSerializer<AuthenticatorSelection> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AuthenticatorSelection> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // INSTANCE is already assigned when this block runs because its initializer comes
            // first. The descriptor has one non-optional element at index 0.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AuthenticatorSelection", INSTANCE, 1);
            descriptor.addElement("authenticatorAttachment", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, AuthenticatorSelection value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // The attachment is written through the same custom serializer that deserialize and
            // childSerializers use, so the encoded shape matches on both sides.
            output.encodeSerializableElement(descriptor, 0, AuthenticatorAttachmentSerializer.INSTANCE, value.authenticatorAttachment);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // This must list the same serializer at index 0 that serialize and deserialize use.
            return new KSerializer[]{AuthenticatorAttachmentSerializer.INSTANCE};
        }

        @Override
        public AuthenticatorSelection deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(descriptor);
            boolean sequential = input.decodeSequentially();
            AuthenticatorAttachment attachment = null;
            int seenFields;
            if (!sequential) {
                seenFields = 0;
                while (true) {
                    // DECODE_DONE (-1) stops the loop, and any index other than 0 is rejected as
                    // an unknown field.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        throw new kotlinx.serialization.UnknownFieldException(index);
                    }
                    // A repeated key replaces the earlier value, and the prior value is passed
                    // along as the previousValue argument.
                    attachment = input.decodeSerializableElement(descriptor, 0, AuthenticatorAttachmentSerializer.INSTANCE, attachment);
                    seenFields |= 1;
                }
            } else {
                attachment = input.decodeSerializableElement(descriptor, 0, AuthenticatorAttachmentSerializer.INSTANCE, null);
                // Sequential decoding reads every property.
                seenFields = Integer.MAX_VALUE;
            }
            // endStructure must follow all reads so the format can finish the object. The
            // required-field check is left to the constructor.
            input.endStructure(descriptor);
            return new AuthenticatorSelection(seenFields, attachment);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
