/*
 * Empty public class with no fields, constructors or methods of its own.
 */
package com.sollanex.classes;

public class AppCrash
{
}
