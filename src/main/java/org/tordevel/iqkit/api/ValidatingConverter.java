package org.tordevel.iqkit.api;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import lombok.NonNull;

import net.sf.oval.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * <p>Validating object converter for retrofit.</p>
 *
 * <p>This class acts as a wrapper for a existing {@link Converter} implementation. Whenever
 * {@link #fromBody(TypedInput, Type)} is called it validates the converted object tree using {@link
 * Validator} of the
 * OVal library and by propagating a {@link net.sf.oval.exception.ConstraintsViolatedException} if
 * any constraints have been violated.</p>
 *
 * <p>Use {@link ValidatingConverter#fromBody(TypedInput, Type)} to validate a object tree of
 * model objects.</p>
 *
 * <p>Collections are properly validated, i.e. each object in a list is validated using the
 * constraints on its class.</p>
 */
public class ValidatingConverter implements Converter {
    /**
     * Validation happens only on the way in. toBody passes objects through unchecked.
     */
    private static final Logger log = LoggerFactory.getLogger(ValidatingConverter.class);
    @NonNull
    private final Converter mConverter;
    @NonNull
    private final Validator mValidator;

    public ValidatingConverter(@NonNull Converter converter, @NonNull Validator validator) {
        if (converter == null) {
            throw new NullPointerException("converter");
        }
        if (validator == null) {
            throw new NullPointerException("validator");
        }
        mConverter = converter;
        mValidator = validator;
    }

    @Override
    public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
        // Any ConstraintsViolatedException from validate propagates to the caller after
        // conversion, so an invalid body never reaches it.
        Object object = mConverter.fromBody(typedInput, type);
        validate(object);
        return object;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return mConverter.toBody(object);
    }

    private void validate(@Nullable Object data) {
        // This null check governs the whole if/else chain: a null result is returned without
        // validation.
        if (data != null)
        if (data instanceof Iterable<?>) {
            for (Object object: (Iterable<Object>)data) {
                mValidator.assertValid(object);
            }
        } else if (data instanceof Object[]) {
            for (Object object: (Object[])data) {
                mValidator.assertValid(object);
            }
        } else {
            mValidator.assertValid(data);
        }
    }
}
