/*
 * Empty class with no fields or methods, so nothing in it runs.
 */
package com.callebex.security.GameGuard;

public class PutYourHandsUp {
}
