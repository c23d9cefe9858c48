package com.zerog.ia.api.pub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Runs screens through the stand-in host, for the screen tests.
 */
public class HostHarness
{
  /** Runs a console as the host does, answering from pAnswers; returns what it printed */
  public static String runConsole(CustomCodeConsoleAction pConsole, String pAnswers) throws Exception
  {
    // Saved so the finally restores them even when the console throws.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // ConsoleUtils makes a new reader whenever System.in changes, so only these answers are read.
    System.setIn(new ByteArrayInputStream(pAnswers.getBytes()));
    System.setOut(new PrintStream(printed, true));
    try {
      CustomCodeRunner.run(pConsole, "install");
    }
    finally {
      System.setIn(in);
      System.setOut(out);
    }
    return printed.toString();
  }

  /** The section a variable was registered under for replay */
  public static Object replaySection(String pVariable)
  {
    return ((ReplayVariableService) new HostProxy().getService(ReplayVariableService.class)).mRegistered.get(pVariable);
  }
}
