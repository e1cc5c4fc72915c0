/*
 * Static helpers that test arrays of objects and of every primitive type for null-or-empty, swap
 * two elements of a primitive array, and reverse a whole array or a slice of one in place.
 * isNotEmpty is the negation of isEmpty. Each single-argument reverse passes the full range to the
 * ranged overload, which clamps its bounds and walks two indexes toward each other. The primitive
 * versions do each exchange through the matching swap overload. Arrays are changed in place, and
 * the same reference is returned, so the caller's array and the result are one object.
 */
package com.base.commonlib.collection;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.utils.Preconditions;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 数组工具类
 */
public class ArrayUtil {
    /**
     * Passed to each PatchProxy.proxy call in the class; when that call reports isSupported, the
     * method returns the proxy result instead of running its own body. The isEmpty overloads are
     * the only methods that skip this step.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 是否为空
     *
     * @param array 数组
     * @return 是否为空
     */
    public static <T> boolean isEmpty(T[] array) {
        // Null and zero-length arrays both count as empty, so callers need no separate null check.
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    /**
     * 数组是否包含元素
     *
     * @param array 数组
     * @return 是否包含元素
     */
    public static <T> boolean isNotEmpty(T[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 815, new Class[]{Object[].class}, Boolean.TYPE);
        // True only for a non-null array with at least one element.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    /**
     * 对象数组按照索引位置颠倒，即2,3,1转换为1,3,2
     *
     * @param <T>   元素类型
     * @param array 数组
     * @return 颠倒后的数组
     */
    public static <T> T[] reverse(T[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 824, new Class[]{Object[].class}, Object[].class);
        // array.length is read before the ranged overload can test for null, so a null argument
        // raises NullPointerException here instead of coming back as null.
        return proxy.isSupported ? (T[]) proxy.result : (T[]) reverse(array, 0, array.length);
    }

    /**
     * 对象数组按照索引位置颠倒，即2,3,1转换为1,3,2。从第几个元素开始（包含） 到第几个元素结束（不包含）
     *
     * @param <T>   元素类型
     * @param array 数组
     * @param start 开始位置（第一个元素位置0）
     * @param end   结束位置
     * @return 颠倒后的数组
     */
    public static <T> T[] reverse(T[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 825, new Class[]{Object[].class, Integer.TYPE, Integer.TYPE}, Object[].class);
        if (proxy.isSupported) {
            return (T[]) proxy.result;
        }
        // A null or empty array is returned as is, with no clamping or swapping.
        if (isEmpty(array)) {
            return array;
        }
        // start is clamped up to 0 and end down to the length; the subtraction on the next line
        // turns end into the last index inside the range rather than one past it.
        start = Math.max(start, 0);
        end = Math.min(array.length, end) - 1;
        // Example for {2,3,1} with start 0 and end 3: end becomes 2, and indexes 0 and 2 are
        // exchanged to give {1,3,2}. Then start and end both reach 1, and the loop stops, leaving
        // the middle element where it was. If start is at or past end - 1 after clamping, nothing
        // changes.
        while (end > start) {
            // The exchange is written inline because the class has no swap overload for object
            // arrays.
            T t = array[end];
            array[end] = array[start];
            array[start] = t;
            start++;
            end--;
        }
        // The caller's array object comes back, now reordered.
        return array;
    }

    // -------------------------------------------------------------------------
    // Number array
    // ------------------------------------------------------------------------- 数字数组
    public static boolean isEmpty(long[] array) {
        // The same null-or-zero-length rule as the object version applies, here for long arrays.
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isNotEmpty(long[] array) {
        // Negates isEmpty(long[]) unless the proxy supplies the answer.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 816, new Class[]{long[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    public static boolean isEmpty(int[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isNotEmpty(int[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 817, new Class[]{int[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    public static boolean isEmpty(short[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isNotEmpty(short[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 818, new Class[]{short[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    public static boolean isEmpty(char[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isNotEmpty(char[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 819, new Class[]{char[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    public static boolean isEmpty(byte[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isNotEmpty(byte[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 820, new Class[]{byte[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    public static boolean isEmpty(double[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isNotEmpty(double[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 821, new Class[]{double[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    public static boolean isEmpty(float[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isNotEmpty(float[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 822, new Class[]{float[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    public static boolean isEmpty(boolean[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isNotEmpty(boolean[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 823, new Class[]{boolean[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    /**
     * The full range [0, length) is passed on; as in the other single-argument reverse overloads,
     * a null array fails at array.length.
     */
    public static long[] reverse(long[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 827, new Class[]{long[].class}, long[].class);
        return proxy.isSupported ? (long[]) proxy.result : reverse(array, 0, array.length);
    }

    public static long[] reverse(long[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 826, new Class[]{long[].class, Integer.TYPE, Integer.TYPE}, long[].class);
        if (proxy.isSupported) {
            return (long[]) proxy.result;
        }
        if (isEmpty(array)) {
            return array;
        }
        // Example with five longs, start -2 and end 10: start clamps to 0, and end clamps to 5,
        // then becomes 4.
        start = Math.max(start, 0);
        end = Math.min(array.length, end) - 1;
        while (end > start) {
            // Continuing that example, pairs (0,4) and (1,3) are exchanged and index 2 stays. The
            // array that swap returns is not used, because swap changes this same array.
            swap(array, start, end);
            end--;
            start++;
        }
        return array;
    }

    /**
     * 交换位置
     *
     * @param array 整数数组
     * @param x     第一个位置
     * @param y     第二个位置
     * @return 交换后的数组
     */
    public static int[] swap(int[] array, int x, int y) {
        // The indexes are boxed and the parameter types listed for PatchProxy.proxy.
        Object[] objArr = {array, new Integer(x), new Integer(y)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = int[].class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 842, clsArr, int[].class);
        if (proxy.isSupported) {
            return (int[]) proxy.result;
        }
        // The non-empty requirement is handed to Preconditions.checkArgument. The indexes are not
        // range-checked here, so an x or y outside 0..length-1 raises
        // ArrayIndexOutOfBoundsException at the array access.
        Preconditions.checkArgument(isNotEmpty(array), "Number array must not empty !");
        // This is a three-step exchange through temp. Example: {5,6,7} with x 0 and y 2 becomes
        // {7,6,5}; with x equal to y, the array is left unchanged.
        int temp = array[x];
        array[x] = array[y];
        array[y] = temp;
        return array;
    }

    public static int[] reverse(int[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 829, new Class[]{int[].class}, int[].class);
        // A null array fails at array.length before the ranged overload runs.
        return proxy.isSupported ? (int[]) proxy.result : reverse(array, 0, array.length);
    }

    public static int[] reverse(int[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 828, new Class[]{int[].class, Integer.TYPE, Integer.TYPE}, int[].class);
        if (proxy.isSupported) {
            return (int[]) proxy.result;
        }
        // This early return for null or empty input also guarantees that every swap call below
        // passes its non-empty check.
        if (isEmpty(array)) {
            return array;
        }
        start = Math.max(start, 0);
        // Example for {1,2,3,4} with start 1 and end 4: end becomes 3, and indexes 1 and 3 are
        // exchanged to give {1,4,3,2}. The loop then stops with both indexes at 2.
        end = Math.min(array.length, end) - 1;
        while (end > start) {
            // Each pass exchanges one mirrored pair and then moves both indexes inward by one. An
            // array of n elements in range needs n / 2 passes, rounded down.
            swap(array, start, end);
            end--;
            start++;
        }
        return array;
    }

    public static long[] swap(long[] array, int x, int y) {
        Object[] objArr = {array, new Integer(x), new Integer(y)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = long[].class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 843, clsArr, long[].class);
        if (proxy.isSupported) {
            return (long[]) proxy.result;
        }
        // reverse(long[], int, int) reaches this point only with a non-empty array. A direct
        // caller with an empty array relies on Preconditions.checkArgument for the outcome.
        Preconditions.checkArgument(isNotEmpty(array), "Number array must not empty !");
        long temp = array[x];
        array[x] = array[y];
        array[y] = temp;
        return array;
    }

    public static short[] swap(short[] array, int x, int y) {
        Object[] objArr = {array, new Integer(x), new Integer(y)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = short[].class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 849, clsArr, short[].class);
        if (proxy.isSupported) {
            return (short[]) proxy.result;
        }
        // This is the short-typed exchange that reverse(short[], int, int) uses for each pair.
        Preconditions.checkArgument(isNotEmpty(array), "Number array must not empty !");
        short temp = array[x];
        array[x] = array[y];
        array[y] = temp;
        return array;
    }

    public static char[] swap(char[] array, int x, int y) {
        Object[] objArr = {array, new Integer(x), new Integer(y)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = char[].class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 848, clsArr, char[].class);
        if (proxy.isSupported) {
            return (char[]) proxy.result;
        }
        // This is used by reverse(char[], int, int). For {'a','b','c'}, the full reverse calls it
        // once with x 0 and y 2.
        Preconditions.checkArgument(isNotEmpty(array), "Number array must not empty !");
        char temp = array[x];
        array[x] = array[y];
        array[y] = temp;
        return array;
    }

    public static byte[] swap(byte[] array, int x, int y) {
        Object[] objArr = {array, new Integer(x), new Integer(y)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = byte[].class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 847, clsArr, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Byte values are moved as stored; no arithmetic is done, so no sign extension or overflow
        // can occur.
        Preconditions.checkArgument(isNotEmpty(array), "Number array must not empty !");
        byte temp = array[x];
        array[x] = array[y];
        array[y] = temp;
        return array;
    }

    public static double[] swap(double[] array, int x, int y) {
        Object[] objArr = {array, new Integer(x), new Integer(y)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = double[].class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 844, clsArr, double[].class);
        if (proxy.isSupported) {
            return (double[]) proxy.result;
        }
        // No comparison is made, so NaN entries are moved like any other value.
        Preconditions.checkArgument(isNotEmpty(array), "Number array must not empty !");
        double temp = array[x];
        array[x] = array[y];
        array[y] = temp;
        return array;
    }

    public static float[] swap(float[] array, int x, int y) {
        Object[] objArr = {array, new Integer(x), new Integer(y)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = float[].class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 845, clsArr, float[].class);
        if (proxy.isSupported) {
            return (float[]) proxy.result;
        }
        // The float exchange follows the same steps as the double overload.
        Preconditions.checkArgument(isNotEmpty(array), "Number array must not empty !");
        float temp = array[x];
        array[x] = array[y];
        array[y] = temp;
        return array;
    }

    public static boolean[] swap(boolean[] array, int x, int y) {
        Object[] objArr = {array, new Integer(x), new Integer(y)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = boolean[].class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 846, clsArr, boolean[].class);
        if (proxy.isSupported) {
            return (boolean[]) proxy.result;
        }
        // The boolean exchange goes through a temp like the numeric overloads. For {true,false}, x
        // 0 and y 1 give {false,true}.
        Preconditions.checkArgument(isNotEmpty(array), "Number array must not empty !");
        boolean temp = array[x];
        array[x] = array[y];
        array[y] = temp;
        return array;
    }

    public static short[] reverse(short[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 831, new Class[]{short[].class}, short[].class);
        // This delegates with the full range; a null array fails at array.length here.
        return proxy.isSupported ? (short[]) proxy.result : reverse(array, 0, array.length);
    }

    public static short[] reverse(short[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 830, new Class[]{short[].class, Integer.TYPE, Integer.TYPE}, short[].class);
        if (proxy.isSupported) {
            return (short[]) proxy.result;
        }
        if (isEmpty(array)) {
            return array;
        }
        // Example with {10,20,30} as shorts, start 1 and end 2: end becomes 1, so the loop never
        // runs and the array is unchanged. A one-element range is already its own reverse.
        start = Math.max(start, 0);
        end = Math.min(array.length, end) - 1;
        while (end > start) {
            swap(array, start, end);
            end--;
            start++;
        }
        return array;
    }

    public static char[] reverse(char[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 833, new Class[]{char[].class}, char[].class);
        // This delegates with the full range, so the whole char array is mirrored.
        return proxy.isSupported ? (char[]) proxy.result : reverse(array, 0, array.length);
    }

    public static char[] reverse(char[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 832, new Class[]{char[].class, Integer.TYPE, Integer.TYPE}, char[].class);
        if (proxy.isSupported) {
            return (char[]) proxy.result;
        }
        if (isEmpty(array)) {
            return array;
        }
        // Example: "abcd" as chars with start 0 and end 2 gives end 1. Indexes 0 and 1 are
        // exchanged, producing "bacd", and the rest is untouched.
        start = Math.max(start, 0);
        end = Math.min(array.length, end) - 1;
        while (end > start) {
            swap(array, start, end);
            end--;
            start++;
        }
        return array;
    }

    public static byte[] reverse(byte[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 835, new Class[]{byte[].class}, byte[].class);
        // This delegates with the full range over the byte array.
        return proxy.isSupported ? (byte[]) proxy.result : reverse(array, 0, array.length);
    }

    public static byte[] reverse(byte[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 834, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        if (isEmpty(array)) {
            return array;
        }
        // A negative end clamps to -1 after the subtraction, so the loop condition fails and a
        // byte array passed this way is returned unchanged.
        start = Math.max(start, 0);
        end = Math.min(array.length, end) - 1;
        while (end > start) {
            swap(array, start, end);
            end--;
            start++;
        }
        return array;
    }

    public static double[] reverse(double[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 837, new Class[]{double[].class}, double[].class);
        // This delegates with the full range over the double array.
        return proxy.isSupported ? (double[]) proxy.result : reverse(array, 0, array.length);
    }

    public static double[] reverse(double[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 836, new Class[]{double[].class, Integer.TYPE, Integer.TYPE}, double[].class);
        if (proxy.isSupported) {
            return (double[]) proxy.result;
        }
        if (isEmpty(array)) {
            return array;
        }
        // The bounds are clamped as in the other overloads. With start 3 and end 3 on any array,
        // end becomes 2, and nothing is swapped.
        start = Math.max(start, 0);
        end = Math.min(array.length, end) - 1;
        while (end > start) {
            swap(array, start, end);
            end--;
            start++;
        }
        return array;
    }

    public static float[] reverse(float[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 839, new Class[]{float[].class}, float[].class);
        // This delegates with the full range over the float array.
        return proxy.isSupported ? (float[]) proxy.result : reverse(array, 0, array.length);
    }

    public static float[] reverse(float[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 838, new Class[]{float[].class, Integer.TYPE, Integer.TYPE}, float[].class);
        if (proxy.isSupported) {
            return (float[]) proxy.result;
        }
        if (isEmpty(array)) {
            return array;
        }
        start = Math.max(start, 0);
        end = Math.min(array.length, end) - 1;
        // Example: {1f,2f,3f,4f,5f} over the full range exchanges (0,4) and then (1,3), giving
        // {5f,4f,3f,2f,1f}.
        while (end > start) {
            swap(array, start, end);
            end--;
            start++;
        }
        return array;
    }

    public static boolean[] reverse(boolean[] array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 841, new Class[]{boolean[].class}, boolean[].class);
        // This delegates with the full range over the boolean array.
        return proxy.isSupported ? (boolean[]) proxy.result : reverse(array, 0, array.length);
    }

    public static boolean[] reverse(boolean[] array, int start, int end) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 840, new Class[]{boolean[].class, Integer.TYPE, Integer.TYPE}, boolean[].class);
        if (proxy.isSupported) {
            return (boolean[]) proxy.result;
        }
        if (isEmpty(array)) {
            return array;
        }
        // This is the last ranged overload, and its clamping is the same as the others. For
        // {true,true,false} over the full range, indexes 0 and 2 are exchanged, giving
        // {false,true,true}.
        start = Math.max(start, 0);
        end = Math.min(array.length, end) - 1;
        while (end > start) {
            // As in every primitive reverse, the result of swap is not used, since the exchange
            // has already happened in this array.
            swap(array, start, end);
            end--;
            start++;
        }
        return array;
    }
}
