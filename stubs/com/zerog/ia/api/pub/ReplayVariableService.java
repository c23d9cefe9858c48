// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

import java.util.LinkedHashMap;
import java.util.Map;

/** Records which variables a response file should replay, by section */
public class ReplayVariableService
{
  final Map mRegistered = new LinkedHashMap();

  public void register(String pVariable, String pSection)
  {
    mRegistered.put(pVariable, pSection);
  }
}
