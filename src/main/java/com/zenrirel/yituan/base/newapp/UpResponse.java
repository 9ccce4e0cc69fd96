/*
 * Gson target for the version-check reply, its fields matching the JSON keys.
 */
package com.zenrirel.yituan.base.newapp;

public class UpResponse{
    public boolean Result;
    public String Message;
    public UpResult Data;
    public String RequestID;
}
