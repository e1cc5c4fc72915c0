/*
 * Wraps a caller-supplied Map and forwards every Map operation to it. Underscore-prefixed put,
 * putAll and remove variants return this, so calls can be chained before build() hands back the
 * same wrapped map. Every method except the constructor and build first calls PatchProxy.proxy
 * with its own id and returns the proxy result when isSupported is set. The chaining variants go
 * through the public Map methods, so both proxy checks run. No copy is made: changes through the
 * builder show up in the original map, and the reverse holds too.
 */
package com.base.commonlib.collection;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class MapBuilder<K, V> implements Map<K, V> {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * The backing map. The constructor accepts null, and then each forwarded call throws
	 * NullPointerException unless the proxy result is used.
	 */
	public final Map<K, V> map;

	public MapBuilder(Map<K, V> map) {
		this.map = map;
	}

	/**
	 * Static factory that matches the constructor, apart from consulting the proxy first.
	 */
	public static <K, V> MapBuilder<K, V> newBuilder(Map<K, V> map) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 857, new Class[]{Map.class}, MapBuilder.class);
		if (result.isSupported) {
			return (MapBuilder) result.result;
		}
		return new MapBuilder<>(map);
	}

	public Map<K, V> build() {
		// Returns the wrapped map itself, not a copy, so further use of this builder keeps
		// changing the returned map.
		return this.map;
	}

	@Override // java.util.Map
	public boolean containsKey(Object obj) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 863, new Class[]{Object.class}, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		return this.map.containsKey(obj);
	}

	@Override // java.util.Map
	public boolean containsValue(Object obj) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 864, new Class[]{Object.class}, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		return this.map.containsValue(obj);
	}

	@Override // java.util.Map
	public Set<Map.Entry<K, V>> entrySet() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 872, new Class[0], Set.class);
		if (result.isSupported) {
			return (Set) result.result;
		}
		return this.map.entrySet();
	}

	@Override // java.util.Map
	public V get(Object obj) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 865, new Class[]{Object.class}, Object.class);
		if (result.isSupported) {
			return (V) result.result;
		}
		return this.map.get(obj);
	}

	@Override // java.util.Map
	public boolean isEmpty() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 862, new Class[0], Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		return this.map.isEmpty();
	}

	@Override // java.util.Map
	public Set<K> keySet() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 870, new Class[0], Set.class);
		if (result.isSupported) {
			return (Set) result.result;
		}
		return this.map.keySet();
	}

	@Override // java.util.Map
	public V put(K k, V v) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{k, v}, this, changeQuickRedirect, false, 866, new Class[]{Object.class, Object.class}, Object.class);
		if (result.isSupported) {
			return (V) result.result;
		}
		// Returns the previous value for the key, or null; whether null keys or values are allowed
		// depends on the wrapped map.
		return this.map.put(k, v);
	}

	public MapBuilder<K, V> _put(K k, V v) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{k, v}, this, changeQuickRedirect, false, 858, new Class[]{Object.class, Object.class}, MapBuilder.class);
		if (result.isSupported) {
			return (MapBuilder) result.result;
		}
		// Calls put rather than map.put, so put's own proxy check also runs; the previous value is
		// discarded.
		put(k, v);
		return this;
	}

	@Override // java.util.Map
	public void putAll(Map<? extends K, ? extends V> map) {
		// A void method only needs the isSupported flag; the result value is ignored.
		if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 868, new Class[]{Map.class}, Void.TYPE).isSupported) {
			return;
		}
		this.map.putAll(map);
	}

	public MapBuilder<K, V> _putAll(Map<? extends K, ? extends V> map) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 860, new Class[]{Map.class}, MapBuilder.class);
		if (result.isSupported) {
			return (MapBuilder) result.result;
		}
		// Goes through putAll so its proxy check also runs; a chain looks like newBuilder(new
		// HashMap<>())._put("a", 1)._putAll(other).build().
		putAll(map);
		return this;
	}

	@Override // java.util.Map
	public V remove(Object obj) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 867, new Class[]{Object.class}, Object.class);
		if (result.isSupported) {
			return (V) result.result;
		}
		return this.map.remove(obj);
	}

	public MapBuilder<K, V> _remove(Object obj) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 859, new Class[]{Object.class}, MapBuilder.class);
		if (result.isSupported) {
			return (MapBuilder) result.result;
		}
		// The removed value is dropped; removing an absent key still returns this.
		remove(obj);
		return this;
	}

	@Override // java.util.Map
	public int size() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 861, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		}
		return this.map.size();
	}

	@Override // java.util.Map
	public Collection<V> values() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 871, new Class[0], Collection.class);
		if (result.isSupported) {
			return (Collection) result.result;
		}
		// The views from keySet, values and entrySet come from the wrapped map, so edits made
		// through them write through to it.
		return this.map.values();
	}

	@Override // java.util.Map
	public void clear() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 869, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		this.map.clear();
	}
}
