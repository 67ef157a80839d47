package android.support.v4.util;

/**
 * Stand-in for the support library's LruCache: hands on to the platform's LruCache, sizing each
 * entry with sizeOf(key, value) and evicting the least recently used past maxSize.
 */
public class LruCache<K, V> {

	private final android.util.LruCache<K, V> mCache;

	public LruCache(int maxSize) {
		mCache = new android.util.LruCache<K, V>(maxSize) {
			@Override
			protected int sizeOf(K key, V value) {
				return LruCache.this.sizeOf(key, value);
			}
		};
	}

	/** The size of one entry; 1 unless a subclass says otherwise. */
	protected int sizeOf(K key, V value) {
		return 1;
	}

	/** The value for the key, or null. */
	public final V get(K key) {
		return mCache.get(key);
	}

	/** Puts the value, returning the one it replaced. */
	public final V put(K key, V value) {
		return mCache.put(key, value);
	}
}
