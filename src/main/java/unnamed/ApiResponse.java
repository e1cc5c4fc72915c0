package unnamed;

/**
 * A cloud-storage server answer: code "0000" is success, msg the text for any other, data the payload.
 */
public class ApiResponse<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
