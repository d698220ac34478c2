package serializers.core;

import kotlinx.serialization.KSerializer;

import kotlinx.serialization.InternalSerializationApi;

import org.jetbrains.annotations.NotNull;

/**
 * Serializer that exposes the serializers of its children and of its type parameters.
 */
@InternalSerializationApi
public interface GeneratedSerializer<T> extends KSerializer<T> {

	/**
	 * Returns the child serializers of the current object.
	 *
	 *
	 * @return the child serializers of the current object.
	 */
	@NotNull
	KSerializer<?>[] childSerializers();

	/**
	 * Returns the serializers of the type parameters.
	 *
	 *
	 * @return the serializers of the type parameters.
	 */
	@NotNull
	KSerializer<?>[] typeParametersSerializers();
}
