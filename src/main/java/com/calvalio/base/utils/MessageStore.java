/*
 * Persists two pieces of state in shared preferences through SPUtils: an EventModel serialized to
 * JSON under the key "anti_message", and a plain string under "agreement_message". Each key has a
 * save, a read and a remove method. Every method first offers the call to PatchProxy and returns
 * the patched result when one is supported. Failures are swallowed: writes and removes silently do
 * nothing, and reads return null.
 */
package com.calvalio.base.utils;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.model.EventModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import copy.google.json.JSON;

public class MessageStore {
	// Hot-patch redirect, set by the patch framework.
	public static ChangeQuickRedirect changeQuickRedirect;

	public static void saveAntiMessage(EventModel antiAddictionEvent, Context context) {
		// PatchProxy gets the arguments, their types and the return type; when it reports
		// isSupported, the patched code has already run and the body below is skipped.
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{antiAddictionEvent, context}, null, changeQuickRedirect, true, 4049, new Class[]{EventModel.class, Context.class}, Void.TYPE);
		if (proxy.isSupported) {
			return;
		}
		try {
			SPUtils.put(context, "anti_message", new JSON().toJson(antiAddictionEvent));
		} catch (Throwable ignored) {
		}
	}

	public static void clearAntiMessage(Context context) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4051, new Class[]{Context.class}, Void.TYPE);
		if (proxy.isSupported) {
			return;
		}
		try {
			SPUtils.remove(context, "anti_message");
		} catch (Throwable ignored) {
		}
	}

	public static String getAgreementMessage(Context context) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4053, new Class[]{Context.class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		try {
			// Passes "" as the default for an unset key, while any thrown error yields null, so
			// callers must handle both.
			return (String) SPUtils.get(context, "agreement_message", "");
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * The agreement page to open again when the game comes back: the agreement message under the name
	 * the facade reads it by ("1" the game tip, "2" and "3" the agreement pages).
	 */
	public static String getAgreementType(Context context) {
		// Has no proxy call of its own, so it is patched only through getAgreementMessage and
		// shares its null-on-failure result.
		return getAgreementMessage(context);
	}

	public static EventModel getAntiMessage(Context context) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4050, new Class[]{Context.class}, EventModel.class);
		if (proxy.isSupported) {
			return (EventModel) proxy.result;
		}
		try {
			// Parses the JSON that saveAntiMessage wrote; a missing key hands "" to the parser,
			// and any read or parse failure returns null.
			return new JSON().fromJson((String) SPUtils.get(context, "anti_message", ""), EventModel.class);
		} catch (Throwable ignored) {
			return null;
		}
	}

	public static void saveAgreementMessage(String message, Context context) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message, context}, null, changeQuickRedirect, true, 4052, new Class[]{String.class, Context.class}, Void.TYPE);
		if (proxy.isSupported) {
			return;
		}
		try {
			SPUtils.put(context, "agreement_message", message);
		} catch (Throwable ignored) {
		}
	}

	public static void clearAgreementMessage(Context context) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4054, new Class[]{Context.class}, Void.TYPE);
		if (proxy.isSupported) {
			return;
		}
		try {
			SPUtils.remove(context, "agreement_message");
		} catch (Throwable ignored) {
		}
	}
}
