/*
 * Declares an empty public class that has no fields or methods.
 */
package com.zenrirel.yituan.base;

public class AllData {
}
