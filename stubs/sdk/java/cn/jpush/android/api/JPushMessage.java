// Stand-in for JPush's cn.jpush.android.api.JPushMessage: the result of a tag, alias or mobile
// number request, as the push service reports it.
package cn.jpush.android.api;

public class JPushMessage {
    /**
     * Only these three fields are kept; the SDK's JPushMessage also carries tags and a mobile
     * number.
     */
    private int sequence;
    private String alias;
    private int errorCode;

    /** The result the stand-in's receiver hands the app. */
    public JPushMessage(int sequence, String alias, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias=" + alias + ", errorCode=" + errorCode + "}";
    }
}
