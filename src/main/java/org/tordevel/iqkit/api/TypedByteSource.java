package org.tordevel.iqkit.api;

import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;

import lombok.NonNull;

import retrofit.mime.TypedInput;

/**
 * <p>{@link TypedByteSource} is used to send data via HTTP POST. The source of the data is an
 * instance of {@link ByteSource} allowing to lazily evaluate the required data, i.e. load this
 * data from a file or create it on the fly.</p>
 */
public class TypedByteSource implements TypedInput {
    @NonNull
    private final ByteSource mByteSource;
    @NonNull
    private final String mMimeType;
    /**
     * Not validated; by the convention of length(), -1 means unknown.
     */
    private final long mLength;

    /**
     * <p>Constructor.</p>
     * @param byteSource ByteSource implementation which provides an {@link java.io.InputStream}
     *                   with a given {@link TypedByteSource#mLength}.
     * @param mimeType Mime type of the data behind {@link TypedByteSource#mByteSource}.
     * @param length Number of bytes available from {@link TypedByteSource#mByteSource}.
     */
    public TypedByteSource(@NonNull ByteSource byteSource, @NonNull String mimeType, long length) {
        if (byteSource == null) {
            throw new NullPointerException("byteSource");
        }
        if (mimeType == null) {
            throw new NullPointerException("mimeType");
        }
        mByteSource = byteSource;
        mMimeType = mimeType;
        mLength = length;
    }

    @Override
    public String mimeType() {
        return mMimeType;
    }

    /**
     * <p>Indicates the number of bytes available from {@link TypedByteSource#in()}.</p>
     *
     * <p>This number may change and doesn't necessarily match the header Content-Length for the
     * HTTP request.</p>
     *
     * @return Number of bytes, {@code -1}, if unknown.
     */
    @Override
    public long length() {
        return mLength;
    }

    /**
     * <p>Returns a {@link InputStream} for the data provider behind
     * {@link TypedByteSource#mByteSource}.</p>
     *
     * @return Returns an InputStream for the data provider. If this method returns a InputStream
     * more than once, the exact behavior depends on the implementation of
     * {@link TypedByteSource#mByteSource}.
     *
     * @throws IOException
     */
    @Override
    public InputStream in() throws IOException {
        // Each call goes through ByteSource.openStream, which opens a new stream. The caller owns
        // it and must close it.
        return mByteSource.openStream();
    }
}
