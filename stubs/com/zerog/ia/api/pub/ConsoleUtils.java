// Stand-in for the installer-builder host API (com.zerog.ia.api.pub), which cannot be had here:
// only the members the custom code calls, written from those calls.
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/** Prompts on standard output and reads the answers from standard input */
public class ConsoleUtils
{
  /** The standard input the reader was made for, and the reader, shared by every instance */
  private static InputStream sIn;

  private static BufferedReader sReader;

  private static synchronized BufferedReader reader()
  {
    if (sIn != System.in) {
      sIn = System.in;
      sReader = new BufferedReader(new InputStreamReader(sIn));
    }
    return sReader;
  }

  private String readLine()
  {
    try {
      String line = reader().readLine();
      if (line == null) {
        throw new IllegalStateException("No more input on the console");
      }
      return line.trim();
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public void wprintln(String pText)
  {
    System.out.println(pText);
  }

  public void enterToContinue()
  {
    System.out.print("PRESS <ENTER> TO CONTINUE: ");
    System.out.flush();
    readLine();
  }

  public String promptAndGetValue(String pPrompt)
  {
    System.out.print(pPrompt + ": ");
    System.out.flush();
    return readLine();
  }

  /** An empty answer gives the default */
  public String promptAndGetValueWithDefaultValue(String pPrompt, String pDefault)
  {
    String answer = promptAndGetValue(pPrompt + " (DEFAULT: " + pDefault + ")");
    return answer.length() == 0 ? pDefault : answer;
  }

  private void printChoices(String pPrompt, Vector pChoices)
  {
    System.out.println(pPrompt);
    for (int i = 0; i < pChoices.size(); i++) {
      System.out.println("  " + (i + 1) + "- " + pChoices.get(i));
    }
  }

  /** Returns the 0-based index of the choice, or -1 for an answer that is not a number */
  public int createChoiceListAndGetValue(String pPrompt, String[] pChoices)
  {
    printChoices(pPrompt, new Vector(java.util.Arrays.asList(pChoices)));
    try {
      return Integer.parseInt(promptAndGetValue("ENTER THE NUMBER OF YOUR CHOICE")) - 1;
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * pDefaults are 1-based; returns the 0-based indices chosen, or null when
   * the answer is empty and the defaults stay.
   */
  public int[] createChoiceListAndGetMultipleValuesWithDefaults(String pPrompt, Vector pChoices, int[] pDefaults)
  {
    printChoices(pPrompt, pChoices);
    StringBuffer defaults = new StringBuffer();
    for (int i = 0; pDefaults != null && i < pDefaults.length; i++) {
      defaults.append(i == 0 ? "" : ",").append(pDefaults[i]);
    }
    while (true) {
      String answer = promptAndGetValue("ENTER A COMMA-SEPARATED LIST OF NUMBERS (DEFAULT: " + defaults + ")");
      if (answer.length() == 0) {
        return null;
      }
      StringTokenizer st = new StringTokenizer(answer, ", ");
      int[] chosen = new int[st.countTokens()];
      try {
        for (int i = 0; i < chosen.length; i++) {
          chosen[i] = Integer.parseInt(st.nextToken()) - 1;
          if (chosen[i] < 0 || chosen[i] >= pChoices.size()) {
            throw new NumberFormatException();
          }
        }
        return chosen;
      }
      catch (NumberFormatException e) {
        System.out.println("Please enter numbers from the list.");
      }
    }
  }

  public boolean promptAndYesNoChoice(String pPrompt)
  {
    while (true) {
      String answer = promptAndGetValue(pPrompt + " (Y/N)").toLowerCase();
      if (answer.equals("y") || answer.equals("yes")) {
        return true;
      }
      if (answer.equals("n") || answer.equals("no")) {
        return false;
      }
    }
  }
}
