/*
 * Declares a class with no fields, methods or explicit constructors.
 */
package com.eldanex.analytics.seed;

public class ReviewEventThread {
	
}
