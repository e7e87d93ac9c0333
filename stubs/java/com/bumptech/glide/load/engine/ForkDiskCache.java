package com.bumptech.glide.load.engine;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * Stand-in for two members of the maker's Glide fork, which can't be had: Glide.getDiskCache() and
 * a public DataCacheKey constructor (stock Glide 4.9 keeps both hidden). ImageLoader hands this
 * factory to GlideBuilder.setDiskCache: it builds Glide's disk cache once and keeps it, so
 * getDiskCache() returns the very cache Glide uses. It sits in DataCacheKey's package to reach its
 * constructor, so keys match the entries Glide stores.
 */
public final class ForkDiskCache implements DiskCache.Factory {

    private static ForkDiskCache current;

    private final DiskCache.Factory factory;
    private DiskCache diskCache;

    public ForkDiskCache(DiskCache.Factory factory) {
        this.factory = factory;
        current = this;
    }

    @Override
    public synchronized DiskCache build() {
        if (diskCache == null) {
            diskCache = factory.build();
        }
        return diskCache;
    }

    /**
     * The disk cache of the Glide set up with this factory; null before that.
     */
    public static DiskCache getDiskCache() {
        return current == null ? null : current.build();
    }

    /**
     * Glide's key for the original data of {@code sourceKey} loaded with {@code signature}.
     */
    public static Key dataCacheKey(Key sourceKey, Key signature) {
        return new DataCacheKey(sourceKey, signature);
    }
}
