// Stand-in for the Easemob chat SDK's com.easemob.chat.EMMessage: one chat message (text only here).
package com.easemob.chat;

public class EMMessage {
    public enum Type {
        TXT
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct = Direct.SEND;
    String from;
    String to;
    long msgTime = System.currentTimeMillis();
    private TextMessageBody body;

    /**
     * The type argument is ignored here, since text is the only type, whereas the Easemob SDK
     * makes a message of the given type.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage();
    }

    public void setReceipt(String username) {
        to = username;
    }

    public void addBody(TextMessageBody body) {
        this.body = body;
    }

    public TextMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** The copy that reaches the receiver's conversation. */
    EMMessage received() {
        EMMessage m = new EMMessage();
        m.direct = Direct.RECEIVE;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.body = body;
        return m;
    }
}
