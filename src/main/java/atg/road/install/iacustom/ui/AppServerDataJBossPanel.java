/*
 * Builds the installer panel that collects a JBoss home directory, a JDK home directory, an RMI
 * port and a listen port, prefilling each field from the matching installer variable.
 * addUIElements lays out labels, text fields and two Browse buttons on a grid, row by row; each
 * Browse button opens a directory chooser that starts at its field's text and writes the chosen
 * absolute path back into that field. okToContinue checks all four fields and writes them to the
 * installer variables, registering them for replay, only when every check passes; otherwise it
 * shows one warning listing every failure and keeps the user on the panel. okToGoPrevious stores
 * the fields without any check.
 */
package atg.road.install.iacustom.ui;

import atg.road.install.iacustom.common.InstallReporter;
import atg.road.install.iacustom.common.InstallUtils;
import atg.road.install.iacustom.common.PlatformInstallConstants;

import com.zerog.ia.api.pub.ReplayVariableService;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

//Contains the panel that captures JBoss specific data
public class AppServerDataJBossPanel extends ATGPanel
                                              implements PlatformInstallConstants,
                                                         JBossUIConstants
{

	public static String CLASS_VERSION =
	"$Id: //road/install/version/10.0.3/Java/atg/road/install/iacustom/ui/AppServerDataJBossPanel.java#2 $$Change: 651448 $";

	/**
	 * Passed to the superclass constructor as this panel's name.
	 */
	private static final String UI_NAME =
	AppServerDataJBossPanel.class.getName();

	private JLabel mMessageText         = null;

	private JLabel mJBossHomeLabel      = null;
	private JLabel mJDKHomeLabel        = null;
	private JLabel mRMIPortLabel        = null;
	private JLabel mListenPortLabel     = null;

	private JTextField mJBossHomeField  = null;
	private JTextField mJDKHomeField    = null;
	private JTextField mRMIPortField    = null;
	private JTextField mListenPortField = null;

	private JButton mJBossHomeBrowseButton     = null;
	private JButton mJDKHomeBrowseButton       = null;

	public AppServerDataJBossPanel()
	{
		super(UI_NAME);
	} // AppServerDataJBossPanel()


	/**
	 * Nothing is prepared here; every widget is created in addUIElements.
	 */
	protected void initializeUI()
	{
	} // initializeUI()

	protected void addUIElements()
	{

		mMessageText = getNewPanelInfoLabel(
		getLocalizedIAString("_ia.JBOSSUI.panelInfo"));
		this.add(mMessageText);

		// The counter is incremented before each group, so JBoss home lands on row 7, both ports
		// share row 8 and JDK home takes row 9.
		int currentRow = 6;

		currentRow++;
		mJBossHomeLabel = getNewDataLabel(
		getLocalizedIAString("_ia.JBOSSUI.jBossHomeLabel"),
		0, currentRow);
		this.add(mJBossHomeLabel);

		// Column 1, next to its label in column 0, starts with the current value of
		// $ATG_JBOSS_HOME$.
		mJBossHomeField = getNewDataTextField(
		mProxy.substitute("$ATG_JBOSS_HOME$"),
		1, currentRow);
		this.add(mJBossHomeField);

		mJBossHomeBrowseButton = new JButton(
		getLocalizedIAString("_ia.JBOSSUI.browseButtonText"));
		// Zero weights keep the button from stretching, REMAINDER makes it the last cell of its
		// row, and the insets give 10 pixels above and below and 2 at the sides.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 2;
		gbc.gridy = currentRow;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(10, 2, 10, 2);
		mGridbag.setConstraints(mJBossHomeBrowseButton, gbc);
		mJBossHomeBrowseButton
		.addActionListener(new ActionListener()
		{
			public void actionPerformed(
			ActionEvent e)
			{

				File directoryChosen;
				// The chooser opens at whatever path is typed in the field, and DIRECTORIES_ONLY
				// lets only folders be picked.
				JFileChooser chooser =
				new JFileChooser(
				mJBossHomeField.getText());
				chooser
				.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser
				.setDialogTitle(
				getLocalizedIAString(
				"_ia.JBOSSUI.directoryChooserTitle"));
				int option =
				chooser.showDialog(null, getLocalizedIAString(
				"_ia.JBOSSUI.directoryChooserButtonText"));
				// Unless the dialog was cancelled, the selected directory's absolute path replaces
				// the field text.
				if (option != JFileChooser.CANCEL_OPTION)
				{
					directoryChosen =
					chooser.getSelectedFile();
					mJBossHomeField
					.setText(directoryChosen
					.getAbsolutePath());
				}
			}
		});

		this.add(mJBossHomeBrowseButton);



		currentRow++;
		mRMIPortLabel = getNewDataLabel(
		getLocalizedIAString("_ia.JBOSSUI.rmiPortLabel"),
		0, currentRow);
		this.add(mRMIPortLabel);

		// An empty substitution falls back to DEFAULT_RMI_PORT; a non-empty value is shown as is,
		// even if it is not a valid port, and is only checked in okToContinue.
		String defaultRMIPort = mProxy.substitute("$ATG_RMI_PORT$");
		if (defaultRMIPort.equals(""))
		{
			defaultRMIPort = DEFAULT_RMI_PORT;
		}

		// This overload takes two weights; the row holds the RMI field in column 1, the
		// listen-port label in column 2 and the listen-port field in column 3.
		mRMIPortField = getNewDataTextField(
		defaultRMIPort, 0.25 , 0.0, 1,
		currentRow);
		this.add(mRMIPortField);

		mListenPortLabel = getNewDataLabel(
		getLocalizedIAString("_ia.JBOSSUI.listenPortLabel"),
		2, currentRow);
		this.add(mListenPortLabel);

		String defaultListenPort = mProxy
		.substitute("$ATG_LISTEN_PORT$");
		// Same fallback as the RMI port, using DEFAULT_JBOSS_LISTEN_PORT.
		if (defaultListenPort.equals(""))
		{
			defaultListenPort = DEFAULT_JBOSS_LISTEN_PORT;
		}

		mListenPortField = getNewDataTextField(
		defaultListenPort, 0.25, 0.0, 3,
		currentRow);
		this.add(mListenPortField);



		currentRow++;
		mJDKHomeLabel = getNewDataLabel(
		getLocalizedIAString("_ia.JBOSSUI.jdkHomeLabel"),
		0, currentRow);
		this.add(mJDKHomeLabel);

		// Unlike the ports, JDK home has no fallback, so the field can start empty.
		mJDKHomeField = getNewDataTextField(
		mProxy.substitute("$ATG_JDK_HOME$"), 1,
		currentRow);
		this.add(mJDKHomeField);

		mJDKHomeBrowseButton = new JButton(
		getLocalizedIAString("_ia.JBOSSUI.browseButtonText"));
		// A fresh constraints object with the same layout as the JBoss button, placed on the JDK
		// row.
		gbc = new GridBagConstraints();
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridx = 2;
		gbc.gridy = currentRow;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(10, 2, 10, 2);
		mGridbag.setConstraints(mJDKHomeBrowseButton, gbc);
		mJDKHomeBrowseButton
		.addActionListener(new ActionListener()
		{
			public void actionPerformed(
			ActionEvent e)
			{

				//Show the dialog box to choose the directory
				JFileChooser chooser;
				File directoryChosen;
				chooser = new JFileChooser(
				mJDKHomeField.getText());
				chooser
				.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser
				.setDialogTitle(
				getLocalizedIAString(
				"_ia.JBOSSUI.directoryChooserTitle"));
				int option =
				chooser.showDialog(null, getLocalizedIAString(
				"_ia.JBOSSUI.directoryChooserButtonText"));
				if (option != JFileChooser.CANCEL_OPTION)
				{
					directoryChosen =
					chooser.getSelectedFile();
					mJDKHomeField
					.setText(directoryChosen
					.getAbsolutePath());
				}
			}
		});

		this.add(mJDKHomeBrowseButton);
	} // addUIElements()

	public boolean okToContinue()
	{
		// Collects the header, a blank line, then one line per failed check, so the user sees
		// every error at once; for example, a bad JDK home and a bad RMI port give the header, a
		// blank line, the JDK message and the RMI message.
		String errMessage =
		getLocalizedIAString("_ia.JBOSSUI.errorMsg") + "\n\n";
		boolean validData = true;

		String dialogTitle =
		getLocalizedIAString("_ia.JBOSSUI.errorDialogTitle");

		String errorMessage = getLocalizedIAString("_ia.JBOSSUI.jBossHomeErrorMsg");
		// Each check only clears validData and appends its message; none stops the later checks.
		if(!InstallUtils.validJBossHome(mJBossHomeField.getText()))
		{
			validData = false;
			errMessage += getLocalizedIAString("_ia.JBOSSUI.jBossHomeErrorMsg") + "\n";
		}

		if ( !InstallUtils.validJDKHome( mJDKHomeField.getText() ) )
		{
			validData = false;
			errMessage += getLocalizedIAString("_ia.JBOSSUI.jdkHomeErrorMsg") + "\n";
		}

		if (!InstallUtils.validPortValue(mRMIPortField.getText()))
		{
			validData = false;
			errMessage += getLocalizedIAString("_ia.JBOSSUI.rmiPortErrorMsg") + "\n";
		}

		if (!InstallUtils.validPortValue(mListenPortField.getText()))
		{
			validData = false;
			errMessage += getLocalizedIAString("_ia.JBOSSUI.listenPortErrorMsg");
		}

		if (validData)
		{
			// log the before vars
			String info = "OkToContinue: JBOSS HOME before var: " +
			mJBossHomeField.getText() + "\n" +
			"OkToContinue: RMI port before var: " +
			mRMIPortField.getText() + "\n" +
			"OkToContinue: Listen port before var: " +
			mListenPortField.getText() + "\n" +
			"OkToContinue: JDK HOME before var: " +
			mJDKHomeField.getText();


			InstallReporter.logInfo(info);

			// Reached only when all four checks passed, so moving forward never stores a rejected
			// value.
			mProxy.setVariable("$ATG_JBOSS_HOME$", mJBossHomeField.getText());
			mProxy.setVariable("$ATG_RMI_PORT$", mRMIPortField.getText());
			mProxy.setVariable("$ATG_LISTEN_PORT$", mListenPortField.getText());
			mProxy.setVariable("$ATG_JDK_HOME$", mJDKHomeField.getText());

			// For replay installer
			ReplayVariableService rvs =
			(ReplayVariableService) mProxy.getService(ReplayVariableService.class);
			String sectionLabel = "JBoss Panel";
			rvs.register("$ATG_JBOSS_HOME$", sectionLabel);
			rvs.register("$ATG_RMI_PORT$", sectionLabel);
			rvs.register("$ATG_LISTEN_PORT$", sectionLabel);
			rvs.register("$ATG_JDK_HOME$", sectionLabel);
		}

		else
		{
			// No variables are written on this path, and returning false keeps the installer on
			// this panel.
			getWarningWindow(dialogTitle, errMessage,
			getLocalizedIAString("_ia.JBOSSUI.okButtonLabel"));
			return false;
		}

		return true;
	} // okToContinue()

	/**
	 * Going back stores the raw field text without validation, so rejected entries are kept in the
	 * four variables; the move is always allowed.
	 */
	public boolean okToGoPrevious()
	{

		// just save the variables
		mProxy.setVariable("$ATG_JBOSS_HOME$", mJBossHomeField.getText());
		mProxy.setVariable("$ATG_RMI_PORT$", mRMIPortField.getText());
		mProxy.setVariable("$ATG_LISTEN_PORT$", mListenPortField.getText());
		mProxy.setVariable("$ATG_JDK_HOME$", mJDKHomeField.getText());

		return true;
	} // okToGoPrevious()
} // AppServerDataJBossPanel()
