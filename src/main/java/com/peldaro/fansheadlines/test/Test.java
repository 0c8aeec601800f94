/*
 * Declares an empty class with no fields or methods.
 */
package com.peldaro.fansheadlines.test;

public class Test {

}
