/*
 * Starts the application on the Swing event thread. It sets the system look and feel, loads the UI
 * strings, and builds the main window plus two hidden helper frames, keeping all of them in static
 * fields that other classes can reach.
 */
package quarolin;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.UIManager;

import quarolin.comp.MainFrame;
import quarolin.comp.PrintFrame;
import quarolin.comp.SuggestFrame;

public class QuaroLin{
	public static MainFrame mainframe;
	public static SuggestFrame suggestframe;
	public static PrintFrame printframe;
	public static ResourceBundle res;

	public static void main(String[] args){
		EventQueue.invokeLater(new Runnable(){
				public void run(){
					try{
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					}catch (Exception e){
						e.printStackTrace();
					}
					
					try{
						res = ResourceBundle.getBundle("quarolin.StringResource");
					}catch(Exception e){
						// Retries with Locale.ENGLISH, which resolves to StringResource_en, if the
						// first lookup throws.
						res = ResourceBundle.getBundle("quarolin.StringResource", Locale.ENGLISH);
					}
					
					mainframe = new MainFrame();
					mainframe.setTitle(res.getString("Title"));
					mainframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					// Both helper frames take mainframe as their parent, so it has to be built
					// first.
					suggestframe = new SuggestFrame(mainframe);
					suggestframe.setVisible(false);
					printframe = new PrintFrame(mainframe);
					printframe.setVisible(false);
					
					mainframe.setVisible(true);
				}
			});
	}

	public static String getDate(){
		Date date = new Date();
		// Gives a 13-character stamp: two-digit year, month and day, a hyphen, then hours, minutes
		// and seconds.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyMMdd-HHmmss");
		return sdf.format(date);
	}
}
