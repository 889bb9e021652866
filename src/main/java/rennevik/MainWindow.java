/*
 * Calculates the video bit rate that lets a movie of a given length fit a target file size, using
 * the audio bit rate and an encoding profile. Fields for size in MB, for hours, minutes and
 * seconds, and for audio kbps sit in a GridBagLayout. Losing focus in any of them, or choosing a
 * profile, calls calculate, which reads every field, applies the profile's two correction factors
 * and writes the result to a large label. Those two factors are the state shared between the
 * profile handler and calculate. ValueVerifier keeps focus in a field until its text is a
 * non-negative int. Exiting shows the modal about dialog, which then ends the process.
 */
package rennevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class MainWindow
	extends JFrame {
	
	/**
	 * Internal Members
	 */
	private double		brCorrection	= 0.95;
	/**
	 * Multiplies the file size term, while brCorrection multiplies the final rate; the starting
	 * values 1 and 0.95 match the first combo entry, which is selected by default, so the
	 * constructor's first result uses the 1-pass factors.
	 */
	private double		fsCorrection	= 1;

	/**
	* Internal Members
	*/
	private JPanel		pnEingangsdaten;
	private JTextField	tfFileSize;
	private JTextField	tfFilmHours;
	private JTextField	tfSoundBitRate;
	private JLabel		lbFilmLength;
	private JLabel		lbSoundBitRate;
	private JLabel		lbFileSize;
	private JTextField	tfFilmMinutes;
	private JTextField	tfFilmSeconds;
	private JLabel		lbcolon1;
	private JLabel		lbcolon2;
	private JLabel		lbUnitFS;
	private JLabel		lbUnitSound;
	private JLabel		lbProfile;
	/**
	 * cbProfileActionPerformed compares the entry strings literally, so renaming an entry in the
	 * model needs the same change there.
	 */
	private JComboBox<String>		cbProfile;
	private JPanel		pnBitRate;
	/**
	 * The window's only output; calculate replaces its text with the truncated result each time.
	 */
	private JLabel		lbBitRate;
	private JLabel		lbUnitBitRate;
	private JPanel		pnButtons;
	private JButton		btOK;

	
	/**
	* Constructor
	 */
	public MainWindow() {
		// Initialize the GUI
		initComponents();
		
		// Set the icon
		URL url = MainWindow.class.getResource("icon.gif");
		// The icon is looked up relative to this class's package, so icon.gif must sit next to
		// MainWindow among the resources.
		Image icon = Toolkit.getDefaultToolkit().getImage(url);
		this.setIconImage(icon);
		
		// Calculate first values
		calculate();
	}

	/**
	* Centers the given component over this window
	*
	* @param pComponent
	 */
	private void centerComponent(Component pComponent) {
		// Call only after the component is packed and this window is showing, because
		// getLocationOnScreen throws IllegalComponentStateException for a window that is not on
		// screen.
		int widthWindow= getSize().width;
		int heightWindow= getSize().height;
		int widthAbout= pComponent.getSize().width;
		int heightAbout= pComponent.getSize().height;

		// Aligns the two centers: a window at (100,100) sized 400x300 and a dialog of 200x100 give
		// (100+200-100, 100+150-50) = (200,200).
		pComponent.setLocation(getLocationOnScreen().x + widthWindow / 2 - widthAbout / 2, getLocationOnScreen().y + heightWindow / 2 - heightAbout / 2);
	}

	/**
	* Init user interace elements
	 */
	private void initComponents() {
		// Every component is created first and then configured and placed. Grid columns are 0 for
		// labels, 1 to 5 for inputs with colons at 2 and 4, and 6 for units. Rows are 0 profile, 1
		// file size, 2 length and 3 audio.
		pnEingangsdaten	= new JPanel();
		tfFileSize		= new JTextField();
		tfFilmHours		= new JTextField();
		tfSoundBitRate	= new JTextField();
		lbFilmLength	= new JLabel();
		lbSoundBitRate	= new JLabel();
		lbFileSize		= new JLabel();
		tfFilmMinutes	= new JTextField();
		tfFilmSeconds	= new JTextField();
		lbcolon1		= new JLabel();
		lbcolon2		= new JLabel();
		lbUnitFS		= new JLabel();
		lbUnitSound		= new JLabel();
		lbProfile		= new JLabel();
		cbProfile		= new JComboBox<>();

		pnBitRate	= new JPanel();
		lbBitRate	= new JLabel();
		lbUnitBitRate	= new JLabel();

		pnButtons	= new JPanel();
		btOK		= new JButton();

		setTitle(ResourceBundle.getBundle("rennevik/international").getString("tl_App"));
		addWindowListener( new WindowAdapter() {public void windowClosing(WindowEvent evt) {exitForm(evt);}});

		pnEingangsdaten.setLayout(new GridBagLayout());

		pnEingangsdaten.setBorder(new TitledBorder(ResourceBundle.getBundle("rennevik/international").getString("lb_DataBorder")));
		tfFileSize.setColumns(4);
		tfFileSize.setText("700");
		tfFileSize.setHorizontalAlignment(SwingConstants.RIGHT);
		tfFileSize.setName("fileSize");
		// Each input gets its own verifier, which holds focus while the text is invalid, and a
		// focus listener that recalculates once focus does leave.
		tfFileSize.setInputVerifier(new ValueVerifier(this));
		tfFileSize.addFocusListener(new FocusAdapter() {public void focusLost(FocusEvent evt) {tfFocusLost(evt);}});

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		// Spanning columns 1 to 5 lines this field up with the whole hours:minutes:seconds group
		// in the row below.
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints1.weightx = 0.4;
		pnEingangsdaten.add(tfFileSize, gridBagConstraints1);
		
		tfFilmHours.setColumns(1);
		tfFilmHours.setText("1");
		tfFilmHours.setHorizontalAlignment(SwingConstants.RIGHT);
		tfFilmHours.setName("FilmHours");
		tfFilmHours.setInputVerifier(new ValueVerifier(this));
		tfFilmHours.addFocusListener(new FocusAdapter() {public void focusLost(FocusEvent evt) {tfFocusLost(evt);}});

		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 1;
		gridBagConstraints1.gridy	= 2;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 0.1;
		pnEingangsdaten.add(tfFilmHours, gridBagConstraints1);
		
		tfSoundBitRate.setColumns(4);
		tfSoundBitRate.setText("128");
		tfSoundBitRate.setHorizontalAlignment(SwingConstants.RIGHT);
		tfSoundBitRate.setName("soundBitRate");
		tfSoundBitRate.setInputVerifier(new ValueVerifier(this));
		tfSoundBitRate.addFocusListener(new FocusAdapter() {public void focusLost(FocusEvent evt) {tfFocusLost(evt);}});

		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 1;
		gridBagConstraints1.gridy	= 3;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor	= GridBagConstraints.NORTH;
		pnEingangsdaten.add(tfSoundBitRate, gridBagConstraints1);
		
		lbFilmLength.setText(ResourceBundle.getBundle("rennevik/international").getString("lb_MovieLength"));
		lbFilmLength.setToolTipText(ResourceBundle.getBundle("rennevik/international").getString("tt_MovieLength"));
		lbFilmLength.setHorizontalAlignment(SwingConstants.LEFT);
		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 0;
		gridBagConstraints1.gridy	= 2;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets	= new java.awt.Insets(0, 4, 0, 3);
		gridBagConstraints1.anchor	= GridBagConstraints.EAST;
		pnEingangsdaten.add(lbFilmLength, gridBagConstraints1);
		
		lbSoundBitRate.setText(ResourceBundle.getBundle("rennevik/international").getString("lb_SoundBitRate"));
		lbSoundBitRate.setToolTipText(ResourceBundle.getBundle("rennevik/international").getString("tt_SoundBitrate"));
		lbSoundBitRate.setHorizontalAlignment(SwingConstants.LEFT);
		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 0;
		gridBagConstraints1.gridy	= 3;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets	= new Insets(0, 4, 4, 4);
		pnEingangsdaten.add(lbSoundBitRate, gridBagConstraints1);
		
		lbFileSize.setText(ResourceBundle.getBundle("rennevik/international").getString("lb_FileSize"));
		lbFileSize.setToolTipText(ResourceBundle.getBundle("rennevik/international").getString("tt_FileSize"));
		lbFileSize.setHorizontalAlignment(SwingConstants.LEFT);
		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 0;
		gridBagConstraints1.gridy	= 1;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets	= new Insets(0, 4, 0, 4);
		gridBagConstraints1.anchor	= GridBagConstraints.EAST;
		// Extra width goes by weight: 0.6 to the label column, 0.4 to the file size field, 0.1 to
		// each time field and 0.05 to each colon.
		gridBagConstraints1.weightx = 0.6;
		pnEingangsdaten.add(lbFileSize, gridBagConstraints1);
		
		tfFilmMinutes.setColumns(2);
		tfFilmMinutes.setText("30");
		tfFilmMinutes.setHorizontalAlignment(SwingConstants.RIGHT);
		tfFilmMinutes.setName("FilmMinutes");
		tfFilmMinutes.setInputVerifier(new ValueVerifier(this));
		tfFilmMinutes.addFocusListener(new FocusAdapter() {public void focusLost(FocusEvent evt) {tfFocusLost(evt);}});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 0.1;
		pnEingangsdaten.add(tfFilmMinutes, gridBagConstraints1);
		
		tfFilmSeconds.setColumns(2);
		tfFilmSeconds.setText("30");
		tfFilmSeconds.setHorizontalAlignment(SwingConstants.RIGHT);
		tfFilmSeconds.setName("FilmSeconds");
		tfFilmSeconds.setInputVerifier(new ValueVerifier(this));
		tfFilmSeconds.addFocusListener(new FocusAdapter() {public void focusLost(FocusEvent evt) {tfFocusLost(evt);}});

		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 5;
		gridBagConstraints1.gridy	= 2;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 0.1;
		pnEingangsdaten.add(tfFilmSeconds, gridBagConstraints1);
		
		lbcolon1.setText(":");
		lbcolon1.setForeground(Color.black);
		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 2;
		gridBagConstraints1.gridy	= 2;
		gridBagConstraints1.weightx = 0.05;
		pnEingangsdaten.add(lbcolon1, gridBagConstraints1);
		
		lbcolon2.setText(":");
		lbcolon2.setForeground(Color.black);
		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 4;
		gridBagConstraints1.gridy	= 2;
		gridBagConstraints1.weightx = 0.05;
		pnEingangsdaten.add(lbcolon2, gridBagConstraints1);
		
		lbUnitFS.setText("MB");
		lbUnitFS.setHorizontalAlignment(SwingConstants.LEFT);
		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 6;
		gridBagConstraints1.gridy	= 1;
		gridBagConstraints1.insets	= new java.awt.Insets(0, 5, 0, 0);
		gridBagConstraints1.anchor	= GridBagConstraints.WEST;
		pnEingangsdaten.add(lbUnitFS, gridBagConstraints1);
		
		lbUnitSound.setText("kbps");
		lbUnitSound.setHorizontalAlignment(SwingConstants.LEFT);
		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 6;
		gridBagConstraints1.gridy	= 3;
		gridBagConstraints1.insets	= new java.awt.Insets(0, 5, 0, 0);
		gridBagConstraints1.anchor	= GridBagConstraints.WEST;
		pnEingangsdaten.add(lbUnitSound, gridBagConstraints1);
		
		lbProfile.setText(ResourceBundle.getBundle("rennevik/international").getString("lb_Profile"));
		lbProfile.setToolTipText(ResourceBundle.getBundle("rennevik/international").getString("tt_Profile"));
		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 0;
		gridBagConstraints1.gridy	= 0;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets	= new Insets(4, 4, 0, 4);
		pnEingangsdaten.add(lbProfile, gridBagConstraints1);
		
		// These three strings are the only cases the profile handler recognizes.
		cbProfile.setModel(new DefaultComboBoxModel<String>(new String[] {"1-pass DivX;-)", "2-pass DivX;-)", "SVCD"}));
		cbProfile.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {cbProfileActionPerformed(evt);}});

		gridBagConstraints1			= new GridBagConstraints();
		gridBagConstraints1.gridx	= 1;
		gridBagConstraints1.gridy	= 0;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.fill	= GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets	= new Insets(4, 0, 0, 0);
		pnEingangsdaten.add(cbProfile, gridBagConstraints1);
		
		// Inputs go north, the result panel takes the center and the exit button goes south.
		getContentPane().add(pnEingangsdaten, BorderLayout.NORTH);
		
		pnBitRate.setBorder(new TitledBorder("Bitrate"));
		lbBitRate.setText("0");
		lbBitRate.setForeground(Color.black);
		lbBitRate.setHorizontalAlignment(SwingConstants.RIGHT);
		lbBitRate.setFont(new Font("Dialog", Font.PLAIN, 24));

		pnBitRate.add(lbBitRate);
		
		lbUnitBitRate.setText("kbps");
		lbUnitBitRate.setForeground(Color.black);
		lbUnitBitRate.setHorizontalAlignment(SwingConstants.LEFT);
		lbUnitBitRate.setFont(new Font("Dialog", Font.PLAIN, 24));
		pnBitRate.add(lbUnitBitRate);

		getContentPane().add(pnBitRate, BorderLayout.CENTER);

		btOK.setToolTipText(ResourceBundle.getBundle("rennevik/international").getString("tt_OK"));
		btOK.setText("Exit");
		btOK.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {btOKActionPerformed(evt);}});

		pnButtons.add(btOK);
		
		getContentPane().add(pnButtons, BorderLayout.SOUTH);
		
		// Sizing to preferred sizes must happen after all panels are added.
		pack();
	}

	final void cbProfileActionPerformed(ActionEvent evt) {
		// Set the correction factors according to the profile selected
		String si = (String) cbProfile.getSelectedItem();

		// With 1-pass the size is used unchanged and the result is cut by 5 percent; 2-pass keeps
		// both factors at 1.
		if (si.equals("1-pass DivX;-)")) {
			fsCorrection	= 1.0;
			brCorrection	= 0.95;
			
			tfSoundBitRate.setText("128");
			tfSoundBitRate.setEditable(true);
		} else if (si.equals("2-pass DivX;-)")) {
			fsCorrection	= 1.0;
			brCorrection	= 1.0;
			
			tfSoundBitRate.setText("128");
			tfSoundBitRate.setEditable(true);
		} else if (si.equals("SVCD")) {
			// SVCD raises the size term by 10 percent and fixes the audio at 224 kbps as read-only
			// text; choosing a DivX profile again resets it to an editable 128. Changing the text
			// does not fire a focus event, so calculate is called explicitly afterwards.
			fsCorrection	= 1.1;
			brCorrection	= 0.95;
			
			tfSoundBitRate.setText("224");
			tfSoundBitRate.setEditable(false);
		}

		// Calculate the bit rate
		calculate();
	}

	/**
	* Events that will trigger recalculation
	 */
	final void tfFocusLost(FocusEvent evt) {
		// Calculate the bit rate
		calculate();
	}

	/**
	* Standard button actions
	 */
	final void btOKActionPerformed(ActionEvent evt) {
		// Start the About box
		AboutSplash theSplash = new AboutSplash(this, true);
		// This works only because AboutSplash packs itself in its constructor, so its size is
		// already known.
		centerComponent(theSplash);

		// The dialog is modal, so this blocks; its OK and close handlers call System.exit, so the
		// lines after it run only if the dialog is closed some other way.
		theSplash.show ();
		theSplash.hide(); 

		System.exit(0);
	}

	/**
	* Exit the Application
	 */
	final void exitForm(WindowEvent evt) {
		System.exit(0);
	}

	/**
	* main method
	*
	* @param args the command line arguments
	 */
	public static void main(String args[]) {
		// The constructor has already computed the first result before the window is shown.
		new MainWindow().show();
	}

	/**
	* Do the Bit Rate calculation
	 */
	void calculate() {
		// Get the data
		long fileSize			= Integer.parseInt(tfFileSize.getText());
		// Precondition: every field holds integer text, or a parse throws NumberFormatException;
		// file size and audio go through Integer.parseInt, so they are limited to the int range.
		long audioBitRate		= Integer.parseInt(tfSoundBitRate.getText());
		// The length is summed in seconds: the defaults 1:30:30 give 3600 + 1800 + 30 = 5430.
		long filmLength			= Long.parseLong(tfFilmHours.getText()) * 3600L;
		filmLength += Long.parseLong(tfFilmMinutes.getText()) * 60L;
		// The constant in the next step equals 8×1024×1024. With the defaults of 700 MB, 5430 s,
		// 128 kbps and 1-pass: 700×8388608/5430/1000 ≈ 1081.4, minus 128 gives 953.4, and times
		// 0.95 gives ≈ 905.7, shown as 905 because the cast truncates. A length of zero makes the
		// double division infinite, which displays as Long.MAX_VALUE.
		filmLength += Long.parseLong(tfFilmSeconds.getText());

		// Calculate the bit rate
		float bitRate = (float) ( ( fileSize * fsCorrection * 8388608.0 / filmLength / 1000.0 - audioBitRate)* brCorrection);
		
		// Set the label
		lbBitRate.setText(String.valueOf((long) bitRate));
	}

	/**
	 * An InputVerifier returning false makes Swing keep focus in that field, so calculate runs
	 * only after the text is valid.
	 */
	static class ValueVerifier
		extends InputVerifier {
		private final MainWindow mainWindow;

		public boolean verify(JComponent input) {
			JTextField tf = (JTextField) input;
			String text = tf.getText();

			if (text == null || text.equals("")) {return false;}
			try {
				// Only text that parses as an int of zero or more passes: "0" and "700" pass,
				// while "-1", "1.5", empty text and values beyond the int range fail.
				if (Integer.parseInt(text) > -1) {return true;}
			} catch (NumberFormatException e) {
				// Non-numeric input is simply not valid
				return false;
			}
			return false;
		}

		ValueVerifier(MainWindow mainWindow) {
			this.mainWindow = mainWindow;
		}
	}
}
