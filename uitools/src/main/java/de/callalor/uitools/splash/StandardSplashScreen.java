/*
 * Builds a splash window that stacks five rows in one GridBag column: the title image, two
 * subtitles, a note line and a progress bar. The constructor creates the bar with range
 * 0..progressMax before initGUI, because initGUI adds the bar to the panel. setNote and
 * setProgress replace the base class no-ops by updating the note label and the bar. setSubTitle1,
 * setSubTitle2, setMinimum and setMaximum change the other rows and the bar's range after
 * construction.
 */
package de.callalor.uitools.splash;

import de.callalor.uitools.aa.AntiAliasLabel;
import de.callalor.uitools.panel.GradientPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Standard SplashScreen.
 *
 *
 */
public class StandardSplashScreen extends SplashScreen {
    private GradientPanel background = new GradientPanel();
    private JProgressBar progressBar;
    private JLabel subTitle1Label = new AntiAliasLabel();
    private JLabel subTitle2Label = new AntiAliasLabel();

    private JLabel progressLabel = new AntiAliasLabel();
    private JLabel titleLabel = new JLabel();
    private Image image = null;

    public StandardSplashScreen(Image image, int progressMax) {
        super();

        this.image = image;
        // This must happen before initGUI, which adds the bar to the layout; if the order were
        // swapped, a null component would be added. Example: progressMax 10 gives a range of
        // 0..10.
        progressBar = new JProgressBar();
        progressBar.setMinimum(0);
        progressBar.setMaximum(progressMax);
        initGUI();
    }

    /**
     * Initializes the GUI.
     */
    private void initGUI() {
        // Untertitel größer machen
        subTitle1Label.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
        subTitle2Label.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));

        getContentPane().setLayout(new BorderLayout());

        // This size holds only until pack is called; SplashScreenViewer.show packs the window,
        // which resizes it to its preferred size.
        this.setBounds(new Rectangle(0, 0, 373, 363));

        JPanel panel = new GradientPanel();
        panel.setBackground(new Color(245, 245, 252));

        panel.setLayout(new GridBagLayout());
        getContentPane().add(panel, BorderLayout.CENTER);

        // The gridy values, not the order of the add calls, decide the rows: 0 title, 1 subtitle
        // 1, 2 subtitle 2, 3 note, 4 progress bar.
        panel.add(subTitle2Label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 40, 40, 40), 0, 0));
        panel.add(subTitle1Label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 60, 5, 60), 0, 0));
        // With horizontal fill, weightx 0.1 and 120-pixel side insets, the bar fills the column
        // width minus 240 pixels.
        panel.add(progressBar, new GridBagConstraints(0, 4, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 120, 10, 120), 0, 0));
        // The uneven side insets (125 left, 105 right) shift the note text slightly to the right
        // of the bar's left edge.
        panel.add(progressLabel, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 125, 0, 105), 0, 0));
        panel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(40, 20, 10, 20), 0, 0));

        progressLabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 11));
        // A single space gives the label a text-high preferred size, so the note row has room
        // before the first setNote call.
        progressLabel.setText(" "); //$NON-NLS-1$
        // The image passed to the constructor is used only here, as the title icon.
        titleLabel.setIcon(new ImageIcon(image));
        titleLabel.setHorizontalAlignment(JLabel.CENTER);

        // As with the note label, a space keeps both subtitle rows at text height while they are
        // still empty.
        subTitle1Label.setText(" ");
        subTitle2Label.setText(" ");
        // Untertitel zentrieren
        subTitle1Label.setHorizontalAlignment(JLabel.CENTER);
        subTitle2Label.setHorizontalAlignment(JLabel.CENTER);
    }

    /**
     * Setzen des Untertitels.
     *
     * @param text
     *            Untertitel
     */
    public void setSubTitle1(String text) {
        subTitle1Label.setText(text);
    }

    /**
     * Setzen des Untertitels.
     *
     * @param text
     *            Untertitel
     */
    public void setSubTitle2(String text) {
        subTitle2Label.setText(text);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.callalor.uitools.splash.ISplashScreen#setNote(java.lang.String)
     */
    public void setNote(String notiz) {
        // Shows the current step text in row 3, just above the bar.
        progressLabel.setText(notiz);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.callalor.uitools.splash.ISplashScreen#setProgress(int)
     */
    public void setProgress(int progress) {
        // The bar's default model clamps values to its range; with a range of 0..10,
        // setProgress(15) shows 10.
        progressBar.setValue(progress);
    }

    /**
     * Setzen des Maximalwerts in der ProgressBar.
     *
     * @param maximum -
     *            Maximum
     */
    public void setMaximum(int maximum) {
        // If the new maximum is below the current value or minimum, the bar's model adjusts them
        // to stay consistent.
        progressBar.setMaximum(maximum);
    }

    /**
     * Setzen des Minimalwert in der ProgressBar.
     *
     * @param minimum -
     *            Minimum Wert
     */
    public void setMinimum(int minimum) {
        progressBar.setMinimum(minimum);
    }
}
