// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

/** Thrown by a console to go back to the previous step */
public class PreviousRequestException extends Exception
{
}
