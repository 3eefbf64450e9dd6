package mivavo.lib.common;

/**
 * A request or answer passed between a screen and a background task: the request id, its data and
 * an error code.
 */
public class WebserviceMess {
    int messId = -1;
    Object data;
    int errorCode = 0;

    public int getMessId() {
        return messId;
    }

    public void setMessId(int messId) {
        this.messId = messId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
