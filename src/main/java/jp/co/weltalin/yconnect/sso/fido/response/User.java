/*
 * Holds a user's id, name and display name as an immutable value, and converts it to and from
 * kotlinx.serialization formats under the keys "id", "name" and "displayName". The nested
 * $serializer builds one shared descriptor when the class loads. It writes the three fields in
 * index order. On reading, it fills a bit mask of the fields found, and the constructor checks
 * that mask before storing anything. Companion only hands out that serializer instance.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import acookie.StringUtils;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

public final class User {

    public static final Companion Companion = new Companion(null);
    public final String userId;
    public final String userName;
    public final String displayName;

    /**
     * The constructor is built for the deserializer: seen must have all three low bits set, or the
     * missing-field exception is raised against the descriptor. For example, seen 5 (binary 101)
     * lacks bit 1, so "name" is the field reported as missing.
     */
    public User(int seen, String userId, String userName, String displayName) {
        // Bits 0-2 of seen mark which of the three required fields were read.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.userId = userId;
        this.userName = userName;
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof User) {
                User user = (User) other;
                if (Intrinsics.areEqual(this.userId, user.userId) && Intrinsics.areEqual(this.userName, user.userName) && Intrinsics.areEqual(this.displayName, user.displayName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.userId;
        // Builds a 31-multiplier polynomial over the three fields, with a null field adding 0, so
        // the hash stays consistent with equals; three null fields hash to 0.
        int hash = (id != null ? id.hashCode() : 0) * 31;
        String name = this.userName;
        int hash2 = (hash + (name != null ? name.hashCode() : 0)) * 31;
        String display = this.displayName;
        return hash2 + (display != null ? display.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Labels differ from the field names: userId prints as "id" and userName as "name". The
        // display name and the closing ")" are appended through StringUtils.appendPair.
        StringBuilder builder = new StringBuilder("User(id=");
        builder.append(this.userId);
        builder.append(", name=");
        builder.append(this.userName);
        builder.append(", displayName=");
        return StringUtils.appendPair(builder, this.displayName, ")");
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final KSerializer<User> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<User> {

        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // The descriptor names this class and declares three elements, whose indices 0 to 2
            // are the ones deserialize and serialize use. Passing false to addElement marks each
            // element as not optional, which is why the constructor demands all three bits.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.User", serializer, 3);
            pluginDescriptor.addElement("id", false);
            pluginDescriptor.addElement("name", false);
            pluginDescriptor.addElement("displayName", false);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public User deserialize(Decoder decoder) {
            String name;
            String displayName;
            int seen;
            String id;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            String readId = null;
            // When the format promises every element in order, the three strings are read by fixed
            // index and seen is set to Integer.MAX_VALUE, whose low three bits are all set, so the
            // constructor check passes.
            if (input.decodeSequentially()) {
                String firstValue = input.decodeStringElement(serialDescriptor, 0);
                String secondValue = input.decodeStringElement(serialDescriptor, 1);
                String thirdValue = input.decodeStringElement(serialDescriptor, 2);
                id = firstValue;
                seen = Integer.MAX_VALUE;
                displayName = thirdValue;
                name = secondValue;
            } else {
                String readName = null;
                String readDisplayName = null;
                int mask = 0;
                boolean reading = true;
                // Reads elements in whatever order the input gives until decodeElementIndex
                // returns -1, setting bit 1, 2 or 4 per index. Any other index throws
                // UnknownFieldException. A repeated key overwrites the earlier value and leaves
                // its bit set.
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index != -1) {
                        if (index == 0) {
                            readId = input.decodeStringElement(serialDescriptor, 0);
                            mask |= 1;
                        } else if (index == 1) {
                            readName = input.decodeStringElement(serialDescriptor, 1);
                            mask |= 2;
                        } else if (index != 2) {
                            throw new UnknownFieldException(index);
                        } else {
                            readDisplayName = input.decodeStringElement(serialDescriptor, 2);
                            mask |= 4;
                        }
                    } else {
                        reading = false;
                    }
                }
                id = readId;
                name = readName;
                displayName = readDisplayName;
                // Input holding only "id" and "displayName" leaves mask 5 here, and the
                // constructor then throws for "name".
                seen = mask;
            }
            // The structure is closed before the User is built, so a missing-field failure happens
            // only after the whole input object was consumed.
            input.endStructure(serialDescriptor);
            return new User(seen, id, name, displayName);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, User value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // Fields are written by the same indices the descriptor declared, so output keys are
            // "id", "name" and "displayName".
            output.encodeStringElement(serialDescriptor, 0, value.userId);
            output.encodeStringElement(serialDescriptor, 1, value.userName);
            output.encodeStringElement(serialDescriptor, 2, value.displayName);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One StringSerializer per descriptor element, in index order; the type has no type
            // parameters, hence the empty array above.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer};
        }
    }
}
