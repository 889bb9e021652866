/*
 * Shows a dialog with a localized title and message from the "rennevik/international" resource
 * bundle above a single OK button. Both the OK button and closing the window end the whole process
 * through System.exit, so once this dialog is open, control never returns to the caller. The main
 * method shows it on its own, owned by a new frame that is never made visible.
 */
package rennevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class AboutSplash
	extends JDialog {
	
	private JPanel		pnAbout;
	private JLabel		lbTitle;
	private JTextArea	taMsg;
	
	private JPanel		pnButtons;
	private JButton		btOK;

	
	/**
	 * All components are built and packed here, so the size is known before the dialog is shown;
	 * with modal true, the call that shows it blocks the caller.
	 */
	public AboutSplash(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	private void initComponents() {
		pnAbout	= new JPanel();
		lbTitle	= new JLabel();
		taMsg	= new JTextArea();
		
		pnButtons = new JPanel();
		btOK = new JButton();

		// Each lookup finds the bundle by base name; a missing key throws MissingResourceException
		// while the dialog is being built.
		setTitle(ResourceBundle.getBundle("rennevik/international").getString("about"));
		addWindowListener( new WindowAdapter() {public void windowClosing(WindowEvent evt) {exitForm(evt);}});

		pnAbout.setLayout(new BorderLayout());

		pnAbout.setBorder(new EtchedBorder());
		lbTitle.setText(ResourceBundle.getBundle("rennevik/international").getString("title"));
		lbTitle.setForeground(Color.black);
		lbTitle.setBackground(Color.lightGray);
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setFont(new Font("Dialog", Font.PLAIN, 18));
		pnAbout.add(lbTitle, BorderLayout.NORTH);

		taMsg.setWrapStyleWord(true);
		taMsg.setLineWrap(true);
		taMsg.setEditable(false);
		// Twenty columns by four rows set the preferred size that pack uses, and the message wraps
		// at word boundaries within that width.
		taMsg.setColumns(20);
		taMsg.setRows(4);
		taMsg.setText(ResourceBundle.getBundle("rennevik/international").getString("message"));
		taMsg.setBackground(Color.lightGray);
		pnAbout.add(taMsg, BorderLayout.CENTER);

		btOK.setText("OK");
		btOK.setContentAreaFilled(false);
		btOK.addActionListener( new ActionListener() {public void actionPerformed(ActionEvent evt) {btOKActionPerformed(evt);}});

		pnButtons.add(btOK);

		pnAbout.add(pnButtons, BorderLayout.SOUTH);

		getContentPane().add(pnAbout, BorderLayout.CENTER);

		// Must come after every component is added, because MainWindow.centerComponent reads the
		// packed size to place the dialog.
		pack();
	}

	private void btOKActionPerformed(ActionEvent evt) {
		// Ends the process instead of just closing the dialog, so a modal show call that opened it
		// never returns through this path.
		System.exit(0);
	}

	/** Exit the Application */
	final void exitForm(WindowEvent evt) {
		System.exit(0);
	}

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[]) {
		AboutSplash dialog = new AboutSplash(new JFrame(), true);
		// The dialog is modal, so this call blocks until the OK button or the close action exits
		// the process.
		dialog.show();
	}
}
