/*
 * Holds an id and url pair read and written with kotlinx.serialization. The nested $serializer
 * describes two required string elements and converts between this type and any format's encoder
 * or decoder. Decoding reads the elements either sequentially or by index lookup, records the ones
 * it has seen in a bitmask, and leaves the constructor to reject incomplete input. Encoding goes
 * through the static write, which emits both strings in descriptor order, and Companion.serializer
 * returns the shared $serializer instance.
 */
package com.zenlaria.zenlaria;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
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

import kotlin.jvm.internal.DefaultConstructorMarker;

@Serializable
final class CustomData {
    /**
     * Lets callers reach the serializer as CustomData.Companion.serializer().
     */
    public static final Companion Companion;
    private final String id;
    private final String url;
    
    static {
        Companion = new Companion(null);
    }
    
    /**
     * Used only by deserialize. seen1 is a bitmask of the elements seen: bit 0 for id, bit 1 for url.
     */
    public CustomData(final int seen1, final String id, final String url, final SerializationConstructorMarker marker) {
        // both fields are required: bits 0 and 1 must be set
        if (0x3 != (seen1 & 0x3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, $serializer.INSTANCE.getDescriptor());
        }
        this.id = id;
        this.url = url;
    }
    
    /**
     * Writes id as element 0 and then url as element 1. These indexes must match the order in
     * which addElement registered the elements, or a decoder would assign the values to the wrong
     * fields.
     */
    public static final void write(final CustomData customData, final CompositeEncoder compositeEncoder, final SerialDescriptor serialDescriptor) {
        compositeEncoder.encodeStringElement(serialDescriptor, 0, customData.id);
        compositeEncoder.encodeStringElement(serialDescriptor, 1, customData.url);
    }
    
    public final String getUrl() {
        return this.url;
    }
    
    public static final class $serializer implements GeneratedSerializer<CustomData>
    {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;
        
        static {
            // The descriptor is registered under its serial name with an element count of 2, and
            // both elements are marked non-optional (false), which is why deserialization needs
            // both bits set.
            final PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.zenlaria.zenlaria.CustomData", INSTANCE, 2);
            generatedDescriptor.addElement("id", false);
            generatedDescriptor.addElement("url", false);
            descriptor = generatedDescriptor;
        }
        
        private $serializer() {
        }
        
        @Override
        public final KSerializer<?>[] childSerializers() {
            // Supplies one String serializer per descriptor element, in element order.
            final StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[] { stringSerializer, stringSerializer };
        }
        
        @Override
        public final CustomData deserialize(final Decoder decoder) {
            final SerialDescriptor descriptor = this.getDescriptor();
            final CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor);
            String id;
            String url;
            int mask;
            // Sequential mode reads both elements in order with no index lookup, so both count as
            // present and mask is set to 3 directly.
            if (compositeDecoder.decodeSequentially()) {
                id = compositeDecoder.decodeStringElement(descriptor, 0);
                url = compositeDecoder.decodeStringElement(descriptor, 1);
                mask = 3;
            }
            else {
                id = null;
                url = null;
                mask = 0;
                boolean decoding = true;
                while (decoding) {
                    // decodeElementIndex returns -1 when the structure has no more elements, which
                    // ends the loop; any index other than 0 or 1 is rejected.
                    final int index = compositeDecoder.decodeElementIndex(descriptor);
                    if (index != -1) {
                        if (index != 0) {
                            if (index != 1) {
                                throw new UnknownFieldException(index);
                            }
                            // A repeated key overwrites the earlier value, and because its mask
                            // bit is already set, the repeat leaves the mask unchanged.
                            url = compositeDecoder.decodeStringElement(descriptor, 1);
                            mask |= 0x2;
                        }
                        else {
                            id = compositeDecoder.decodeStringElement(descriptor, 0);
                            mask |= 0x1;
                        }
                    }
                    else {
                        decoding = false;
                    }
                }
            }
            // A missing element is only reported by the constructor's bitmask check. For example,
            // input with only url gives mask = 2 and throws.
            compositeDecoder.endStructure(descriptor);
            return new CustomData(mask, id, url, null);
        }
        
        @Override
        public final SerialDescriptor getDescriptor() {
            return $serializer.descriptor;
        }
        
        /**
         * beginStructure and endStructure must bracket the element writes that write performs.
         */
        public final void serialize(final Encoder encoder, final CustomData value) {
            final SerialDescriptor descriptor = this.getDescriptor();
            final CompositeEncoder compositeEncoder = encoder.beginStructure(descriptor);
            write(value, compositeEncoder, descriptor);
            compositeEncoder.endStructure(descriptor);
        }
        
        @Override
        public final KSerializer<?>[] typeParametersSerializers() {
            // Returns the library default, because CustomData has no type parameters.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
    
    public static final class Companion
    {
        private Companion() {
        }
        
        /**
         * Takes a marker only so the static initializer can call it; it just delegates to the
         * private constructor.
         */
        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
        
        public final KSerializer<CustomData> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
