/*
 * Declares an empty public class with no fields or methods.
 */
package com.velrato.rtekampus.model;

public class Test {
}
