/*
 * Declares an empty class with no fields or methods.
 */
package me.calravel.thething.commands;

public class CommandVar 
{
}
