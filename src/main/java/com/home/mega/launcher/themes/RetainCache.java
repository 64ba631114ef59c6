package com.home.mega.launcher.themes;

/**
 * Process-wide singleton cache.
 */
public class RetainCache {
    /**
     * Created lazily on the first request, then reused for the life of the process.
     */
    private static RetainCache sSingleton;

    public RetainCache() {
    }

    /**
     * Gets the Cache object if exist else creates new and return.
     *
     * @return Retainable Cache Object.
     */
    public static RetainCache getOrCreateRetainableCache() {
        if (sSingleton == null) {
            sSingleton = new RetainCache();
        }
        return sSingleton;
    }
}
