/*
 * Resolves Android resource identifiers by name at run time, looking names up in the resources of
 * the context's own package. Most getters call Resources.getIdentifier with a fixed resource type
 * and return 0 for a null context or an unknown name. The styleable helpers use reflection to read
 * public static fields of the package's generated R$styleable class, returning an int array or an
 * attribute index. Every method first offers the call to PatchProxy and returns the patched result
 * when one is supported.
 */
package com.calvalio.base.utils;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.reflect.Field;

public class ResourceIds {
	// Hot-patch redirect, set by the patch framework.
	public static ChangeQuickRedirect changeQuickRedirect;

    public static int getAnimId(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4032, new Class[]{Context.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			// A supported patch must return a non-null Integer here, because it is unboxed without
			// a check.
			return ((Integer) proxy.result).intValue();
		}
        if (context != null) {
            // getIdentifier returns 0 when no "anim" resource of that name exists, the same value
            // as the null-context branch, so 0 means not found.
            return context.getResources().getIdentifier(name, "anim", context.getPackageName());
        }
        return 0;
    }

    public static int getAnimatorId(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4040, new Class[]{Context.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
        // Resolves in the "animator" type, so the name "fade" maps to the app package's
        // R.animator.fade.
        return context.getResources().getIdentifier(name, "animator", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4034, new Class[]{Context.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
        if (context != null) {
            return context.getResources().getIdentifier(name, "color", context.getPackageName());
        }
        return 0;
    }

    public static int getDrawableId(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4029, new Class[]{Context.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
        if (context != null) {
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return 0;
    }

    public static int getViewId(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4033, new Class[]{Context.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
        if (context != null) {
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        }
        return 0;
    }

    public static int getLayoutId(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4027, new Class[]{Context.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
        if (context != null) {
            return context.getResources().getIdentifier(name, "layout", context.getPackageName());
        }
        return 0;
    }

    public static int[] getStyleableArray(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4037, new Class[]{Context.class, String.class}, int[].class);
		if (proxy.isSupported) {
			return (int[]) proxy.result;
		}
        try {
            // Loads <package>.R$styleable with the context's class loader and with initialization
            // on, so the static arrays are set before they are read. For the package
            // "com.example.app", the class is "com.example.app.R$styleable".
            Class<?> aClass = Class.forName(context.getPackageName() + ".R$styleable",
                    true, context.getClassLoader());
            // getField finds only public fields by exact name, such as "MyView" for
            // <declare-styleable name="MyView">; the field is static, so it is read with
            // get(null).
            Field declaredField = aClass.getField(name);
            return (int[]) declaredField.get(null);
        } catch (Throwable ignored) {
        }
        // Reached when the class or field is missing or the value is not an int[]; every such
        // error is ignored.
        return null;
    }

    public static int getStringId(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4028, new Class[]{Context.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
        if (context != null) {
            return context.getResources().getIdentifier(name, "string", context.getPackageName());
        }
        return 0;
    }

    public static int getStyleId(Context context, String name) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 4030, new Class[]{Context.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
        if (context != null) {
            return context.getResources().getIdentifier(name, "style", context.getPackageName());
        }
        return 0;
    }

    public static int[] findStyleableArray(Context context, String variableName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, variableName}, null, changeQuickRedirect, true, 4038, new Class[]{Context.class, String.class}, int[].class);
        if (proxy.isSupported) {
            return (int[]) proxy.result;
        }
        try {
            // Unlike getStyleableArray, this uses the one-argument Class.forName, so the R class
            // is loaded through this class's own loader. It also scans every public field instead
            // of asking for one by name.
            Class<?> aClass = Class.forName(context.getPackageName() + ".R$styleable");
            Field[] declaredFields = aClass.getFields();
            for (Field declaredField : declaredFields) {
                if (declaredField.getName().equals(variableName)) {
                    return (int[]) declaredField.get(null);
                }
            }
        } catch (Throwable throwable) {
            // Failures are printed, not thrown, and fall through to null.
            throwable.printStackTrace();
        }
        return null;
    }

    // Looks up the attribute index field "<arrayName>_<variableName>" in R$styleable.
    public static int getStyleableAttrId(Context context, String arrayName, String variableName) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, arrayName, variableName}, null, changeQuickRedirect, true, 4039, new Class[]{Context.class, String.class, String.class}, Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
        String rClz = context.getPackageName() + ".R$styleable";
        // For arrayName "MyView" and variableName "title", the field searched is "MyView_title",
        // the index of that attribute within the MyView array.
        String attrFlag = arrayName + "_" + variableName;
        try {
            Class<?> rClass = Class.forName(rClz);
            Field[] declaredFields = rClass.getFields();
            for (Field field : declaredFields) {
                if (field.getName().equals(attrFlag)) {
                    // The cast unboxes the static Integer field; a field of another type throws
                    // and ends in the catch below.
                    return (int) field.get(null);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Returned when the class or field is not found or any lookup fails.
        return 0;
    }
}
