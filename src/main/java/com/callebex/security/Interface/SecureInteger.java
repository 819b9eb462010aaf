/*
 * Integer kept behind an interface so that implementations choose how the value is stored. add,
 * subtract, multiply, divide, mod, min, max and pow each come as an int and a SecureInteger
 * overload returning SecureInteger, and equal and isZero answer with a boolean.
 */
package com.callebex.security.Interface;

public interface SecureInteger {
	public int intValue();
	/**
	 * Declared to return double despite its name, the same as doubleValue.
	 */
	public double floatValue();
	public double doubleValue();
	public short shortValue();
	public void set(int value);
	public void set(SecureInteger value);
	public SecureInteger add(int i);
	public SecureInteger add(SecureInteger i);
	public SecureInteger subtract(int i);
	public SecureInteger subtract(SecureInteger i);
	public SecureInteger multiply(int i);
	public SecureInteger multiply(SecureInteger i);
	public SecureInteger divide(int i);
	public SecureInteger divide(SecureInteger i);
	public SecureInteger mod(int i);
	public SecureInteger mod(SecureInteger i);
	public SecureInteger min(int i);
	public SecureInteger min(SecureInteger i);
	public SecureInteger max(int i);
	public SecureInteger max(SecureInteger i);
	public SecureInteger pow(int i);
	public SecureInteger pow(SecureInteger i);
	public SecureInteger abs();
	public SecureInteger nagate();
	public SecureInteger increase();
	public SecureInteger decrease();
	public boolean equal(int i);
	public boolean equal(SecureInteger i);
	public boolean isZero();
}
