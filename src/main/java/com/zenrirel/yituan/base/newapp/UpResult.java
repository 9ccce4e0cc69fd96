/*
 * Wraps the version details found under the reply's Data key.
 */
package com.zenrirel.yituan.base.newapp;

public class UpResult{
    public UpdateBean Version;
}
