/*
 * Builds the main window: menu bar, toolbar on top, drawing screen in the center, retrieval panel
 * on the east and status bar at the bottom. It then reads settings and refreshes the toolbar
 * status. The settings file ./settings.ini gives the matching size, the window width and height,
 * and then database file paths. open loads a .dat file into the cleared screen. save writes either
 * the screen's data as .dat or its image as .png, depending on the chosen filter.
 */
package quarolin.comp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import quarolin.file.DATStream;
import quarolin.file.ExporterPNG;
import quarolin.file.FileFilterEx;
import quarolin.matching.Matching;

//Main GUI程序のフレーム
public class MainFrame extends JFrame
{
	public MainScreen mainscreen;
	public MainToolber toolbar;
	public StatusBar statusbar = new StatusBar(1);
	private FileFilterEx fileFilterDAT = new FileFilterEx(new String[]{".dat"}, "(*.dat) DAT File");
	private FileFilterEx fileFilterPNG = new FileFilterEx(new String[]{".png"}, "(*.png) PNG File");
	/**
	 * Filled by loadSettings from the fourth settings line on. A fifth path line overflows the
	 * array, and the catch prints the exception and stops reading.
	 */
	public String[] dbFiles = new String[4];

	public MainFrame()
	{
		MainMenu menuBar = new MainMenu(this);
		setJMenuBar(menuBar);
		toolbar = new MainToolber(this);
		mainscreen = new MainScreen(this);
		Container cnt = getContentPane();
		cnt.add(toolbar, BorderLayout.NORTH);
		cnt.add(mainscreen, BorderLayout.CENTER);
		cnt.add(new RetrievalPanel(this), BorderLayout.EAST);
		cnt.add(statusbar, BorderLayout.PAGE_END);
		// Settings are loaded after the components exist, because loading resizes the frame; the
		// toolbar status text is refreshed only after that.
		loadSettings();
		toolbar.updateStatusText();
	}

	private void loadSettings()
	{
		try
		{
			FileReader in = new FileReader("./settings.ini");
			BufferedReader br = new BufferedReader(in);
			String line;
			int i = 0;
			// The current size is the fallback when the width or height line is missing. For
			// example, a file holding only "32" sets Matching.size to 32 and keeps the frame size.
			int w = this.getSize().width;
			int h = this.getSize().height;
			if ((line = br.readLine()) != null)
			{
				Matching.size = Integer.parseInt(line);
			}
			if ((line = br.readLine()) != null) w = Integer.parseInt(line);
			if ((line = br.readLine()) != null) h = Integer.parseInt(line);
			this.setSize(new Dimension(w, h));
			System.out.println(w + "  " + h);
			while ((line = br.readLine()) != null)
			{
				System.out.println(line);
				dbFiles[i++] = line;
			}
			br.close();
			in.close();
		} catch (Exception e)
		{
			// A missing file or a non-numeric line is only printed. Values applied before the
			// failure stay in effect.
			System.out.println(e);
		}
	}

	public void open()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File("./"));
		fileChooser.addChoosableFileFilter(fileFilterDAT);

		int selected = fileChooser.showOpenDialog(this);
		if (selected == JFileChooser.APPROVE_OPTION)
		{
			// The screen is cleared only after the user approves, so cancelling keeps the current
			// drawing.
			mainscreen.initialize();
			File file = fileChooser.getSelectedFile();
			// The whole file is read into a String and handed to the screen.
			String data = DATStream.load(file.getAbsolutePath());
			mainscreen.setData(data);
		} else if (selected == JFileChooser.CANCEL_OPTION)
		{
			System.out.println("file select canceled");
		} else if (selected == JFileChooser.ERROR_OPTION)
		{
			System.out.println("file open error");
		}
	}

	public void save()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File("./"));
		fileChooser.addChoosableFileFilter(fileFilterPNG);
		fileChooser.addChoosableFileFilter(fileFilterDAT);
		int selected = fileChooser.showSaveDialog(this);
		if (selected == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				String ext = null;
				// Filters are compared by identity with the two fields, so the chooser's default
				// all-files filter matches neither of them.
				if (fileChooser.getFileFilter() == fileFilterDAT) ext = "dat";
				else if (fileChooser.getFileFilter() == fileFilterPNG) ext = "png";
				// With any other filter there is no format to save in, which the catch reports.
				if (ext == null) throw new Exception();
				String filePath = fileChooser.getSelectedFile().getPath();
				// The extension is appended only when the name does not already end with it, before
				// the overwrite check, so the check looks at the file that is written.
				if (!filePath.endsWith("." + ext))
				{
					filePath += "." + ext;
				}
				File file = new File(filePath);
				// Saving happens when the file is new or the user answers Yes. Answering No or
				// closing the prompt skips the save without a message.
				if (!file.exists() || (JOptionPane.showConfirmDialog(null, "Warning! File Already Exist.", "Save as...", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION))
				{
					if (ext == "dat")
					{
						DATStream.export(mainscreen.getData(), filePath);
					}
					if (ext == "png")
					{
						ExporterPNG.export((RenderedImage) mainscreen.getBufferedImage(), filePath);
					}
				}
			} catch (Exception e)
			{
				// Exporter failures and the no-format case both end here. They are shown as an
				// error dialog carrying the exception text.
				JOptionPane.showMessageDialog(this, e.toString(), "Error! File Save Failed.", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
