/*
 * Runs a list of ImageHeaderParser objects in order over one image source (a file descriptor, an
 * InputStream or a ByteBuffer) and returns the first answer any of them gives: either an int,
 * where -1 means no answer, or an ImageType, where UNKNOWN means no answer. Each of the six
 * source-specific entry points wraps its source in a g_2 or h_2 callback that hands it to one
 * parser, and d or h drives that callback over the list. All parsers share one source, so each
 * callback resets the marked stream, calls BufferHelper.rewind or opens a new FileInputStream for
 * every parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import memory.BufferPool;

import stream.PooledBufferedInputStream;

import util.BufferHelper;

public abstract class a_2 {

    /**
     * Asks one parser for an int result; d treats -1 as no answer and moves on to the next parser.
     */
    public interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Asks one parser for an ImageType; h treats UNKNOWN as no answer and moves on to the next
     * parser.
     */
    public interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Each parser gets a new FileInputStream on the descriptor from
     * parcelFileDescriptorRewinder.a(), wrapped in a PooledBufferedInputStream that takes its
     * buffer from bufferPool.
     */
    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final BufferPool bufferPool) throws IOException {
        return d(list, new g_2() {
            @Override // com.bumptech.glide.load.a_2.g_2
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                PooledBufferedInputStream pooledStream = null;
                int result;
                try {
                    pooledStream = new PooledBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), bufferPool);
                    result = imageHeaderParser.a(pooledStream, bufferPool);
                } catch (Throwable th) {
                    // pooledStream is still null if opening the file or building the wrapper
                    // threw, so there is nothing to release; the rewinder call still runs before
                    // the error is rethrown.
                    if (pooledStream != null) {
                        pooledStream.release();
                    }
                    parcelFileDescriptorRewinder.a();
                    throw th;
                }
                // The success path mirrors the catch block, releasing the pooled buffer and then
                // calling the rewinder again before the result goes back to d.
                pooledStream.release();
                parcelFileDescriptorRewinder.a();
                return result;
            }
        });
    }

    public static int b(List<ImageHeaderParser> list, InputStream inputStream, final BufferPool bufferPool) throws IOException {
        // A null stream returns -1 without calling any parser, the same result as no parser
        // answering.
        if (inputStream == null) {
            return -1;
        }
        // reset() below needs mark support, so a stream without it is wrapped in a
        // PooledBufferedInputStream first.
        if (!inputStream.markSupported()) {
            inputStream = new PooledBufferedInputStream(inputStream, bufferPool);
        }
        // The stream is marked once, before any parser reads, and every reset returns to this
        // point. Under the InputStream contract, if a parser reads more than 5242880 bytes past
        // the mark, the mark can be lost and reset may throw IOException.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return d(list, new g_2() {
            @Override // com.bumptech.glide.load.a_2.g_2
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.a(markedStream, bufferPool);
                } finally {
                    // Runs on success and on exception, so the next parser starts at the mark; an
                    // exception thrown by reset replaces the parser's result.
                    markedStream.reset();
                }
            }
        });
    }

    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final BufferPool bufferPool) throws IOException {
        // A null buffer returns -1 without calling any parser.
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g_2() {
            @Override // com.bumptech.glide.load.a_2.g_2
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.d(byteBuffer, bufferPool);
                } finally {
                    // BufferHelper.rewind runs after every parser, including one that threw,
                    // before the next parser reads the same buffer.
                    BufferHelper.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Tries parsers in list order and returns the first result other than -1, so later parsers are
     * never called. Example: parsers answering -1, 6 and 3 give 6, and the third is skipped. An
     * empty list, or one where every parser answers -1, gives -1. An IOException from any callback
     * propagates at once.
     */
    public static int d(List<ImageHeaderParser> list, g_2 parser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int result = parser.a(list.get(i));
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * ImageType counterpart of a, with the same new FileInputStream per parser and the same
     * clean-up on both paths, but the parser's c method gets only the stream, not bufferPool.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final BufferPool bufferPool) throws IOException {
        return h(list, new h_2() {
            @Override // com.bumptech.glide.load.a_2.h_2
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                PooledBufferedInputStream pooledStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    pooledStream = new PooledBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), bufferPool);
                    type = imageHeaderParser.c(pooledStream);
                } catch (Throwable th) {
                    if (pooledStream != null) {
                        pooledStream.release();
                    }
                    parcelFileDescriptorRewinder.a();
                    throw th;
                }
                pooledStream.release();
                parcelFileDescriptorRewinder.a();
                return type;
            }
        });
    }

    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, InputStream inputStream, final BufferPool bufferPool) throws IOException {
        // A null stream returns UNKNOWN without calling any parser.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new PooledBufferedInputStream(inputStream, bufferPool);
        }
        // Same read limit as in b: one mark, which every parser's reset goes back to.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return h(list, new h_2() {
            @Override // com.bumptech.glide.load.a_2.h_2
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.c(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Buffer counterpart of f; unlike c it takes no BufferPool, because parser.b is given only the
     * buffer.
     */
    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override // com.bumptech.glide.load.a_2.h_2
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.b(byteBuffer);
                } finally {
                    BufferHelper.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Same first-answer loop as d, with UNKNOWN as the sentinel: the first other type returned
     * wins, and an empty list yields UNKNOWN.
     */
    public static ImageHeaderParser.ImageType h(List<ImageHeaderParser> list, h_2 parser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = parser.a(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
