// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

/** A view of the host for one kind of custom code; all share one variable store */
public class CustomCodeRuleProxy extends HostProxy
{
}
