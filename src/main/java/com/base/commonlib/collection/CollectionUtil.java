/*
 * Null-tolerant checks for whether a collection, iterable, map or enumeration has elements, plus
 * helpers that fetch the first or last element of an iterable or iterator. Every method first
 * calls PatchProxy.proxy with its own integer id and, when the result reports isSupported, returns
 * that result instead of running the body below. Null or empty input yields false from the checks
 * and null from the getters, so a caller cannot tell an empty source from a null element.
 */
package com.base.commonlib.collection;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtil {
	/**
	 * Shared by every static method here as the redirect argument passed to PatchProxy.proxy.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public static boolean isNotEmpty(Collection<?> col) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{col}, null, changeQuickRedirect, true, 850, new Class[]{Collection.class}, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		return (col == null || col.isEmpty()) ? false : true;
	}

	public static boolean isNotEmpty(Iterable<?> col) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{col}, null, changeQuickRedirect, true, 851, new Class[]{Iterable.class}, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		if (col == null) {
			return false;
		}
		Iterator<?> iterator = col.iterator();
		// A custom Iterable that hands back a null iterator counts as empty instead of throwing.
		return (iterator == null || !iterator.hasNext()) ? false : true;
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 852, new Class[]{Map.class}, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		return (map == null || map.isEmpty()) ? false : true;
	}

	public static boolean isNotEmpty(Enumeration<?> enumeration) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{enumeration}, null, changeQuickRedirect, true, 853, new Class[]{Enumeration.class}, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		return (enumeration == null || !enumeration.hasMoreElements()) ? false : true;
	}

	public static <T> T getFirst(Iterable<T> source) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, null, changeQuickRedirect, true, 854, new Class[]{Iterable.class}, Object.class);
		if (result.isSupported) {
			return (T) result.result;
		} else if (source == null) {
			return null;
		} else {
			// Delegates to the iterator overload, which returns null both for an empty source and
			// for a null first element.
			return getFirst(source.iterator());
		}
	}

	public static <T> T getFirst(Iterator<T> iterator) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{iterator}, null, changeQuickRedirect, true, 855, new Class[]{Iterator.class}, Object.class);
		if (result.isSupported) {
			return (T) result.result;
		} else if (iterator != null && iterator.hasNext()) {
			// Advances the caller's iterator, so two calls on the same iterator yield the first
			// and then the second element.
			return iterator.next();
		} else {
			return null;
		}
	}

	public static <T> T getLast(Iterable<T> iterable) {
		T last;
		PatchProxyResult result = PatchProxy.proxy(new Object[]{iterable}, null, changeQuickRedirect, true, 856, new Class[]{Iterable.class}, Object.class);
		if (result.isSupported) {
			return (T) result.result;
		} else if (iterable instanceof Collection) {
			Collection<T> collection = (Collection) iterable;
			if (!isNotEmpty(collection)) {
				return null;
			}
			// For a List of size 3, lastIndex is 2 and get(2) is read directly, with no walk over
			// the elements.
			int lastIndex = collection.size() - 1;
			if (collection instanceof List) {
				return (T) ((List) collection).get(lastIndex);
			}
			// Collections that are not lists, such as sets, are walked to the end, so the cost
			// grows with their size.
			last = null;
			Iterator<T> iterator = iterable.iterator();
			while (iterator.hasNext()) {
				last = iterator.next();
			}
			return last;
		} else if (iterable == null) {
			return null;
		} else {
			last = null;
			Iterator<T> iterator2 = iterable.iterator();
			while (iterator2.hasNext()) {
				last = iterator2.next();
			}
			return last;
		}
	}
}
