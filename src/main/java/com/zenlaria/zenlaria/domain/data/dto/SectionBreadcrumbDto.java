/*
 * Holds a single required string under the serial name name and converts it with
 * kotlinx.serialization; ArticleDto carries a list of these. The nested $serializer writes the
 * string through the static write method. On decode, the serializer reads the string, records its
 * presence in bit 0 of a mask, and passes both to the only constructor. That constructor throws a
 * missing-field exception when the bit is clear, so no instance is created without the name.
 */
package com.zenlaria.zenlaria.domain.data.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@kotlinx.serialization.Serializable
public final class SectionBreadcrumbDto {
    static {
        new Companion(null);
    }

    private final String name;
    /**
     * Called by deserialize. seen1 = 1 passes; seen1 = 0, as when the input had no name element,
     * fails the check and reports against the descriptor.
     */
    public SectionBreadcrumbDto(int seen1, String name, SerializationConstructorMarker marker) {
        // the name is required
        if (1 != (seen1 & 1)) PluginExceptionsKt.throwMissingFieldException(seen1, 1, $serializer.INSTANCE.getDescriptor());

        this.name = name;
    }

    public static final void write(SectionBreadcrumbDto self, CompositeEncoder output, SerialDescriptor serialDesc) {

        // Encoded as a plain string element, with no default handling, since the element is not
        // optional.
        output.encodeStringElement(serialDesc, 0, self.name);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SectionBreadcrumbDto)) return false;

        SectionBreadcrumbDto that = (SectionBreadcrumbDto) other;
        return Intrinsics.areEqual(name, that.name);
    }

    @Override
    public int hashCode() {
        // name is dereferenced directly, so this relies on it being non-null.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "SectionBreadcrumbDto(name=" + name + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class $serializer implements GeneratedSerializer<SectionBreadcrumbDto> {
        public static final $serializer INSTANCE;
        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public void serialize(Encoder encoder, SectionBreadcrumbDto value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            SectionBreadcrumbDto.write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public SectionBreadcrumbDto deserialize(Decoder decoder) {
            String local;
            int mask;
            SerialDescriptor serialDesc = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            if (input.decodeSequentially()) {
                // Sequential decoding reads index 0 unconditionally, so the present bit is set
                // immediately.
                mask = 1;
                local = input.decodeStringElement(serialDesc, 0);
            } else {
                boolean flag = true;

                int bits = 0;
                local = null;
                while(flag) {
                    // Loops until -1. A repeated name overwrites the earlier one, and any other
                    // index throws UnknownFieldException.
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            flag = false;
                            break;
                        case 0:
                            local = input.decodeStringElement(serialDesc, 0);
                            bits |= 1;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }


                mask = bits;
            }

            input.endStructure(serialDesc);
            // If no name element arrived, mask stays 0 and the constructor throws instead of
            // creating an object with a null name.
            return new SectionBreadcrumbDto(mask, local, null);
        }

        @Override
        public  KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.zenlaria.zenlaria.domain.data.dto.SectionBreadcrumbDto", serializer, 1);
            // false marks name as required, which matches the constructor's check.
            pluginDescriptor.addElement("name", false);
            descriptor = pluginDescriptor;
        }

        public static final SerialDescriptor descriptor;
    }


}
