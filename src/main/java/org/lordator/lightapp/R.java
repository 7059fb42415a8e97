package org.lordator.lightapp;

/**
 * Empty resource class; it holds no members and cannot be instantiated.
 */

public final class R
{
	private R() {} ;
}
