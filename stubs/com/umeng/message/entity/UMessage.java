// Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage), which no registry serves.
package com.umeng.message.entity;

public class UMessage {
    /** The custom content of the message. */
    public String custom;
}
