/*
 * An empty class with no fields, constructors or methods declared.
 */
package com.briritor.chickensrevenge.game;

public class Placeholder
{
}
