package android.support.v4.g;

import android.util.LruCache;

/**
 * Stand-in for the support library's LRU cache under its shrunk name: hands on to the platform's
 * LruCache, sizing each entry with b(value) and evicting the least recently used past maxSize.
 */
public class e<K, V> {

	private final LruCache<K, V> mCache;

	public e(int maxSize) {
		mCache = new LruCache<K, V>(maxSize) {
			@Override
			protected int sizeOf(K key, V value) {
				return b(value);
			}
		};
	}

	/** The size of one entry; 1 unless a subclass says otherwise. */
	protected int b(Object value) {
		return 1;
	}

	/** The value for the key, or null. */
	public final V a(K key) {
		return mCache.get(key);
	}

	/** Puts the value, returning the one it replaced. */
	public final V a(K key, V value) {
		return mCache.put(key, value);
	}
}
