package com.message.library.im.model;

/**
 * A contact of table tb_contact: display name and call id.
 */
public class Contact {
    private String name;
    private String callID;

    public Contact(String name, String callID) {
        this.name = name;
        this.callID = callID;
    }

    public String getName() {
        return name;
    }

    public String getCallID() {
        return callID;
    }
}
