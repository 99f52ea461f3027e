/*
 * Declares a class with no fields, methods or explicit superclass.
 */
package com.allarix.river.useractivitys;

public class SuggestUserViewActivity  {
}
