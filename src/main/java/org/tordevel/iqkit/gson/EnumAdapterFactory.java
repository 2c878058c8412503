/*
 * Gives Gson a name-based adapter for any enum type. create answers only for enum types and
 * returns null otherwise, which lets Gson move on to its other factories. Each adapter builds two
 * maps at construction, from JSON name to constant and back, where a constant's name is its
 * SerializedName value if it has one, else its declared name.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"rawtypes", "unchecked"})
public class EnumAdapterFactory implements TypeAdapterFactory {

	private static final Logger log = LoggerFactory.getLogger(EnumAdapterFactory.class);

	public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
		log.debug("creating enum adapter factory: {}", type);

		final Class<? super T> rawType = type.getRawType();

		if (rawType.isEnum()) {
			return (TypeAdapter<T>) new EnumTypeAdapter(type);
		} else {
			return null;
		}
	}

	public class EnumTypeAdapter<T> extends TypeAdapter<T> {

		private Map<String, T> mNameToConstant = new HashMap<String, T>();
		private Map<T, String> mConstantToName = new HashMap<T, String>();

		public EnumTypeAdapter(TypeToken<T> type) {
			Class<? super T> classOfT = type.getRawType();

			try {
				// A NoSuchFieldException here becomes an AssertionError, since each constant name
				// comes from a field of the same enum.
				for (T constant : (T[]) classOfT.getEnumConstants()) {
					String name = ((Enum) constant).name();
					SerializedName annotation = classOfT.getField(name).getAnnotation(SerializedName.class);
					if (annotation != null) {
						name = annotation.value();
					}
					mNameToConstant.put(name, constant);
					mConstantToName.put(constant, name);
				}
			} catch (NoSuchFieldException e) {
				log.error("no such field error", e);
				throw new AssertionError();
			}

			log.debug("constant to name: {}", mConstantToName);
		}

		public void write(JsonWriter out, T value) throws IOException {
			// A null constant is written as a JSON null.
			out.value(value == null ? null : mConstantToName.get(value));
		}

		public T read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}

			String name = in.nextString();
			// An unknown name yields null from the map rather than an error.
			return mNameToConstant.get(name);
		}
	}
}
