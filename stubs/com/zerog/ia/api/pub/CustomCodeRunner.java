// Stand-in for the installer-builder host program: a short runner that does the host's part for one
// piece of custom code and no more. Usage: CustomCodeRunner <class> [install|uninstall]
// Installer variables come from -DNAME=value; the variables set in the run are printed at the end.
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CustomCodeRunner
{
  public static void main(String[] pArgs) throws Exception
  {
    if (pArgs.length < 1) {
      System.err.println("Usage: CustomCodeRunner <class> [install|uninstall]");
      System.exit(2);
    }
    // like the host, unpack the installer's resources into a temporary folder
    if (!HostProxy.mVariables.containsKey("INSTALLER_TEMP_DIR")) {
      Path temp = Files.createTempDirectory("installer");
      try (InputStream in = CustomCodeRunner.class.getResourceAsStream("/productDependency.xml")) {
        Files.copy(in, temp.resolve("productDependency.xml"));
      }
      HostProxy.mVariables.put("INSTALLER_TEMP_DIR", temp.toString());
    }
    HostProxy.mVariables.putIfAbsent("INSTALLER_UI", "SWING");
    Map before = new HashMap(HostProxy.mVariables);
    int exitCode = 0;
    try {
      Object code = Class.forName(pArgs[0]).getDeclaredConstructor().newInstance();
      exitCode = run(code, pArgs.length > 1 ? pArgs[1] : "install");
    }
    catch (HostProxy.AbortException e) {
      System.out.println(e.getMessage());
      exitCode = e.mExitCode;
    }
    Map set = new TreeMap();
    for (Iterator i = HostProxy.mVariables.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      if (!before.containsKey(e.getKey()) || !Objects.equals(e.getValue(), before.get(e.getKey()))) {
        set.put(e.getKey(), e.getValue());
      }
    }
    for (Iterator i = set.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      System.out.println("$" + e.getKey() + "$=" + e.getValue());
    }
    System.exit(exitCode);
  }

  static int run(Object pCode, String pMode) throws Exception
  {
    if (pCode instanceof CustomCodeAction) {
      try {
        if (pMode.equals("uninstall")) {
          ((CustomCodeAction) pCode).uninstall(new UninstallerProxy());
        }
        else {
          ((CustomCodeAction) pCode).install(new InstallerProxy());
        }
      }
      catch (NonfatalInstallException e) {
        System.out.println("Nonfatal install exception: " + e.getMessage());
      }
      catch (InstallException e) {
        System.out.println("Fatal install exception: " + e.getMessage());
        return 1;
      }
    }
    else if (pCode instanceof CustomCodeRule) {
      System.out.println("Rule result: " + ((CustomCodeRule) pCode).evaluateRule());
    }
    else if (pCode instanceof CustomCodeConsoleAction) {
      CustomCodeConsoleAction console = (CustomCodeConsoleAction) pCode;
      console.cccp = console.consoleProxy = new CustomCodeConsoleProxy();
      console.setup();
      try {
        console.executeConsoleAction();
      }
      catch (PreviousRequestException e) {
        System.out.println("Previous step requested");
      }
    }
    else {
      runPanel((CustomCodePanel) pCode);
    }
    return 0;
  }

  /** Shows the panel in a frame with Back and Next, until one of them lets the user leave */
  static void runPanel(CustomCodePanel pPanel) throws Exception
  {
    CountDownLatch done = new CountDownLatch(1);
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame();
      frame.addNotify();
      GUIAccess.mFrame = frame;
      pPanel.setupUI(new CustomCodePanelProxy());
      frame.setTitle(pPanel.getTitle());
      JButton back = new JButton("Back");
      JButton next = new JButton("Next");
      back.addActionListener(e -> {
        if (pPanel.okToGoPrevious()) {
          System.out.println("Previous step requested");
          frame.dispose();
          done.countDown();
        }
      });
      next.addActionListener(e -> {
        if (pPanel.okToContinue()) {
          frame.dispose();
          done.countDown();
        }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(back);
      buttons.add(next);
      frame.getContentPane().add(pPanel, BorderLayout.CENTER);
      frame.getContentPane().add(buttons, BorderLayout.SOUTH);
      frame.pack();
      frame.setVisible(true);
    });
    done.await();
  }
}
