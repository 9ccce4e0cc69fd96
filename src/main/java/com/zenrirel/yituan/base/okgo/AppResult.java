/*
 * Generic response envelope: Data carries the typed payload and Result the success flag.
 */
package com.zenrirel.yituan.base.okgo;

import java.io.Serializable;

public class AppResult<T> implements Serializable {
    public boolean Result;
    public T Data;
    public String Message;
    public String RequestID;
}
