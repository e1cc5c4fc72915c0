/*
 * Converts Serializable objects and lists to Base64 text through Java serialization and back, so
 * they can be stored or passed as strings. Encoding uses Base64.DEFAULT, which wraps lines, and
 * decoding uses the same flag, so those line breaks are accepted.
 */
package com.evrimex.integrate.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

// 对象与Base64字符串之间的序列化
public class SerializableUtil {

    /**
     * 将List集合序列化
     */
    public static <E> String list2String(List<E> list1) throws IOException {
        // The list and every element in it must be Serializable; otherwise writeObject throws
        // NotSerializableException.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(baos);
        out.writeObject(list1);
        // 最后将序列化的数据编码并转为字符串
        String list2Str = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

        out.close();
        return list2Str;
    }

    //序列化
    public static String obj2Str(Object obj) throws IOException {
        // A null object gives an empty string, and str2Obj on that string throws an IOException
        // because no stream header can be read.
        if (obj == null) {
            return "";
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(baos);
        out.writeObject(obj);
        // 最后将序列化的数据编码并转为字符串
        String str = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));


        out.close();
        return str;
    }

    /**
     * 反序列化字符串为单一对象
     */
    public static Object str2Obj(String str1) throws StreamCorruptedException, IOException {
        // 对Base64格式的字符串进行解码
        byte[] bytes1 = Base64.decode(str1.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes1);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // 从ObjectInputStream中读取对象
        Object obj = null;
        try {
            // A class that cannot be found is only printed and null is returned, which looks the
            // same as a stored null.
            obj = ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 反序列化字符串为List集合
     */
    public static <E> List<E> string2List(String str1) throws StreamCorruptedException, IOException {
        // 对Base64格式的字符串进行解码
        List<E> obj = null;
        // A null str1 throws NullPointerException at getBytes.
        byte[] bytes1 = Base64.decode(str1.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes1);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // 从ObjectInputStream中读取List对象
        try {
            // The cast is unchecked: element types are not verified, so a mismatch with E appears
            // as a ClassCastException only when elements are used.
            obj = (List<E>) ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
